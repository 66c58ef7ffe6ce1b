/*
 * Reads app and device facts from the package manager, Build constants, display metrics and
 * external storage, and returns them as simple strings, numbers or arrays.
 */
package cn.alrarel.baselibjy.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

/**
 * 手机信息
 */
public class PhoneInfoUtil {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // If the lookup fails, an empty PackageInfo is returned, so versionName is null
            // (mapped to "") and versionCode is 0.
            return new PackageInfo();
        }
    }

    public static String getVersionName(Context context) {
        return MyStringUtil.isEmptyToStr(getPackageInfo(context).versionName);
    }

    public static String getVersionCode(Context context) {
        // Appending "" turns the int into text, for example 12 becomes "12".
        return getPackageInfo(context).versionCode + "";
    }

    // 系统版本
    public static String getPhoneSystemVesion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBRAND() {
        return Build.BRAND;
    }

    public static String getMODEL() {
        return Build.MODEL;
    }

    public static String getANUFACTURER() {
        return Build.MANUFACTURER;
    }

    public static String getCpuName() {
        return Build.HARDWARE;
    }

    // 屏幕宽高
    public static int[] getsize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Returns [width, height] in pixels for the current orientation.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    // SD卡总大小(M)
    public static long getSDAllSize() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Dividing bytes by 1024 twice gives whole mebibytes, rounded down: 3,221,225,472 bytes
        // gives 3072.
        return sf.getTotalBytes() / 1024 / 1024;
    }

    // SD卡剩余大小(M)
    public static long getSDFreeSpaces() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return sf.getAvailableBytes() / 1024 / 1024;
    }
}
