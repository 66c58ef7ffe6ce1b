/*
 * Takes one photo with the system camera and returns its absolute path as a one-element "paths"
 * list under result code Constant.CSTM_CAMERA_ACTIVITY_RESULT. The target file is created before
 * launch and its path is saved in the instance state, so onActivityResult can still find it after
 * the activity is recreated.
 */
package cn.alrarel.baselibjy.activity;

import android.content.Intent;
import androidx.core.content.FileProvider;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.alrarel.baselibjy.config.Constant;
import cn.alrarel.baselibjy.util.CameraPicUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照：调用系统相机，返回照片路径("paths")
 */
public class CameraActivity extends BaseActivity {
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore only the path is recovered and the camera is not launched again, because the
        // result of the first capture is still to be delivered to this recreated activity.
        if (savedInstanceState != null && savedInstanceState.getString("imageFile") != null) {
            imageFile = new File(savedInstanceState.getString("imageFile"));
            return;
        }
        File dir = new File(CameraPicUtil.getDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        imageFile = new File(dir, CameraPicUtil.createPicName(getIntent().getStringExtra("mSaveRoot"), this));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes through a content URI from the app's FileProvider, with authority
        // packageName + ".fileprovider". getUriForFile throws if that provider does not cover the
        // directory.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile));
        startActivityForResult(intent, Constant.BASE_ACTIVITY_SYS_CAMERA_REQUEST);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageFile != null) {
            outState.putString("imageFile", imageFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome finishes with no result set, so the caller receives the default
        // cancelled code.
        if (resultCode == RESULT_OK && imageFile.exists()) {
            ArrayList<String> paths = new ArrayList<String>();
            paths.add(imageFile.getAbsolutePath());
            setResult(Constant.CSTM_CAMERA_ACTIVITY_RESULT, new Intent().putExtra("paths", paths));
        }
        finish();
    }
}
