package com.alrarel.edu.driverlib.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.bean.JobTrainTask;
import com.alrarel.edu.driverlib.util.DisplayUtil;
import com.alrarel.edu.driverlib.util.NetSpeed;
import com.alrarel.edu.driverlib.util.TimeUtil;
import com.alrarel.edu.driverlib.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TwoTypeTrainSurfaceViewPlayerActivity extends FaceInitActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, View.OnClickListener, HandleSuccess {
    public final static boolean DEBUG =false;
    static final int FAST_FORWARD_MSEC = 10000;
    ScheduledExecutorService executorService;
    private boolean firstLearnFinish;
    FrameLayout fLyt;
    SurfaceView surfaceView;
    private SurfaceHolder holder;
    private JobTrainTask learnTask;
    private String mediaPath;
    private MediaPlayer mMediaPlayer;
    private boolean videoCompletion;
    TextView position_mmss_tv;
    SeekBar position_seek_bar;
    TextView duration_mmss_tv;
    private boolean videoLoad;
    ProgressBar progressBar;
    TextView mNet_speed_tv;
    NetSpeed mNetSpeed;
    private int maxCurrentPosition;
    private int currentPosition;
    private int currentPositionLocalSaveCount;
    ImageView mRetry_play_iv;
    ImageView mPlay_pause_iv;
    ImageView mBack_iv;
    ImageView mFullScreen_iv;
    RelativeLayout mOperate_rl;
    private boolean landScape;
    private boolean executorServiceRun;//方法执行开关
    private int mVideoY;
    private int mVideoX;
    private int preSecPosition = -1; //之前一秒钟内容
    String localCurrentProgressKey;
    private int autoBackCount=0;
    private int durationPosition;
    private int equalPositionCount;
    private int videoLoadCount;
    private boolean operateVisibleCountdown;
    private int operateVisibleCount;
    private int faceTime;//认证强制时间
    private boolean isFaceDetect;// 是否人脸识别
    private int faceTimeCount;
    private boolean faceOK=true;
    private String proxyUrl;// 播放地址
    private boolean mSeekBarOperate = false;// SeekBar手动控制开始确认
    private boolean mBackReachMax = false;//退回到达最大点
    private boolean videoPlay=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_activity_surface_view_player_job_train);
        this.setHandleSuccess(this);
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        faceTime=getIntent().getIntExtra("certificationtime", 0);
        isFaceDetect =getIntent().getBooleanExtra("isFaceDetect",true);
        this.learnTask = (JobTrainTask) getIntent().getSerializableExtra("learnTask");
        if (this.learnTask == null) {
            UIHelper.toastMessage(this, "网络视频卡顿，请重新进入", Toast.LENGTH_LONG);
            finish();
            return;
        }
        mediaPath = this.learnTask.getVideoUrl();
        if ("100".equals(this.learnTask.getCompletionRate())) {
            learnFinish = true;
        }
        serverCurrentPosition = Integer.valueOf(MyStringUtil.isEmptyTo0(this.learnTask.getLearnDuration())) * 1000;
        localCurrentProgressKey = "twotypetrainu" + DuanAppLib.getUser(this).getId() + "p" + this.learnTask.getId();
        fLyt = (FrameLayout) findViewById(R.id.fLyt);
        position_mmss_tv = (TextView) findViewById(R.id.position_mmss_tv);
        duration_mmss_tv = (TextView) findViewById(R.id.duration_mmss_tv);
        mNet_speed_tv = (TextView) findViewById(R.id.net_speed_tv);
        position_seek_bar = (SeekBar) findViewById(R.id.position_seek_bar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mPlay_pause_iv = (ImageView) findViewById(R.id.play_pause_iv);
        mBack_iv = (ImageView) findViewById(R.id.back_iv);
        mOperate_rl = (RelativeLayout) findViewById(R.id.operate_rl);
        mFullScreen_iv = (ImageView) findViewById(R.id.fullScreen_iv);
        mRetry_play_iv = (ImageView) findViewById(R.id.retry_play_iv);
        position_seek_bar.setOnSeekBarChangeListener(this);
        mPlay_pause_iv.setOnClickListener(this);
        mBack_iv.setOnClickListener(this);
        mFullScreen_iv.setOnClickListener(this);
        mRetry_play_iv.setOnClickListener(this);
        proxyUrl = mediaPath;
        getProgress();
        startLoadVideo();
    }

    int serverCurrentPosition;// 服务器学习记录时长
    private boolean learnFinish;// 服务器标记看视频全部完成
    boolean locationOpen = true;// 定位权限

    AlertDialog gpsAlertDialog;
    private void openGPS() {
        executorServiceRun = false;// 不执行过程方法
        if (this.gpsAlertDialog != null && this.gpsAlertDialog.isShowing()) {
            return;
        }
        this.gpsAlertDialog =new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("GPS未开启")
                .setMessage("需开启GPS")
                .setNegativeButton(R.string.jy_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                }).setCancelable(false).show();
    }

    private LocationManager mLocationManager;

    private boolean checkGpsOpen() {
        boolean gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 判断基站定位是否开启
        boolean network = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    public boolean isLocationEnabled() {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            if(locationMode == Settings.Secure.LOCATION_MODE_OFF){
                return false;
            }else{
                return true;
            }
        }else{
            locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 定时触发任务 获取播放进度
     */
    private void getProgress() {
        this.executorService = new ScheduledThreadPoolExecutor(1);// 创建一个单线程的线程池
        this.executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                TwoTypeTrainSurfaceViewPlayerActivity.this.progressHandler.sendEmptyMessage(1);
            }
        }, 1, 1, TimeUnit.SECONDS);  // SECONDS 秒，表示时间的单位是什么。
    }

    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!executorServiceRun) {
                return;
            }
            if(!videoPlay){
                return;
            }
            if (isFaceDetect && faceOK && !videoLoad) {
                faceTimeCount++;
                if (faceTimeCount == faceTime) {
                    faceClick();
                }
            }
            currentPositionLocalSaveCount++;
            if (currentPositionLocalSaveCount == 30) {
                currentPositionLocalSave();
            }

            if (mMediaPlayer != null) {
                currentPosition = mMediaPlayer.getCurrentPosition();
            }

            if (videoLoad) {
                if (mNetSpeed == null) {
                    mNetSpeed = new NetSpeed();
                }
                mNet_speed_tv.setText(mNetSpeed.getNetSpeed(getApplicationInfo().uid));
              videoLoadCount++;
              if (videoLoadCount == 30) {  // 30秒无画面，重置播放
                    videoLoad = false;
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                    }
                    mMediaPlayer = null;
                    progressBar.setVisibility(View.INVISIBLE);
                    mNet_speed_tv.setVisibility(View.INVISIBLE);
                    mRetry_play_iv.setVisibility(View.VISIBLE);
                    operateVisibleCountdown = false;
                    operateVisibleCount = 0;
                    operateVisible();
                    executorServiceRun = false;
                    Toast.makeText(TwoTypeTrainSurfaceViewPlayerActivity.this, "网络加载超时，请点击重试！", Toast.LENGTH_SHORT).show();
                }
                return;  // 此处不要去掉。必加
            } else {
                if (operateVisibleCountdown) {
                    operateVisibleCount++;
                    if (operateVisibleCount == 5) {
                        operateVisibleCountdown = false;
                        operateInvisible();
                    }
                }
            }
            if (currentPosition > maxCurrentPosition) {
                maxCurrentPosition = currentPosition;
                mBackReachMax = true;
                autoBackCount=0;
            } else if (currentPosition < maxCurrentPosition) {// 小于最大位置要进行处理
                if (mSeekBarOperate) {
                    mBackReachMax = false;
                } else if(mBackReachMax){
                    currentPosition = maxCurrentPosition + FAST_FORWARD_MSEC;
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.seekTo(currentPosition);
                    }
                }
            }else{
                if (!mSeekBarOperate   && mBackReachMax) {  // 此情况为，快进到最大位置，实现前进
                    currentPosition = maxCurrentPosition + FAST_FORWARD_MSEC;
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.seekTo(currentPosition);
                    }
                }
                mBackReachMax = true;
            }
            if (!videoLoad) {
                    if (Math.abs(currentPosition - preSecPosition) <= 500) {
                        if(!mSeekBarOperate){
                            equalPositionCount++;
                        }
                        if (equalPositionCount == 30) {
                            errorPosition();
                            finish();
                        }
                    } else if (preSecPosition - currentPosition >= FAST_FORWARD_MSEC) {// 后退超过10秒
                        if(mSeekBarOperate){
                            mSeekBarOperate=false;
                        }else {
                            if (autoBackCount < 60) {// 自动跳回不超过60次
                                currentPosition = maxCurrentPosition + FAST_FORWARD_MSEC;
                                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                                    mMediaPlayer.seekTo(currentPosition);
                                }
                                autoBackCount++;
                            } else {
                                errorPosition();
                                finish();//关闭
                            }
                        }
                    }
                    if (Math.abs(currentPosition - preSecPosition) > 500) equalPositionCount = 0;
            }
            position_mmss_tv.setText(TimeUtil.formatMmSs(currentPosition));
            position_seek_bar.setProgress(currentPosition);
            preSecPosition = currentPosition;
        }
    };

    /**
     * 缓冲监听器
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        int currentBufferPosition = position_seek_bar.getMax() * percent / 100;
        position_seek_bar.setSecondaryProgress(currentBufferPosition);// 设置第二进度
    }


    /**
     * 播放完成监听器
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        videoCompletion = true;
        if (durationPosition - currentPosition < 5 * 1000) {
            if (!learnFinish) {
                firstLearnFinish = true;
            }
            executorService.shutdownNow();
            position_mmss_tv.setText(TimeUtil.formatMmSs(currentPosition));
        }
        mMediaPlayer.stop();
        mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_play);
        currentPositionLocalSave();
        String msg = "onCompletion";
        if (!(firstLearnFinish || learnFinish)) {
            UIHelper.toastMessage(this, "网络不好，请去网络环境好的地方学习", Toast.LENGTH_LONG);
            msg += "网络不好，请去网络好的地方学习";
            currentPositionLocalSave(currentPosition + FAST_FORWARD_MSEC);
        }
        commitMaxCurrentPosition(msg);
    }

    private void commitMaxCurrentPosition(String msg) {
        if (learnFinish) {
            return;
        }
        if (currentPosition <= 5) {
            return;
        }
        if (durationPosition <= 0) {
            return;
        }
        if (maxCurrentPosition <= 0) {
            return;
        }
        if (maxCurrentPosition <= serverCurrentPosition) {
            return;
        }
        int learnDurationPosition = maxCurrentPosition / 1000;// 学习时长
        int durationPositionSecond = durationPosition / 1000;// 视频时长
        Map<String, String> params = new HashMap<String, String>();
        params.put("twoTypeTrainPeopleId", learnTask.getId());
        params.put("learnDuration", learnDurationPosition + "");
        params.put("duration", durationPositionSecond + "");
        new HttpRequest(this, new TypeReference<RetData<Integer>>() {
        }).postAsyn("twoTypeApi/saveCompletionRate", params);
    }

    @Override
    public void handleSuccess(String apiId, Object retObj) {
        switch (apiId) {
            case "twoTypeApi/saveCompletionRate":
                if (firstLearnFinish) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {// 装备一切完毕
        videoLoad = false;
        position_seek_bar.setEnabled(true);
        mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_pause);
        durationPosition = mMediaPlayer.getDuration();
        position_seek_bar.setMax(durationPosition);
        Map<String, String> videoMap = DuanAppLib.getVideoMap(this.localCurrentProgressKey, this);
        if (videoMap == null) {
            if (learnFinish) {
                maxCurrentPosition = durationPosition;
            }
        } else {// 缓存有进度
            currentPosition = Integer.valueOf(MyStringUtil.isEmptyTo0(videoMap.get("currentPosition")));
            if (learnFinish) {
                maxCurrentPosition = durationPosition;
            } else {// 服务器未完成
                maxCurrentPosition = Integer.valueOf(MyStringUtil.isEmptyTo0(videoMap.get("maxCurrentPosition")));
            }
        }
        if (maxCurrentPosition > serverCurrentPosition) {// 缓存比服务器进度快
            commitMaxCurrentPosition("maxCurrentPosition");
        }

        int thisCurrentPosition = serverCurrentPosition;// 这里是服务器的进度
        if (!learnFinish) {
            if (currentPosition < thisCurrentPosition) {
                currentPosition = thisCurrentPosition;      // 设置到缓存与服务器中大的那个进度而不是最大的那个进度，防止无用的快进
            }
        }
        if (mMediaPlayer == null) {
            finish();
            return;
        }
        mMediaPlayer.seekTo(currentPosition);
        preSecPosition = currentPosition;  // 开始播放初始化
        autoBackCount = 0;
        duration_mmss_tv.setText(TimeUtil.formatMmSs(durationPosition));
        if(videoPlay) {
            this.mMediaPlayer.start();
        }
    }

    /**
     * 当尺寸改变时执行此方法
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoX = width;
        mVideoY = height;
        initSurfaceView();
    }

    private void initSurfaceView() {
        if (surfaceView == null) {// 没有surfaceView设置。
            if (fLyt.getChildAt(0) instanceof SurfaceView) {
                fLyt.removeViewAt(0);
            }
            int[] reset = getResetXY();
            surfaceView = new SurfaceView(this);
            surfaceView.setId(R.id.jy_surface_view_id);
            surfaceView.setOnClickListener(this);
            FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(reset[0], reset[1]);
            mParams.gravity = Gravity.CENTER;
            fLyt.addView(surfaceView, 0, mParams);
            holder = surfaceView.getHolder();
            holder.addCallback(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        //网络不好 what:1 extra:-1004
        //网络超时 what:1 extra:-110
        if (what == 100) {// 媒体服务终止
            errorPosition();
        } else if (what == 1) {
            if (extra == -1004) {
                Toast.makeText(this, "网络不给力，需再进入接着学习", Toast.LENGTH_LONG).show();
            } else if (extra == -110) {
                Toast.makeText(this, "网络超时", Toast.LENGTH_LONG).show();
            } else {
                errorPosition();
            }
        } else {
            errorPosition();
        }
        finish();// 关闭
        return true;// 返回true表明已处理错误
    }

    /**
     * 网络超时
     */
    private void errorPosition() {
        Toast.makeText(this, "网络超时，需再进入接着学习", Toast.LENGTH_LONG).show();
        Map<String, String> videoMap = DuanAppLib.getVideoMap(this.localCurrentProgressKey, this);
        int localCurrentPosition;
        if (!(videoMap == null)) {
            localCurrentPosition = Integer.valueOf(MyStringUtil.isEmptyTo0(videoMap.get("currentPosition")));
        }else{
            localCurrentPosition=0;
        }
        if (currentPosition > localCurrentPosition) {
            localCurrentPosition = currentPosition + FAST_FORWARD_MSEC;
            currentPositionLocalSave(localCurrentPosition);
        }
    }

    /**
     * 缓冲状态监听
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            // 缓冲开始
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                progressBar.setVisibility(View.VISIBLE);
                mNet_speed_tv.setVisibility(View.VISIBLE);
                videoLoad = true;
                position_seek_bar.setEnabled(false);
                videoLoadCount = 0;
                break;
            // 缓冲结束
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                progressBar.setVisibility(View.INVISIBLE);
                mNet_speed_tv.setVisibility(View.INVISIBLE);
                videoLoad = false;
                position_seek_bar.setEnabled(true);
                videoLoadCount = 0;
                break;
        }

        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * surface创建时绑定播放器显示
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(TwoTypeTrainSurfaceViewPlayerActivity.this.holder);
    }

    /**
     * surface销毁时移除回调
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder.removeCallback(this);
        if (isFinish()) {// activity正在销毁
            fLyt.removeView(surfaceView);
        }
        this.holder = null;
        surfaceView = null;
    }

    /**
     * 初始化播放器
     */
    private void startPlayVideo() {
        executorServiceRun = true;
        if (mMediaPlayer == null) {
            videoLoad = true;
            position_seek_bar.setEnabled(false);
            videoLoadCount = 0;
            progressBar.setVisibility(View.VISIBLE);
            mNet_speed_tv.setVisibility(View.VISIBLE);
            mMediaPlayer = new MediaPlayer();
            try {
                mMediaPlayer.setDataSource(proxyUrl);
            } catch (IOException e) {
                Toast.makeText(this, "视频地址错误", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();// prepare之后自动播放
        } else {
            videoPlay=true;
            if (!videoLoad) {
                mMediaPlayer.start();
                mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_pause);
            }
        }
    }

    int regularSaveTrackRecord = 180;
    private boolean activityOnPaused;
    @Override
    protected void  onResume()
    {
        super.onResume();
            if(activityOnPaused) {
                if( mMediaPlayer == null){
                    // 暂停时播放器已释放，重新加载
                    startLoadVideo();
                }
            }
        regularSaveTrackRecord=180;
    }
    @Override
    protected void  onPause()
    {
        super.onPause();
        executorServiceRun=false;
        currentPositionLocalSave();
        commitMaxCurrentPosition("onPause");
        releaseVideoPlayer();
        activityOnPaused=true;
    }

    private void goIntentSetting() {
        executorServiceRun=false;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseVideoPlayer() {
        if(holder != null){
            holder.removeCallback(this);
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        if (isFinish()) {// 页面正在关闭
            fLyt.removeView(surfaceView);
        }
        holder = null;
        surfaceView = null;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && progress < maxCurrentPosition&& !videoCompletion) {
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(progress);
                mSeekBarOperate = true;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        if (videoCompletion) {
            videoCompletion = false;
            releaseVideoPlayer();
            currentPositionLocalSave(progress);
            startPlayVideo();
        } else {
            if (progress > maxCurrentPosition) {// 超过最大进度
                if (mMediaPlayer != null) {
                    mMediaPlayer.seekTo(maxCurrentPosition);
                    mSeekBarOperate = true;
                    Toast.makeText(this, "只能快进到此，未学习过的内容不能快进", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void operateVisible() {
        mBack_iv.setVisibility(View.VISIBLE);
        mOperate_rl.setVisibility(View.VISIBLE);
    }

    private void operateInvisible() {
        mBack_iv.setVisibility(View.INVISIBLE);
        mOperate_rl.setVisibility(View.INVISIBLE);
    }

    static final String[] PERMISSIONS_ARR = {Manifest.permission.ACCESS_COARSE_LOCATION};
    static final int MY_PERMISSIONS_REQUEST = 2;

    /**
     * 设置横竖屏切换等对应应用操作
     */
    private void setOrientation() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {// 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {// 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setOrientationPortrait() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {// 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fullScreen_iv) {
                setOrientation();
        } else if (id == R.id.retry_play_iv) {
                progressBar.setVisibility(View.VISIBLE);
                mNet_speed_tv.setVisibility(View.VISIBLE);
                mRetry_play_iv.setVisibility(View.INVISIBLE);
                if (holder != null) {
                    holder.removeCallback(this);
                }
                fLyt.removeView(surfaceView);
                holder = null;
                surfaceView = null;
                startPlayVideo();
        } else if (id == R.id.back_iv) {
                onBack();
        } else if (id == R.id.jy_surface_view_id) {
                if (videoLoad) {
                    return;
                }
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    operateVisibleCountdown = true;
                    operateVisibleCount = 0;
                    operateVisible();
                }
        } else if (id == R.id.play_pause_iv) {
                if (videoLoad) {
                    return;
                }
                if(!faceOK){
                    faceClick();
                    return;
                }
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    operateVisibleCountdown = true;
                    operateVisibleCount = 0;
                    operateVisible();
                }
                if (mMediaPlayer != null) {
                    if (videoCompletion) {
                        videoCompletion = false;
                        releaseVideoPlayer();
                        startPlayVideo();
                    } else {
                        executorServiceRun = true;
                        if (mMediaPlayer.isPlaying()) {// 再暂停
                            videoPlay=false;
                            mMediaPlayer.pause();
                            mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_play);
                        } else {
                            videoPlay=true;
                            mMediaPlayer.start();
                            mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_pause);
                        }
                    }
                }
        }
    }

    /**
     * 发起人脸认证
     */
    public void faceClick() {
        faceOK=false;
        videoLoad=false;
        Intent mIntent = new Intent();
        mIntent.putExtra("type", false);
        if (this.learnTask == null) {
            UIHelper.toastMessage(this, "视频网络卡顿，请重新进入", Toast.LENGTH_LONG);
            finish();
            return;
        }
        mIntent.putExtra("planId", this.learnTask.getJobTrainTopicId());
        mIntent.putExtra("trainPlanPeopleId", this.learnTask.getId());
        mIntent.putExtra("thanType","0");
        mIntent.putExtra("isLandScape", landScape);
        mIntent.putExtra("learnFile", this.learnTask);
        mIntent.putExtra("learnTask", this.learnTask);
        Utils.faceCheck(this,mIntent,1003,2);
    }

    @Override
    protected void onDestroy() {
        if(this.executorService!=null){
            this.executorService.shutdown();
        }
        if (videoLoad) {
            if(this.mMediaPlayer!=null){
                this.mMediaPlayer.stop();
            }
        } else {
            currentPositionLocalSave();
        }
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.release();
        }
        this.mMediaPlayer = null;
        if(holder != null){
            holder.removeCallback(this);
        }
        this.holder = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {  // 横竖屏切换时，回调此方法，竖屏切换为横屏时回调，横屏切换为竖屏时也回调
        super.onConfigurationChanged(newConfig);
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mFullScreen_iv.setImageResource(R.drawable.jy_ic_full_screen);// 显示全屏
            operateVisibleCountdown = false;
            landScape = false;
        } else {
            mFullScreen_iv.setImageResource(R.drawable.jy_ic_exit_full_screen);// 退出全屏
            operateVisibleCountdown = true;
            landScape = true;
        }
        operateVisibleCount = 0;
        operateVisible();
        if (!videoLoad) {
            if (surfaceView != null) {
                int[] reset = getResetXY();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                params.width = reset[0];
                params.height = reset[1];
                surfaceView.requestLayout();
            }
        }
    }

    private int[] getResetXY() {
        // 原始屏幕的高度和宽度，适用于全屏、横屏幕切换
        int[] display = DisplayUtil.getDisplayXY(this);
        return DisplayUtil.resetVideoXY(display, this.mVideoX, this.mVideoY);
    }

    private void onBack() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {// 竖屏
            finish();
        } else {
            setOrientation();// 设置屏幕为竖屏
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回按键
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void currentPositionLocalSave(int currentPosition) {
        currentPositionLocalSaveCount = 0;
        if (durationPosition > 0) {
            DuanAppLib.setVideoMap(this.localCurrentProgressKey, currentPosition, maxCurrentPosition, this);// 设置播放数据
        }

    }

    private void currentPositionLocalSave() {
        currentPositionLocalSaveCount = 0;
        if (durationPosition > 0 && this.currentPosition > 0) {
            DuanAppLib.setVideoMap(this.localCurrentProgressKey, currentPosition, maxCurrentPosition, this);// 设置播放数据
        } 

    }

    /**
     * 人脸验证回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003 && resultCode == 1004) {
            if (data.getBooleanExtra("isOK", false)) {
                faceOK = true;
                faceTimeCount = 0;
            }
            faceTime = data.getIntExtra("minutes", 0);
            if (faceTime == 0) {
                faceTime = 60;
            }
        }
    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_ARR, MY_PERMISSIONS_REQUEST);
        }
    }


    /**
     * 回调权限回复结果
     *
     * @param requestCode  permission request code
     * @param permissions  请求的权限
     * @param grantResults 返回的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, "定位未开启", Toast.LENGTH_SHORT).show();
                        locationOpen = false;
                        break;
                    }
                }
                if (locationOpen) {//定位开启
                    if(isLocationEnabled()) {
                        startLoadVideo();
                    }else{
                        openGPS();
                    }
                } else {
                    goIntentSetting();
                    finish();
                }
                return;
            }
        }
    }

    private void startLoadVideo() {
        progressBar.setVisibility(View.VISIBLE);
        mNet_speed_tv.setVisibility(View.VISIBLE);
        mRetry_play_iv.setVisibility(View.INVISIBLE);
        if (isFaceDetect) {// 显示认证后播放
            if (faceOK) {// 认证成功
                startPlayVideo();
            } else {
                mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_play);
                progressBar.setVisibility(View.INVISIBLE);
                mNet_speed_tv.setVisibility(View.INVISIBLE);
                operateVisible();
                setOrientationPortrait();
                videoLoad = false;
               position_seek_bar.setEnabled(false);// 停止快进
            }
        } else {// 直接播放
            startPlayVideo();
        }
    }
}
