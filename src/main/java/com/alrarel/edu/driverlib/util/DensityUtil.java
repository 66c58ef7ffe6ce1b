/*
 * Uses the display metrics to convert dp to pixels and to report the window's pixel width and
 * height.
 */
package com.alrarel.edu.driverlib.util;

import android.content.Context;

/**
 * 尺寸转换、屏幕宽高
 */
public class DensityUtil {

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel; density 2.75 with 10 dp gives
        // 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
