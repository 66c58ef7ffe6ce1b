/*
 * Runs a timed face check before a learning video or an exam. The front camera's preview is
 * inflated into rl_content, a background thread counts five seconds, and viewHandler then takes
 * one photo, which is turned, shrunk to about 200 KB of JPEG, Base64-encoded and posted as
 * uploadFaceImage. handleSuccess reads the reply and shows a success or failure panel; on success
 * a second one-second thread opens VideoPlayerActivity when actype is 0, else LearnExamActivity.
 * The threads and the UI thread share time, succeestime and isStart, and the two handlers carry
 * each tick onto the main thread.
 */
package com.alrarel.edu.people.activity;

import android.app.AlertDialog;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.alrarel.baselib.activity.RequestActivity;
import cn.alrarel.baselib.bean.FailMessage;
import cn.alrarel.baselib.config.App;
import cn.alrarel.baselib.util.HttpRequest;

import com.alrarel.edu.people.R;
import com.alrarel.edu.people.bean.FaceCodeBean;
import com.alrarel.edu.people.bean.LearnFile;
import com.alrarel.edu.people.bean.LearnTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FaceDetectActivity extends RequestActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    SurfaceView svPreview;
    //进度动画
    ProgressBar cp_loding0;
    boolean isOK = false;
    private Camera mCamera;
    private int width = 640;
    private int height = 480;
    private final static int FACEDETECT = 666;
    /**
     * Countdown step shared with the timer thread: 1 starts a run, 2 to 5 are ticks, and 0 means
     * no countdown is running and ends the thread's loop.
     */
    private int time = 0;
    /**
     * Success delay counter: handleSuccess sets it to 1, and when the success thread moves it back
     * to 0 the next screen opens.
     */
    private int succeestime = 0;

    private LearnFile learnFile;
    private LearnTask learnTask;
    /**
     * Passed on unchanged to LearnExamActivity.
     */
    private int state;
    /**
     * 0 sends the user to the video player and uses learnFile for the upload; any other value goes
     * to the exam and uses learnTask.
     */
    private int actype = 0;
    /**
     * While true the countdown advances and both the back key and the back button are ignored;
     * pause, stop, destroy and every server reply set it false.
     */
    private boolean isStart = false;

    @BindView(R.id.rl_fail)
    RelativeLayout rl_fail;

    @BindView(R.id.rl_succees)
    RelativeLayout rl_succees;

    @BindView(R.id.rl_content)
    LinearLayout rl_content;

    @BindView(R.id.bt_again_approve)
    Button bt_again_approve;

    @BindView(R.id.bt_not_approve)
    Button bt_not_approve;

    @BindView(R.id.bt_succees)
    Button bt_succees;

    @BindView(R.id.back)
    FrameLayout back;

    @BindView(R.id.headerTitle)
    TextView headerTitle;

    Unbinder mUnbinder;

    private String isHavaStandardImg;
    /**
     * Seconds value from a successful reply, forwarded to the next activity.
     */
    private int certificationtime = 0;

    /**
     * Lets one preview setup take only one picture; initSurfaceView sets it back to true.
     */
    private boolean safeToTakePicture = true;

    TextView tv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_face_detect);

        // requestData reads learnFile when actype is 0 and learnTask otherwise, so the matching
        // extra must be present or the upload step fails.
        learnFile = (LearnFile) getIntent().getSerializableExtra("learnFile");
        learnTask = (LearnTask) getIntent().getSerializableExtra("learnTask");
        state = getIntent().getIntExtra("state", 0);
        actype = getIntent().getIntExtra("actype", 0);
        // Binding must come before initSurfaceView, which adds the preview to the bound
        // rl_content.
        mUnbinder = ButterKnife.bind(this);
        headerTitle.setText("人脸识别");
        initSurfaceView();
        // time must be 1 before setTimer, because the timer loop exits at once while time is 0.
        time++;
        setTimer();
    }

    private void initSurfaceView() {
        safeToTakePicture = true;

        // The preview layout is inflated anew on each call, so a retry or restart gets a new
        // SurfaceView and a new surfaceCreated; its tv1 and cp_loding0 replace the earlier ones.
        View contentView = LinearLayout.inflate(this, R.layout.ac_face_surfaceview, null);
        svPreview = (SurfaceView) contentView.findViewById(R.id.sv_preview);
        tv1 = (TextView) contentView.findViewById(R.id.tv1);
        cp_loding0 = (ProgressBar) contentView.findViewById(R.id.cp_loding0);
        rl_content.addView(contentView);
        initData();
    }

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // takePicture delivers JPEG bytes; the decoded bitmap is turned before it is uploaded.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            Bitmap bit = FaceDetectActivity.getRotateBitmap(bitmap);
            requestData(bit);
        }
    };

    /**
     * 注册预览界面回调并保持屏幕常亮
     */
    private void initData() {
        svPreview.getHolder().addCallback(this);
        svPreview.setKeepScreenOn(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // On API 9 and up the cameras are scanned and the first front-facing one is opened; if
            // none exists mCamera stays null and the getParameters call below throws, which shows
            // the same dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        mCamera = Camera.open(i);
                        break;
                    }
                }
            } else {
                // Below API 9 the facing constant is passed directly as the camera id.
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
        } catch (Exception e) {
            try {
                // If opening the front camera throws, the default camera is tried before giving
                // up.
                mCamera = Camera.open();
            } catch (Exception ex) {
                // The dialog cannot be dismissed: Cancel closes the activity and the other button
                // opens this app's system settings page.
                new AlertDialog.Builder(FaceDetectActivity.this)
                        .setTitle(R.string.notifyTitle)
                        .setMessage(R.string.gpsNotifyMsg)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                getAppDetailSettingIntent(FaceDetectActivity.this);
                                App.instance().onTerminate();
                            }
                        })
                        .setCancelable(false)
                        .show();
                // Returning leaves mCamera null, so surfaceChanged skips preview setup.
                return;
            }
        }
        try {
            // Any failure in this block, including a null mCamera, shows the same dialog as a
            // failed open.
            Camera.Parameters para = mCamera.getParameters();
            mCamera.setParameters(para);
            //设置显示的偏转角度，大部分机器是顺时针90度，某些机器需要按情况设置
            mCamera.setDisplayOrientation(90);
        } catch (Exception ex) {
            new AlertDialog.Builder(FaceDetectActivity.this)
                    .setTitle(R.string.notifyTitle)
                    .setMessage(R.string.gpsNotifyMsg)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getAppDetailSettingIntent(FaceDetectActivity.this);
                            App.instance().onTerminate();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }


    }

    /**
     * Opens the system page for this app. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start
     * it; API 9 and up use the application details action with a package URI, API 8 and below open
     * the settings app's InstalledAppDetails screen with the package name as an extra.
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
    public void surfaceChanged(final SurfaceHolder holder, int format, int width, int height) {

        // mCamera is null when opening failed, so there is nothing to preview.
        if (mCamera == null || holder == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // onPreviewFrame is empty, so frames arrive but are not used.
            mCamera.setPreviewCallback(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview callback is cleared before stopPreview and release so no frame reaches a
        // released camera; nulling mCamera is what tells onRestart that the preview must be
        // rebuilt.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            holder.removeCallback(this);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Once a second, while isStart is true, time goes 1, 2, 3, 4, 5 and then 0 instead of 6, and
     * each value is sent to viewHandler; while isStart is false the thread keeps waiting without
     * counting. The loop ends when it sees time at 0, so five running seconds pass from start to
     * picture.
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
     * Starting from succeestime 1, after one second it becomes 2, wraps to 0 and
     * viewSucceesHandler opens the next screen; the message's what value is not read.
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
     * Created on the main thread, so handleMessage runs there and may touch views and start
     * activities for the background thread. bt_succees is null after unbind, so ticks arriving
     * after onDestroy do nothing.
     */
    Handler viewSucceesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (bt_succees != null) {
                if (succeestime != 0) {
                    if (actype == 0) {
                        // Shows the seconds left, 2 - succeestime, in front of the label.
                        bt_succees.setText((2 - succeestime) + getResources().getString(R.string.ac_to_learn));
                    } else {
                        bt_succees.setText((2 - succeestime) + getResources().getString(R.string.ac_to_exam));
                    }
                } else {
                    // succeestime back at 0 means the delay is over; certificationtime from the
                    // server reply goes along to the next screen.
                    if (actype == 0) {
                        startActivity(new Intent(FaceDetectActivity.this, VideoPlayerActivity.class)
                                .putExtra("learnFile", learnFile).putExtra("learnTask", learnTask)
                                .putExtra("certificationtime", certificationtime));
                        finish();
                    } else {
                        startActivity(new Intent(FaceDetectActivity.this, LearnExamActivity.class)
                                .putExtra("state", state).putExtra("learnTask", learnTask)
                                .putExtra("certificationtime", certificationtime));
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Shows 6 - time, so ticks 2 to 5 read 4, 3, 2, 1; at 0 it hides the number, shows the
     * progress bar and takes the picture.
     */
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mCamera != null) {
                if (tv1 != null) {
                    if (time != 0) {
                        tv1.setText((6 - time) + "");
                    } else {
                        tv1.setText(0 + "");
                        tv1.setVisibility(View.GONE);
                        cp_loding0.setVisibility(View.VISIBLE);
                        // Blocks a second takePicture for the same preview; only initSurfaceView
                        // resets the flag.
                        if (safeToTakePicture) {
                            safeToTakePicture = false;
                            mCamera.takePicture(null, null, pictureCallback);
                        }
                    }
                }
            }
        }
    };

    /**
     * Builds the upload from BitmapToBytes' JPEG bytes, Base64 with DEFAULT flags (line-wrapped),
     * thanType set to actype and two ids. The reply arrives in handleSuccess under the key
     * uploadFaceImage.
     */
    public void requestData(Bitmap bm) {

        String img = new String(Base64.encode(BitmapToBytes(bm), Base64.DEFAULT));

        HttpRequest request = new HttpRequest(this, FaceCodeBean.class, 0, 0, false);
        Map<String, String> param = new HashMap<>();
        param.put("imgStr", img);
        param.put("thanType", actype + "");
        // For actype 0 both ids come from learnFile; otherwise both fields are filled from
        // learnTask.getPlanId().
        if (actype == 0) {
            param.put("videoOrTestId", learnFile.getId() + "");
            param.put("planId", learnFile.getPlanId() + "");
        } else {
            param.put("videoOrTestId", learnTask.getPlanId() + "");
            param.put("planId", learnTask.getPlanId() + "");
        }

        request.postAsyn("uploadFaceImage", param);
    }

    /**
     * Retry after a failure: handleSuccess has emptied rl_content, so a new preview is inflated
     * and the countdown restarts from time 1.
     */
    @OnClick(R.id.bt_again_approve)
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

    @OnClick(R.id.bt_not_approve)
    public void bt_not_approve() {
        finish();
    }

    @OnClick(R.id.back)
    public void back() {
        // Back is ignored while a countdown or upload is in progress, that is while isStart is
        // true.
        if (!isStart)
            finish();
    }

    /**
     * The loop test uses whole KB from integer division, so it recompresses only from 205824 bytes
     * upward (201 * 1024). Quality steps 100, 90, down to 10, and after the pass at 10 it stops
     * even if the JPEG is still larger than 200 KB.
     */
    public byte[] BitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > 200) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            options -= 10;// 每次都减少10
            bm.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            if (options <= 10) {// 压缩到不能再压缩了，直接退出
                break;
            }
        }
        return baos.toByteArray();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping or pausing freezes the countdown; the timer thread keeps waiting until
        // onRestart sets isStart again.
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStart = false;
        // time 0 ends the countdown thread's loop on its next check.
        time = 0;
        if (mUnbinder != null) mUnbinder.unbind();
    }

    @Override
    public void handleSuccess(String whichRequest, Object obj) {
        switch (whichRequest) {
            case "uploadFaceImage":
                FaceCodeBean data = (FaceCodeBean) obj;

                isStart = false;
                cp_loding0.setVisibility(View.GONE);

                if (data.getCode() == 1) {
                    isOK = true;
                    rl_content.setVisibility(View.GONE);
                    rl_content.removeAllViews();
                    rl_fail.setVisibility(View.GONE);
                    rl_succees.setVisibility(View.VISIBLE);
                    if (actype == 0) {
                        bt_succees.setText("1" + getResources().getString(R.string.ac_to_learn));
                    } else {
                        bt_succees.setText("1" + getResources().getString(R.string.ac_to_exam));
                    }
                    certificationtime = data.getSecond();
                    succeestime++;
                    setSucceesTimer();
                } else {
                    if (data.getCode() == 2) {
                        Toast.makeText(FaceDetectActivity.this, data.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    isOK = false;
                    rl_content.setVisibility(View.GONE);
                    rl_fail.setVisibility(View.VISIBLE);
                    rl_succees.setVisibility(View.GONE);
                    rl_content.removeAllViews();
                    Toast.makeText(FaceDetectActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Any other request key is taken as a failure carrying a FailMessage and also
                // leads to the failure panel.
                FailMessage fm = (FailMessage) obj;
                Toast.makeText(FaceDetectActivity.this, fm.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Turns the photo 270 degrees. createBitmap fits the result to the turned bounds, so width and
     * height swap, e.g. 640x480 becomes 480x640.
     */
    public static Bitmap getRotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setRotate(270, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only back, is reported as handled; back closes the screen only when
        // isStart is false.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (!isStart)
                finish();
            return true;
        }
        return true;
    }

}
