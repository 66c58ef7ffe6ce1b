/*
 * One course of an offline training plan: numeric topic and plan ids, a string plan-person id,
 * names, a duration, a completion rate and a score as text, and a flag that allows answers to be
 * shown. It is Serializable, and every field is a primitive or a String.
 */
package com.alrarel.edu.driverlib.bean;

import java.io.Serializable;

/**
 * 线下培训的课程
 */
public class TrainTopicBean implements Serializable {
    /**
     * The int ids default to 0 when never set, while trainPlanPeopleId is a String and defaults to
     * null.
     */
    private int topicId;
    private int planId;
    private String trainPlanPeopleId;
    private String topicName;
    private String trainLibName;
    /**
     * The duration is held as text, and this class fixes no unit for it.
     */
    private String duration;
    private String completion_rate;//完成率
    private String assess_score;//考试成绩
    /**
     * This flag defaults to false, so answers stay hidden until it is set to true.
     */
    private boolean showAnswer;//已考完，可看答案

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getTrainPlanPeopleId() {
        return trainPlanPeopleId;
    }

    public void setTrainPlanPeopleId(String trainPlanPeopleId) {
        this.trainPlanPeopleId = trainPlanPeopleId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTrainLibName() {
        return trainLibName;
    }

    public void setTrainLibName(String trainLibName) {
        this.trainLibName = trainLibName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCompletion_rate() {
        return completion_rate;
    }

    public void setCompletion_rate(String completion_rate) {
        this.completion_rate = completion_rate;
    }

    public String getAssess_score() {
        return assess_score;
    }

    public void setAssess_score(String assess_score) {
        this.assess_score = assess_score;
    }

    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }
}
