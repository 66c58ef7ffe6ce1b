/*
 * Holds one contract: id, title, company, creation date, signing status, HTML content, and the
 * extra fields the user has to fill in. The accessors pass values through without checking.
 */
package com.alrarel.edu.driverlib.bean;

import java.util.LinkedHashMap;

/**
 * 我的合同
 */
public class Contract {
    private String id;
    private String title;
    private String agencyName;
    private String createDate;
    /**
     * Kept as a String, so a comparison must use "0" or "1", not numbers.
     */
    private String signatureStatus;//0:未签署 1:已签署
    private String content;//合同内容(html)
    /**
     * A LinkedHashMap keeps the fields in insertion order, so a form built from it lists them in
     * that order.
     */
    private LinkedHashMap<String, String> replenishData;//需补充的字段 key:中文名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getSignatureStatus() {
        return signatureStatus;
    }

    public void setSignatureStatus(String signatureStatus) {
        this.signatureStatus = signatureStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored map itself, so changes made by the caller show up in this object.
     */
    public LinkedHashMap<String, String> getReplenishData() {
        return replenishData;
    }

    public void setReplenishData(LinkedHashMap<String, String> replenishData) {
        this.replenishData = replenishData;
    }
}
