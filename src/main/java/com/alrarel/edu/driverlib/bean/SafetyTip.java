/*
 * A safety tip with a name, text content and a list of ImageBean attachments, each holding one
 * image address.
 */
package com.alrarel.edu.driverlib.bean;

import java.util.List;

/**
 * 安全提示
 */
public class SafetyTip {
    private String name;
    private String content;
    /**
     * This list is null until set, and the setter stores the list it is given rather than a copy.
     */
    private List<ImageBean> attachmentsList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ImageBean> getAttachmentsList() {
        return attachmentsList;
    }

    public void setAttachmentsList(List<ImageBean> attachmentsList) {
        this.attachmentsList = attachmentsList;
    }
}
