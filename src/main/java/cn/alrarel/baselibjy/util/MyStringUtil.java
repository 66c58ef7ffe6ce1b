/*
 * Null and blank checks for strings, where a whitespace-only string counts as empty, plus helpers
 * that substitute defaults.
 */
package cn.alrarel.baselibjy.util;

/**
 * 字符串工具
 */
public class MyStringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    // 为空时返回""
    public static String isEmptyToStr(String str) {
        // Only null is replaced, so a blank string passes through unchanged; isEmptyTo0 below also
        // turns "   " into "0".
        return str == null ? "" : str;
    }

    // 为空时返回"0"
    public static String isEmptyTo0(String str) {
        return isEmpty(str) ? "0" : str;
    }
}
