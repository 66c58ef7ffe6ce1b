/*
 * Runs a face liveness check for a contract and sends the captured face image to the server for
 * verification. When verification passes, it asks the user to draw a signature and uploads it as a
 * JPEG. onCreate reads the contract id and data extras and asks for camera permission. Results of
 * both uploads come back through handleSuccess and handleFail, which branch on the API path
 * string. So faceVerify success opens the signature dialog, and signature success closes the
 * screen. The fields contractInfoId, data and alertDialog carry state across these callbacks.
 */
package com.alrarel.edu.driverlib.activity.renlian;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.config.Constant;
import cn.alrarel.baselibjy.util.HandleFail;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.TypeReference;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.utils.BitmapUtils;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.widget.DefaultDialog;
import com.alrarel.edu.driverlib.bean.FaceCodeBean;
import com.alrarel.edu.driverlib.view.SignatureDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合同人脸活体验证及签名页面
 */
public class ContractFaceLivenessExpActivity extends FaceLivenessActivity implements HandleSuccess, HandleFail {

    /**
     * Read from the intent in onCreate and sent with both the faceVerify and signature requests;
     * it is null if the extra was not passed.
     */
    String contractInfoId;
    String data;
    /**
     * Holds the most recently shown AlertDialog so its button handler can dismiss it before
     * finishing the activity.
     */
    AlertDialog alertDialog;
    /**
     * Built lazily on the first showMessageDialog call, so later calls show this same dialog with
     * the title and message of that first call.
     */
    private DefaultDialog mDefaultDialog;
    /**
     * Camera and external-storage write are requested together under request code 10000.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHandleSuccess(this);
        setHandleFail(this);
        contractInfoId = getIntent().getStringExtra("contractInfoId");
        data = getIntent().getStringExtra("data");

        // The close button ends the screen without sending anything.
        mRootView.findViewById(R.id.liveness_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getPermission();
    }

    /**
     * 活体结束回调
     *
     * @param status                     活体检测状态
     * @param message                    提示信息
     * @param base64ImageMap             活体检测采集的图片
     * @param globalImageMap             活体检测采集的全图
     * @param hammingDistance            汉明距离
     */
    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageMap,
                                     HashMap<String, ImageInfo> globalImageMap, int hammingDistance) {
        super.onLivenessCompletion(status, message, base64ImageMap, globalImageMap,hammingDistance);
        // A face image is uploaded only when the status is OK and the inherited mIsCompletion flag
        // is set. Any other status except the timeout gets no extra handling here beyond the
        // superclass call.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            // Entries are copied to a list only to pick one. HashMap iteration order is
            // unspecified, so with several images, which one is sent depends on that order.
            List<Map.Entry<String, ImageInfo>> list = new ArrayList<>(base64ImageMap.entrySet());
            if (list.size() > 0) {
                requestData(list.get(0).getValue().getBase64());
            }else {
                // The detection reported OK but produced no images, so there is nothing to verify.
                showMessageDialog("人脸检测","未采集到照片");
            }

        }else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout){
            showMessageDialog("人脸检测","采集超时");
        }

    }


    /**
     * 显示普通提示弹窗
     *
     * @param title   标题
     * @param content 提示文案
     */
    private void showMessageDialog(final String title,final String content) {
        // The dialog is shown only while isActive() returns true; otherwise the call does nothing.
        if (isActive()) {
            if (mDefaultDialog == null) {
                DefaultDialog.Builder builder = new DefaultDialog.Builder(this);
                builder.setTitle(title)
                        .setMessage(content)
                        .setNegativeButton("确认", null);
                mDefaultDialog = builder.create();
                mDefaultDialog.setCancelable(true);
            }
            mDefaultDialog.dismiss();
            mDefaultDialog.show();
        }
    }

    /**
     * Posts the contract id, the data extra and the base64 face image. The response is parsed as
     * RetData<FaceCodeBean> and is then delivered to handleSuccess or handleFail under the path
     * "contractInfoApi/faceVerify".
     */
    public void requestData(String base64) {
        Map<String,String> map = new HashMap<>();
        map.put("contractInfoId",contractInfoId);
        map.put("data",data);
        map.put("imgStr",base64);
        HttpRequest request = new HttpRequest(this, 1, new TypeReference<RetData<FaceCodeBean>>(){});
        request.postAsyn("contractInfoApi/faceVerify", map);
    }

    @Override
    public void handleSuccess(String apiPath, Object entity) {

        // The paths here must match the strings passed to postAsyn exactly. A null apiPath would
        // make the String switch throw NullPointerException.
        switch (apiPath) {
            case "contractInfoApi/faceVerify":

                RetData<FaceCodeBean> bean = (RetData<FaceCodeBean>) entity;
                // A flag of 1 counts as passed: the server message is toasted and signing starts.
                // Any other flag shows the server message, and the dialog's only button closes the
                // activity.
                if (bean.getFlag() == 1) {
                    UIHelper.toastMessage(this, bean.getMessage(), 1);
                    videoSignatureDialog();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage(bean.getMessage());
                    builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            finish();
                        }
                    });
                    alertDialog = builder.show();
                }
                break;
            // A signature reported as successful ends the flow.
            case "contractInfoApi/signature":
                finish();
                break;
            // Any other path shows a generic error whose button also closes the activity.
            default:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("出错");
                builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        finish();
                    }
                });
                alertDialog = builder.show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Key code 4 is Android's back key; the event is consumed and the screen closes instead of
        // going through the superclass handling.
        if (keyCode == 4) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleFail(String apiPath, RetData retData) {
        // A failed signature upload shows the server message, or a default one when there is none.
        // Dismissing the dialog by its button or by cancelling opens a fresh signature dialog, so
        // the user stays in the signing loop until an upload succeeds or they leave.
        if(apiPath.equals("contractInfoApi/signature")){

            String message = "需要重试一下看看!!";
            if(retData!=null&&MyStringUtil.isNotEmpty(retData.getMessage())){
                message = retData.getMessage();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setPositiveButton("去重签",null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    videoSignatureDialog();
                }
            });
            alertDialog = builder.show();
        }else if(apiPath.equals("uploadSignInImg")){
            String message = "需要重试一下看看!!";
            if(retData!=null&&MyStringUtil.isNotEmpty(retData.getMessage())){
                message = retData.getMessage();
            }
            UIHelper.toastMessage(this,message,1);
            finish();
        }else{
            // Remaining paths, including faceVerify failures, get a message chosen from the error
            // code. The activity stays open and nothing is retried automatically.
            String message = "需要重试一下看看!!";
            if(Constant.NET_EXCEPTION==retData.getCode()){
                message = "网络不给力，重试一下看看!!";
            }else if(Constant.NO_AUTH==retData.getCode()){
                message = "无权限!!";
            }
            UIHelper.toastMessage(this,message,1);
        }
    }


    SignatureDialog signatureDialog;

    /**
     * Each call builds a new dialog and overwrites the field. The click listener reads the dialog
     * through that field, so it acts on the newest one.
     */
    public void videoSignatureDialog() {
        signatureDialog = new SignatureDialog(this);
        signatureDialog.setSubmitText("签名提交");
        signatureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An info type of 0 is treated as nothing drawn yet, and the user is told to sign
                // first.
                if (signatureDialog.getInfoType() != 0) {
                    Bitmap bitmap = signatureDialog.getBitmap();
                    // If no bitmap is available, the click does nothing and shows no message.
                    if (bitmap != null) {
                        uploadVideoSignImg(bitmap);
                    }
                } else
                    UIHelper.toastMessage(ContractFaceLivenessExpActivity.this, "请先签名");

            }
        });
        signatureDialog.show();
    }


    public void uploadVideoSignImg(Bitmap bitmap) {
        Map<String, String> map = new HashMap<>();
        map.put("contractInfoId", contractInfoId);
        // The signature is encoded as base64 JPEG at quality 80 before posting.
        map.put("imgStr", BitmapUtils.bitmapToJpegBase64(bitmap, 80, 300f));
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<String>>() {
        });
        // The reply returns under "contractInfoApi/signature". Success finishes the activity, and
        // failure reopens signing through handleFail.
        request.postAsyn("contractInfoApi/signature", map);


    }

    /**
     * 判断手机系统权限
     */
    private void getPermission() {
        // Only the camera grant decides whether to ask. If camera is already granted, storage is
        // not requested even when it is missing.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(ContractFaceLivenessExpActivity.this,
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(ContractFaceLivenessExpActivity.this, PERMISSIONS_STORAGE, 10000);
            }
            ActivityCompat.requestPermissions(ContractFaceLivenessExpActivity.this, PERMISSIONS_STORAGE, 10000);

        }
    }



}
