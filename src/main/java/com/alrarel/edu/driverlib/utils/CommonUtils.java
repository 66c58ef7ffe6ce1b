/*
 * Converts a string of up to four digits into Chinese numerals.
 */
package com.alrarel.edu.driverlib.utils;

/**
 * 通用工具
 */
public class CommonUtils {

    /**
     * 阿拉伯数字转中文数字(万以内)，如"1"转"一"，"10"转"十"，"101"转"一百零一"
     */
    public static String toChinese(String number) {
        String[] nums = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] units = {"", "十", "百", "千"};
        StringBuilder sb = new StringBuilder();
        int n = number.length();
        for (int i = 0; i < n; i++) {
            // Expects ASCII digits and a length of at most 4, since units has four entries.
            int num = number.charAt(i) - '0';
            if (num != 0) {
                sb.append(nums[num]).append(units[n - 1 - i]);
            } else if (i < n - 1 && number.charAt(i + 1) != '0' && sb.length() > 0) {
                sb.append(nums[0]);
            }
        }
        if (sb.length() == 0) {
            return nums[0];
        }
        // Two-digit numbers that start with 1 drop the leading 一, so "12" gives 十二.
        return n == 2 && number.charAt(0) == '1' ? sb.substring(1) : sb.toString();
    }
}
