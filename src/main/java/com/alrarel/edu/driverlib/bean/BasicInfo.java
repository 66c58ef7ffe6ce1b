/*
 * Holds the basic profile shown in the personal record: name, ID card number, contact phone,
 * company, area, entry date, staff category and the URL of the reference face photo. Every field
 * is a String, the date included, and the accessors pass values through without parsing or
 * checking, so formats are whatever the server sends.
 */
package com.alrarel.edu.driverlib.bean;

/**
 * 我的档案-基本信息
 */
public class BasicInfo {
    private String peopleName;
    /**
     * Kept as a String so the full number, including a letter check digit, survives intact.
     */
    private String idcard;
    private String contact;//联系电话
    private String agencyName;//所属单位
    private String area;
    private String entryDate;//入职日期
    private String peopleCategory;//人员类别
    private String faceImgUrl;//标准人脸照片

    public String getPeopleName() {
        return peopleName;
    }

    public void setPeopleName(String peopleName) {
        this.peopleName = peopleName;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getPeopleCategory() {
        return peopleCategory;
    }

    public void setPeopleCategory(String peopleCategory) {
        this.peopleCategory = peopleCategory;
    }

    public String getFaceImgUrl() {
        return faceImgUrl;
    }

    public void setFaceImgUrl(String faceImgUrl) {
        this.faceImgUrl = faceImgUrl;
    }
}
