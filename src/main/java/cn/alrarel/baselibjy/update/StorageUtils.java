/*
 * Returns a named folder under the app's external files directory, creating it and any missing
 * parents when it does not yet exist.
 */
package cn.alrarel.baselibjy.update;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    // 外部存储中本应用的目录，不存在时创建
    public static File getAppDirInExternal(Context context, String dirName) {
        File dir = new File(context.getExternalFilesDir(null), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
