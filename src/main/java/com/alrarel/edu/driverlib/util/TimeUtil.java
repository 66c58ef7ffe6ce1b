/*
 * Converts millisecond counts to zero-padded clock strings for display. msec2HHmmss and playHHmmss
 * split the value the same way and differ only in how the format is picked: the first by which
 * leading unit is nonzero, the second by a type code. formatMmSs takes a long and lets minutes
 * exceed 59.
 */
package com.alrarel.edu.driverlib.util;

/**
 * 时间处理工具类
 */
public class TimeUtil {

  /**
   * 将毫秒转化hh:mm:ss(00:00:00)，高位为零时省略小时或分钟
   */
  public static String msec2HHmmss(int ms) {
    int ss = 1000;
    int mi = ss * 60;
    int hh = mi * 60;
    int dd = hh * 24;

    // Days are subtracted but never printed, so hours wrap at 24: 90,000,000 ms (25 h) gives
    // "01:00:00".
    long day = ms / dd;
    long hour = (ms - day * dd) / hh;
    long minute = (ms - day * dd - hour * hh) / mi;
    long second = (ms - day * dd - hour * hh - minute * mi) / ss;

    String strHour = hour < 10 ? "0" + hour : "" + hour;// 小时
    String strMinute = minute < 10 ? "0" + minute : "" + minute;// 分钟
    String strSecond = second < 10 ? "0" + second : "" + second;// 秒
    if (hour > 0) {
      strSecond = (strHour + ":" + strMinute + ":" + strSecond);
    } else if (minute > 0) {
      strSecond = (strMinute + ":" + strSecond);
    }
    return strSecond;
  }

  /**
   * 将毫秒转化为时间字符串，type为1输出hh:mm:ss，为2输出mm:ss，其他只输出ss
   */
  public static String playHHmmss(int type, int ms) {
    int ss = 1000;
    int mi = ss * 60;
    int hh = mi * 60;
    int dd = hh * 24;

    long day = ms / dd;
    long hour = (ms - day * dd) / hh;
    long minute = (ms - day * dd - hour * hh) / mi;
    long second = (ms - day * dd - hour * hh - minute * mi) / ss;

    String strHour = hour < 10 ? "0" + hour : "" + hour;// 小时
    String strMinute = minute < 10 ? "0" + minute : "" + minute;// 分钟
    String strSecond = second < 10 ? "0" + second : "" + second;// 秒
    if (type == 1) {
      strSecond = (strHour + ":" + strMinute + ":" + strSecond);
    } else if (type == 2) {
      strSecond = (strMinute + ":" + strSecond);
    }
    return strSecond;
  }

  /**
   * 将毫秒转化为mm:ss，播放器进度、总时长显示用
   */
  public static String formatMmSs(long ms) {
    long second = ms / 1000;
    // Minutes are not capped at 59: 3,725,000 ms gives 3725 s and "62:05".
    return String.format("%02d:%02d", second / 60, second % 60);
  }
}
