/*
 * Runs a face liveness check before either a study video or an exam, chosen by the thanType extra.
 * onCreate reads the video file, training plan, thanType and request code from the intent. A
 * successful liveness result posts the first cropped image with ids taken from the video file when
 * thanType is "0", or from the training plan otherwise. A response code of 1 opens the video
 * player or the exam and finishes; a failed match or missing image shows a dialog whose confirm
 * button finishes the activity.
 */
package com.alrarel.edu.driverlib.activity.renlian;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.config.Constant;
import cn.alrarel.baselibjy.util.HandleFail;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.TypeReference;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.SinExamActivity;
import com.alrarel.edu.driverlib.activity.SinExoPlayerActivity;
import com.alrarel.edu.driverlib.activity.renlian.widget.DefaultDialog;
import com.alrarel.edu.driverlib.bean.FaceCodeBean;
import com.alrarel.edu.driverlib.bean.SinAttament;
import com.alrarel.edu.driverlib.bean.SinTrainPlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SinFaceLivenessExpActivity extends FaceLivenessActivity implements HandleSuccess, HandleFail {
    /**
     * Set from the seconds value of a successful recognition response.
     */
    private int certificationtime = 0;
    private DefaultDialog mDefaultDialog;
    private int mRequestCode = 0; // 请求码
    private boolean mCommitAnswer = false; // 提交答案标识
    /**
     * Never changed in this class, so onDestroy always calls DuanAppLib.bestBmGc().
     */
    private boolean mBestBmAutoGc = true; // 最佳识别帧回收资源
    private SinAttament videoFile;
    private String thanType;
    SinTrainPlan learnTask;
    /**
     * Set to true on recognition success and back to false when the error dialog's retry is
     * pressed.
     */
    boolean isOK = false;
    AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHandleSuccess(this);
        setHandleFail(this);
        // videoFile is needed when thanType is "0" and learnTask otherwise; faceRecognition
        // dereferences whichever one applies.
        mCommitAnswer = getIntent().getBooleanExtra("commitAnswer", false);
        videoFile = (SinAttament) getIntent().getSerializableExtra("learnFile");
        learnTask = (SinTrainPlan) getIntent().getSerializableExtra("learnTask");
        thanType = getIntent().getStringExtra("thanType");
        mRequestCode = getIntent().getIntExtra("requestCode", 0);

        mRootView.findViewById(R.id.liveness_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 活体检测完成回调
     *
     * @param status
     * @param base64ImageCropMap
     * @param base64ImageSrcMap
     */
    @Override
    public void onLivenessCompletion(final FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap, int currentLiveness) {
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap, currentLiveness);
        // Only the first cropped image is used; a timeout shows a dialog and other statuses are
        // ignored here.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            List<Map.Entry<String, ImageInfo>> mapList = new ArrayList<>(base64ImageCropMap.entrySet());
            if (mapList.size() > 0) {
                String image = mapList.get(0).getValue().getBase64();
                faceRecognition(image);
            } else {
                showMessageDialog("人脸检测", "未采集到照片");
            }
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            showMessageDialog("人脸检测", "采集超时");
        }
    }

    /**
     * 进行中途退出提示框
     *
     * @param name
     * @param message
     */
    private void showMessageDialog(String name, String message) {
        if (isActive()) {
            // Built once and reused, so later calls show the title and message from the first
            // call.
            if (mDefaultDialog == null) {
                DefaultDialog.Builder builder = new DefaultDialog.Builder(this);
                builder.setTitle(name).setMessage(message).setNegativeButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming any message here ends the activity rather than
                                // retrying the capture.
                                finish();
                            }
                        });
                mDefaultDialog = builder.create();
                mDefaultDialog.setCancelable(true);
            }
            // Dismissing first makes show() reopen a dialog that may already be visible.
            mDefaultDialog.dismiss();
            mDefaultDialog.show();
        }
    }

    /**
     * 人脸认证提交服务器识别
     *
     * @param imgStr
     */
    public void faceRecognition(String imgStr) {
        HttpRequest httpRequest = new HttpRequest(this, 1, new TypeReference<RetData<FaceCodeBean>>() {
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("thanType", thanType);
        params.put("imgStr", imgStr);
        // Any value other than "0", null included, takes the exam branch; for "1", trainPeopleId
        // comes from learnTask and the test paper id is sent under the videoId key.
        if ("0".equals(thanType)) {// 0为学习人脸
            params.put("trainPeopleId", videoFile.getTrainPeopleId());
            params.put("videoId", videoFile.getAttachmentId());
        } else {// 1为考试人脸
            params.put("trainPeopleId", learnTask.getTrainPeopleId());
            params.put("videoId", learnTask.getTestPaperId());
        }
        httpRequest.postAsyn("sinoepc/faceRecognition", params);
    }

    @Override
    public void handleSuccess(String method, Object obj) {
        switch (method) {
            case "sinoepc/faceRecognition":
                // A null data object or any code other than 1 counts as a failed match.
                FaceCodeBean faceCodeBean = (FaceCodeBean) ((RetData)obj).getData();
                if (faceCodeBean != null && faceCodeBean.getCode() == 1) { // 成功
                    isOK = true;
                    certificationtime = faceCodeBean.getSecond();
                    if ("0".equals(thanType)) {
                        startActivity(new Intent(this, SinExoPlayerActivity.class)
                                .putExtra("learnFile", videoFile));
                    } else {
                        startActivity(new Intent(this, SinExamActivity.class)
                                .putExtra("learnTask", learnTask));
                    }
                    // Finishing after the start keeps Back from returning to the liveness screen.
                    finish();
                } else {
                    showMessageDialog("人脸检测", "人脸识别失败");
                }
                break;
            // Any other path shows a generic error whose button finishes the activity.
            default:
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle("提示");
                builder.setMessage("出错");
                builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        isOK = false;
                        finish();
                    }
                });
                alertDialog = builder.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBestBmAutoGc) {
            DuanAppLib.bestBmGc();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and finishes immediately.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleFail(String methodName, RetData retData) {
        String message = "需要重试一下看看!!";
        // A network-exception or no-auth code replaces the default text.
        if (Constant.NET_EXCEPTION == retData.getCode()) {
            message = "网络不给力，重试一下看看!!";
        } else if (Constant.NO_AUTH == retData.getCode()) {
            message = "无权限!!";
        }
        // Failure only shows a toast; the activity stays open and no request is resent.
        UIHelper.toastMessage(this, message,1);
    }
}
