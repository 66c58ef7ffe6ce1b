/*
 * Carries a set of counters and two hour strings as one record. Each value is read and written
 * through its own getter and setter, with no arithmetic, defaults or checks.
 */
package com.alrarel.edu.driverlib.bean;

/**
 * Fields are package-private and boxed, so code in this package can bypass the accessors, and
 * every Integer is null until set.
 */
public class CountBusinessDataNum {
    //往期未完成个数/每日异常
    Integer sinCount;
    // 承包责任书个数
    Integer documentNum;
    // 劳务合同个数
    Integer contractNum;
    // 签字数
    Integer autographNum;
    // 岗前培训数
    Integer unfinishedJobTrainNum;
    // 总计训练时长
    String totalHour;
    // 当月训练时长
    String monthHour;
    // 当月填写劳务日志
    Integer currMonthCount;
    // 上月填写劳务日志数
    Integer lastMonthCount;
    // 是否有交底图 0：没有，1：有
    Integer existsStandardImg;
    // 个人安全信息
    Integer safetyMsgCount;
    // 日常安全会议
    Integer meetingNum;
    // 安全例会
    Integer safetyMeetingNum;
    // 岗位培训
    Integer jobTrainNum;


    /**
     * Returns null rather than 0 when nothing has been set; unboxing the result into an int
     * without a check throws NullPointerException.
     */
    public Integer getSinCount() {
        return sinCount;
    }

    public void setSinCount(Integer sinCount) {
        this.sinCount = sinCount;
    }

    public Integer getDocumentNum() {
        return documentNum;
    }

    public void setDocumentNum(Integer documentNum) {
        this.documentNum = documentNum;
    }

    public Integer getContractNum() {
        return contractNum;
    }

    public void setContractNum(Integer contractNum) {
        this.contractNum = contractNum;
    }

    public Integer getAutographNum() {
        return autographNum;
    }

    public void setAutographNum(Integer autographNum) {
        this.autographNum = autographNum;
    }

    public Integer getUnfinishedJobTrainNum() {
        return unfinishedJobTrainNum;
    }

    public void setUnfinishedJobTrainNum(Integer unfinishedJobTrainNum) {
        this.unfinishedJobTrainNum = unfinishedJobTrainNum;
    }

    /**
     * Hours come back as the stored text, not a number, so any sum or comparison needs the caller
     * to parse them first.
     */
    public String getTotalHour() {
        return totalHour;
    }

    public void setTotalHour(String totalHour) {
        this.totalHour = totalHour;
    }

    public String getMonthHour() {
        return monthHour;
    }

    public void setMonthHour(String monthHour) {
        this.monthHour = monthHour;
    }

    /**
     * currMonthCount and lastMonthCount are stored independently; nothing here derives one from
     * the other or checks that both are set.
     */
    public Integer getCurrMonthCount() {
        return currMonthCount;
    }

    public void setCurrMonthCount(Integer currMonthCount) {
        this.currMonthCount = currMonthCount;
    }

    public Integer getLastMonthCount() {
        return lastMonthCount;
    }

    public void setLastMonthCount(Integer lastMonthCount) {
        this.lastMonthCount = lastMonthCount;
    }

    /**
     * Only the codes 0 and 1 carry a meaning, yet the setter accepts any Integer, including null.
     */
    public Integer getExistsStandardImg() {
        return existsStandardImg;
    }

    public void setExistsStandardImg(Integer existsStandardImg) {
        this.existsStandardImg = existsStandardImg;
    }

    public Integer getSafetyMsgCount() {
        return safetyMsgCount;
    }

    public void setSafetyMsgCount(Integer safetyMsgCount) {
        this.safetyMsgCount = safetyMsgCount;
    }

    public Integer getMeetingNum() {
        return meetingNum;
    }

    public void setMeetingNum(Integer meetingNum) {
        this.meetingNum = meetingNum;
    }

    /**
     * meetingNum and safetyMeetingNum are distinct counters; setting one does not change the
     * other.
     */
    public Integer getSafetyMeetingNum() {
        return safetyMeetingNum;
    }

    public void setSafetyMeetingNum(Integer safetyMeetingNum) {
        this.safetyMeetingNum = safetyMeetingNum;
    }

    public Integer getJobTrainNum() {
        return jobTrainNum;
    }

    public void setJobTrainNum(Integer jobTrainNum) {
        this.jobTrainNum = jobTrainNum;
    }
}
