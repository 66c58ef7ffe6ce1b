/*
 * Checks one runtime permission for an activity. When the permission is not granted and the system
 * says a rationale should be shown, it pops a short toast; it does not itself open the permission
 * request dialog.
 */
package cn.alrarel.baselib.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import android.widget.Toast;

/**
 * Description:权限检查
 */
public class CheckPermission {

    public static void check(String string,Activity activity){
        if (ActivityCompat.checkSelfPermission(activity, string)
                != PackageManager.PERMISSION_GRANTED) {
            requesetContanctsPermissions(string,activity);
        }
    }


    //未授予权限时提示
    private static  void requesetContanctsPermissions(String uses_permission,Activity activity) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, uses_permission)) {
            Toast.makeText(activity,"未允许相机权限",Toast.LENGTH_SHORT).show();
        }
    }
}
