/*
 * Runs a face liveness capture, uploads the best captured frame for server verification, and then
 * routes the user by the reply. onCreate reads the launch extras. When the base activity reports a
 * finished capture, onLivenessCompletion hands the image to requestData, which posts it as
 * "uploadFaceImage", and handleSuccess turns the reply into a dialog. The dialog's confirm button
 * either stores a result for the caller (when the "type" extra is true) or opens the video player
 * or exam screen, then finishes. isOK and certificationtime come from the server reply and are
 * read later by setIntent and the navigation intents.
 */
package com.alrarel.edu.people.activity.renlian;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.alrarel.baselib.bean.FailMessage;
import cn.alrarel.baselib.util.HttpRequest;
import cn.alrarel.baselib.util.MyStringUtil;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.alrarel.edu.people.R;
import com.alrarel.edu.people.activity.LearnExamActivity;
import com.alrarel.edu.people.activity.VideoPlayerActivity;
import com.alrarel.edu.people.activity.renlian.widget.DefaultDialog;
import com.alrarel.edu.people.bean.FaceCodeBean;
import com.alrarel.edu.people.bean.LearnFile;
import com.alrarel.edu.people.bean.LearnTask;

import java.util.HashMap;
import java.util.Map;

public class FaceLivenessExpActivity extends FaceLivenessActivity {

    private LearnFile learnFile;
    private LearnTask learnTask;
    private DefaultDialog mDefaultDialog;
    /**
     * Never read here except to pass on unchanged to LearnExamActivity.
     */
    private int state;
    private int actype = 0;// 0为学习视频 其他为考试
    private String thanType;
    private String videoOrTestId;
    private String trainPlanPeopleId;//人员id
    /**
     * Stays 0 until a successful upload copies the reply's second value into it.
     */
    private int certificationtime = 0;//人脸认证时长(分钟)
    /**
     * Only read in "type" mode for exam checks, where a nonzero value shows "去提交" instead of
     * "去考试".
     */
    private int issubmit = 0;
    boolean type;//false:关闭后跳到学习或考试界面      true:关闭后把结果返回给调用界面
    /**
     * Becomes true only when the upload reply has code 1, and is reported back through setIntent.
     */
    boolean isOK = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first because it decides the popup theme and, later, whether closing returns a
        // result or navigates.
        type = getIntent().getBooleanExtra("type",false);
        if (type) {
            setTheme(R.style.face_detect_popup);
        }

        learnFile = (LearnFile) getIntent().getSerializableExtra("learnFile");
        learnTask = (LearnTask) getIntent().getSerializableExtra("learnTask");
        state = getIntent().getIntExtra("state",0);
        actype = getIntent().getIntExtra("actype", 0);
        thanType = getIntent().getStringExtra("thanType");
        videoOrTestId = getIntent().getStringExtra("videoOrTestId");
        trainPlanPeopleId = getIntent().getStringExtra("trainPlanPeopleId");
        issubmit = getIntent().getIntExtra("issubmit",0);
        // In "type" mode the result is stored before going back, so the caller still gets isOK and
        // minutes when the user closes early.
        mRootView.findViewById(R.id.liveness_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type){
                    setIntent();
                }
                onBackPressed();
            }
        });
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        // Proceeds only when the status is OK and the base class has set mIsCompletion. A missing
        // map or an empty "bestImage0" entry is reported as a timeout instead of being uploaded.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            if (base64ImageMap != null&&MyStringUtil.isNotEmpty(base64ImageMap.get("bestImage0"))) {
                requestData(base64ImageMap.get("bestImage0"));
            } else {
                showMessageDialog("活体检测", "采集超时");
            }
        } else if (status == FaceStatusEnum.Error_DetectTimeout || status == FaceStatusEnum
                .Error_LivenessTimeout || status == FaceStatusEnum.Error_Timeout) {
            // Only these three timeout statuses show a dialog; any other failure status shows
            // nothing here.
            showMessageDialog("活体检测", "采集超时");
        }
    }

    /**
     * The message doubles as a route key for the confirm button. For example, "去学习" starts
     * VideoPlayerActivity. Server error text matches no case, so confirming then only finishes the
     * screen.
     */
    private void showMessageDialog(String title, String message) {
        if (mDefaultDialog != null) {
            mDefaultDialog.dismiss();
            mDefaultDialog = null;
        }
        if (mDefaultDialog == null) {
            // 创建默认的Dialog提示框
            DefaultDialog.Builder builder = new DefaultDialog.Builder(this);
            builder.setTitle(title)
                    .setMessage(message)
                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (type) {
                                setIntent();
                            } else {
                                switch (message) {
                                    case "去学习":
                                        // certificationtime is passed on so the next screen gets
                                        // the duration from the server reply.
                                        startActivity(new Intent(FaceLivenessExpActivity.this, VideoPlayerActivity.class)
                                                .putExtra("learnFile", learnFile).putExtra("learnTask", learnTask).putExtra("certificationtime", certificationtime));
                                        break;

                                    case "去考试":
                                        startActivity(new Intent(FaceLivenessExpActivity.this, LearnExamActivity.class).putExtra("state", state).putExtra("learnTask", learnTask).putExtra("certificationtime", certificationtime));
                                        break;
                                    case "去提交":

                                        break;
                                }
                            }
                            // The dialog is dismissed before finish so its window is not left
                            // attached to a finishing activity.
                            mDefaultDialog.dismiss();
                            finish();
                        }
                    });
            mDefaultDialog = builder.create();
            // Cancelling with back or an outside tap bypasses the confirm handler, so no result is
            // stored and no screen is opened.
            mDefaultDialog.setCancelable(true);
        }
        mDefaultDialog.dismiss();
        mDefaultDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void requestData(String content) {
        HttpRequest request = new HttpRequest(this, FaceCodeBean.class,
                0, 1, false);
        Map<String, String> map = new HashMap<String, String>();
        // "type" mode forwards the caller's thanType and ids unchanged. Otherwise thanType is
        // actype as text (actype 2 gives "2"), and the ids come from learnFile when actype is 0
        // and from learnTask otherwise.
        if (type) {
            map.put("imgStr", content);
            map.put("thanType", thanType);
            map.put("videoOrTestId", videoOrTestId);
            map.put("planId", trainPlanPeopleId);
        } else {
            map.put("imgStr", content);
            map.put("thanType", actype + "");
            if (actype == 0) {
                map.put("videoOrTestId", learnFile.getId() + "");
                map.put("planId", learnFile.getPlanId() + "");
            } else {
                map.put("videoOrTestId", learnTask.getPlanId() + "");
                map.put("planId", learnTask.getPlanId() + "");
            }
        }
        // The reply arrives asynchronously in handleSuccess under the same "uploadFaceImage" key.
        request.postAsyn("uploadFaceImage", map);

    }

    @Override
    public void handleSuccess(String whichRequest, Object obj) {
        // Every other request key falls to the default branch, which casts the object to
        // FailMessage and shows its text.
        switch (whichRequest) {
            case "uploadFaceImage":
                FaceCodeBean data = (FaceCodeBean) obj;
                // Only code 1 counts as success; any other code shows the server's msg with no
                // route.
                if (data.getCode() == 1) {
                    isOK = true;
                    certificationtime = data.getSecond();
                    if (type) {
                        // Per the field comment, "0" means video; any other thanType is handled as
                        // an exam.
                        if ("0".equals(thanType)) {//视频
                            showMessageDialog("活体检测成功", "去学习");
                        } else {//考试
                            if(issubmit == 0){
                                showMessageDialog("活体检测成功", "去考试");
                            }else{
                                showMessageDialog("活体检测成功", "去提交");
                            }
                        }
                    } else {
                        if (actype == 0) {
                            showMessageDialog("活体检测成功", "去学习");
                        } else {
                            showMessageDialog("活体检测成功", "去考试");
                        }
                    }
                } else {
                    showMessageDialog("活体检测", data.getMsg());
                }
                break;
            default:
                showMessageDialog("活体检测", ((FailMessage) obj).getMessage());

                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setIntent() {
        // Reuses the activity's own launch intent and returns it with result code 1004. isOpen is
        // always false, and minutes is 0 unless an upload succeeded.
        setResult(1004,getIntent().putExtra("isOK",isOK).putExtra("isOpen",false).putExtra("minutes",certificationtime));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back behaves like the close button. Returning true consumes the key, so the default back
        // handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)   {
            if(type){
                setIntent();
            }
            finish();
            return  true;
        }
        else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
