/*
 * Serializable record for one learning task. It combines a topic and plan with the learner id,
 * studied and total durations, completion rate, deadlines, exam and payment fields, a can-learn
 * flag with its message, and the LearnFile list for that topic and plan. All members are plain
 * accessors except getIntCompletionRate, which converts the string rate to an int. The select and
 * textFileClick flags start false and change only through their setters.
 */
package com.alrarel.edu.people.bean;

import cn.alrarel.baselib.util.MyStringUtil;

import java.io.Serializable;
import java.util.List;

public class LearnTask implements Serializable {
    private int learn_id;//学习记录主键
    private int topicId;//话题id
    private int planId;//计划id
    private String topic;//话题名称
    private int temprownumber;//表根序号
    private int tempcolumn;   //表根列数
    /**
     * Starts false. Only setSelect changes it.
     */
    private boolean select = false;
    private int people_id;
    /**
     * Both durations are stored as doubles, but setDuration accepts only a float, which widens on
     * assignment.
     */
    private double learn_duration;
    private double duration;
    private List<LearnFile> learnFile; //同一个话题+计划包含的课程附件

    private String completion_rate;//学习完成率
    private boolean textFileClick = false;
    private String period;//学习截止日期
    private String completion_date; //截止日期
    /**
     * Kept as text. Nothing here interprets its value.
     */
    private String hasExam;
    /**
     * The pay codes are plain ints and are not interpreted or range-checked here.
     */
    private int payStatus;//支付状态
    private int payType;//付费形式
    /**
     * canLearn defaults to false. canLearnMsg is set separately, and nothing keeps the two
     * consistent.
     */
    private boolean canLearn;//是否能学习

    private String canLearnMsg;//是否能学习的提示信息

    public boolean isCanLearn() {
        return canLearn;
    }

    public void setCanLearn(boolean canLearn) {
        this.canLearn = canLearn;
    }

    public String getCanLearnMsg() {
        return canLearnMsg;
    }

    public void setCanLearnMsg(String canLearnMsg) {
        this.canLearnMsg = canLearnMsg;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getHasExam() {
        return hasExam;
    }

    public void setHasExam(String hasExam) {
        this.hasExam = hasExam;
    }
    public String getCompletion_date() {
        return completion_date;
    }

    public void setCompletion_date(String completion_date) {
        this.completion_date = completion_date;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public boolean isTextFileClick() {
        return textFileClick;
    }

    public void setTextFileClick(boolean textFileClick) {
        this.textFileClick = textFileClick;
    }


    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getLearn_id() {
        return learn_id;
    }

    public void setLearn_id(int learn_id) {
        this.learn_id = learn_id;
    }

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

    public int getTemprownumber() {
        return temprownumber;
    }

    public void setTemprownumber(int temprownumber) {
        this.temprownumber = temprownumber;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getTempcolumn() {
        return tempcolumn;
    }

    public void setTempcolumn(int tempcolumn) {
        this.tempcolumn = tempcolumn;
    }

    public int getPeople_id() {
        return people_id;
    }

    public void setPeople_id(int people_id) {
        this.people_id = people_id;
    }

    public String getCompletion_rate() {
        return completion_rate;
    }

    /**
     * The rate passes through MyStringUtil.isEmptyTo0 before Integer.parseInt. Any result that is
     * not a plain integer, such as "85.5", makes parseInt throw NumberFormatException.
     */
    public int getIntCompletionRate() {
        return Integer.parseInt(MyStringUtil.isEmptyTo0(completion_rate));
    }

    public void setCompletion_rate(String completion_rate) {
        this.completion_rate = completion_rate;
    }

    public double getLearn_duration() {
        return learn_duration;
    }

    public void setLearn_duration(double learn_duration) {
        this.learn_duration = learn_duration;
    }

    public double getDuration() {
        return duration;
    }

    /**
     * The float parameter means callers pass float precision, even though getDuration returns a
     * double.
     */
    public void setDuration(float duration) {
        this.duration = duration;
    }

    /**
     * Returns the stored list reference itself, which is null until setLearnFile is called.
     */
    public List<LearnFile> getLearnFile() {
        return learnFile;
    }

    public void setLearnFile(List<LearnFile> learnFile) {
        this.learnFile = learnFile;
    }
}
