/*
 * Holds one meeting as the meeting screens receive it: times, place, host, agenda, durations,
 * completion rate, certificate validity and one VideoAttachment. Every field except partakeType is
 * a String, including counts, durations and ids, so any arithmetic or comparison must parse the
 * value first. The class has no logic; it is a Serializable value carrier with one getter and
 * setter per field.
 */
package com.alrarel.edu.driverlib.bean;

import java.io.Serializable;

public class MeetingBean implements Serializable {


    /**
     * partakeType is a boxed Integer and may be null. Unboxing it, as in int t = getPartakeType(),
     * throws NullPointerException when it was never set.
     */
    Integer partakeType;
    String onlinePartakeTime;//多媒体时间 /分钟

    /**
     * All fields are package-private, so classes in this package can assign them without going
     * through the setters.
     */
    String autographAttachmentId; //拟取证书ID
    String agenda; //会议日程
    String alreadySeenDuration;//	已观看学时
    String categoryName;
    /**
     * completionRate stays a String here. Unlike LearnTask, this class has no helper that turns it
     * into an int, so callers parse it themselves.
     */
    String completionRate;		//	完成率
    String hostName;		//	会议主持人
    String id;		//	id
    String meetingAddress;		//	会议地点
    String meetingAddressDetail;		//	详细地点
    String meetingEndTime;		//	签退时间
    /**
     * meetingInformationList and otherAttachmentList are single Strings, not Lists, so any
     * splitting or parsing of their content is up to the caller.
     */
    String meetingInformationList;		//	会议材料列表
    /**
     * meetingStartTime and signInTime are separate fields with no link between them; setting one
     * does not change the other.
     */
    String meetingStartTime;		//	签到时间
    String otherAttachmentList;		//	其他附件
    String safetyMeetingPeopleId;		//	施工方安全会议人员id
    String signInTime;		//	签到时间
    /**
     * tempcolumn and temprownumber are Strings here but ints in LearnTask.
     */
    String tempcolumn;		//	列
    String temprownumber;		//	行
    String title;		//	标题
    String totalDuration;		//	总时长
    String validStatus;
    /**
     * This one String carries both status markers and day counts. Test it with equals for the
     * marker values before parsing it as a number of days; for example, "30" parses to 30 days.
     */
    String validityDayNum;		//	有效天数(0代表证书有效 -1代表证书过期 其他数值代表有效天数)
    String validityTime;		//	证书有效期
    /**
     * videoAttachment is stored and returned by reference and is null until set.
     */
    VideoAttachment videoAttachment;

    public Integer getPartakeType() {
        return partakeType;
    }

    public void setPartakeType(Integer partakeType) {
        this.partakeType = partakeType;
    }

    public String getOnlinePartakeTime() {
        return onlinePartakeTime;
    }

    public void setOnlinePartakeTime(String onlinePartakeTime) {
        this.onlinePartakeTime = onlinePartakeTime;
    }

    public String getAgenda() {
        return agenda;
    }

    public void setAgenda(String agenda) {
        this.agenda = agenda;
    }

    public String getAlreadySeenDuration() {
        return alreadySeenDuration;
    }

    public void setAlreadySeenDuration(String alreadySeenDuration) {
        this.alreadySeenDuration = alreadySeenDuration;
    }

    public String getAutographAttachmentId() {
        return autographAttachmentId;
    }

    public void setAutographAttachmentId(String autographAttachmentId) {
        this.autographAttachmentId = autographAttachmentId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCompletionRate() {
        return completionRate;
    }

    public void setCompletionRate(String completionRate) {
        this.completionRate = completionRate;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMeetingAddress() {
        return meetingAddress;
    }

    public void setMeetingAddress(String meetingAddress) {
        this.meetingAddress = meetingAddress;
    }

    public String getMeetingAddressDetail() {
        return meetingAddressDetail;
    }

    public void setMeetingAddressDetail(String meetingAddressDetail) {
        this.meetingAddressDetail = meetingAddressDetail;
    }

    public String getMeetingEndTime() {
        return meetingEndTime;
    }

    public void setMeetingEndTime(String meetingEndTime) {
        this.meetingEndTime = meetingEndTime;
    }

    public String getMeetingInformationList() {
        return meetingInformationList;
    }

    public void setMeetingInformationList(String meetingInformationList) {
        this.meetingInformationList = meetingInformationList;
    }

    public String getMeetingStartTime() {
        return meetingStartTime;
    }

    public void setMeetingStartTime(String meetingStartTime) {
        this.meetingStartTime = meetingStartTime;
    }

    public String getOtherAttachmentList() {
        return otherAttachmentList;
    }

    public void setOtherAttachmentList(String otherAttachmentList) {
        this.otherAttachmentList = otherAttachmentList;
    }

    public String getSafetyMeetingPeopleId() {
        return safetyMeetingPeopleId;
    }

    public void setSafetyMeetingPeopleId(String safetyMeetingPeopleId) {
        this.safetyMeetingPeopleId = safetyMeetingPeopleId;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
    }

    public String getTempcolumn() {
        return tempcolumn;
    }

    public void setTempcolumn(String tempcolumn) {
        this.tempcolumn = tempcolumn;
    }

    public String getTemprownumber() {
        return temprownumber;
    }

    public void setTemprownumber(String temprownumber) {
        this.temprownumber = temprownumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(String totalDuration) {
        this.totalDuration = totalDuration;
    }

    public String getValidityDayNum() {
        return validityDayNum;
    }

    public void setValidityDayNum(String validityDayNum) {
        this.validityDayNum = validityDayNum;
    }

    public String getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(String validityTime) {
        this.validityTime = validityTime;
    }

    public String getValidStatus() {
        return validStatus;
    }

    public void setValidStatus(String validStatus) {
        this.validStatus = validStatus;
    }

    public VideoAttachment getVideoAttachment() {
        return videoAttachment;
    }

    public void setVideoAttachment(VideoAttachment videoAttachment) {
        this.videoAttachment = videoAttachment;
    }
}
