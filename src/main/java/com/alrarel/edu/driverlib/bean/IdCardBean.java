/*
 * Holds the result of document capture or personal-info upload: a status code, a message, and a
 * nested Data object with the image addresses of both ID card sides.
 */
package com.alrarel.edu.driverlib.bean;

/**
 * 证件采集、个人信息上传返回结果
 */
public class IdCardBean {
    private int code;//1:成功
    private String msg;
    /**
     * This field stays null until setData is called, so readers must check it before reading the
     * image addresses.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * It is static nested, so it can be created without an outer IdCardBean instance.
     */
    public static class Data {
        private String frontImgUrl;//身份证正面
        private String reverseImgUrl;//身份证反面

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
    }
}
