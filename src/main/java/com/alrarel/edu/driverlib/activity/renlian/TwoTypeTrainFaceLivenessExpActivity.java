/*
 * Runs a liveness face capture for a training task, uploads the first cropped photo for server
 * comparison, and on a match either opens the video player or returns a result to the caller.
 * Task, comparison type and request code are read from the launching intent in onCreate.
 * onLivenessCompletion feeds faceRecognition, whose asynchronous reply arrives in handleSuccess or
 * handleFail through the listeners registered at startup. Failures appear either as a dialog whose
 * button closes the screen or as a toast that leaves it open.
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
import com.alrarel.edu.driverlib.activity.TwoTypeExoPlayerActivity;
import com.alrarel.edu.driverlib.activity.renlian.widget.DefaultDialog;
import com.alrarel.edu.driverlib.bean.FaceCodeBean;
import com.alrarel.edu.driverlib.bean.JobTrainTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwoTypeTrainFaceLivenessExpActivity extends FaceLivenessActivity implements HandleSuccess, HandleFail {
    private DefaultDialog mDefaultDialog;
    private JobTrainTask learnTask;
    /**
     * Validity period returned by the server, treated as seconds when the expiry timestamp is
     * computed in handleSuccess.
     */
    private int certificationtime = 0;
    /**
     * Zero means the player is opened on success; any other value sends the outcome back through
     * setResult instead.
     */
    private int mRequestCode = 0;
    private boolean mCommitAnswer = false;
    /**
     * Never changed in this class, so onDestroy always runs the library cleanup.
     */
    private boolean mBestBmAutoGc = true;
    private String thanType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity for the callbacks that handleSuccess and handleFail implement.
        setHandleSuccess(this);
        setHandleFail(this);

        mCommitAnswer = getIntent().getBooleanExtra("commitAnswer", false);
        learnTask = (JobTrainTask) getIntent().getSerializableExtra("learnTask");
        thanType = getIntent().getStringExtra("thanType");

        mRequestCode = getIntent().getIntExtra("requestCode", 0);

        mRootView.findViewById(R.id.liveness_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap, int currentLiveness) {
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap, currentLiveness);

        // Only a successful capture that the base class also marks complete is uploaded; a timeout
        // gets its own dialog and other statuses are ignored here.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            List arrayList = new ArrayList<Map.Entry<String, ImageInfo>>(
                    base64ImageCropMap.entrySet());
            if (arrayList.size() > 0) {
                // HashMap iteration order is unspecified, so when several crops exist, which one
                // is sent is not fixed; only its base64 string goes to the server.
                faceRecognition(((ImageInfo)((Map.Entry)arrayList.get(0)).getValue()).getBase64());
            } else {
                showMessageDialog("人脸检测", "未采集到照片");
            }
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            showMessageDialog("人脸检测", "采集超时");

        }
    }

    private void showMessageDialog(String title, String message) {
        if (this.isActive()) {
            // The dialog is built only on the first call with that call's title and message; later
            // calls dismiss and re-show the same instance, and its button closes the activity.
            if (mDefaultDialog == null) {
                DefaultDialog.Builder builder = new DefaultDialog.Builder(this);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                mDefaultDialog = builder.create();
                mDefaultDialog.setCancelable(true);
            }
            mDefaultDialog.dismiss();
            mDefaultDialog.show();
        }
    }

    AlertDialog alertDialog;

    boolean isOK = false;

    /**
     * Posts the photo with the comparison type, the task id as the trainee id and its topic id as
     * the video id; the reply is matched in handleSuccess by this same path string.
     */
    public void faceRecognition(String imgStr) {
        HttpRequest request = new HttpRequest(this, 1, new TypeReference<RetData<FaceCodeBean>>() {
        });
        Map<String, String> map = new HashMap<String, String>();
        map.put("thanType", thanType);
        map.put("imgStr", imgStr);
        map.put("twoTypeTrainPeopleId", learnTask.getId());
        map.put("videoId", learnTask.getTrainTopicId());
        request.postAsyn("twoTypeApi/faceRecognition", map);
    }

    @Override
    public void handleSuccess(String method, Object returnData) {
        switch (method) {
            case "twoTypeApi/faceRecognition":
                RetData<FaceCodeBean> retData = (RetData<FaceCodeBean>) returnData;
                FaceCodeBean faceCodeBean = retData.getData();
                // A code of 1 means the face matched; any other code, or a missing data body,
                // shows the comparison-failed dialog.
                if (faceCodeBean != null && faceCodeBean.getCode() == 1) {
                    isOK = true;
                    certificationtime = faceCodeBean.getSecond();
                    if ("0".equals(thanType)) {
                        // Stores an expiry time keyed per user and task: with second = 600 the
                        // saved value is the current time plus 600000 ms. Only a thanType of "0"
                        // reaches this step.
                        DuanAppLib.saveFaceTime("twotypetrainfacetime" + "u" + DuanAppLib.getUser(this).getId() + "p" + learnTask.getId(), System.currentTimeMillis() + certificationtime * 1000, TwoTypeTrainFaceLivenessExpActivity.this);
                        if (mRequestCode == 0) {
                            Intent intent = new Intent(TwoTypeTrainFaceLivenessExpActivity.this, TwoTypeExoPlayerActivity.class);
                            intent.putExtra("learnTask", learnTask);
                            intent.putExtra("certificationtime", certificationtime);
                            startActivity(intent);
                        } else {
                            Intent intent = getIntent();
                            intent.putExtra("isOK", isOK);
                            intent.putExtra("minutes", certificationtime);
                            // Result code 1004 hands the match flag and the period back to the
                            // activity that requested a result, reusing the launching intent as
                            // the data.
                            setResult(1004, intent);
                        }
                        finish();
                    }
                } else {
                    showMessageDialog("人脸检测", "人脸比对失败");
                }
                break;

            default:

                // Any other method key gets a dialog whose button clears isOK and closes the
                // screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("出错");
                builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        isOK = false;
                        finish();
                    }
                });

                alertDialog = builder.show();
                break;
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
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back closes the screen at once without setting a result.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleFail(String method, RetData retData) {
        // Network errors, missing permission and all other failures each get a different toast;
        // the activity is not closed here.
        if (Constant.NET_EXCEPTION == retData.getCode()) {
            UIHelper.toastMessage(this, "网络不给力，重试一下看看!!", 1);
        } else if (Constant.NO_AUTH == retData.getCode()) {
            UIHelper.toastMessage(this, "无权限!!", 1);
        } else {
            UIHelper.toastMessage(this, "需要重试一下看看!!", 1);
        }
    }
}
