/*
 * A carousel entry for the home screen, with an image URL, a title and a page URL opened on tap.
 * It only holds values; nothing is checked or converted.
 */
package com.alrarel.edu.driverlib.bean;

/**
 * 首页轮播图
 */
public class AdvertisingBean {
    private String picUrl;//图片地址
    private String title;
    private String contentUrl;//点击后打开的页面地址

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
