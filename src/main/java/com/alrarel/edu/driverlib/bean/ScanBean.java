/*
 * Fields read from a scanned QR code: a record id, an action type code, the offline training and
 * plan carrier ids, a person type, and the meeting title and host shown to the user.
 */
package com.alrarel.edu.driverlib.bean;

/**
 * 二维码内容
 */
public class ScanBean {
    private String id;
    /**
     * The type is held as a String, so checks against these codes must compare string values such
     * as "2" for sign-out.
     */
    private String type;//1:签到 2:签退 3:校验
    private String offlineTrainId;
    private String peopleType;
    private String trainPlanCarrierId;
    private String title;//会议标题
    private String hostName;//会议主持人

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOfflineTrainId() {
        return offlineTrainId;
    }

    public void setOfflineTrainId(String offlineTrainId) {
        this.offlineTrainId = offlineTrainId;
    }

    public String getPeopleType() {
        return peopleType;
    }

    public void setPeopleType(String peopleType) {
        this.peopleType = peopleType;
    }

    public String getTrainPlanCarrierId() {
        return trainPlanCarrierId;
    }

    public void setTrainPlanCarrierId(String trainPlanCarrierId) {
        this.trainPlanCarrierId = trainPlanCarrierId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
