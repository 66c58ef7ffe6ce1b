/*
 * Static settings: paths under the external storage root, read once when the class loads, and the
 * license ID and file name for the face-recognition SDK.
 */
package com.alrarel.edu.people.utils;

import android.os.Environment;

public class Config {

  public static final String SDCARD_DIR = Environment
      .getExternalStorageDirectory().getAbsolutePath();

  public static final String DEFAULT_CACHE_DIR = SDCARD_DIR + "/PLDroidPlayer";
  /**
   * 人脸识别sdk授权
   */
  public static String licenseID = "YOUR_LICENSE_ID";
  public static String licenseFileName = "idl-license.face-android";

}
