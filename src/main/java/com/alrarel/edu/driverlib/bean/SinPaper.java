/*
 * Holds the settings of one test paper as plain fields with getters and setters and no logic of
 * its own; unlike several beans here it does not implement Serializable. Scores, duration, pass
 * mark and the two question counts are strings, so callers must parse them before any arithmetic.
 */
package com.alrarel.edu.driverlib.bean;

public class SinPaper {

    /**
     * An Integer, so it reads null until set; SinTrainPlan keeps its testPaperId as a String, so
     * comparing the two needs a conversion.
     */
    private Integer testPaperId;
    private String paperScore;
    private String examinationDuration;
    private String passMark;
    private String choiceNum;
    private String radioNum;
    /**
     * Primitive, so an unset resit count reads 0 rather than null; setMethod behaves the same way.
     */
    private int resitNum;
    private String isResit;
    private int setMethod;

    public int getSetMethod() {
        return setMethod;
    }

    public void setSetMethod(int setMethod) {
        this.setMethod = setMethod;
    }

    public String getIsResit() {
        return isResit;
    }

    public void setIsResit(String isResit) {
        this.isResit = isResit;
    }

    public int getResitNum() {
        return resitNum;
    }

    public void setResitNum(int resitNum) {
        this.resitNum = resitNum;
    }

    public String getRadioNum() {
        return radioNum;
    }

    public void setRadioNum(String radioNum) {
        this.radioNum = radioNum;
    }

    public String getChoiceNum() {
        return choiceNum;
    }

    public void setChoiceNum(String choiceNum) {
        this.choiceNum = choiceNum;
    }

    public String getPassMark() {
        return passMark;
    }

    public void setPassMark(String passMark) {
        this.passMark = passMark;
    }

    public String getExaminationDuration() {
        return examinationDuration;
    }

    public void setExaminationDuration(String examinationDuration) {
        this.examinationDuration = examinationDuration;
    }

    public String getPaperScore() {
        return paperScore;
    }

    public void setPaperScore(String paperScore) {
        this.paperScore = paperScore;
    }

    public Integer getTestPaperId() {
        return testPaperId;
    }

    public void setTestPaperId(Integer testPaperId) {
        this.testPaperId = testPaperId;
    }
}
