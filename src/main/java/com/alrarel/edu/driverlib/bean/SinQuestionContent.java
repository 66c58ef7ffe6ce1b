/*
 * Holds a content string and two flag strings through plain accessors, with no logic.
 */
package com.alrarel.edu.driverlib.bean;

public class SinQuestionContent {
    private String questionContent;
    private String isCorrect;
    /**
     * Starts as "0" while isCorrect starts as null, so getIsCorrectNew returns "0" before any
     * setter runs.
     */
    private String isCorrectNew="0";

    public String getIsCorrectNew() {
        return isCorrectNew;
    }

    public void setIsCorrectNew(String isCorrectNew) {
        this.isCorrectNew = isCorrectNew;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(String isCorrect) {
        this.isCorrect = isCorrect;
    }
}
