/*
 * Reads the screen size in pixels and fits a video's aspect ratio inside it.
 */
package com.alrarel.edu.driverlib.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸及视频适配
 */
public class DisplayUtil {

    /**
     * 返回屏幕宽高{x, y}
     */
    public static int[] getDisplayXY(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getDisplayX(Activity activity) {
        return getDisplayXY(activity)[0];
    }

    /**
     * 保持视频比例，返回在屏幕内显示的视频宽高{x, y}
     */
    public static int[] resetVideoXY(int[] screenXY, int videoX, int videoY) {
        // A video size of zero or less returns the screen array itself, unchanged.
        if (videoX <= 0 || videoY <= 0) {
            return screenXY;
        }
        int x = screenXY[0];
        // Fits to the width first, then to the height if the result is too tall; a 1920x1080
        // screen with a 1080x1920 video gives y=3413, so y becomes 1080 and x becomes 607.
        int y = x * videoY / videoX;
        if (y > screenXY[1]) {
            y = screenXY[1];
            x = y * videoX / videoY;
        }
        return new int[]{x, y};
    }
}
