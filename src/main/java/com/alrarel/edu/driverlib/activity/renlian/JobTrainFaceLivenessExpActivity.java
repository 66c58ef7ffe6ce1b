/*
 * Runs a face liveness check before a job-training study session or exam, sends the captured face
 * image to the server for matching, and routes the user onward based on the reply. The liveness
 * base class reports a result to onLivenessCompletion, which posts the first cropped image through
 * faceRecognition. Every HTTP reply returns to handleSuccess or handleFail, keyed by request path.
 * A match either opens the video player or exam screen, or hands a 1004 result back to the caller.
 * When a study task has no signature yet, a signature pad must be uploaded first. Failed checks
 * are reported to the server with device details through savePhoneInfo.
 */
package com.alrarel.edu.driverlib.activity.renlian;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.config.Constant;
import cn.alrarel.baselibjy.util.HandleFail;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.PhoneInfoUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.utils.BitmapUtils;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.JobTrainLearnExamActivity;
import com.alrarel.edu.driverlib.activity.JobTrainSurfaceViewPlayerActivity;
import com.alrarel.edu.driverlib.activity.renlian.widget.DefaultDialog;
import com.alrarel.edu.driverlib.bean.FaceCodeBean;
import com.alrarel.edu.driverlib.bean.JobTrainTask;
import com.alrarel.edu.driverlib.view.SignatureDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as both the success and failure callback for its own HTTP requests, so every
 * server reply is dispatched by path string inside this class.
 */
public class JobTrainFaceLivenessExpActivity extends FaceLivenessActivity implements HandleSuccess, HandleFail {
    /**
     * Created lazily on the first showMessageDialog call and reused afterwards.
     */
    private DefaultDialog mDefaultDialog;
    AlertDialog alertDialog;
    /**
     * Seconds of validity returned by a successful face match; forwarded to the next screen or
     * result as "certificationtime" or "minutes".
     */
    private int certificationtime = 0;
    /**
     * "0" selects the study branch after a match; any other value, including null, is treated as
     * exam.
     */
    private String thanType;
    private JobTrainTask learnTask;
    private int mRequestCode = 0;// 默认为0，带界面跳转，1代表不带界面跳转
    /**
     * Chooses which description the failure report sent by savePhoneInfo carries: exam answer
     * submission or a plain liveness check.
     */
    private boolean mCommitAnswer = false;
    /**
     * Starts true and is never reassigned here, so onDestroy always calls the bitmap cleanup.
     */
    private boolean mBestBmAutoGc = true;
    /**
     * Set true only on a successful match and reset before finishing after a failed one; copied
     * into the outgoing intent as "isOK".
     */
    boolean isOK = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any request is posted, since replies are routed back through these two
        // callbacks.
        setHandleSuccess(this);
        setHandleFail(this);
        // All four extras are read once here; learnTask must be present, because later steps call
        // its getters without a null check.
        mCommitAnswer = getIntent().getBooleanExtra("commitAnswer", false);
        learnTask = (JobTrainTask) getIntent().getSerializableExtra("learnTask");
        thanType = getIntent().getStringExtra("thanType");
        mRequestCode = getIntent().getIntExtra("requestCode", 0);

        // The close button inside the base class's root view just finishes the activity, with no
        // result set.
        View viewById = mRootView.findViewById(R.id.liveness_close);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCrop, HashMap<String, ImageInfo> base64ImageSrc,
                                     int progress) {
        super.onLivenessCompletion(status, message, base64ImageCrop, base64ImageSrc, progress);
        // Only a finished OK result uploads a photo; statuses other than OK and the timeout
        // produce no dialog.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            // Only the first entry of the crop map is sent. Which entry comes first follows
            // HashMap iteration order, not capture order.
            List<HashMap.Entry<String, ImageInfo>> list = new ArrayList<HashMap.Entry<String, ImageInfo>>(base64ImageCrop.entrySet());
            if (list.size() > 0) {
                faceRecognition(list.get(0).getValue().getBase64());
            } else {
                showMessageDialog("人脸检测","未采集到照片");
            }
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            showMessageDialog("人脸检测","采集超时");
        }
    }
    /**
     * The dialog does nothing while the activity is inactive. The confirm button's action is fixed
     * by the message text captured on the first build.
     */
    private void showMessageDialog(String title, final String message) {
        if (isActive()) {
            // Because the dialog is built once, a later call with a different title or message
            // reshows the first dialog unchanged.
            if (mDefaultDialog == null) {
                DefaultDialog.Builder builder = new DefaultDialog.Builder(this);
                builder.setTitle(title).setMessage(message)
                        .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The two study and exam messages open the matching screen with
                                // the task and certification time and keep this activity open. Any
                                // other message finishes it.
                                switch (message) {
                                    case "去学习":
                                        startActivity(new Intent(JobTrainFaceLivenessExpActivity.this, JobTrainSurfaceViewPlayerActivity.class).putExtra("learnTask", learnTask).putExtra("certificationtime", certificationtime));
                                        break;
                                    case "去考试":
                                        startActivity(new Intent(JobTrainFaceLivenessExpActivity.this, JobTrainLearnExamActivity.class).putExtra("learnTask", learnTask).putExtra("certificationtime", certificationtime));
                                        break;
                                    default:
                                        finish();
                                        break;
                                }
                            }
                        });
                mDefaultDialog = builder.create();
                mDefaultDialog.setCancelable(true);
            }
            // Dismissing first keeps a repeated call from stacking a second show on the same
            // instance.
            mDefaultDialog.dismiss();
            mDefaultDialog.show();
        }
    }
    @Override
    public void handleSuccess(String thanCode, Object obj) {
        switch (thanCode) {
            case "jobTrainApi/faceRecognition":
                RetData<FaceCodeBean> ret = (RetData<FaceCodeBean>) obj;
                FaceCodeBean faceCodeBean = ret.getData();
                // A match requires a non-null payload whose code is exactly 1. Anything else falls
                // to the failure branch.
                if (faceCodeBean != null && faceCodeBean.getCode() == 1) {
                    isOK = true;
                    certificationtime = faceCodeBean.getSecond();
                    if ("0".equals(thanType)) {
                        // 0、学习
                        DuanAppLib.saveFaceTime("jobtrainfacetimeu" + DuanAppLib.getUser(this).getId() + "p" + learnTask.getJobTrainTopicId(), System.currentTimeMillis() + certificationtime * 1000, this);
                        // A study task whose signature status is "0" must be signed before
                        // playback. The activity stays open so the signature upload reply can
                        // continue the flow.
                        if ("0".equals(learnTask.getSignatureStatus())) {// 未完成签名拍摄
                            videoSignatureDialog();
                        } else {
                            // A request code of 0 navigates forward. Any other value returns the
                            // same extras to the caller under result code 1004.
                            if (mRequestCode == 0) {
                                startActivity(new Intent(JobTrainFaceLivenessExpActivity.this, JobTrainSurfaceViewPlayerActivity.class).putExtra("learnTask", learnTask).putExtra("certificationtime", certificationtime));
                            } else {
                                setResult(1004, this.getIntent().putExtra("isOK", isOK).putExtra("minutes", certificationtime));
                            }
                            finish();
                        }
                    } else {
                        // 考试
                        if (mRequestCode == 0) {
                            startActivity(new Intent(JobTrainFaceLivenessExpActivity.this, JobTrainLearnExamActivity.class).putExtra("learnTask", learnTask).putExtra("isOK", isOK).putExtra("minutes", certificationtime));
                        } else {
                            setResult(1004, this.getIntent().putExtra("isOK", isOK).putExtra("minutes", certificationtime));
                        }
                        finish();
                    }
                } else {
                    // On a non-match the reply is logged to the server and shown in a dialog whose
                    // only button finishes the activity, so a retry means running the check again.
                    RetData retData = (RetData) obj;
                    if (mCommitAnswer) {
                        savePhoneInfo("考试提交答案时人面活体检测报错", JSON.toJSONString(retData));
                    } else {
                        savePhoneInfo("人面活体检测报错", JSON.toJSONString(retData));
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage(retData.getMessage());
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
                }
                break;
            // Replies to the device-info report need no handling.
            case "savePhoneInfo":
                break;
            case "jobTrainApi/jobTrainSignature":// 签名
                // After the signature is accepted, the local task is marked signed and playback
                // starts, the same as the already-signed path above.
                learnTask.setSignatureStatus("1");
                startActivity(new Intent(this, JobTrainSurfaceViewPlayerActivity.class).putExtra("learnTask", learnTask).putExtra("certificationtime", certificationtime));
                finish();
                break;
            // Any unexpected path shows a generic error dialog that finishes the activity when
            // confirmed.
            default:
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
        // Frees bitmaps held by the shared library once this screen is gone.
        if (mBestBmAutoGc) {
            DuanAppLib.bestBmGc();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back always finishes the activity and consumes the key, with no result set.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void handleFail(String thanCode, RetData retData) {
        // A rejected signature upload shows the server message, or a default one, and reopens the
        // signature pad whenever the dialog is dismissed, including through its button.
        if (thanCode.equals("jobTrainApi/jobTrainSignature")) {
            String msg = "需要重试一下看看!!";
            if (retData != null && MyStringUtil.isNotEmpty(retData.getMessage())) {
                msg = retData.getMessage();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(msg);
            builder.setPositiveButton("去重签", null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    videoSignatureDialog();
                }
            });
            alertDialog = builder.show();
        } else if (thanCode.equals("uploadSignInImg")) {
            String msg = "需要重试一下看看!!";
            if (retData != null && MyStringUtil.isNotEmpty(retData.getMessage())) {
                msg = retData.getMessage();
            }
            UIHelper.toastMessage(this, msg, Toast.LENGTH_LONG);
            finish();
        } else {
            // Every other failure, including the face match request, maps network and permission
            // codes to fixed messages. It reports the raw reply plus that message, then shows a
            // toast while the activity stays open.
            String msg = "需要重试一下看看!!";
            if (Constant.NET_EXCEPTION == retData.getCode()) {
                msg = "网络不给力，重试一下看看!!";
            } else if (Constant.NO_AUTH == retData.getCode()) {
                msg = "无权限!!";
            }
            if (mCommitAnswer) {
                savePhoneInfo("考试提交答案时人面活体检测报错", JSON.toJSONString(retData) + " 其它：" + msg);
            } else {
                savePhoneInfo("人面活体检测报错", JSON.toJSONString(retData) + " 其它：" + msg);
            }
            UIHelper.toastMessage(JobTrainFaceLivenessExpActivity.this, msg, Toast.LENGTH_LONG);
        }
    }
    /**
     * Sends the Base64 face image with the check type and the task's people and topic ids. The
     * reply arrives in handleSuccess typed as a FaceCodeBean.
     */
    public void faceRecognition(String imgStr) {
        HttpRequest request = new HttpRequest(this, 1, new TypeReference<RetData<FaceCodeBean>>() {
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("thanType", thanType);
        params.put("imgStr", imgStr);
        params.put("jobTrainPeopleId", learnTask.getJobTrainPeopleId());
        params.put("topicIdOrExamId", learnTask.getJobTrainTopicId());
        request.postAsyn("jobTrainApi/faceRecognition", params);
    }
    /**
     * Fire-and-forget diagnostic report: device, app and storage details plus the caller's
     * description and remark. Its reply is ignored in handleSuccess.
     */
    private void savePhoneInfo(String funcDesc, String remark) {
        HttpRequest request = new HttpRequest(this, false);
        Map params = new HashMap<String, String>();
        params.put("appPhoneInfo.versionName", PhoneInfoUtil.getVersionName(this));
        params.put("appPhoneInfo.versionCode", PhoneInfoUtil.getVersionCode(this));
        params.put("appPhoneInfo.phoneSystemVesion", PhoneInfoUtil.getPhoneSystemVesion());
        params.put("appPhoneInfo.brand", PhoneInfoUtil.getBRAND());
        params.put("appPhoneInfo.model", PhoneInfoUtil.getMODEL());
        params.put("appPhoneInfo.manufacturer", PhoneInfoUtil.getANUFACTURER());
        params.put("appPhoneInfo.cpuName", PhoneInfoUtil.getCpuName());
        // Screen size is read twice and formatted as width*height.
        params.put("appPhoneInfo.px", PhoneInfoUtil.getsize(this)[0] + "*" + PhoneInfoUtil.getsize(this)[1]);
        params.put("appPhoneInfo.sdCardSize", PhoneInfoUtil.getSDAllSize() + "M");
        params.put("appPhoneInfo.sdCardFreeSpaces", PhoneInfoUtil.getSDFreeSpaces() + "M");
        params.put("appPhoneInfo.mobileSys", "1");// 0ios，1安卓
        // Falls back to an empty user id when no user is stored.
        params.put("appPhoneInfo.userId", DuanAppLib.getUser(this) != null ? DuanAppLib.getUser(this).getId() : "");
        params.put("appPhoneInfo.funcDesc", funcDesc);
        params.put("appPhoneInfo.remark", remark);
        request.postAsyn("savePhoneInfo", params);
    }
    SignatureDialog signatureDialog;
    /**
     * Opens a fresh signature pad each call and replaces the previous reference.
     */
    public void videoSignatureDialog() {
        signatureDialog = new SignatureDialog(this);
        signatureDialog.setSubmitText("签名提交");
        signatureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An info type of 0 means nothing has been drawn yet, so submission is refused
                // with a prompt. A null bitmap is skipped silently.
                if (signatureDialog.getInfoType() != 0) {
                    Bitmap bitmap = signatureDialog.getBitmap();
                    if (bitmap != null) {
                        uploadVideoSignImg(bitmap);
                    }
                } else {
                    UIHelper.toastMessage(JobTrainFaceLivenessExpActivity.this, "请先签名");
                }
            }
        });
        signatureDialog.show();
    }
    /**
     * Encodes the drawn signature as JPEG Base64 and posts it. Success marks the task signed in
     * handleSuccess, and failure reopens the pad in handleFail.
     */
    public void uploadVideoSignImg(Bitmap bitmap) {
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<String>>() {
        }, true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("imgStr", BitmapUtils.bitmapToJpegBase64(bitmap, 80, 300));
        request.postAsyn("jobTrainApi/jobTrainSignature", params);
    }
}
