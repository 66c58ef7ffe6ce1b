/*
 * Runs a timed front-camera face check: a five-second countdown over the preview, one still photo,
 * an upload under the "uploadFaceImage" request, then a success or failure panel before the screen
 * closes with result code 1004. onCreate reads the plan, item and type extras, inflates the
 * preview into rl_content and starts the countdown thread, while the surface callbacks open, start
 * and release the camera. The background timer threads only change the shared time and succeestime
 * counters and post to Handlers, which make every view change on the main thread. isStart both
 * pauses the countdown and blocks the back key until a result has arrived.
 */
package com.alrarel.edu.people.activity;

import android.app.AlertDialog;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.alrarel.baselib.activity.RequestPopup;
import cn.alrarel.baselib.config.App;
import cn.alrarel.baselib.util.HttpRequest;

import com.alrarel.edu.people.R;
import com.alrarel.edu.people.bean.FaceCodeBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 人脸检测
 */
public class FaceDetectPopup extends RequestPopup implements SurfaceHolder.Callback , Camera.PreviewCallback {

   @BindView(R.id.rl_fail)
    RelativeLayout rl_fail;

    @BindView(R.id.rl_succees)
    RelativeLayout rl_succees;

    @BindView(R.id.bt_succees)
    Button bt_succees;

    @BindView(R.id.rl_content)
    LinearLayout rl_content;

    @BindView(R.id.bt_again_approve)
    Button bt_again_approve;

    @BindView(R.id.bt_not_approve)
    Button bt_not_approve;

    SurfaceView svPreview;
    private Camera mCamera;   //相机
    /**
     * Sent back as the "isOK" extra; set true only when the server answers with code 1.
     */
    boolean isOK = false;      //人脸识别是否成功
    private int width = 640;    //输出图象宽
    private int height = 480;   //输出图像长
    private String trainPlanPeopleId;
    private String videoOrTestId;
    private String thanType;
    ProgressBar cp_loding0;    //加载部分
    TextView tv1;
    /**
     * Countdown step shared with the timer thread: 0 means idle, 1 to 5 means counting, and the
     * wrap from 5 back to 0 triggers the photo.
     */
    private int time = 0;       //控制时间
    /**
     * Same scheme for the success panel: 1 while the one-second auto-close runs, 0 once it is due.
     */
    private int succeestime = 0;
    private Boolean isLandScape =false;    //是否横屏
    /**
     * Cleared on pause, on stop and when a response arrives; while it is true the back key is
     * swallowed.
     */
    private boolean isStart = false;       //是否在人脸识别
    /**
     * Filled from the response's getSecond value and returned as the "minutes" extra.
     */
    private int minutes = 0;


    /**留住页面状态**/
    private int issubmit = 0;


    /**
     * Turns the compressed JPEG into Base64 text and posts it asynchronously with the three values
     * taken from the launch intent; the reply comes back through handleSuccess under the same
     * "uploadFaceImage" key.
     */
    public void requestData(Bitmap bm) {
        //Bitmap 转 byte[]
        byte[] bytes = BitmapToBytes(bm);
        String imgStr = new String(Base64.encode(bytes, Base64.DEFAULT));

        HttpRequest request = new HttpRequest(this, FaceCodeBean.class, 0, 0, false);

        Map<String, String> param = new HashMap<>();
        param.put("imgStr", imgStr);
        param.put("thanType",thanType);
        param.put("videoOrTestId", videoOrTestId);
        param.put("planId", trainPlanPeopleId);
        request.postAsyn("uploadFaceImage", param, true);
    }


    /**
     * Retry from the failure panel: shows a fresh preview and restarts the countdown from step 1.
     */
    @OnClick(R.id.bt_again_approve)
    public void bt_again_approve(){
        //重新审核人脸识别
        tv1.setText("5");
        tv1.setVisibility(View.VISIBLE);
        rl_content.setVisibility(View.VISIBLE);
        initSurfaceView();
        rl_fail.setVisibility(View.GONE);
        rl_succees.setVisibility(View.GONE);
        // time is 0 after the previous round, so this makes it 1 and lets the new timer loop run.
        time ++;
        setTimer();
    }

    /**
     * Gives up and closes with isOK still false.
     */
    @OnClick(R.id.bt_not_approve)
    public void bt_not_approve(){
        //人脸识别不通过
        setIntent();
    }


    /**
     * Re-encodes at falling JPEG quality until the result is at most about 200 KB or quality 10 is
     * reached. Example: a frame of 500 KB at quality 100 is tried again at 90, 80 and so on,
     * stopping at the first size below 201 KB; nothing below quality 10 is tried, so the output
     * can still be larger than the limit.
     */
    public byte[] BitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Integer division, so the loop only continues for sizes of 201 × 1024 = 205824 bytes or
        // more.
        while (baos.toByteArray().length / 1024 > 200) {
            // compress appends to the stream, so the previous attempt has to be discarded first.
            baos.reset();
            options -= 10;
            bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
            if (options <= 10) {
                break;
            }
        }
        return baos.toByteArray();
    }

    /** 是否可以进行拍照的flag  */
    private boolean safeToTakePicture = true;


    /**
     * Each call inflates a new preview layout into rl_content and points svPreview, tv1 and
     * cp_loding0 at it, so an earlier preview must already be removed, as handleSuccess and the
     * restart paths do. It also re-arms the single-shot photo flag.
     */
    private void initSurfaceView() {
        safeToTakePicture = true;
        View view = LinearLayout.inflate(this,R.layout.pp_face_surfaceview,null);
        svPreview = (SurfaceView) view.findViewById(R.id.sv_preview);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        cp_loding0 = (ProgressBar)view.findViewById(R.id.cp_loding0);
        rl_content.addView(view);
        // The camera is opened only when this new surface reports surfaceCreated through the
        // callback registered here.
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_face_detect);
        setFinishOnTouchOutside(false);

        isLandScape =  this.getIntent().getBooleanExtra("isLandScape",false);
        thanType = this.getIntent().getStringExtra("thanType");
        videoOrTestId = this.getIntent().getStringExtra("videoOrTestId");
        trainPlanPeopleId = this.getIntent().getStringExtra("trainPlanPeopleId");
        // issubmit only chooses which label the success button shows.
        issubmit = this.getIntent().getIntExtra("issubmit",0); /**留住页面状态**/

        // The orientation is fixed before the surface exists, because surfaceCreated chooses the
        // camera rotation from isLandScape.
        if (isLandScape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Views must be bound before initSurfaceView, which adds to rl_content.
        mUnbinder = ButterKnife.bind(this);

        initSurfaceView();

        // Moving time from 0 to 1 starts the countdown; the timer loop exits at once while time is
        // 0.
        time ++;
        setTimer();
    }


    private void initData() {
        svPreview.getHolder().addCallback(this);
        svPreview.setKeepScreenOn(true);
    }


    /**
     * Opens the first front-facing camera and sets its rotation to match the fixed screen
     * orientation. If there is no front camera mCamera stays null and getParameters throws, which,
     * like any other open failure, ends in a dialog that either closes the popup or opens this
     * app's settings page.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            try {
                if (Build.VERSION.SDK_INT >= 9) {

                    for (int camIdx = 0, cameraCount = Camera.getNumberOfCameras(); camIdx < cameraCount; camIdx++) {
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(camIdx, cameraInfo);
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            mCamera = Camera.open(camIdx);   //选 择前置摄像头
                            break;
                        }
                    }
                } else {
                    mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                }
            } catch (Exception e) {
                // Any failure while searching falls back to the default camera.
                mCamera = Camera.open();
            }
            Camera.Parameters para = mCamera.getParameters();
            if (!isLandScape) {
                para.set("orientation", "portrait");    //竖屏
                // Portrait needs a 90-degree turn both for the saved photo ("rotation") and for
                // the on-screen preview (setDisplayOrientation).
                para.set("rotation", 90);        //顺时针旋转90度

                mCamera.setDisplayOrientation(90);    //这个方法也要设置，顺时针旋转90度
            } else {
                para.set("orientation", "landscape");
                mCamera.setDisplayOrientation(0);
            }
            mCamera.setParameters(para);
        } catch (Exception ex) {
            new AlertDialog.Builder(this)
                .setTitle(R.string.notifyTitle)
                .setMessage(R.string.gpsNotifyMsg)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getAppDetailSettingIntent(FaceDetectPopup.this);
                    App.instance().onTerminate();
                }
         }).setCancelable(false).show();

        }
    }


    /**
     * 应用详情页面
     */
    public static void getAppDetailSettingIntent(Context context) {
        // NEW_TASK lets this start from any Context, not only an Activity. API 9 and above use the
        // public details action with a package URI; older releases address the settings component
        // directly by class name.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (android.os.Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }

    /**
     * Starts the preview on every surface change; a null camera means opening failed and the
     * dialog is already showing.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null || holder == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            mCamera.setPreviewCallback(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the frame callback before release so no frame arrives on a released camera, and nulls
     * mCamera so onRestart knows to rebuild the preview.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            holder.removeCallback(this);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /*-------------------------摄像机的预览必须实现下面这个方法----------------------------------------------*/
    public void onPreviewFrame(byte[] data, Camera camera) {
    }


    /**
     * Counts one step per second on a background thread and posts each new value to viewHandler.
     * Starting from 1, the posts carry 2, 3, 4, 5 and then 0, after which the loop ends; while
     * isStart is false the thread keeps sleeping without counting.
     */
    private void setTimer() {
        isStart = true;
        new Thread( new Runnable() {
            @Override
            public void run() {
                while (time!=0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(isStart) {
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
     * Starting from succeestime 1, the first tick wraps it to 0 and posts once, so the popup
     * closes about a second after success.
     */
    private void setSucceesTimer() {
        new Thread( new Runnable() {
            @Override
            public void run() {
                while (succeestime !=0) {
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
     * Reads the succeestime field rather than the message value: a non-zero step relabels the
     * button with the seconds left (2 - succeestime), and zero closes the popup through setIntent.
     */
    Handler viewSucceesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (bt_succees != null) {
                if (succeestime != 0) {
                    if("0".equals(thanType)){
                        bt_succees.setText((2-succeestime)+getResources().getString(R.string.ac_to_learn));
                    }else{
                        if(issubmit == 0) {
                            bt_succees.setText((2 - succeestime) + getResources().getString(R.string.ac_to_exam));
                        }else{
                            bt_succees.setText((2 - succeestime) + getResources().getString(R.string.ac_to_submit));
                        }
                    }
                } else {
                    setIntent();
                }
            }
        }
    };


    /**
     * Shows 6 - time as the seconds left, so steps 1 to 5 read 5 down to 1. At 0 it swaps the
     * number for the spinner and takes one picture; safeToTakePicture keeps any later zero message
     * from calling takePicture again until initSurfaceView re-arms it.
     */
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (tv1 != null) {
                if (time != 0) {
                    tv1.setText("" + (6 - time));
                } else {
                    tv1.setText("0");
                    tv1.setVisibility(View.GONE);
                    cp_loding0.setVisibility(View.VISIBLE);
                    if(safeToTakePicture) {
                        safeToTakePicture = false;
                        if (mCamera != null) {
                            mCamera.takePicture(null, null, pictureCallback);
                        }else{
                            Toast.makeText(getApplication(),"人脸识别出现异常，重新识别！", Toast.LENGTH_SHORT).show();
                            rl_content.removeAllViews();
                            rl_content.setVisibility(View.VISIBLE);
                            initSurfaceView();
                            rl_fail.setVisibility(View.GONE);
                            rl_succees.setVisibility(View.GONE);
                            // Restarts the countdown only from the idle state, so a running timer
                            // thread is not joined by a second one.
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



    /**
     * 拍照回调 Callback for Camera.takePicture()
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        // The JPEG from the camera is decoded, turned to match the screen and handed to
        // requestData for upload.
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            Bitmap matrixBitmap = getRotateBitmap(bitmap);
            requestData(matrixBitmap);
        }

    };


    /**
     * Returns result code 1004 with the outcome, "isOpen" set to false and the server-supplied
     * minutes, then closes.
     */
    public void setIntent(){
        setResult(1004, getIntent().putExtra("isOK", isOK).putExtra("isOpen",false).putExtra("minutes",minutes));
        finish();
    }

    @Override
    public void onStop(){
        super.onStop();
        // Freezes the countdown thread, which keeps sleeping until onRestart sets isStart again.
        isStart = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isStart = false;
    }

    /**
     * After a stop the surface may have been destroyed and the camera released; in that case the
     * preview is rebuilt, and a countdown is started only if the earlier one had finished.
     */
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

    Unbinder mUnbinder;
    /**
     * mUnbinder is null if onCreate never reached the bind call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mUnbinder!=null) {
            mUnbinder.unbind();
        }
    }



    /**
     * Landscape keeps the frame unrotated, and portrait turns it by 180 degrees; createBitmap with
     * filtering builds the result from the source and the matrix.
     */
    public Bitmap getRotateBitmap(Bitmap bitmap) {
        Matrix m = new Matrix();
        if (isLandScape) {
            m.setRotate(0, (float) bitmap.getWidth(), (float) bitmap.getHeight());
        } else {
            m.setRotate(180, (float) bitmap.getWidth(), (float) bitmap.getHeight());
        }
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        return bitmap;
    }

    /**
     * The back key is always consumed; it closes the popup only when no countdown or upload is in
     * progress, that is when isStart is false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode ==KeyEvent.KEYCODE_BACK){
            if(!isStart) {
                setIntent();
            }
        }
        return true;
    }


    /**
     * 处理后台请求返回的数据
     */
    @Override
    public void handleSuccess(String whichRequest, Object obj) {
        // Code 1 shows the success panel, records minutes and starts the one-second auto-close.
        // Any other code shows the failure panel with the retry and give-up buttons, and code 2
        // also shows the server's message.
        switch (whichRequest) {   //请求后台返回的数据
            case "uploadFaceImage":

                FaceCodeBean data = (FaceCodeBean) obj;
                isStart =false;
                cp_loding0.setVisibility(View.GONE);
                if (data.getCode() == 1) {
                    isOK = true;
                    rl_content.setVisibility(View.GONE);
                    rl_content.removeAllViews();
                    rl_fail.setVisibility(View.GONE);
                    rl_succees.setVisibility(View.VISIBLE);
                    minutes = data.getSecond();
                    if("0".equals(thanType)){
                        // The label starts at 1 to match succeestime 1, which counts down to 0.
                        bt_succees.setText(1+getResources().getString(R.string.ac_to_learn));
                    }else{
                        if(issubmit == 0) {
                            bt_succees.setText(1+getResources().getString(R.string.ac_to_exam));
                        }else{
                            bt_succees.setText(1+getResources().getString(R.string.ac_to_submit));
                        }
                    }

                    succeestime++;
                    setSucceesTimer();
                } else {
                    if(data.getCode() == 2){
                        Toast.makeText(FaceDetectPopup.this, data.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    isOK = false;
                    minutes = data.getSecond();
                    rl_content.setVisibility(View.GONE);
                    rl_fail.setVisibility(View.VISIBLE);
                    rl_succees.setVisibility(View.GONE);
                    rl_content.removeAllViews();
                }
                break;
            // Any other request key is handled like a failed check.
            default:
                isStart =false;
                cp_loding0.setVisibility(View.GONE);
                isOK = false;
                rl_content.setVisibility(View.GONE);
                rl_fail.setVisibility(View.VISIBLE);
                rl_succees.setVisibility(View.GONE);
                rl_content.removeAllViews();
                break;
        }
    }




}
