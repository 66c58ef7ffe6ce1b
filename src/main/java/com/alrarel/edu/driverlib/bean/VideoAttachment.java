/*
 * A meeting video with its id and address; both fields are Strings, so the whole Serializable
 * object can be serialized.
 */
package com.alrarel.edu.driverlib.bean;

import java.io.Serializable;

/**
 * 会议视频
 */
public class VideoAttachment implements Serializable {
    private String id;
    private String url;//视频地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
