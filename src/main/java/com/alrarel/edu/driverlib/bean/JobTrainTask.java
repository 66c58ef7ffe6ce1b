/*
 * Describes one pre-job training task, mostly as string fields filled by plain setters. Two
 * helpers, getIntCompletionRate and getIntAssessScore, turn the progress and score text into ints.
 * Each passes the text through MyStringUtil.isEmptyTo0 and then BigDecimal, so callers can compare
 * or display the values without parsing them. It implements Serializable, so the whole task
 * travels with Java serialization.
 */
package com.alrarel.edu.driverlib.bean;

import cn.alrarel.baselibjy.util.MyStringUtil;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 岗前培训任务
 */
public class JobTrainTask implements Serializable {

    private String jobTrainPeopleId;// 任务ID
    private String trainTopicId;// 主题ID
    private String name;// course
    /**
     * Kept as hours-and-minutes text, unlike learnDuration and topicDuration, which hold minutes;
     * nothing converts between them.
     */
    private String duration;//时长:03h30m
    private String assessScore;//考分:81
    private String completionRate;// 进度:75
    private String examDate;// 最近考试日期:2019-06-19 15:50:45
    private String signatureStatus;// 签名开关:01关闭，02开启
    private String videoUrl;//视频地址
    /**
     * Kept apart from jobTrainPeopleId and jobTrainTopicId; the class never derives one id from
     * another.
     */
    private String id;// 主题行业关系ID
    private String learnDuration;//学习时长(分钟)
    private String topicDuration;//课程时长(分钟)
    private String peopleInfoId;//岗前培训人员ID
    private String jobTrainTopicId;//任务ID
    private String learnDate;//学习日期:2019-06-19
    /**
     * Primitive int, so it reads 0 until set and cannot signal an unknown value the way the String
     * fields can with null.
     */
    private int payStatus;//缴纳情况

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrainTopicId() {
        return trainTopicId;
    }

    public void setTrainTopicId(String trainTopicId) {
        this.trainTopicId = trainTopicId;
    }

    public String getTopicDuration() {
        return topicDuration;
    }

    public void setTopicDuration(String topicDuration) {
        this.topicDuration = topicDuration;
    }

    public String getAssessScore() {
        return assessScore;
    }

    public void setAssessScore(String assessScore) {
        this.assessScore = assessScore;
    }

    public String getCompletionRate() {
        return completionRate;
    }

    /**
     * BigDecimal accepts decimal text and intValue drops the fraction, so "75.9" yields 75 and
     * "100" yields 100. Text that is not a number makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    public int getIntCompletionRate() {
        return new BigDecimal(MyStringUtil.isEmptyTo0(completionRate)).intValue();
    }

    /**
     * Same conversion for the score: "81" gives 81 and "81.5" gives 81, truncated rather than
     * rounded.
     */
    public int getIntAssessScore() {
        return new BigDecimal(MyStringUtil.isEmptyTo0(assessScore)).intValue();
    }

    public void setCompletionRate(String completionRate) {
        this.completionRate = completionRate;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public String getJobTrainPeopleId() {
        return jobTrainPeopleId;
    }

    public void setJobTrainPeopleId(String jobTrainPeopleId) {
        this.jobTrainPeopleId = jobTrainPeopleId;
    }

    public String getJobTrainTopicId() {
        return jobTrainTopicId;
    }

    public void setJobTrainTopicId(String jobTrainTopicId) {
        this.jobTrainTopicId = jobTrainTopicId;
    }

    public String getLearnDate() {
        return learnDate;
    }

    public void setLearnDate(String learnDate) {
        this.learnDate = learnDate;
    }

    public String getLearnDuration() {
        return learnDuration;
    }

    public void setLearnDuration(String learnDuration) {
        this.learnDuration = learnDuration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPeopleInfoId() {
        return peopleInfoId;
    }

    public void setPeopleInfoId(String peopleInfoId) {
        this.peopleInfoId = peopleInfoId;
    }

    public String getSignatureStatus() {
        return signatureStatus;
    }

    public void setSignatureStatus(String signatureStatus) {
        this.signatureStatus = signatureStatus;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
