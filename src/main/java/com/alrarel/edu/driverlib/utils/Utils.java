/*
 * Launches a face-verification screen for study, exams and training. faceCheck picks an activity
 * class from trainType and the intent's boolean "type" extra, unless the intent already names a
 * component. It then checks the camera permission, prepares liveness settings and starts the
 * screen. Screens whose class name does not end in "Popup" first get the Baidu face SDK reset to
 * one blink check by liveFaceConfig. liveFaceConfig writes the shared DuanAppLib.livenessList and
 * isLivenessRandom into the SDK's FaceConfig.
 */
package com.alrarel.edu.driverlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.alrarel.baselibjy.config.Constant;

import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.activity.FaceDetectPopup;
import com.alrarel.edu.driverlib.activity.JobTrainFaceDetectPopup;
import com.alrarel.edu.driverlib.activity.renlian.FaceLivenessExpActivity;
import com.alrarel.edu.driverlib.activity.renlian.JobTrainFaceLivenessExpActivity;
import com.alrarel.edu.driverlib.activity.renlian.TwoTypeTrainFaceLivenessExpActivity;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;

/**
 * 人脸认证入口
 */
public class Utils {

    /**
     * 学习、考试、培训计划的人脸认证
     */
    public static void faceCheck(Activity activity, Intent intent, int requestCode) {
        // trainType 0 selects the study-side screens. A requestCode of 0 means the screen is
        // started with startActivity instead of startActivityForResult.
        faceCheck(activity, intent, requestCode, 0);
    }

    /**
     * 人脸认证：打开对应的人脸认证界面
     *
     * @param intent      认证参数，extra "type"为true时为视频、考试中的弹窗认证(不做活体检测)
     * @param requestCode 0：认证后进入学习或考试；非0：认证后返回结果(1004 或 RESULT_OK)
     * @param trainType   0：学习端培训；1：在岗培训；2：两类人员培训
     */
    public static void faceCheck(Activity activity, Intent intent, int requestCode, int trainType) {
        // The chosen class is written into the caller's own intent, so a repeat call with the same
        // intent keeps the first class even if trainType or "type" has changed since.
        if (intent.getComponent() == null) {//重新开始时沿用上次的认证界面
            Class<?> cls;
            boolean popup = intent.getBooleanExtra("type", false);
            if (trainType == 1) {
                cls = popup ? JobTrainFaceDetectPopup.class : JobTrainFaceLivenessExpActivity.class;
            } else if (trainType == 2) {
                // Training type 2 ignores the popup flag and always uses the liveness screen.
                cls = TwoTypeTrainFaceLivenessExpActivity.class;
            } else {
                cls = popup ? FaceDetectPopup.class : FaceLivenessExpActivity.class;
            }
            intent.setClass(activity, cls);
        }
        intent.putExtra("requestCode", requestCode);
        // Without camera permission the method only asks for it and returns without starting
        // anything, so faceCheck has to be called again once permission is granted; the component
        // already set on the intent makes that call reuse the same screen.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, Constant.CAMERA_PERMISSIONS_REQUEST);
            return;
        }
        // Popup screens skip liveness setup. For example, JobTrainFaceDetectPopup ends in "Popup"
        // but FaceLivenessExpActivity does not, so only the latter gets the blink check.
        if (!intent.getComponent().getClassName().endsWith("Popup")) {
            liveFaceConfig(activity);
        }
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 活体检测设置：眨眼
     */
    public static void liveFaceConfig(Activity activity) {
        // Clearing first keeps the shared list at exactly one entry, Eye, however many times this
        // runs.
        DuanAppLib.livenessList.clear();
        DuanAppLib.livenessList.add(LivenessTypeEnum.Eye);
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        config.setLivenessTypeList(DuanAppLib.livenessList);
        config.setLivenessRandom(DuanAppLib.isLivenessRandom);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }
}
