/*
 * Holds one signature record as strings and ints, with two getters that compute values instead of
 * returning a stored field. getStatus2 maps type, status, autographAttachmentId and autographNum
 * to a code of 0, 1, 2 or -1, and getMonthly2 picks a trailing month number out of monthly by
 * suffix matching. Every other member is a plain getter or setter.
 */
package com.alrarel.edu.driverlib.bean;

import cn.alrarel.baselibjy.util.MyStringUtil;

import java.io.Serializable;

public class SignatureDay implements Serializable {
    private String monthly;

    private String autographAttachmentId;
    /**
     * Read by getStatus2: exactly 1 gives code 2, more than 1 gives code 1, and 0 or a negative
     * count leaves -1.
     */
    private int autographNum;
    private String createDate;
    private String safetyMeetingInfoId;
    private String signatureUrl;
    private String signInTime;
    private String signInType;

    private String attachmentId;
    private String url;

    /**
     * Selects the branch in getStatus2: 0 and 1 test status, 2 tests autographAttachmentId, and
     * any other value returns -1 straight away.
     */
    private int type;
    private int status;
    private int status2;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Computed on every call, and the status2 field written by setStatus2 is not read here.
     * Example: type 1, status 3, autographNum 4 passes the status check, fails the == 1 test and
     * returns 1; with status 0 it returns 0 whatever the count.
     */
    public int getStatus2() {
        int ret = -1;
        switch (type) {
            case 0:
            case 1:
                if (status == 0) {
                    ret = 0;
                    break;
                }
                if (autographNum == 1) {
                    ret = 2;
                    break;
                }
                if (autographNum > 1) {
                    ret = 1;
                    break;
                }
                break;
            // Same count rules as types 0 and 1, but the first gate is a null
            // autographAttachmentId instead of status 0; a non-null id with autographNum 0 falls
            // through to -1.
            case 2:
                if (autographAttachmentId == null) {
                    ret = 0;
                    break;
                }
                if (autographNum == 1) {
                    ret = 2;
                    break;
                }
                if (autographNum > 1) {
                    ret = 1;
                    break;
                }
                break;
        }
        return ret;
    }

    public void setStatus2(int status2) {
        this.status2 = status2;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMonthly() {
        return monthly;
    }

    /**
     * Suffixes are tested in order and the first match wins, so "11" and "12" must come before "1"
     * and "2", because a value ending in "11" also ends in "1". A value ending in "01" returns
     * "1", and one ending in "10" fails every single-digit test, since none is "0", and returns
     * "10". When no suffix matches, the result is the empty string.
     */
    public String getMonthly2() {
        if (MyStringUtil.isEmptyToStr(monthly).endsWith("11")) return "11";
        if (MyStringUtil.isEmptyToStr(monthly).endsWith("12")) return "12";
        if (MyStringUtil.isEmptyToStr(monthly).endsWith("1")) return "1";
        if (MyStringUtil.isEmptyToStr(monthly).endsWith("2")) return "2";
        if (MyStringUtil.isEmptyToStr(monthly).endsWith("3")) return "3";
        if (MyStringUtil.isEmptyToStr(monthly).endsWith("4")) return "4";
        if (MyStringUtil.isEmptyToStr(monthly).endsWith("5")) return "5";
        if (MyStringUtil.isEmptyToStr(monthly).endsWith("6")) return "6";
        if (MyStringUtil.isEmptyToStr(monthly).endsWith("7")) return "7";
        if (MyStringUtil.isEmptyToStr(monthly).endsWith("8")) return "8";
        if (MyStringUtil.isEmptyToStr(monthly).endsWith("9")) return "9";
        if (MyStringUtil.isEmptyToStr(monthly).endsWith("10")) return "10";
        return "";
    }

    public void setMonthly(String monthly) {
        this.monthly = monthly;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getAutographAttachmentId() {
        return autographAttachmentId;
    }

    public void setAutographAttachmentId(String autographAttachmentId) {
        this.autographAttachmentId = autographAttachmentId;
    }

    public int getAutographNum() {
        return autographNum;
    }

    public void setAutographNum(int autographNum) {
        this.autographNum = autographNum;
    }

    public String getSafetyMeetingInfoId() {
        return safetyMeetingInfoId;
    }

    public void setSafetyMeetingInfoId(String safetyMeetingInfoId) {
        this.safetyMeetingInfoId = safetyMeetingInfoId;
    }

    public String getSignatureUrl() {
        return signatureUrl;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
    }

    public String getSignInType() {
        return signInType;
    }

    public void setSignInType(String signInType) {
        this.signInType = signInType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }
}
