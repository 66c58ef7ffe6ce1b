/*
 * Opens the front camera into a preview placed inside rl_content, counts down five seconds on a
 * background thread, then captures one still image. The image is rotated, compressed to about 200
 * KB of JPEG, Base64-encoded and posted to the "uploadFaceImage" action together with the learning
 * or exam identifiers. The reply arrives in handleSuccess, which switches between the preview,
 * failure and success panels. On success a second, one-tick countdown opens either the video
 * player or the exam screen, passing on the time the server returned. The timer threads and the
 * main-thread handlers share the time, succeestime and isStart fields, and isStart also decides
 * whether back is allowed.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.util.Log;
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

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.PhoneInfoUtil;

import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.bean.FaceCodeBean;
import com.alrarel.edu.driverlib.bean.LearnFile;
import com.alrarel.edu.driverlib.bean.LearnTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

//人脸非活体检测
public class FaceDetectActivity extends RequestActivity implements SurfaceHolder.Callback, Camera.PreviewCallback, HandleSuccess {
    private static final int FACEDETECT = 666;

    LinearLayout rl_content;
    SurfaceView svPreview;
    RelativeLayout rl_fail, rl_succees;
    Button bt_again_approve, bt_not_approve, bt_succees;
    TextView headerTitle;
    ProgressBar cp_loding0;
    /**
     * Read from the launching intent and sent unchanged with every face upload.
     */
    String trainPlanPeopleId;
    /**
     * Set to true only when the server answers with code 1, and reset to false on every failure
     * path.
     */
    boolean isOK = false;

    /**
     * Opened in surfaceCreated and released and set to null in surfaceDestroyed; the handler and
     * onRestart use the null check to tell whether a live camera exists.
     */
    private Camera mCamera;
    //摄像头捕获数据宽度与高度
    private int width = 640, height = 480;
    //倒计时1
    private int time = 0;
    //倒计时2
    private int succeestime = 0;
    //0学习与1做题
    private int actype = 0;
    //倒计时是否运行
    private boolean isStart = false;
    //状态做题类型
    private int state;
    //从学习传的参数
    private LearnFile learnFile;
    //从做题传来的参数
    private LearnTask learnTask;
    //鉴权时间
    private int certificationtime = 0;
    private String isHavaStandardImg;
    //倒计时显示
    TextView tv1;

    /**
     * Allows only one takePicture per preview session, because the handler can fire more than once
     * after the countdown reaches zero; initSurfaceView sets it back to true.
     */
    private boolean safeToTakePicture = true;
    //界面是否已销毁
    private volatile boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_face_detect);
        // Passes this activity as the HandleSuccess receiver, so HTTP replies are dispatched to
        // handleSuccess below.
        setHandleSuccess(this);
        // learnFile is used when actype is 0 (learning) and learnTask when it is 1 (exam); state
        // is only forwarded to the exam screen.
        learnFile = (LearnFile) getIntent().getSerializableExtra("learnFile");
        learnTask = (LearnTask) getIntent().getSerializableExtra("learnTask");
        state = getIntent().getIntExtra("state", 0);
        actype = getIntent().getIntExtra("actype", 0);
        trainPlanPeopleId = getIntent().getStringExtra("trainPlanPeopleId");
        rl_fail = (RelativeLayout) findViewById(R.id.rl_fail);
        rl_succees = (RelativeLayout) findViewById(R.id.rl_succees);
        rl_content = (LinearLayout) findViewById(R.id.rl_content);
        bt_again_approve = (Button) findViewById(R.id.bt_again_approve);
        bt_not_approve = (Button) findViewById(R.id.bt_not_approve);
        bt_succees = (Button) findViewById(R.id.bt_succees);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("人脸识别");
        // Raising time from 0 to 1 makes the timer loop condition time != 0 true, so this must
        // happen before setTimer starts the thread.
        initSurfaceView();
        time++;
        setTimer();

        // Reports device details for this screen; its reply is ignored in handleSuccess.
        savePhoneInfo("人面非活体检测", FaceDetectActivity.class.getSimpleName());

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
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    /**
     * 初始化SurfaceView
     */
    private void initSurfaceView() {
        safeToTakePicture = true;
        // A fresh preview layout is inflated on each call, so callers first clear or empty
        // rl_content to keep a single preview in it.
        View view = LinearLayout.inflate(this, R.layout.jy_ac_face_surfaceview, null);
        svPreview = (SurfaceView) view.findViewById(R.id.sv_preview);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        cp_loding0 = (ProgressBar) view.findViewById(R.id.cp_loding0);
        rl_content.addView(view);
        initData();
    }

    private void initData() {
        // Registering the callback makes the surface lifecycle drive the camera: it is opened in
        // surfaceCreated, previewed in surfaceChanged and released in surfaceDestroyed.
        svPreview.getHolder().addCallback(this);
        svPreview.setKeepScreenOn(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //创建时获取相机
        try {
            // Takes the first camera that faces the front; if there is none, mCamera stays null
            // and the parameters step below throws and shows the error dialog.
            if (Build.VERSION.SDK_INT >= 9) {
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        mCamera = Camera.open(i);
                        break;
                    }
                }
            } else {
                mCamera = Camera.open(1);
            }
        } catch (Exception e) {
            // If opening by index throws, for example when permission is denied, the default
            // camera is tried; if that also fails, the dialog is shown and setup stops.
            try {
                mCamera = Camera.open();
            } catch (Exception e1) {
                showCameraErrorDialog();
                return;
            }
        }

        Camera.Parameters parameters;
        try {
            // The parameters are read and written back unchanged, and the preview is turned 90
            // degrees to suit a portrait screen.
            parameters = mCamera.getParameters();
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(90);
        } catch (Exception e) {
            showCameraErrorDialog();
        }
    }

    //相机不可用时提示去设置权限
    private void showCameraErrorDialog() {
        // The dialog cannot be dismissed by tapping outside, so the user must either leave the
        // screen or open the app settings.
        new AlertDialog.Builder(this)
                .setTitle(R.string.jy_notifyTitle)
                .setMessage(R.string.jy_gpsNotifyMsg)
                .setNegativeButton(R.string.jy_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).setPositiveButton(R.string.jy_setting,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getAppDetailSettingIntent(FaceDetectActivity.this);
                    }
                }).setCancelable(false).show();
    }

    /**
     * 打开系统“应用详情”界面
     */
    public static void getAppDetailSettingIntent(Context mContext) {

        Intent intent = new Intent();

        // The new-task flag is needed because the given Context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // On API 9 and above the public application-details action with a package URI is used;
        // older systems open the settings component directly and pass the package as an extra.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {

            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");

            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));

        } else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {

            intent.setAction(Intent.ACTION_VIEW);

            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");

            intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());

        }

        mContext.startActivity(intent);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        //获取相机并且holder不是空的，开启预览
        if (mCamera != null && holder != null) {
            try {
                // The preview starts once the surface has a size; the preview callback registered
                // after it is onPreviewFrame, which does nothing with the frames.
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
                mCamera.setPreviewCallback(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //surface销毁时释放相机
        if (mCamera != null) {
            // The frame callback is removed before stopping and releasing, so no frames reach a
            // released camera; setting the field to null lets onRestart rebuild the preview.
            mCamera.setPreviewCallback(null);
            holder.removeCallback(this);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void setTimer() {
        // While isStart is true the countdown counts as running, which also blocks the back button
        // and back key.
        isStart = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each second, if not paused, time goes 1→2→3→4→5, and 6 wraps to 0; the loop then
                // exits, so one countdown lasts five ticks. While paused it keeps sleeping without
                // changing time.
                while (time != 0 && !destroyed) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.e("result", "----" + time);
                    if (isStart) {
                        time++;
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
     * Runs on the main thread and ignores the message value, reading time directly. It shows 6 -
     * time, so time 2 shows "4" and time 5 shows "1"; at 0 it hides the digits, shows the spinner
     * and takes the picture.
     */
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mCamera != null) {
                if (tv1 != null) {
                    if (time != 0) {
                        tv1.setText((6 - time) + "");
                    } else {
                        tv1.setText("0");
                        tv1.setVisibility(View.GONE);
                        cp_loding0.setVisibility(View.VISIBLE);
                        if (safeToTakePicture) {
                            safeToTakePicture = false;
                            mCamera.takePicture(null, null, pictureCallback);
                        }
                    }
                }
            }
        }
    };

    //	拍摄的回调方法
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Decodes the captured JPEG, turns it upright with getRotateBitmap and starts the
            // upload.
            Bitmap bitmap = getRotateBitmap(BitmapFactory.decodeByteArray(data, 0,
                    data.length));
            requestData(bitmap);
        }
    };

    /**
     * handleSuccess sets succeestime to 1 before calling this; one tick makes it 2, which wraps to
     * 0, so the next screen opens after about one second.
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

    Handler viewSucceesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When succeestime has reached 0 it starts the next screen and finishes this one:
            // learning goes to the player with learnFile, learnTask and certificationtime, and the
            // exam goes to LearnExamActivity with state, learnTask and certificationtime.
            if (bt_succees != null) {
                if (succeestime != 0) {
                    if (actype == 0) {
                        bt_succees.setText((2 - succeestime) + getResources().getString(R.string.jy_ac_to_learn));
                    } else {
                        bt_succees.setText((2 - succeestime) + getResources().getString(R.string.jy_ac_to_exam));
                    }
                } else {
                    if (actype == 0) {
                        startActivity(new Intent(FaceDetectActivity.this, SurfaceViewPlayerActivity.class)
                                .putExtra("learnFile", learnFile)
                                .putExtra("learnTask", learnTask)
                                .putExtra("certificationtime", certificationtime)
                        );
                        finish();
                    } else {
                        startActivity(new Intent(FaceDetectActivity.this, LearnExamActivity.class)
                                .putExtra("state", state)
                                .putExtra("learnTask", learnTask)
                                .putExtra("certificationtime", certificationtime)
                        );
                        finish();
                    }
                }
            }
        }
    };

    //照片旋转270度
    public static Bitmap getRotateBitmap(Bitmap b) {
        // createBitmap applies the matrix and shifts the result into view, so a 640×480 capture
        // comes back as a 480×640 bitmap turned 270 degrees.
        Matrix matrix = new Matrix();
        matrix.setRotate(270, b.getWidth(), b.getHeight());
        int width = b.getWidth();
        int height = b.getHeight();
        b = Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);
        return b;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Pausing the countdown freezes time in the timer thread and lets back leave the screen.
        isStart = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isStart = false;
    }


    //	恢复时若相机已释放，则重新初始化预览并开启倒计时
    @Override
    protected void onRestart() {
        super.onRestart();
        // If the surface was destroyed, the preview is rebuilt and both result panels are hidden.
        // A new timer thread starts only if the previous countdown had ended (time is 0);
        // otherwise the existing thread resumes because isStart is true again.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStart = false;
        // Makes the countdown loop in setTimer exit on its next check.
        destroyed = true;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {

    }

    //开始检测
    public void requestData(final Bitmap bitmap) {
        // Base64.DEFAULT wraps the output with line breaks; the string is sent as the imgStr
        // field.
        String img = new String(Base64.encode(BitmapToBytes(bitmap), Base64.DEFAULT));
        HttpRequest httpRequest = new HttpRequest(this,
                1, new TypeReference<RetData<FaceCodeBean>>() {
        });
        httpRequest.setFailToast(false);
        httpRequest.setLeaveArr(true);
        Map map = new HashMap<>();
        map.put("imgStr", img);
        // thanType carries actype, 0 for learning and 1 for the exam, and the id fields below are
        // taken from learnFile or learnTask to match.
        map.put("thanType", actype + "");
        if (actype == 0) {
            map.put("videoOrTestId", learnFile.getId() + "");
            map.put("planId", learnFile.getPlanId() + "");
        } else {
            map.put("videoOrTestId", learnTask.getPlanId() + "");
            map.put("planId", learnTask.getPlanId() + "");
        }
        map.put("trainPlanPeopleId", trainPlanPeopleId);
        // The reply comes back to handleSuccess under the action name "uploadFaceImage".
        httpRequest.postAsyn("uploadFaceImage", map);
    }


    //检测失败后再次检测事件
    public void bt_again_approve() {
        // On failure rl_content was emptied and time is 0, so retrying rebuilds the preview,
        // raises time to 1 and starts a new five-tick countdown that shows 5 first.
        tv1.setText(5 + "");
        tv1.setVisibility(View.VISIBLE);
        rl_content.setVisibility(View.VISIBLE);
        initSurfaceView();
        rl_fail.setVisibility(View.GONE);
        rl_succees.setVisibility(View.GONE);
        time++;
        setTimer();
    }

    //	不检测响应的事件
    public void bt_not_approve() {
        finish();
    }

    //返回
    public void back() {
        // Back only leaves the screen when no countdown is running or it has been paused.
        if (!isStart) {
            finish();
        }
    }

    /**
     * 把bitmap转换成byte数组
     *
     * @param bm
     * @return
     */
    public byte[] BitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 设置位图的压缩格式，质量为100%，并放入字节数组输出流中
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        // Integer division means up to 200×1024+1023 bytes still pass; 205,800 bytes gives 200 and
        // is accepted.
        while (baos.toByteArray().length / 1024 > 200) {
            // 循环判断压缩后图片是否超过200kb
            // 重置baos清空baos
            baos.reset();
            quality -= 10;
            // 这里压缩quality%，把压缩后的数据放到baos中
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            //最小不低于10%
            if (quality <= 10) {
                break;
            }
        }


        return baos.toByteArray();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key; back finishes the screen only while the countdown is
        // not running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isStart) {
                finish();
            }
        }
        return true;
    }

    @Override
    public void handleSuccess(String action, Object result) {
        FaceCodeBean faceCodeBean;
        switch (action) {
            case "uploadFaceImage":
                try {
                    // The result may arrive wrapped in RetData or as the bean itself, so a failed
                    // cast falls back to using the result directly.
                    faceCodeBean = (FaceCodeBean) ((RetData) result).getData();
                } catch (ClassCastException e) {
                    faceCodeBean = (FaceCodeBean) result;
                }
                // Any reply ends the countdown state, which allows back again, and hides the
                // capture spinner.
                isStart = false;
                cp_loding0.setVisibility(View.GONE);
                // A missing bean is treated as a network failure: the preview is removed and the
                // retry panel is shown.
                if (faceCodeBean == null) {
                    isOK = false;
                    rl_content.setVisibility(View.GONE);
                    rl_fail.setVisibility(View.VISIBLE);
                    rl_succees.setVisibility(View.GONE);
                    rl_content.removeAllViews();
                    Toast.makeText(FaceDetectActivity.this, "网络卡，重试看看", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Code 1 shows the success panel with a "1" label, stores the server's seconds for
                // the next screen, and starts the one-tick success timer with succeestime set to
                // 1.
                if (faceCodeBean.getCode() == 1) {
                    //验证成功
                    isOK = true;
                    rl_content.setVisibility(View.GONE);
                    rl_content.removeAllViews();
                    rl_fail.setVisibility(View.GONE);
                    rl_succees.setVisibility(View.VISIBLE);
                    if (actype == 0) {
                        bt_succees.setText(1 + getResources().getString(R.string.jy_ac_to_learn));
                    } else {
                        bt_succees.setText(1 + getResources().getString(R.string.jy_ac_to_exam));
                    }
                    //取出服务器的时间
                    certificationtime = faceCodeBean.getSecond();
                    succeestime++;
                    setSucceesTimer();
                } else {
                    //验证失败
                    if (faceCodeBean.getCode() == 2) {
                        Toast.makeText(FaceDetectActivity.this, faceCodeBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    isOK = false;
                    rl_content.setVisibility(View.GONE);
                    rl_fail.setVisibility(View.VISIBLE);
                    rl_succees.setVisibility(View.GONE);
                    rl_content.removeAllViews();
                    Toast.makeText(FaceDetectActivity.this, faceCodeBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "savePhoneInfo":
                // The device-info report needs no screen change.
                break;
            default:
                // Any other action gets the same failure panel as a failed upload.
                isStart = false;
                cp_loding0.setVisibility(View.GONE);
                isOK = false;
                rl_content.setVisibility(View.GONE);
                rl_fail.setVisibility(View.VISIBLE);
                rl_succees.setVisibility(View.GONE);
                rl_content.removeAllViews();
                break;
        }

    }

    /**
     * 记录日志
     *
     * @param fundDesc  操作描述
     * @param pageAlias 操作模块
     */
    private void savePhoneInfo(String fundDesc, String pageAlias) {
        // Posts the device and app details under appPhoneInfo-prefixed keys, together with the
        // given description and page name.
        HttpRequest httpRequest = new HttpRequest(this, false);
        Map map = new HashMap<>();
        map.put("appPhoneInfo.versionName", PhoneInfoUtil.getVersionName(this));
        map.put("appPhoneInfo.versionCode", PhoneInfoUtil.getVersionCode(this));
        map.put("appPhoneInfo.phoneSystemVesion", PhoneInfoUtil.getPhoneSystemVesion());
        map.put("appPhoneInfo.brand", PhoneInfoUtil.getBRAND());
        map.put("appPhoneInfo.model", PhoneInfoUtil.getMODEL());
        map.put("appPhoneInfo.manufacturer", PhoneInfoUtil.getANUFACTURER());
        map.put("appPhoneInfo.cpuName", PhoneInfoUtil.getCpuName());
        map.put("appPhoneInfo.px", PhoneInfoUtil.getsize(this)[0] + "*" + PhoneInfoUtil.getsize(this)[1]);
        map.put("appPhoneInfo.sdCardSize", PhoneInfoUtil.getSDAllSize() + "M");
        map.put("appPhoneInfo.sdCardFreeSpaces", PhoneInfoUtil.getSDFreeSpaces() + "M");
        map.put("appPhoneInfo.mobileSys", "1");
        // If no user is stored, an empty user id is sent.
        map.put("appPhoneInfo.userId", DuanAppLib.getUser(this) != null ? DuanAppLib.getUser(this).getId() : "");
        map.put("appPhoneInfo.funcDesc", fundDesc);
        map.put("appPhoneInfo.remark", pageAlias);
        httpRequest.postAsyn("savePhoneInfo", map);
    }
}
