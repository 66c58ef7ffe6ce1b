/*
 * Bundles one SinPaper with a list of SinQuestion items and two string fields, all through plain
 * accessors with no checks. It is not Serializable, and each field stays null until its setter
 * runs.
 */
package com.alrarel.edu.driverlib.bean;

import java.util.List;

public class SinPaperData {
    private SinPaper paper;
    private List<SinQuestion> questionList;
    private String radioOrChoice;
    private String subjectNum;

    public String getRadioOrChoice() {
        return radioOrChoice;
    }

    public void setRadioOrChoice(String radioOrChoice) {
        this.radioOrChoice = radioOrChoice;
    }

    public String getSubjectNum() {
        return subjectNum;
    }

    public void setSubjectNum(String subjectNum) {
        this.subjectNum = subjectNum;
    }

    public SinPaper getPaper() {
        return paper;
    }

    public void setPaper(SinPaper paper) {
        this.paper = paper;
    }

    public List<SinQuestion> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<SinQuestion> questionList) {
        this.questionList = questionList;
    }
}
