/*
 * Wraps a single image address and serves as one entry of a SafetyTip attachment list.
 */
package com.alrarel.edu.driverlib.bean;

public class ImageBean {
    private String presignedUrl;//图片地址

    public String getPresignedUrl() {
        return presignedUrl;
    }

    public void setPresignedUrl(String presignedUrl) {
        this.presignedUrl = presignedUrl;
    }
}
