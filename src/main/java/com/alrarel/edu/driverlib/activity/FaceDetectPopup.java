/*
 * Shows a popup that opens the front camera, counts down from five, takes one photo and sends it
 * for face verification, then acts on the server's reply. onCreate reads the intent extras, builds
 * the preview through initSurfaceView and starts setTimer. The timer thread and viewHandler share
 * the volatile time counter: the thread advances it once a second and posts to viewHandler, and
 * when it wraps to zero viewHandler calls takePicture. pictureCallback rotates the photo and picks
 * the meeting request, the study or scan upload, or a direct result. handleSuccess then routes
 * each request name to a signature dialog, the player or exam screen, or a result code of 1004.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.alrarel.baselibjy.activity.RequestPopActivity;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequestPop;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.TypeReference;
import com.baidu.idl.face.platform.utils.BitmapUtils;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.bean.FaceCodeBean;
import com.alrarel.edu.driverlib.bean.LearnFile;
import com.alrarel.edu.driverlib.bean.LearnTask;
import com.alrarel.edu.driverlib.bean.MeetingBean;
import com.alrarel.edu.driverlib.view.SignatureDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 人脸识别弹框
 */
public class FaceDetectPopup extends RequestPopActivity implements HandleSuccess, SurfaceHolder.Callback, Camera.PreviewCallback {


    SurfaceView svPreview;
    TextView tv1;
    ProgressBar cp_loding0;
    RelativeLayout rl_fail;
    Button bt_again_approve, bt_not_approve, bt_succees;
    LinearLayout rl_content;
    RelativeLayout rl_succees;
    private Camera mCamera;
    private String planId;//计划ID
    private LearnFile learnFile;//视频文件
    private LearnTask learnTask;
    private String thanType;//类型.0 视频学习
    private String videoOrTestId;//视频Id/未测评测试生成答案Id
    private String trainPlanPeopleId;
    String trainPlanCarrierId;//车辆培训计划ID
    private int width = 640;
    private int height = 480;
    /**
     * Countdown step shared by the timer thread and viewHandler on the main thread, hence
     * volatile; 0 means idle, and 1 to 5 mean a countdown is running.
     */
    private volatile int time = 0;
    private int succeestime = 0;
    boolean type;
    private Boolean isLandScape = false;
    /**
     * Lets the timer thread advance time; onPause and onStop clear it, and setTimer and onRestart
     * set it again. onKeyDown also reads it to decide whether back may close the popup.
     */
    private boolean isStart = false;
    private int minutes = 0;
    /**
     * Picks the label for the exam path in viewSucceesHandler: 0 shows the exam text, anything
     * else shows the submit text.
     */
    private int issubmit = 0;
    private int certificationtime = 0;
    /**
     * Taken from the "requestCode" extra; 0 makes handleSuccess open the next screen itself, and
     * any other value returns the result to the caller instead.
     */
    private int mRequestCode = 0;
    SignatureDialog signatureDialog;
    AlertDialog alertDialog;
    int typeAn;
    MeetingBean meetingBean;
    String safetyMeetingInfoId, recognitionType;
    String scanBean;
    String longitude;
    String latitude;
    String offlineTrainId;


    /**
     * Limits each preview surface to a single takePicture call; initSurfaceView resets it for each
     * new surface.
     */
    private boolean safeToTakePicture = true;
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            bitmap = getRotateBitmap(bitmap);
            // Set before any branch, so the rotated photo is stored even when no upload follows.
            DuanAppLib.base64Image = bitmap;
            if (actype > 10) {//会议
                faceRecognition(bitmap);
                return;
            } else {
                if (!"4".equals(thanType)) {
                    requestData(bitmap);
                } else {
                    setResult(1004, getIntent().putExtra("bestImage0", true));
                    finish();
                }
                return;
            }
        }
    };

    /**
     * Read from the "actype" extra. Values above 10 mean the meeting flow, 99 marks the
     * meeting-join case in handleSuccess, 0 is video study, and other values up to 10 are tests.
     */
    private int actype = 0;

    /**
     * 人脸识别（会议）
     *
     * @param bmp
     */
    public void faceRecognition(Bitmap bmp) {
        // 将Bitmap转字节
        String imgStr = new String(Base64.encode(BitmapToBytes(bmp), Base64.DEFAULT));
        HttpRequestPop request = new HttpRequestPop(this, 1,
                new TypeReference<RetData<String>>() {
                });
        // Failure toasts are off here; a failed check shows a retry dialog from handleSuccess
        // instead.
        request.setFailToast(false);
        Map<String, String> parm = new HashMap<>();
        parm.put("safetyMeetingInfoId", safetyMeetingInfoId);
        parm.put("imgStr", imgStr);//图片（低于200k）
        parm.put("recognitionType", recognitionType);//人脸识别类型  0：签到；1：签离
        request.postAsyn("faceRecognition", parm);
    }

    /**
     * 保存用户签名(会议)
     *
     * @param bitmap
     */
    public void uploadSignInImg(Bitmap bitmap) {
        HttpRequestPop request = new HttpRequestPop(this, 1,
                new TypeReference<RetData<String>>() {
                }, true);
        Map<String, String> parm = new HashMap<>();
        parm.put("safetyMeetingInfoId", safetyMeetingInfoId);
        String signImgStr = BitmapUtils.bitmapToJpegBase64(bitmap, 80, 300);
        parm.put("signImgStr", signImgStr);//签名图片
        parm.put("signInType", recognitionType);//签到类型0：手写签名签到；1：人脸识别签到 2签离
        request.postAsyn("uploadSignInImg", parm);
    }

    /**
     * 人脸照片上传
     */
    public void requestData(Bitmap bmp) {
        // 将Bitmap转字节
        String imgStr = new String(Base64.encode(BitmapToBytes(bmp), Base64.DEFAULT));
        // 请求
        String url = "uploadFaceImage";
        HttpRequestPop request = new HttpRequestPop(this, 1,
                new TypeReference<RetData<FaceCodeBean>>() {
                });
        request.setFailToast(false);
        request.setLeaveArr(true);
        Map<String, String> parm = new HashMap<>();
        if (!"5".equals(thanType)) { //学时
            parm.put("imgStr", imgStr);// 用户人脸照片
            // The server's thanType is filled from actype, not from the thanType extra, so 0 means
            // video and any other value means test.
            parm.put("thanType", actype + "");//类型.0 视频学习; 1. 测验;
            if (actype == 0) {//视频
                if (learnFile != null) {
                    parm.put("videoOrTestId", "" + learnFile.getId());//视频ID
                    parm.put("planId", "" + learnFile.getPlanId());
                }
            } else {
                if (learnTask != null) {
                    parm.put("videoOrTestId", "" + learnTask.getPlanId());//planid
                    parm.put("planId", "" + learnTask.getPlanId());
                }
            }
            parm.put("trainPlanPeopleId", trainPlanPeopleId);
        } else { // 人脸识别上传
            // Only the scan path shows the library's failure toast; the study path relies on the
            // dialog in handleSuccess.
            request.setFailToast(true);
            parm.put("imgStr", imgStr);// 用户人脸照片
            parm.put("recognitionType", "1");
            parm.put("trainWay", "2");
            parm.put("thanType", "0");
            parm.put("longitude", longitude);
            parm.put("latitude", latitude);
            parm.put("offlineTrainId", offlineTrainId);
            // A non-empty carrier plan ID turns recognitionType from "1" into "0". For example,
            // with trainPlanCarrierId "A7" the request carries recognitionType "0" and
            // trainPlanCarrierId "A7".
            if (MyStringUtil.isNotEmpty(trainPlanCarrierId)) {
                parm.put("trainPlanCarrierId", trainPlanCarrierId);
                parm.put("recognitionType", "0");
            }
        }
        request.postAsyn(url, parm);
    }

    /**
     * Retry after a failed check: resets the label to "5", inflates a new preview and restarts the
     * countdown. The increment turns an idle time of 0 into 1, which the timer loop needs before
     * it will run.
     */
    public void bt_again_approve() {
        tv1.setText("5");
        tv1.setVisibility(View.VISIBLE);
        rl_content.setVisibility(View.VISIBLE);
        initSurfaceView();
        rl_fail.setVisibility(View.GONE);
        rl_succees.setVisibility(View.GONE);
        time++;
        setTimer();
    }

    /**
     * Gives up on verification and returns the current isOK state with result code 1004.
     */
    public void bt_not_approve() {
        setIntent();
    }

    /**
     * Shows the seconds left on the success button, using 2 minus succeestime, until succeestime
     * reaches 0. The label depends on the path: thanType "0" reads as "to learn", other paths as
     * exam or submit depending on issubmit. At 0 it finishes through setIntent.
     */
    Handler viewSucceesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (bt_succees != null) {
                if (succeestime != 0) {
                    if ("0".equals(thanType)) {
                        bt_succees.setText((2 - succeestime) + getResources().getString(R.string.jy_ac_to_learn));
                    } else {
                        if (issubmit == 0) {
                            bt_succees.setText((2 - succeestime) + getResources().getString(R.string.jy_ac_to_exam));
                        } else {
                            bt_succees.setText((2 - succeestime) + getResources().getString(R.string.jy_ac_to_submit));
                        }
                    }
                } else {
                    setIntent();
                }

            }
        }
    };
    /**
     * Runs on the main thread for each timer tick and reads the shared time field, not the
     * message. While time is non-zero the label shows 6 minus time, so time values 2, 3, 4 and 5
     * show 4, 3, 2 and 1. At 0 it hides the label, shows the progress bar and takes the single
     * picture.
     */
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (tv1 != null) {
                if (time != 0) {
                    tv1.setText(6 - time + "");
                } else {
                    tv1.setText("0");
                    tv1.setVisibility(View.GONE);
                    cp_loding0.setVisibility(View.VISIBLE);
                    if (safeToTakePicture) {
                        safeToTakePicture = false;
                        if (mCamera != null) {
                            mCamera.takePicture(null, null, pictureCallback);
                        } else {
                            Toast.makeText(getApplication(), "人脸识别出现异常，重新识别！", Toast.LENGTH_SHORT).show();
                            rl_content.removeAllViews();
                            rl_content.setVisibility(View.VISIBLE);
                            initSurfaceView();
                            rl_fail.setVisibility(View.GONE);
                            rl_succees.setVisibility(View.GONE);
                            // time is 0 on this branch, so the countdown always restarts here; the
                            // check keeps two timer threads from running at once.
                            if (time == 0) {
                                time++;
                                setTimer();
                            }
                        }
                    }
                }
            }
        }
    };

    // 将Bitmap转字节
    public byte[] BitmapToBytes(Bitmap b) {
        int options = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，把压缩后的数据存放到baos中
        while (baos.toByteArray().length / 1024 > 200) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            options -= 10;// 每次都减少10
            b.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            if (options <= 10) {
                break;
            }
        }
        byte[] buffer = baos.toByteArray();// 取出压缩后的数据
        return buffer;
    }

    /**
     * Called on first start, on retry, and when the camera must be reopened. It inflates a new
     * preview and points svPreview, tv1 and cp_loding0 at the new views, so the handlers update
     * what is on screen. Registering the holder callback through initData is what leads to
     * surfaceCreated opening the camera.
     */
    private void initSurfaceView() {
        safeToTakePicture = true;
        View view = LinearLayout.inflate(this, R.layout.jy_pp_face_surfaceview, null);
        svPreview = (SurfaceView) view.findViewById(R.id.sv_preview);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        cp_loding0 = (ProgressBar) view.findViewById(R.id.cp_loding0);
        rl_content.addView(view);
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_pp_face_detect);
        setFinishOnTouchOutside(false);
        setHandleSuccess(this);
        rl_fail = (RelativeLayout) findViewById(R.id.rl_fail);
        rl_succees = (RelativeLayout) findViewById(R.id.rl_succees);
        rl_content = (LinearLayout) findViewById(R.id.rl_content);
        bt_again_approve = (Button) findViewById(R.id.bt_again_approve);
        bt_not_approve = (Button) findViewById(R.id.bt_not_approve);
        bt_succees = (Button) findViewById(R.id.bt_succees);
        type = getIntent().getBooleanExtra("type", false);
        planId = getIntent().getStringExtra("planId");
        learnFile = (LearnFile) getIntent().getSerializableExtra("learnFile");
        learnTask = (LearnTask) getIntent().getSerializableExtra("learnTask");
        actype = getIntent().getIntExtra("actype", 0);
        safetyMeetingInfoId = getIntent().getStringExtra("safetyMeetingInfoId");
        recognitionType = getIntent().getStringExtra("recognitionType");
        // The same "type" key is also read as a boolean into type above; this read keeps the
        // previous typeAn when the int extra is absent.
        typeAn = getIntent().getIntExtra("type", typeAn);
        meetingBean = (MeetingBean) getIntent().getSerializableExtra("meetingBean");
        isLandScape = getIntent().getBooleanExtra("isLandScape", false);
        thanType = getIntent().getStringExtra("thanType");
        videoOrTestId = getIntent().getStringExtra("videoOrTestId");
        trainPlanPeopleId = getIntent().getStringExtra("trainPlanPeopleId");
        // When true, which is the default, onDestroy calls DuanAppLib.bestBmGc.
        mBestBmAutoGc = getIntent().getBooleanExtra("bestBmAutoGc", true);
        scanBean = getIntent().getStringExtra("scanBean");
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");
        offlineTrainId = getIntent().getStringExtra("offlineTrainId");
        trainPlanCarrierId = getIntent().getStringExtra("trainPlanCarrierId");
        state = getIntent().getIntExtra("state", 0);
        mRequestCode = getIntent().getIntExtra("requestCode", 0);
        // Orientation is set before the camera opens; surfaceCreated and getRotateBitmap both
        // branch on isLandScape.
        if (isLandScape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initSurfaceView();
        // time goes from 0 to 1 so the timer loop condition holds as soon as the thread starts.
        time++;
        setTimer();
        findViewById(R.id.bt_again_approve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_again_approve();
            }
        });
        findViewById(R.id.bt_not_approve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_not_approve();
            }
        });
    }

    private void initData() {
        svPreview.getHolder().addCallback(this);
        svPreview.setKeepScreenOn(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        boolean cameraOpened = true;
        try {
            if (Build.VERSION.SDK_INT >= 9) {
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        mCamera = Camera.open(i);// 这里是打开前置摄像头
                        break;
                    }
                }
            } else {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
        } catch (Exception e) {
            try {
                mCamera = Camera.open();// 打开摄像头
            } catch (Exception e1) {
                cameraOpened = false;
            }
        }
        // If the loop found no front camera, mCamera is still null, getParameters throws, and the
        // catch falls through to the same settings dialog as a failed open.
        if (cameraOpened) {
            try {
                Camera.Parameters param = mCamera.getParameters();// 获取摄像头参数
                // Portrait sets a display orientation of 90 and the rotation parameter to 90;
                // landscape uses 0 and leaves rotation unset.
                if (!isLandScape) {
                    param.set("orientation", "portrait");
                    param.set("rotation", 90);
                    mCamera.setDisplayOrientation(90);
                } else {
                    param.set("orientation", "landscape");
                    mCamera.setDisplayOrientation(0);
                }
                mCamera.setParameters(param);
                return;
            } catch (Exception e1) {
                // 摄像头不可用，提示去设置权限
            }
        }
        // Reached when the camera could not be opened or configured. Both buttons finish the
        // popup, and the positive one first opens the app's system settings page.
        new AlertDialog.Builder(this).setTitle(R.string.jy_notifyTitle).setMessage(R.string.jy_gpsNotifyMsg).setNegativeButton(R.string.jy_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setPositiveButton(R.string.jy_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getAppDetailSettingIntent(FaceDetectPopup.this);
                finish();
            }
        }).setCancelable(false).show();
    }

    /**
     * 跳转权限设置
     *
     * @param context
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (mCamera != null && holder != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();// 开始预览
                mCamera.setPreviewCallback(this); // 设置预览回调
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null); // 关闭预览回调
            holder.removeCallback(this);// 关闭
            mCamera.stopPreview();// 关闭预览
            mCamera.release();// 释放相机资源
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    /**
     * Starts a background loop that ends only once time becomes 0 again, either after the wrap
     * from 6 or when onDestroy resets it. While isStart is false, as during a pause, the thread
     * keeps sleeping each second but the countdown stays frozen.
     */
    private void setTimer() {
        isStart = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (time != 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isStart) {
                        time++;
                        // After the fifth tick time wraps to 0, which ends the loop and tells
                        // viewHandler to take the picture.
                        if (time == 6) {
                            time = 0;
                        }
                        viewHandler.sendEmptyMessage(time);
                    }
                }
            }

        }).start();
    }

    /**
     * Loops only while succeestime is non-zero. Each second it increments succeestime, wraps 2 to
     * 0 and posts to viewSucceesHandler, so a start value of 1 gives one tick and then finishes
     * through setIntent.
     */
    private void setSucceesTimer() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (succeestime != 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    succeestime++;
                    if (succeestime == 2) {
                        succeestime = 0;
                    }
                    viewSucceesHandler.sendEmptyMessage(time);
                }
            }

        }).start();
    }


    /**
     * Returns result code 1004 with isOK, minutes, isOpen false and fromPop true, then closes the
     * popup.
     */
    public void setIntent() {
        setResult(1004,
                getIntent().putExtra("isOK", isOK).putExtra("isOpen", false).putExtra("fromPop", true).putExtra("minutes", minutes));
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        isStart = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isStart = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isStart = true;
        if (mCamera == null) {
            rl_content.removeAllViews();
            rl_content.setVisibility(View.VISIBLE);
            initSurfaceView();
            rl_fail.setVisibility(View.GONE);
            rl_succees.setVisibility(View.GONE);
            if (time == 0) {
                time++;
                setTimer();
            }
        }
    }

    private boolean mBestBmAutoGc = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting time to 0 ends any running timer loop after its current sleep.
        time = 0;
        if (mBestBmAutoGc)
            DuanAppLib.bestBmGc();
    }

    /**
     * Portrait photos are rotated 180 degrees and landscape photos by 0 degrees; either way
     * Bitmap.createBitmap builds the result from the whole source with filtering on.
     */
    public Bitmap getRotateBitmap(Bitmap b) {
        Matrix matrix = new Matrix();
        if (isLandScape) {
            matrix.setRotate(0, b.getWidth(), b.getHeight());
            Bitmap bitmap = Bitmap
                    .createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
            return bitmap;
        } else {
            matrix.setRotate(180, b.getWidth(), b.getHeight());
            Bitmap bitmap = Bitmap
                    .createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
            return bitmap;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isStart) {
                setIntent();
            }
        }
        return true;
    }

    boolean isOK = false;
    private int state;

    @Override
    public void handleSuccess(String string, Object obj) {
        switch (string) {
            case "uploadFaceImage":
                RetData<FaceCodeBean> faceCodeData = (RetData<FaceCodeBean>) obj;
                FaceCodeBean codeBean = faceCodeData.getData();
                // A code of 1 means the face matched; a null bean or any other code shows the
                // server message, or a fixed text when the bean is null.
                if (codeBean != null && codeBean.getCode() == 1) {
                    if ("5".equals(thanType)) { // 人脸识别
                        setResult(1004, getIntent().putExtra("scanBean", scanBean));
                        finish();
                    } else { // 学时学习
                        isOK = true;
                        // Server-granted time in seconds, passed on as certificationtime and, when
                        // returned to the caller, as minutes.
                        certificationtime = codeBean.getSecond();
                        if (mRequestCode == 0) {
                            if (actype == 0) {
                                // 保存点击时间
                                String key = "facetimeu" + DuanAppLib.getUser(this).getId() + "p" + learnFile.getPlanId() + "v" + learnFile.getId();
                                DuanAppLib.saveFaceTime(key, System.currentTimeMillis() + (certificationtime * 1000), this.getApplication());
                                // 视频签名
                                if ("0".equals(learnTask.getSignatureStatus())) {
                                    videoSignatureDialog(learnTask.getPeriod());
                                } else {
                                    startActivity(new Intent(this, SurfaceViewPlayerActivity.class).putExtra("learnFile", learnFile).putExtra("learnTask", learnTask).putExtra("certificationtime", certificationtime));
                                    finish();
                                }
                            } else {
                                startActivity(new Intent(this, LearnExamActivity.class).putExtra("state", state).putExtra("learnTask", learnTask).putExtra("certificationtime", certificationtime));
                                finish();
                            }
                        } else {
                            setResult(1004,
                                    getIntent().putExtra("isOK", isOK).putExtra("minutes", certificationtime));
                            finish();
                        }
                    }
                } else {
                    String error = "后台返回FaceCodeBean为空";
                    if (codeBean != null) {
                        error = codeBean.getMsg();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage(error);
                    builder.setCancelable(false);
                    // The "retry" button only dismisses the dialog and finishes with isOK false;
                    // nothing is retaken on this screen.
                    builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (alertDialog != null) {
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                            }
                            isOK = false;
                            finish();
                        }
                    });
                    alertDialog = builder.show();
                }
                break;
            case "faceRecognition":
                //人脸识别（会议）
                RetData retData = (RetData) obj;
                // Flag 1 means the meeting face check passed, and the user then signs in
                // showSignatureDialog.
                if (retData.getFlag() == 1) {
                    UIHelper.toastMessage(this, retData.getMessage(), 1);
                    showSignatureDialog(); // 签名
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage(retData.getMessage());
                    builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (alertDialog != null) {
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                            }
                            isOK = false;
                            finish();
                        }
                    });
                    alertDialog = builder.show();
                }
                break;
            case "uploadSignInImg":
                //保存用户签名（会议）
                if (actype == 99) {
                    signatureDialog.setJoinSuccess();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("meetingBean", meetingBean);
                    bundle.putInt("type", typeAn);
                    UIHelper.startActivity(this, MeetVideoPlayActivity.class, bundle);
                    finish();
                }
                break;
            case "saveSignature":
                // Updates the local task so the player receives the signed status without
                // reloading it.
                learnTask.setSignatureStatus("1");
                startActivity(new Intent(this, SurfaceViewPlayerActivity.class).putExtra("learnFile", learnFile).putExtra("learnTask", learnTask).putExtra("certificationtime", certificationtime));
                finish();
                break;
        }
    }

    /**
     * 会议签到弹框
     */
    public void showSignatureDialog() {
        signatureDialog = new SignatureDialog(this);
        //0：手写签名签到；1：人脸识别签到
        if (recognitionType.equals("2")) { // 接收
            signatureDialog.setSubmitText("签到并接收会议精神");
        }
        signatureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int infoType = signatureDialog.getInfoType(); // 0：文字签名；1：图片签名
                if (infoType != 0) {
                    Bitmap bitmap = signatureDialog.getBitmap();
                    if (bitmap != null) {
                        uploadSignInImg(bitmap);
                    }
                } else {
                    setResult(RESULT_OK, getIntent().putExtra("data", "11"));
                    finish();
                }
            }
        });
        signatureDialog.show();
    }

    /**
     * 视频签名
     */
    public void videoSignatureDialog(final String period) {
        signatureDialog = new SignatureDialog(this); // 签名
        signatureDialog.setSubmitText("签名提交");
        signatureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int infoType = signatureDialog.getInfoType(); // 0：文字签名；1：图片签名
                if (infoType != 0) {
                    Bitmap bitmap = signatureDialog.getBitmap();
                    if (bitmap != null) {
                        uploadVideoSignImg(period, bitmap);
                    }
                } else {
                    UIHelper.toastMessage(FaceDetectPopup.this, "请先签名");
                }
            }
        });
        signatureDialog.show();
    }

    /**
     * 上传签名图片
     *
     * @param bitmap
     */
    public void uploadVideoSignImg(String period, Bitmap bitmap) {
        HttpRequestPop request = new HttpRequestPop(this,
                new TypeReference<RetData<String>>() {
                }, true);
        Map<String, String> parm = new HashMap<>();
        parm.put("period", period);
        String signImgStr = BitmapUtils.bitmapToJpegBase64(bitmap, 80, 300);
        parm.put("imgStr", signImgStr);// 签名图片
        request.postAsyn("saveSignature", parm);
    }
}
