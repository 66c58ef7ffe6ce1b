/*
 * Public-field record of one past search: the text entered and an int type whose values are set by
 * callers.
 */
package cn.alrarel.baselibjy.bean;

/**
 * 搜索记录
 */
public class SearchRecord {
    public String name;
    public int type;
}
