/*
 * One attachment of a training plan: its id and file name, study and signature status codes, a
 * local save directory and file name, and two values copied from the plan. Every field is a String
 * and the class implements Serializable, so whole instances can go through Java serialization.
 */
package com.alrarel.edu.driverlib.bean;

import java.io.Serializable;

/**
 * 中石化培训计划附件
 */
public class SinAttament implements Serializable {
    private String attachmentId;
    private String name;//文件名(.pdf/.mp4)
    /**
     * The status codes are strings, so "2" and not the number 2 marks a file that has been fully
     * studied.
     */
    private String studyStatus;//0:未学 1:学习中 2:已学完
    private String sign;//0:未签名
    /**
     * savePath and saveName together give the local location of the file, and both are null until
     * set.
     */
    private String savePath;
    private String saveName;
    private String classHour;//内部使用，取自培训计划
    private String trainPeopleId;//内部使用，取自培训计划

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStudyStatus() {
        return studyStatus;
    }

    public void setStudyStatus(String studyStatus) {
        this.studyStatus = studyStatus;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public String getClassHour() {
        return classHour;
    }

    public void setClassHour(String classHour) {
        this.classHour = classHour;
    }

    public String getTrainPeopleId() {
        return trainPeopleId;
    }

    public void setTrainPeopleId(String trainPeopleId) {
        this.trainPeopleId = trainPeopleId;
    }
}
