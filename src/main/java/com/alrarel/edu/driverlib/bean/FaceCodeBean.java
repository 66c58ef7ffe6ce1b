/*
 * Mutable holder for the face-verification and fee-query result: a status code with its message, a
 * validity period in seconds, and a payment type and amount, all read and written through getters
 * and setters.
 */
package com.alrarel.edu.driverlib.bean;

/**
 * 人脸认证(及缴费查询)返回结果
 */
public class FaceCodeBean {
    private int code;//1:成功 2:提示msg
    private String msg;
    private int second;//人脸认证有效期(秒)
    private int payType;//缴费：1为个人缴费
    /**
     * The amount is kept as text, so this class does no numeric rounding.
     */
    private String price;//缴费金额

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

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
