/*
 * Holds one startup notice: an id, a title, HTML content, an image URL and an optional link.
 * Getters and setters only pass values through, so whether a link is present has to be checked by
 * the code that shows the notice.
 */
package com.alrarel.edu.driverlib.bean;

/**
 * 启动提醒
 */
public class AppStartWarn {
    /**
     * Identifies the notice record; it is kept as a String.
     */
    private String appStartWarnId;
    private String title;
    private String context;//内容(html)
    private String url;//图片地址
    private String linkAddress;//链接地址，有值时打开网页

    public String getAppStartWarnId() {
        return appStartWarnId;
    }

    public void setAppStartWarnId(String appStartWarnId) {
        this.appStartWarnId = appStartWarnId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }
}
