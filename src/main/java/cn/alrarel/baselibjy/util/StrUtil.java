/*
 * Sorts a string's characters by their UTF-16 value, so uppercase letters come before lowercase
 * ones: "bA" becomes "Ab".
 */
package cn.alrarel.baselibjy.util;

import java.util.Arrays;

public class StrUtil {

    // 字符排序，如"BA"排为"AB"
    public static String sortString(String str) {
        char[] chars = str.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }
}
