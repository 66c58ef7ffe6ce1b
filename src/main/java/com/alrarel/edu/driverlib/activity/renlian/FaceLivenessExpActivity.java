/*
 * Runs a face liveness check through the inherited liveness screen, then posts the first cropped
 * face image to a server endpoint and routes the user onward based on the reply. onCreate copies
 * all routing state from the launching Intent. onLivenessCompletion then calls faceRecognition or
 * requestData, or returns at once when thanType is "4". Replies come back to handleSuccess or
 * handleFail, with the flag equal to the posted path. A successful check returns result code 1004,
 * starts the video player or exam screen, or opens a SignatureDialog whose bitmap is uploaded
 * next. Failures are reported to the server with device details through savePhoneInfo before a
 * dialog or toast appears.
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
import com.alrarel.edu.driverlib.activity.ExoPlayerActivity;
import com.alrarel.edu.driverlib.activity.LearnExamActivity;
import com.alrarel.edu.driverlib.activity.MeetVideoPlayActivity;
import com.alrarel.edu.driverlib.activity.renlian.widget.DefaultDialog;
import com.alrarel.edu.driverlib.bean.FaceCodeBean;
import com.alrarel.edu.driverlib.bean.LearnFile;
import com.alrarel.edu.driverlib.bean.LearnTask;
import com.alrarel.edu.driverlib.bean.MeetingBean;
import com.alrarel.edu.driverlib.view.SignatureDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 入口Activity
 * 功能：人脸活体认证入口
 *
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity implements HandleSuccess, HandleFail {
    /**
     * Holds the most recent retry or error dialog so that its button can dismiss it before
     * finishing the activity.
     */
    AlertDialog alertDialog;
    private LearnFile learnFile;
    private LearnTask learnTask;
    /**
     * Read from the Intent. "4" skips the upload and returns directly, and "5" sends
     * offline-training fields and returns scanBean on success. For the trainDocumentApi path, "1"
     * sends type "2".
     */
    private String thanType;
    private String videoOrTestId;
    private String trainPlanPeopleId;
    /**
     * Set only when videoSignatureDialog receives a non-null value, so a re-sign after a failed
     * saveSignature posts the previously stored period.
     */
    String period;
    MeetingBean meetingBean;
    /**
     * getIntExtra falls back to the field's current value, which is 0 at this point. The value is
     * forwarded to MeetVideoPlayActivity after sign-in.
     */
    int type;
    /**
     * Built once by showMessageDialog. Later calls show the same instance, whose title, message
     * and button action were fixed at that first build.
     */
    private DefaultDialog mDefaultDialog;
    private int state;
    private String planId;
    String safetyMeetingInfoId;
    String recognitionType;
    SignatureDialog signatureDialog;
    /**
     * Beyond the two values above, any value over 10 routes to faceRecognition. A value of 99
     * makes a successful sign-in upload mark the signature dialog instead of opening the meeting
     * video.
     */
    private int actype=0;//0播放计时  1考试
    /**
     * Filled from the server's FaceCodeBean second count and forwarded to the player or exam
     * screen. It also sets the stored face-time expiry: for example, 600 gives now plus 600000 ms.
     */
    private int certificationtime=0;//秒
    /**
     * When nonzero, a successful face check returns result 1004 with isOK and minutes to the
     * caller instead of navigating anywhere.
     */
    private int mRequestCode =0;
    /**
     * In the exam branch, this makes success return a result instead of starting
     * LearnExamActivity. It also changes the description logged by savePhoneInfo.
     */
    private boolean mCommitAnswer = false;
    /**
     * Defaults to true when the extra is absent. onDestroy calls DuanAppLib.bestBmGc only while
     * this is set.
     */
    private boolean mBestBmAutoGc = true; //回收保存的人脸最新照片
    String longitude;
    String latitude;
    String trainPlanCarrierId;
    String offlineTrainId;
    String scanBean;
    /**
     * Becomes true only on a successful face code and is reset when a retry button is pressed. It
     * is sent back to the caller as the "isOK" extra.
     */
    boolean isOK=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHandleSuccess(this);
        setHandleFail(this);
        // Every routing field is read before getAppTips runs, because getAppTips chooses its
        // request type from thanType.
        mCommitAnswer = getIntent().getBooleanExtra("commitAnswer", false);
        mBestBmAutoGc = getIntent().getBooleanExtra("bestBmAutoGc", true);
        scanBean= getIntent().getStringExtra("scanBean");
        longitude=getIntent().getStringExtra("longitude");
        latitude=getIntent().getStringExtra("latitude");
        offlineTrainId=getIntent().getStringExtra("offlineTrainId");
        trainPlanCarrierId=getIntent().getStringExtra("trainPlanCarrierId");
        learnFile= (LearnFile) getIntent().getSerializableExtra("learnFile");
        learnTask= (LearnTask) getIntent().getSerializableExtra("learnTask");
        state=getIntent().getIntExtra("state", 0);
        actype=getIntent().getIntExtra("actype", 0);
        mRequestCode=getIntent().getIntExtra("requestCode", 0);
        thanType=getIntent().getStringExtra("thanType");
        videoOrTestId=getIntent().getStringExtra("videoOrTestId");
        trainPlanPeopleId=getIntent().getStringExtra("trainPlanPeopleId");
        planId=getIntent().getStringExtra("planId");
        safetyMeetingInfoId=getIntent().getStringExtra("safetyMeetingInfoId");
        recognitionType=getIntent().getStringExtra("recognitionType");
        type=getIntent().getIntExtra("type", type);
        meetingBean= (MeetingBean) getIntent().getSerializableExtra("meetingBean");
        // The close button finishes without calling setResult here, so the caller gets no 1004
        // result.
        mRootView.findViewById(R.id.liveness_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getAppTips();
    }

    /**
     * 活体检测完成回调接口
     *
     * @param status     检测结果状态码{@link FaceStatusNewEnum}
     * @param base64ImageCropMap 截取的图片集合
     * @param base64ImageSrcMap  原始图片集合
     */
    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap,int curTime) {
        // The base class runs first. Uploading happens only when the status is OK and the
        // inherited mIsCompletion flag is set. Only the first entry of the crop map is used, and
        // HashMap iteration order is not defined.
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap,curTime);
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            List<Map.Entry<String, ImageInfo>> cropList = new ArrayList<Map.Entry<String, ImageInfo>>(base64ImageCropMap.entrySet());
            if (cropList.size() > 0) {
                // Meeting recognition takes any actype above 10. Otherwise, thanType "4" sends
                // bestImage0 back with 1004 and uploads nothing.
                if(actype>10){
                    faceRecognition(cropList.get(0).getValue().getBase64());
                }else{
                    if(!"4".equals(thanType)){
                        requestData(cropList.get(0).getValue().getBase64());
                    }else{
                        setResult(1004, getIntent().putExtra("bestImage0", true));
                        finish();
                    }
                }
            } else {
                // Reached when detection reports OK but the crop map is empty. The dialog's button
                // then finishes the activity.
                showMessageDialog("人脸检测","未采集到照片");
            }
        }else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            showMessageDialog("人脸检测","采集超时");
        }
    }

    /**
     * 显示自定义对话框
     */
    private void showMessageDialog(String title,final String message) {
        // isActive comes from the base class. When it is false, no dialog is shown at all.
        if (isActive()) {
            if (mDefaultDialog == null) {
                DefaultDialog.Builder builder = new DefaultDialog.Builder(this);
                builder.setTitle(title)
                        .setMessage(message)
                        .setNegativeButton("确认",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The button action depends on the message text: "去学习"
                                        // opens the player, "去考试" opens the exam, and anything
                                        // else finishes. This class passes only the two detection
                                        // messages, so the button finishes.
                                        switch (message){
                                            case "去学习":
                                                startActivity(new Intent(FaceLivenessExpActivity.this,ExoPlayerActivity.class)
                                                        .putExtra("learnFile",learnFile).putExtra("learnTask",learnTask)
                                                        .putExtra("certificationtime",certificationtime));
                                                break;
                                            case "去考试":
                                                startActivity(new Intent(FaceLivenessExpActivity.this,LearnExamActivity.class)
                                                        .putExtra("state",state).putExtra("learnTask",learnTask)
                                                        .putExtra("certificationtime",certificationtime));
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
            // Dismissing first keeps repeated calls from stacking, since the same instance is
            // shown again.
            mDefaultDialog.dismiss();
            mDefaultDialog.show();
        }
    }

    /**
     * 上传图片校验人脸
     *
     * @param imgBase64
     */
    public void requestData(String imgBase64) {
        // Documents with train way "3" go to faceVerify, keyed by trainDocumentPeopleId. Every
        // other case posts to uploadFaceImage.
        if(learnTask!=null&&"3".equals(learnTask.getTrainWay())){
            Map<String, String> params = new HashMap<>();
            params.put("imgStr", imgBase64);
            params.put("trainDocumentPeopleId", learnTask.getTrainDocumentPeopleId());
            if("1".equals(thanType)){
                params.put("type", "2");
            }else{
                params.put("type", "1");
            }
            // The TypeReference makes the reply parse as RetData<FaceCodeBean>, which is the type
            // handleSuccess casts to for this flag.
            HttpRequest mhttpRequest = new HttpRequest(this,1,new TypeReference<RetData<FaceCodeBean>>(){});
            mhttpRequest.setFailToast(true);
            //  人脸检测
            mhttpRequest.postAsyn("trainDocumentApi/faceVerify",params);
        }else{
            HttpRequest mhttpRequest = new HttpRequest(this,1,new TypeReference<RetData<FaceCodeBean>>(){});
            Map<String, String> params = new HashMap<>();
            // For any thanType except "5", actype is sent as the server's thanType value, and the
            // IDs come from either learnFile or learnTask.
            if(!"5".equals(thanType)){
                params.put("imgStr", imgBase64);
                params.put("thanType", ""+actype);
                // Watching requires learnFile. Without it, the activity closes and no request is
                // sent.
                if(actype==0){//观看
                    if(learnFile==null){
                        finish();
                        return;
                    }
                    params.put("videoOrTestId", ""+learnFile.getId());
                    params.put("planId", ""+learnFile.getPlanId());
                }else{//考试
                    // In the exam branch, the plan id of learnTask fills both videoOrTestId and
                    // planId.
                    params.put("videoOrTestId", ""+learnTask.getPlanId());
                    params.put("planId", ""+learnTask.getPlanId());
                }
                params.put("trainPlanPeopleId", trainPlanPeopleId);
            }else{
                // The thanType "5" path sends coordinates and offlineTrainId with recognitionType
                // "1" and trainWay "2".
                mhttpRequest.setFailToast(true);
                params.put("imgStr", imgBase64);
                params.put("recognitionType", "1");
                params.put("trainWay", "2");
                params.put("thanType", "0");
                params.put("longitude", longitude);
                params.put("latitude", latitude);
                params.put("offlineTrainId", offlineTrainId);
              // A non-empty carrier id overwrites recognitionType with "0", because HashMap.put
              // replaces the earlier value under the same key.
              if(MyStringUtil.isNotEmpty(trainPlanCarrierId)){
                  params.put("trainPlanCarrierId", trainPlanCarrierId);
                  params.put("recognitionType", "0");
              }
            }
            //  人脸检测
            mhttpRequest.postAsyn("uploadFaceImage",params);
        }
    }

    /**
     * 上传图片校验人脸
     *
     * @param imgBase64
     */
    public void faceRecognition(String imgBase64) {
        // Meeting recognition parses the reply as RetData<String>. The "faceRecognition" case in
        // handleSuccess opens the sign-in dialog when the flag is 1.
        HttpRequest mhttpRequest = new HttpRequest(this,1,new TypeReference<RetData<String>>(){});
        Map<String, String> params = new HashMap<>();
        params.put("safetyMeetingInfoId", safetyMeetingInfoId);
        params.put("imgStr", imgBase64);
        params.put("recognitionType",recognitionType);
        mhttpRequest.postAsyn("faceRecognition",params);
    }

    /**
     * 上传签到信息
     * @param bitmap
     */
    public void uploadSignInImg(Bitmap bitmap) {
        // The drawn signature is encoded to JPEG Base64 by BitmapUtils. signInType reuses
        // recognitionType from the Intent.
        HttpRequest mhttpRequest = new HttpRequest(this,1,new TypeReference<RetData<String>>(){},true);
        Map<String, String> params = new HashMap<>();
        params.put("safetyMeetingInfoId", safetyMeetingInfoId);
        params.put("signImgStr", BitmapUtils.bitmapToJpegBase64(bitmap,80,300));
        params.put("signInType",recognitionType);
        mhttpRequest.postAsyn("uploadSignInImg",params);
    }

    /**
     * 上传签名信息
     * @param bitmap
     */
    public void uploadVideoSignImg(Bitmap bitmap) {
        // Posts the video signature along with the period stored by videoSignatureDialog. On
        // success, handleSuccess marks the task signed and opens the player.
        HttpRequest mhttpRequest = new HttpRequest(this,new TypeReference<RetData<String>>(){},true);
        Map<String, String> params = new HashMap<>();
        params.put("period", period);
        params.put("imgStr", BitmapUtils.bitmapToJpegBase64(bitmap,80,300));
        mhttpRequest.postAsyn("saveSignature",params);
    }

    /**
     * Fetches tip text for the detection screen. thanType "4" asks for type "1", and every other
     * value asks for "2".
     */
    public void getAppTips(){
        HttpRequest mhttpRequest = new HttpRequest(this,new TypeReference<RetData<String>>(){},false);
        Map<String, String> params = new HashMap<>();
        if("4".equals(thanType)){
            params.put("type", "1");
        }else{
            params.put("type", "2");
        }
        mhttpRequest.postAsyn("homePage/getAppTips",params);
    }
    @Override
    public void handleSuccess(String flag, Object object) {
        // Each case matches the endpoint path that was posted, so a renamed endpoint must be
        // renamed here too.
        switch (flag){
            case "trainDocumentApi/faceVerify":
            case "uploadFaceImage":
                RetData ret = (RetData)object;
                FaceCodeBean faceCode= (FaceCodeBean) ret.getData();
                // Success requires a non-null bean with code 1. Anything else is logged through
                // savePhoneInfo and shows a retry dialog whose button only finishes.
                if (faceCode != null&& faceCode.getCode()==1) {
                    if(!"5".equals(thanType)){
                        isOK=true;
                        certificationtime=faceCode.getSecond();
                        // A nonzero request code takes precedence over all actype routing.
                        if(mRequestCode!=0){
                            setResult(1004, getIntent().putExtra("isOK", isOK)
                                    .putExtra("minutes", certificationtime));
                            finish();
                            return;
                        }
                        if(actype==0){
                            // The key joins user id, plan id and video id. For example, user 7,
                            // plan 3 and video 12 give "facetimeu7p3v12". The stored value is now
                            // plus certificationtime seconds in ms.
                            DuanAppLib.saveFaceTime("facetimeu"+DuanAppLib.getUser(this).getId()+"p"+learnFile
                                    .getPlanId()+"v"+learnFile.getId(),System.currentTimeMillis()+certificationtime*1000,this);
                            // A signature status of "0" requires a signature first. The activity
                            // stays open until saveSignature succeeds and opens the player.
                            if("0".equals(learnTask.getSignatureStatus())){
                                videoSignatureDialog(learnTask.getPeriod());
                            }else{
                                startActivity(new Intent(this,ExoPlayerActivity.class)
                                        .putExtra("learnFile",learnFile).putExtra("learnTask",learnTask)
                                        .putExtra("certificationtime",certificationtime));
                                finish();
                            }
                        }else{
                            // In the exam branch, the activity finishes whether it returns a
                            // result or starts the exam screen.
                            if(mCommitAnswer){
                                setResult(1004, getIntent().putExtra("isOK", isOK)
                                        .putExtra("minutes", certificationtime));
                            }else{
                                startActivity(new Intent(FaceLivenessExpActivity.this,LearnExamActivity.class)
                                        .putExtra("state",state).putExtra("learnTask",learnTask)
                                        .putExtra("certificationtime",certificationtime));

                            }
                            finish();
                        }
                    }else{
                        // thanType "5" hands the original scanBean string back to the caller with
                        // 1004.
                        setResult(1004, getIntent().putExtra("scanBean", scanBean));
                        finish();
                    }
                }else{
                    if(mCommitAnswer){
                        savePhoneInfo("考试提交答案时人面活体检测报错",JSON.toJSONString(ret));
                    }else{
                        savePhoneInfo("人面活体检测报错",JSON.toJSONString(ret));
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(FaceLivenessExpActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage(ret.getMessage());
                    // Retry only closes this screen, so a new attempt has to be launched again by
                    // the caller.
                    builder.setPositiveButton("重试",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(alertDialog!=null&&alertDialog.isShowing()){
                                alertDialog.dismiss();
                            }
                            isOK=false;
                            finish();
                        }
                    });
                    alertDialog = builder.show();
                }
                break;
            // The reply to the device log upload needs no handling.
            case "savePhoneInfo":
                break;
            case "homePage/getAppTips":
                String tipsStr = (String)object;
                // A null tip hides the text view with INVISIBLE, which keeps its layout space.
                if (tipsStr != null) {
                    tips_tv.setVisibility(View.VISIBLE);
                    tips_tv.setText("温馨提示：\n"+tipsStr);
                } else {
                    tips_tv.setVisibility(View.INVISIBLE);
                }
                break;
            case "faceRecognition":
                RetData ret2 = (RetData)object;
                // A flag of 1 means recognition passed. The server message is toasted and the
                // sign-in signature dialog opens.
                if (ret2.getFlag()==1) {
                    UIHelper.toastMessage(FaceLivenessExpActivity.this, ret2.getMessage(), 1);
                    showSignatureDialog();
                }else{
                    savePhoneInfo("人面活体检测报错",JSON.toJSONString(ret2));
                    AlertDialog.Builder builder = new AlertDialog.Builder(FaceLivenessExpActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage(ret2.getMessage());
                    builder.setPositiveButton("重试",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(alertDialog!=null&&alertDialog.isShowing()){
                                alertDialog.dismiss();
                            }
                            isOK=false;
                            finish();
                        }
                    });
                    alertDialog = builder.show();
                }
                break;
            case "uploadSignInImg":
                // For actype 99, this screen and its dialog stay open and the dialog is marked as
                // joined. Otherwise, the meeting video opens with meetingBean and type.
                if(actype==99){
                    signatureDialog.setJoinSuccess();
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("meetingBean", meetingBean);
                    bundle.putInt("type", type);
                    UIHelper.startActivity(this, MeetVideoPlayActivity.class, bundle);
                    finish();
                }
                break;
            case "saveSignature":
                // The task is updated locally before being forwarded, so the player receives
                // status "1".
                learnTask.setSignatureStatus("1");
                startActivity(new Intent(this,ExoPlayerActivity.class).putExtra("learnFile",learnFile)
                        .putExtra("learnTask",learnTask)
                        .putExtra("certificationtime",certificationtime));
                finish();
                break;
            default:
                // Any unrecognised flag shows a generic error dialog whose button finishes.
                AlertDialog.Builder builder = new AlertDialog.Builder(FaceLivenessExpActivity.this);
                builder.setTitle("提示");
                builder.setMessage("出错");
                builder.setPositiveButton("重试",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(alertDialog!=null&&alertDialog.isShowing()){
                            alertDialog.dismiss();
                        }
                        isOK=false;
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
        if(mBestBmAutoGc) {
            DuanAppLib.bestBmGc();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly and consumes the key, so the base class never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 请求失败后执行
     *
     * @param responseType
     *            请求类型
     * @param ret
     *            返回对象
     */
    @Override
    public void handleFail(String responseType, RetData ret) {
        // This default message is kept unless the failure type or the server message below
        // replaces it.
        String msg="需要重试一下看看!!";

        // A signature failure shows the server message. Closing the dialog by any means reopens
        // the signature pad with null, so the stored period is reused.
        if (responseType.equals("saveSignature")) {
            if (ret != null && MyStringUtil.isNotEmpty(ret.getMessage())) {
                msg = ret.getMessage();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");

            builder.setMessage(msg);
            builder.setPositiveButton("去重签", null);

            //监听下对话框消失事件的
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                        videoSignatureDialog(null);
                }
            });
            alertDialog = builder.show();
            return;
        }
        // A sign-in upload failure toasts the message and closes the activity.
        if (responseType.equals("uploadSignInImg")) {
            if (ret != null && MyStringUtil.isNotEmpty(ret.getMessage())) {
                msg = ret.getMessage();
            }
            UIHelper.toastMessage(this, msg,
                    Toast.LENGTH_LONG);
            finish();
            return;
        }
        // For the remaining endpoints, network and permission codes get specific messages, and
        // other codes keep the default.
        if (Constant.NET_EXCEPTION == ret.getCode()) {
            msg = "网络不给力，重试一下看看!!";
        } else if (Constant.NO_AUTH == ret.getCode()) {
            msg = "无权限!!";
        }
        // The failure is logged with the serialized reply and message, then toasted. The activity
        // stays open.
        if(mCommitAnswer){
            savePhoneInfo("考试提交答案时人面活体检测报错",JSON.toJSONString(ret) + " 其它："+msg);
        }else{
            savePhoneInfo("人面活体检测报错",JSON.toJSONString(ret) + " 其它："+msg);
        }
        UIHelper.toastMessage(this, msg,
                Toast.LENGTH_LONG);
    }
    /**
     * Posts device and app details plus a description and remark as a background log. Its
     * "savePhoneInfo" reply is ignored in handleSuccess.
     */
    private void savePhoneInfo( String desc,String remark){
        HttpRequest httpRequest = new HttpRequest(this,false);
        Map params = new HashMap<>();
        params.put("appPhoneInfo.versionName",PhoneInfoUtil.getVersionName(FaceLivenessExpActivity.this));
        params.put("appPhoneInfo.versionCode",PhoneInfoUtil.getVersionCode(FaceLivenessExpActivity.this));
        params.put("appPhoneInfo.phoneSystemVesion",PhoneInfoUtil.getPhoneSystemVesion());//系统版本
        params.put("appPhoneInfo.brand",PhoneInfoUtil.getBRAND());
        params.put("appPhoneInfo.model",PhoneInfoUtil.getMODEL());
        params.put("appPhoneInfo.manufacturer",PhoneInfoUtil.getANUFACTURER());
        params.put("appPhoneInfo.cpuName",PhoneInfoUtil.getCpuName());
        // Both elements of getsize are joined with an asterisk, for example "1080*2340".
        params.put("appPhoneInfo.px",PhoneInfoUtil.getsize(FaceLivenessExpActivity.this)[0]+"*"+PhoneInfoUtil.getsize(FaceLivenessExpActivity.this)[1]);//分辨率
        // Both storage figures are suffixed with "M" as sent.
        params.put("appPhoneInfo.sdCardSize",PhoneInfoUtil.getSDAllSize()+"M");
        params.put("appPhoneInfo.sdCardFreeSpaces",PhoneInfoUtil.getSDFreeSpaces()+"M");
        params.put("appPhoneInfo.mobileSys", "1");//手机系统0 IOS 1安卓
        // When no user is stored, an empty string is sent instead of an id.
        params.put("appPhoneInfo.userId", (DuanAppLib.getUser(FaceLivenessExpActivity.this)==null? "":DuanAppLib.getUser(FaceLivenessExpActivity.this).getId()));
        params.put("appPhoneInfo.funcDesc",desc);
        params.put("appPhoneInfo.remark",remark);

        httpRequest.postAsyn("savePhoneInfo", params);
    }


    /**
     * Opens the meeting sign-in pad. recognitionType "2" only changes the submit button text.
     */
    public void showSignatureDialog( ) {
        signatureDialog = new SignatureDialog(this);
        if(recognitionType.equals("2")){
            signatureDialog.setSubmitText("签到并接收会议精神");
        }
        signatureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A nonzero info type with a bitmap uploads the sign-in, and a null bitmap does
                // nothing. An info type of 0 returns RESULT_OK (-1) with data "11" and finishes.
                if(signatureDialog.getInfoType()!=0){
                    Bitmap bitmap = signatureDialog.getBitmap();
                    if (bitmap != null) {
                        uploadSignInImg(bitmap);
                    }
                }else{
                    setResult(-1,FaceLivenessExpActivity.this.getIntent().putExtra("data","11"));
                    finish();
                }
            }
        });
        signatureDialog.show();
    }
    /**
     * Opens the video signature pad. A null period keeps the previously stored value, and an info
     * type of 0 asks the user to sign first without closing the pad.
     */
    public void videoSignatureDialog(String period) {
        if(period!=null){
            this.period=period;
        }
        signatureDialog = new SignatureDialog(this);
        signatureDialog.setSubmitText("签名提交");
        signatureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(signatureDialog.getInfoType()!=0){
                    Bitmap bitmap = signatureDialog.getBitmap();
                    if (bitmap != null) {
                        uploadVideoSignImg(bitmap);
                    }
                }else{
                    UIHelper.toastMessage(FaceLivenessExpActivity.this,"请先签名");
                }
            }
        });
        signatureDialog.show();
    }
}
