package com.alrarel.edu.driverlib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one plan record as string fields plus a list of SinAttament items, all through plain
 * getters and setters with no checks. Every scalar field, including classHour, is a String, so
 * numeric values must be parsed by callers. Each field stays null until its setter is called.
 */
public class SinTrainPlan implements Serializable {
    private String trainPlanId;
    private String planMethod;
    private String planTheme;
    private String classHour;
    /**
     * A String here, while SinPaper stores testPaperId as an Integer, so matching a plan to its
     * paper needs a conversion on one side.
     */
    private String testPaperId;
    private String examStatus;
    private String trainPeopleId;
    private String examSign;
    /**
     * The setter keeps the given list reference and the getter returns it, so edits through either
     * side show up in this object; it is null until set.
     */
    private List<SinAttament> attamentList;

    public String getExamSign() {
        return examSign;
    }

    public void setExamSign(String examSign) {
        this.examSign = examSign;
    }

    public String getTrainPeopleId() {
        return trainPeopleId;
    }

    public void setTrainPeopleId(String trainPeopleId) {
        this.trainPeopleId = trainPeopleId;
    }

    public String getExamStatus() {
        return examStatus;
    }

    public void setExamStatus(String examStatus) {
        this.examStatus = examStatus;
    }

    public String getTestPaperId() {
        return testPaperId;
    }

    public void setTestPaperId(String testPaperId) {
        this.testPaperId = testPaperId;
    }

    public List<SinAttament> getAttamentList() {
        return attamentList;
    }

    public void setAttamentList(List<SinAttament> attamentList) {
        this.attamentList = attamentList;
    }

    public String getTrainPlanId() {
        return trainPlanId;
    }

    public void setTrainPlanId(String trainPlanId) {
        this.trainPlanId = trainPlanId;
    }

    public String getPlanMethod() {
        return planMethod;
    }

    public void setPlanMethod(String planMethod) {
        this.planMethod = planMethod;
    }

    public String getPlanTheme() {
        return planTheme;
    }

    public void setPlanTheme(String planTheme) {
        this.planTheme = planTheme;
    }

    public String getClassHour() {
        return classHour;
    }

    public void setClassHour(String classHour) {
        this.classHour = classHour;
    }
}
