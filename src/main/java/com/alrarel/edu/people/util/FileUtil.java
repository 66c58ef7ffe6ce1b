package com.alrarel.edu.people.util;

import android.os.Environment;

import cn.alrarel.baselib.config.App;

import java.io.File;
import java.io.IOException;

/**
 * 文件处理工具类
 */
public class FileUtil {

  /**
   * 返回PDF文件路径
   */
  public static String getPdfDir() {
    // 设置PDF文件目录
    File resDir = new File(getAppSDCardDir(), "pdf");
    if (!resDir.exists()) {
      resDir.mkdirs();
    }
    return resDir.getAbsolutePath();
  }

  public static String getSDCardDir() {
    return Environment.getExternalStorageDirectory() + "/";
  }

  public static String getAppSDCardDir() {
    String appSDCardDir = getSDCardDir() + App.instance().getPkNameStr() + "/";
    File appDir = new File(appSDCardDir);
    if (!appDir.exists()) {
      appDir.mkdir();
    }
    return appSDCardDir;
  }

  public static String getAppImgPath() {
    return getSDCardDir() + App.instance().getPkNameStr() + "/img/";
  }

  public static void createFile(String fullPath) {
    File file = new File(fullPath);
    if (!file.exists()) {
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
