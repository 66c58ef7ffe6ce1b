/*
 * Holds the logged-in learner's profile and session values as plain fields with getters and
 * setters. No accessor checks or changes the value it stores, so any validation must happen where
 * the object is filled. The field types must match the JSON or other source used to populate it,
 * since several status-like values are text while others are int.
 */
package cn.alrarel.baselibjy.bean;

/**
 * 学习端登录用户
 */
public class JyUser {
    private String id;
    /**
     * HttpRequestPop treats a stored user with a null or blank account as having no saved login
     * and asks for manual login instead of logging in again automatically.
     */
    private String account;
    private String password;
    private String name;
    private String token;
    private String cookie;
    private String address;
    private String idcardStatus;
    /**
     * An int, while idcardStatus next to it is a String, so the two are compared in different
     * ways.
     */
    private int faceStatus;
    private String agencyId;
    private String agencyName;
    private String area;
    private String contact;
    private String contactPerson;
    private String peopleId;
    /**
     * Kept as text rather than a boolean; callers compare its string value.
     */
    private String isVirtual;
    private String userType;
    private String liveface;
    private String faceImgUrl;
    private String frontImgUrl;
    private String reverseImgUrl;
    /**
     * collectIdCardSign and locationSign are ints while bioAssaySign is a String, so each flag
     * must be read with its own type.
     */
    private int collectIdCardSign;
    private String bioAssaySign;
    private int locationSign;
    private String sinoepcFlag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdcardStatus() {
        return idcardStatus;
    }

    public void setIdcardStatus(String idcardStatus) {
        this.idcardStatus = idcardStatus;
    }

    public int getFaceStatus() {
        return faceStatus;
    }

    public void setFaceStatus(int faceStatus) {
        this.faceStatus = faceStatus;
    }

    public String getAgencyId() {
        return agencyId;
    }

    public void setAgencyId(String agencyId) {
        this.agencyId = agencyId;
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

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getPeopleId() {
        return peopleId;
    }

    public void setPeopleId(String peopleId) {
        this.peopleId = peopleId;
    }

    public String getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(String isVirtual) {
        this.isVirtual = isVirtual;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getLiveface() {
        return liveface;
    }

    public void setLiveface(String liveface) {
        this.liveface = liveface;
    }

    public String getFaceImgUrl() {
        return faceImgUrl;
    }

    public void setFaceImgUrl(String faceImgUrl) {
        this.faceImgUrl = faceImgUrl;
    }

    public String getFrontImgUrl() {
        return frontImgUrl;
    }

    public void setFrontImgUrl(String frontImgUrl) {
        this.frontImgUrl = frontImgUrl;
    }

    public String getReverseImgUrl() {
        return reverseImgUrl;
    }

    public void setReverseImgUrl(String reverseImgUrl) {
        this.reverseImgUrl = reverseImgUrl;
    }

    public int getCollectIdCardSign() {
        return collectIdCardSign;
    }

    public void setCollectIdCardSign(int collectIdCardSign) {
        this.collectIdCardSign = collectIdCardSign;
    }

    public String getBioAssaySign() {
        return bioAssaySign;
    }

    public void setBioAssaySign(String bioAssaySign) {
        this.bioAssaySign = bioAssaySign;
    }

    public int getLocationSign() {
        return locationSign;
    }

    public void setLocationSign(int locationSign) {
        this.locationSign = locationSign;
    }

    public String getSinoepcFlag() {
        return sinoepcFlag;
    }

    public void setSinoepcFlag(String sinoepcFlag) {
        this.sinoepcFlag = sinoepcFlag;
    }
}
