/*
 * A sign-in, check or sign-out record of offline training that holds a title, a creation date and
 * a status, all as Serializable strings.
 */
package com.alrarel.edu.driverlib.bean;

import java.io.Serializable;

/**
 * 线下培训签到、校验、签退记录
 */
public class TrainPeopleDiscern implements Serializable {
    private String title;
    /**
     * The date is kept as text in whatever format it was set with, and nothing here parses it.
     */
    private String createDate;
    private String status;//1:校验成功

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
