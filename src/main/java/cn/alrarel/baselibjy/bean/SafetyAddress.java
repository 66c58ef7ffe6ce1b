/*
 * Public-field record pairing an address text with its numeric id.
 */
package cn.alrarel.baselibjy.bean;

/**
 * 安全地址
 */
public class SafetyAddress {
    public int id;
    public String address;
}
