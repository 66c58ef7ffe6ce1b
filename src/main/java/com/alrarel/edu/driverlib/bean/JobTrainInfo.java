/*
 * Carries the summary figures of a pre-job training check as display text, plus a list of
 * OperationDetail entries. All fields go through plain accessors, with no formatting or parsing.
 * It implements Serializable, so it can be passed whole through Java serialization.
 */
package com.alrarel.edu.driverlib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 岗前培训检测统计对象
 */
public class JobTrainInfo implements Serializable{

    String trainPeopleName;//当前填写岗前培训的负责人员,如果没有则为""
    String followPeopleName;//当前要求跟随负责人员,如果没有则为""
    String course;//课程,例如 隧道基础知识200分钟,互助考试100分钟
    /**
     * Several past dates sit in one comma-separated string; splitting on ',' yields the individual
     * dates.
     */
    String qualifiedTime;//往期不合格培训,例如 2018-10-10,2018-12-15,2019-05-06
    /**
     * durationCount, learnHour, duration and topicNum are text with units attached, so they cannot
     * be summed or compared without parsing.
     */
    String durationCount;//岗前培训总时长,例如20分钟
    String learnHour;//学时,例如：1小时
    String trainTime;//时间
    String duration;//时长
    String topicNum;//试题数量,例如 10题
    /**
     * Stored separately from operationDetailList; nothing keeps it equal to the list size.
     */
    String operationDetailNum;//关键工序
    /**
     * Serializing this object succeeds only if the List implementation and every OperationDetail
     * in it are serializable too.
     */
    List<OperationDetail> operationDetailList;//关键工序

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTrainTime() {
        return trainTime;
    }

    public void setTrainTime(String trainTime) {
        this.trainTime = trainTime;
    }

    public String getLearnHour() {
        return learnHour;
    }

    public void setLearnHour(String learnHour) {
        this.learnHour = learnHour;
    }

    public String getTrainPeopleName() {
        return trainPeopleName;
    }

    public void setTrainPeopleName(String trainPeopleName) {
        this.trainPeopleName = trainPeopleName;
    }

    /**
     * Returns the stored list reference itself, so changes made through it show up in this object.
     */
    public List<OperationDetail> getOperationDetailList() {
        return operationDetailList;
    }

    public void setOperationDetailList(List<OperationDetail> operationDetailList) {
        this.operationDetailList = operationDetailList;
    }

    public String getFollowPeopleName() {
        return followPeopleName;
    }

    public void setFollowPeopleName(String followPeopleName) {
        this.followPeopleName = followPeopleName;
    }

    public String getOperationDetailNum() {
        return operationDetailNum;
    }

    public void setOperationDetailNum(String operationDetailNum) {
        this.operationDetailNum = operationDetailNum;
    }

    public String getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(String topicNum) {
        this.topicNum = topicNum;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getQualifiedTime() {
        return qualifiedTime;
    }

    public void setQualifiedTime(String qualifiedTime) {
        this.qualifiedTime = qualifiedTime;
    }

    public String getDurationCount() {
        return durationCount;
    }

    public void setDurationCount(String durationCount) {
        this.durationCount = durationCount;
    }
}
