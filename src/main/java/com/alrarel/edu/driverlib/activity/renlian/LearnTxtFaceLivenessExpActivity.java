/*
 * Runs a face liveness check and then a signature step before opening a document. onCreate
 * registers this activity as the request result handler, reads the document-people id and PDF URL
 * from the intent and asks for camera and storage permissions. On a successful liveness result the
 * first cropped image is posted to the face verification path; a flag of 1 opens a signature
 * dialog, whose bitmap is posted to the signature path. A successful signature opens PdfActivity
 * with the stored URL, while most failure dialogs finish the activity; a failed signature reopens
 * the signature dialog instead.
 */
package com.alrarel.edu.driverlib.activity.renlian;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.alrarel.edu.driverlib.activity.PdfActivity;
import com.alrarel.edu.driverlib.activity.renlian.widget.DefaultDialog;
import com.alrarel.edu.driverlib.bean.FaceCodeBean;
import com.alrarel.edu.driverlib.view.SignatureDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearnTxtFaceLivenessExpActivity extends FaceLivenessActivity implements HandleSuccess, HandleFail {

    /**
     * Replaced with a new instance on each videoSignatureDialog call, so the click listener always
     * reads the dialog currently on screen.
     */
    SignatureDialog signatureDialog;
    String trainDocumentPeopleId;
    String pdfUrl;
    private DefaultDialog mDefaultDialog;
    /**
     * Holds the latest dialog shown by handleSuccess or handleFail, so a retry button can dismiss
     * it before finishing.
     */
    AlertDialog alertDialog;

    /**
     * Passed as one array with request code 10000; it holds the camera permission as well as
     * storage.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Results arrive with the request path as the method name, which handleSuccess and
        // handleFail compare against.
        setHandleSuccess(this);
        setHandleFail(this);
        // Both extras are stored as read and sent unchanged in the verification and signature
        // requests.
        trainDocumentPeopleId = getIntent().getStringExtra("trainDocumentPeopleId");
        pdfUrl = getIntent().getStringExtra("pdfUrl");

        // Closing leaves without sending any request.
        mRootView.findViewById(R.id.liveness_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getPermission();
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
        // Both the OK status and the completion flag are needed; a timeout shows a dialog and any
        // other status is ignored here.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            List<Map.Entry<String, ImageInfo>> mapList = new ArrayList<>(base64ImageCropMap.entrySet());
            // Only the first entry is sent; HashMap iteration order is unspecified, so with
            // several crops the chosen one is not fixed.
            if (mapList.size() > 0) {
                String image = mapList.get(0).getValue().getBase64();
                requestData(image);
            } else {
                showMessageDialog("人脸检测", "未采集到照片");
            }
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            showMessageDialog("人脸检测", "采集超时");
        }
    }

    /**
     * 错误弹出框
     *
     * @param name
     * @param message
     */
    private void showMessageDialog(String name, String message) {
        // Nothing is shown unless isActive() holds.
        if (isActive()) {
            // The dialog is built only on the first call and reused, so later calls reshow that
            // same instance with its original title and message.
            if (mDefaultDialog == null) {
                DefaultDialog.Builder builder = new DefaultDialog.Builder(this);
                builder.setTitle(name).setMessage(message).setNegativeButton("确认", null);
                mDefaultDialog = builder.create();
                mDefaultDialog.setCancelable(true);
            }
            // Dismissing first makes show() reopen a dialog that may already be visible.
            mDefaultDialog.dismiss();
            mDefaultDialog.show();
        }
    }


    public void requestData(String imgStr) {
        // The response is parsed as RetData<FaceCodeBean>; the result is delivered to
        // handleSuccess or handleFail under the path posted below.
        HttpRequest httpRequest = new HttpRequest(this, 1, new TypeReference<RetData<FaceCodeBean>>() {});
        Map<String, String> params = new HashMap<String, String>();
        params.put("trainDocumentPeopleId", trainDocumentPeopleId);
        params.put("imgStr", imgStr);
        // The type value is fixed at "1" for every verification.
        params.put("type", "1");


        httpRequest.postAsyn("trainDocumentApi/faceVerify", params);
    }

    @Override
    public void handleSuccess(String method, Object obj) {
        switch (method) {
            case "trainDocumentApi/faceVerify":
                RetData retData = (RetData) obj;
                // Only a flag of 1 moves on to signing, after a toast of the server message; any
                // other flag shows that message with a button that finishes the activity.
                if(retData.getFlag()==1){
                    UIHelper.toastMessage(this, retData.getMessage(),1);
                    videoSignatureDialog();
                }
                else{
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setTitle("提示");
                    builder.setMessage(retData.getMessage());
                    builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            finish();
                        }
                    });
                    alertDialog = builder.show();
                }
                break;
            // Signature success opens the PDF viewer with the URL read in onCreate, then finishes
            // so Back does not return to the liveness screen.
            case "trainDocumentApi/signature":
                startActivity(new Intent(this, PdfActivity.class)
                        .putExtra("pdfUrl", pdfUrl));
                finish();
                break;
            // Any other path gets a generic error dialog whose button finishes the activity.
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
                        finish();
                    }
                });
                alertDialog = builder.show();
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
    public void handleFail(String method, RetData retData) {
        // The default text is replaced whenever the server supplied a non-empty message.
        String message = "需要重试一下看看!!";
        if (retData != null && MyStringUtil.isNotEmpty(retData.getMessage())) {
            message = retData.getMessage();
        }
        // The button has no listener, so it only dismisses; the dismiss listener then reopens the
        // signature dialog, so any way of closing this dialog prompts for a new signature.
        if (method.equals("trainDocumentApi/signature")) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setPositiveButton("去重签", null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    videoSignatureDialog();
                }
            });
            alertDialog = builder.show();
            return;
        } else if (method.equals("uploadSignInImg")) {
            if (retData != null && MyStringUtil.isNotEmpty(retData.getMessage())) {
                message = retData.getMessage();
            }
            UIHelper.toastMessage(this, message,1);
            finish();
            return;
        }
        // For other paths, a network-exception or no-auth code replaces the message, even one from
        // the server.
        if (Constant.NET_EXCEPTION == retData.getCode()) {
            message = "网络不给力，重试一下看看!!";
        } else if (Constant.NO_AUTH == retData.getCode()) {
            message = "无权限!!";
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                finish();
            }
        });
        alertDialog = builder.show();
    }

    public void videoSignatureDialog() {
        signatureDialog = new SignatureDialog(this);
        signatureDialog.setSubmitText("签名提交");
        signatureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An info type of 0 prompts the user to sign first; a non-zero type with a null
                // bitmap does nothing and leaves the dialog open.
                if (signatureDialog.getInfoType() != 0) {
                    Bitmap b = signatureDialog.getBitmap();
                    if (b != null) {
                        uploadVideoSignImg(b);
                    }
                } else {
                    UIHelper.toastMessage(LearnTxtFaceLivenessExpActivity.this, "请先签名");
                }
            }
        });
        signatureDialog.show();
    }

    /**
     * 上传签名
     *
     * @param bitmap
     */
    public void uploadVideoSignImg(Bitmap bitmap) {
        // Unlike the verification request, no numeric argument is passed; the response is read as
        // RetData<String>.
        HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData<String>>() {
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("trainDocumentPeopleId", trainDocumentPeopleId);
        // The signature is sent as a base64 JPEG string produced by BitmapUtils under the same
        // imgStr key used for the face image.
        params.put("imgStr", BitmapUtils.bitmapToJpegBase64(bitmap, 80, 300f));
        httpRequest.postAsyn("trainDocumentApi/signature", params);

    }


    /**
     * Requests are made only while camera permission is not granted; the grant result is not
     * handled in this class.
     */
    private void getPermission(){
        //检查权限(NEED_PERMISSION)是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat
                    .shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,10000);
            }
            ActivityCompat
                    .requestPermissions(this, PERMISSIONS_STORAGE,10000);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED){

        }
    }
}
