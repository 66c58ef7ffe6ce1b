/*
 * Builds storage paths for the app: a pdf folder under the app-specific external files directory,
 * a fixed photo file in internal storage, and a folder named by DuanAppLib.pkNameStr at the
 * external storage root. getPdfDir and getAppSDCardDir create their folders when missing, but
 * getAppImgPath only builds the string, which createFile can then make.
 */
package com.alrarel.edu.driverlib.util;

import android.content.Context;
import android.os.Environment;

import com.alrarel.edu.driverlib.DuanAppLib;

import java.io.File;
import java.io.IOException;

/**
 * 文件处理工具类
 */
public class FileUtil {

  /**
   * 返回PDF文件路径
   */
  public static String getPdfDir(Context context) {
    // 设置PDF文件目录
    File resDir = new File(context.getExternalFilesDir(null), "pdf");
    if (!resDir.exists()) {
      resDir.mkdirs();
    }
    return resDir.getAbsolutePath();
  }

  /**
   * 返回证件拍照保存的文件
   */
  public static File getSaveFile(Context context) {
    return new File(context.getFilesDir(), "pic.jpg");
  }

  public static String getSDCardDir() {
    return Environment.getExternalStorageDirectory() + "/";
  }

  public static String getAppSDCardDir() {
    String appSDCardDir = getSDCardDir() + DuanAppLib.pkNameStr + "/";
    File appDir = new File(appSDCardDir);
    if (!appDir.exists()) {
      appDir.mkdir();
    }
    return appSDCardDir;
  }

  public static String getAppImgPath() {
    return getSDCardDir() + DuanAppLib.pkNameStr + "/img/";
  }

  public static void createFile(String fullPath) {
    File file = new File(fullPath);
    if (!file.exists()) {
      // Any dot anywhere in the path selects a file rather than directories, so "/x/a.b/img"
      // becomes an empty file named img.
      if (fullPath.indexOf(".") != -1) {
        try {
          file.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
      } else {
        file.mkdirs();
      }
    }
  }
}
