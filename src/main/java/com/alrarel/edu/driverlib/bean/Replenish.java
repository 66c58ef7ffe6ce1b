/*
 * One extra contract field to fill in: its key, its Chinese display name and the value the user
 * entered, all held as strings.
 */
package com.alrarel.edu.driverlib.bean;

/**
 * 合同需补充的字段
 */
public class Replenish {
    private String key;
    private String keyCn;//中文名称
    private String value;//用户填写的值

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyCn() {
        return keyCn;
    }

    public void setKeyCn(String keyCn) {
        this.keyCn = keyCn;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
