/*
 * Base activity for screens that can start face authentication. When the camera permission request
 * is answered and the first result is a grant, it calls reStartItemActivity, which does nothing
 * here and is meant to be overridden by subclasses to reopen the item that asked for
 * authentication.
 */
package com.alrarel.edu.driverlib.activity.renlian;

import android.content.pm.PackageManager;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.config.Constant;

/**
 * 可发起人脸认证的界面的基类：人脸认证所需的相机权限授予后，重新打开发起认证的条目
 */
public class FaceInitActivity extends RequestActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; an empty result array is treated as denied.
        if (requestCode == Constant.CAMERA_PERMISSIONS_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            reStartItemActivity();
        }
    }

    /**
     * 重新打开发起人脸认证的条目(列表界面重写)
     */
    protected void reStartItemActivity() {
    }
}
