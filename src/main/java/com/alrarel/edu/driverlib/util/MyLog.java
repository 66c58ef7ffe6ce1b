/*
 * Forwards info logs to android.util.Log only while the public static isDebug flag is true.
 */
package com.alrarel.edu.driverlib.util;

import android.util.Log;

/**
 * 日志，isDebug为false时不输出
 */
public class MyLog {
    public static boolean isDebug = true;

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }
}
