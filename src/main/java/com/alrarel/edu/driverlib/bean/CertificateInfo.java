/*
 * Carries an upload-date string and an id-card presence code through plain accessors, with no
 * parsing or checks.
 */
package com.alrarel.edu.driverlib.bean;

/**
 * 证件
 */
public class CertificateInfo {
    String lastUpdateDate;//最后一次上传时间,格式yyyy-MM-dd
    /**
     * Boxed Integer, so it reads null until set; check for null before unboxing.
     */
    Integer existsIdCard;//是否存在：0不存在，1存在

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public Integer getExistsIdCard() {
        return existsIdCard;
    }

    public void setExistsIdCard(Integer existsIdCard) {
        this.existsIdCard = existsIdCard;
    }
}
