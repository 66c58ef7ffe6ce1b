/*
 * An exam question made of a title, a type code and a list of SinQuestionContent entries.
 */
package com.alrarel.edu.driverlib.bean;

import java.util.List;

/**
 * 中石化考试题
 */
public class SinQuestion {
    private String title;
    /**
     * Held as a String, so a single-choice check compares the value against "1".
     */
    private String questionType;//1:单选 其他:多选
    private List<SinQuestionContent> questionContentList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public List<SinQuestionContent> getQuestionContentList() {
        return questionContentList;
    }

    public void setQuestionContentList(List<SinQuestionContent> questionContentList) {
        this.questionContentList = questionContentList;
    }
}
