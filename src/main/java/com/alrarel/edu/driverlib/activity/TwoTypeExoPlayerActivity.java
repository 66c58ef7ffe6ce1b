/*
 * Plays a training-task video with ExoPlayer and reports how far the user has watched. A
 * one-second tick drives the progress display, the face-check timer, local progress saving and the
 * auto-hide of controls in landscape. The tick does nothing until the player first becomes ready.
 * Resume position is the larger of the locally saved position and the server's learn duration.
 * Seeking is limited to the furthest point already watched. When the user's location sign is 1,
 * AMap location fixes estimate travel speed; fast movement stops learning, and movement or regular
 * study is reported as track records.
 */
package com.alrarel.edu.driverlib.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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
import cn.alrarel.baselibjy.util.PhoneInfoUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.bean.JobTrainTask;
import com.alrarel.edu.driverlib.bean.MessageEvent;
import com.alrarel.edu.driverlib.camera2.Camera2HelperFace;
import com.alrarel.edu.driverlib.camera2.view.AutoFitTextureView;
import com.alrarel.edu.driverlib.camera2.view.FaceView;
import com.alrarel.edu.driverlib.util.TimeUtil;
import com.alrarel.edu.driverlib.utils.AMapUtils;
import com.alrarel.edu.driverlib.utils.LngLat;
import com.alrarel.edu.driverlib.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself as the HandleSuccess target, so successful HttpRequest calls from this activity
 * arrive in handleSuccess keyed by interface name.
 */
public class TwoTypeExoPlayerActivity extends FaceInitActivity implements HandleSuccess, View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.jy_ac_exo_player);
        setHandleSuccess(this);
        intent = getIntent();
        // Face checks are on unless the caller passes false; faceTime is the number of playing
        // ticks (seconds) before the first check.
        isFaceDetect = getIntent().getBooleanExtra("isFaceDetect", true);
        faceTime = getIntent().getIntExtra("certificationtime", 0);
        learnTask = (JobTrainTask) getIntent().getSerializableExtra("learnTask");
        // learnTask must be present here; it is dereferenced at once for the URL, id and learn
        // duration.
        mediaPath = learnTask.getVideoUrl();
        // Server progress is kept in seconds and converted to milliseconds to match player
        // positions: "125" becomes 125000, and an empty value becomes 0.
        serverCurrentPosition = Integer.valueOf(MyStringUtil.isEmptyTo0(learnTask.getLearnDuration())) * 1000;
        // The key joins the user id and task id, so each user and task pair keeps its own locally
        // saved progress.
        localCurrentProgressKey = "twotypetrainu" + DuanAppLib.getUser(this).getId() + "p" + learnTask.getId();
        savePhoneInfo(DuanAppLib.getUser(this).getAccount(), "TwoTypeExoOnCreate:task=" + JSON.toJSONString(learnTask));
        // initVideo reads mediaPath, serverCurrentPosition and localCurrentProgressKey, so those
        // must be set first.
        initVideo();
        // Starts the one-second ticker now; ticks are ignored until initPlayVideo sets
        // executorServiceRun.
        getProgress();
        // With location signing on, playback waits for the permission result and a
        // location-services check. Without it, play-when-ready is set at once.
        if (DuanAppLib.getUser(this).getLocationSign() == 1) {
            AMapLocationClient.updatePrivacyAgree(this, true);
            AMapLocationClient.updatePrivacyShow(this, true, true);
            try {
                //初始化定位
                mLocationClient = new AMapLocationClient(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //声明AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            //设置定位场景，目前支持三种场景（签到、出行、运动，默认无场景）
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setSensorEnable(true);//设置是否使用传感器
            //设置单次定位返回最新结果
            mLocationOption.setOnceLocationLatest(true);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);
            // On API levels below M no request is made, so onRequestPermissionsResult is not
            // reached from here.
            requestPermission();
        } else {
            videoPlay = true;
            mMediaPlayer.setPlayWhenReady(true);
        }

        //--人脸识别需要的view
        textureView = (AutoFitTextureView) findViewById(R.id.textureView);
        faceView = (FaceView) findViewById(R.id.faceView);
        // The face-check overlay starts hidden; play/pause taps are ignored while it is visible.
        faceCheckRlyt.setVisibility(View.GONE);

    }

    /**
     * Sends progress only when something has been played, the duration is known, and the furthest
     * position beats what the server already holds. Milliseconds are truncated to seconds: a
     * maximum of 125400 ms is sent as learnDuration 125.
     */
    private void commitMaxCurrentPosition() {
        if (currentPosition > 5 && durationPosition > 0 && maxCurrentPosition > 0 && maxCurrentPosition > serverCurrentPosition) {
            int learnDuration = (int) (maxCurrentPosition / 1000);
            int duration = (int) (durationPosition / 1000);
            Map<String, String> paramMap = new HashMap();
            paramMap.put("twoTypeTrainPeopleId", learnTask.getId());
            paramMap.put("learnDuration", learnDuration + "");
            paramMap.put("duration", duration + "");
            HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData<Integer>>() {
            });
            httpRequest.postAsyn("twoTypeApi/saveCompletionRate", paramMap);
        }
    }

    @Override
    public void handleSuccess(String interfacename, Object object) {
        switch (interfacename) {
            case "twoTypeApi/saveCompletionRate":
                // firstLearnFinish is set only when playback reaches the end, so only that final
                // commit closes the screen; commits from onPause or initPlayVideo leave it open.
                if (firstLearnFinish) {
                    finish();
                }
                break;
            case "savePhoneInfo":
                break;
        }
    }

    /**
     * Sends a device diagnostics report: app version, OS, hardware, screen size and storage,
     * tagged with the user id when a user exists. The report is posted with the HttpRequest false
     * flag. funcDesc and remark carry the caller's context, such as an account or a stack trace.
     */
    private void savePhoneInfo(String funcDesc, String remark) {
        HttpRequest httpRequest = new HttpRequest(this, false);
        Map<String, String> paramMap = new HashMap();
        paramMap.put("appPhoneInfo.versionName", PhoneInfoUtil.getVersionName(this));
        paramMap.put("appPhoneInfo.versionCode", PhoneInfoUtil.getVersionCode(this));
        paramMap.put("appPhoneInfo.phoneSystemVesion", PhoneInfoUtil.getPhoneSystemVesion());
        paramMap.put("appPhoneInfo.brand", PhoneInfoUtil.getBRAND());
        paramMap.put("appPhoneInfo.model", PhoneInfoUtil.getMODEL());
        paramMap.put("appPhoneInfo.manufacturer", PhoneInfoUtil.getANUFACTURER());
        paramMap.put("appPhoneInfo.cpuName", PhoneInfoUtil.getCpuName());
        // Screen size is sent as width times height, for example "1080*2340".
        paramMap.put("appPhoneInfo.px", PhoneInfoUtil.getsize(this)[0] + "*" + PhoneInfoUtil.getsize(this)[1]);
        paramMap.put("appPhoneInfo.sdCardSize", PhoneInfoUtil.getSDAllSize() + "M");
        paramMap.put("appPhoneInfo.sdCardFreeSpaces", PhoneInfoUtil.getSDFreeSpaces() + "M");
        paramMap.put("appPhoneInfo.mobileSys", "1");//安卓
        paramMap.put("appPhoneInfo.userId", DuanAppLib.getUser(this) != null ? DuanAppLib.getUser(this).getId() : "");
        paramMap.put("appPhoneInfo.funcDesc", funcDesc);
        paramMap.put("appPhoneInfo.remark", remark);
        httpRequest.postAsyn("savePhoneInfo", paramMap);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fullScreen_iv) {
            setOrientation();
        } else if (id == R.id.back_iv) {
            onBack();
        } else if (id == R.id.playerView) {
            // Tapping the video only matters in landscape, where it shows the controls and
            // restarts the five-tick hide countdown from zero.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                operateVisibleCountdown = true;
                operateVisibleCount = 0;
                operateVisible();
            }
        } else if (id == R.id.play_pause_iv) {
            if (faceCheckRlyt.getVisibility() == View.VISIBLE) {
                return;
            }
            // A tap while a face check is still pending starts a new check, and the play state is
            // still toggled below.
            if (!faceOK) {
                faceClick();
            }
            // videoPlay mirrors the player state, because the tick handler skips all counting
            // while it is false.
            if (mMediaPlayer.getPlayWhenReady()) {
                videoPlay = false;
                mMediaPlayer.setPlayWhenReady(false);
                mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_play);
            } else {
                videoPlay = true;
                mMediaPlayer.setPlayWhenReady(true);
                mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_pause);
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


    /**
     * 在竖屏和横屏全屏之间切换
     */
    private void setOrientation() {
        // Portrait switches to landscape with the status bar hidden. Any other requested
        // orientation returns to portrait and restores the status bar.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Decides by the requested orientation, not newConfig. Portrait keeps the controls visible
        // with no countdown. Landscape starts the countdown and stretches the player view to fill
        // its parent.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mFullScreen_iv.setImageResource(R.drawable.jy_ic_full_screen);
            operateVisibleCountdown = false;

            landScape = false;
            operateVisibleCount = 0;
            operateVisible();
        } else {
            mFullScreen_iv.setImageResource(R.drawable.jy_ic_exit_full_screen);
            operateVisibleCountdown = true;

            landScape = true;

            //设置为全屏
            FrameLayout.LayoutParams frameLp = (FrameLayout.LayoutParams) playerView.getLayoutParams();
            frameLp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            frameLp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            frameLp.topMargin = 0;
            playerView.requestLayout();
        }
    }

    /**
     * 是否认证过了
     */
    private boolean faceOK = true;

    /**
     * Clearing faceOK stops face-time counting, and onResume will not restart playback until a
     * check succeeds. The result comes back in onActivityResult under request code 1003.
     */
    public void faceClick() {
        faceOK = false;
        Intent faceCheckintent = new Intent();
        faceCheckintent.putExtra("type", false);
        // Without a task, no check can be built, so the screen is closed with a message instead.
        if (learnTask == null) {
            UIHelper.toastMessage(this, "视频网络卡顿，请重新进入", Toast.LENGTH_LONG);
            this.finish();
            return;
        }
        faceCheckintent.putExtra("planId", learnTask.getJobTrainTopicId());
        faceCheckintent.putExtra("trainPlanPeopleId", learnTask.getId());
        faceCheckintent.putExtra("thanType", "0");//抽人脸

        faceCheckintent.putExtra("isLandScape", landScape);
        faceCheckintent.putExtra("learnFile", learnTask);
        faceCheckintent.putExtra("learnTask", learnTask);

        Utils.faceCheck(this, faceCheckintent, 1003, 2);
    }


    /**
     * All three are player positions in milliseconds. maxCurrentPosition is the furthest point
     * watched and caps how far the seek bar may jump.
     */
    private long currentPosition, durationPosition, maxCurrentPosition;
    private Intent intent;
    private boolean isFaceDetect;
    /**
     * Compared with faceTimeCount, which grows by one per playing tick. A check fires when the
     * count reaches exactly this value.
     */
    private long faceTime;
    private long faceTimeCount;
    /**
     * Set only when playback ends, so the resulting saveCompletionRate success finishes the
     * activity.
     */
    private boolean firstLearnFinish;
    /**
     * 本地保存播放进度的计时
     */
    private long currentPositionLocalSaveCount;
    /**
     * Ticks since the landscape controls were shown. At 5 they hide, if operateVisibleCountdown is
     * on.
     */
    private long operateVisibleCount;
    private boolean operateVisibleCountdown;

    /**
     * Gate for the tick handler. It is turned off by pause, destroy, the speed stop and the GPS
     * and settings paths, and turned on by initPlayVideo, onResume and a passed face check.
     */
    private boolean executorServiceRun = false;
    ScheduledExecutorService executorService;
    int faceCheckOkCount = 0;
    int faceCheckFailCount = 0;
    /**
     * Guards initPlayVideo so the ready-state setup runs once, even though STATE_READY repeats
     * after every seek or rebuffer.
     */
    boolean initPlayVideo = false;
    private boolean videoPlay = true;
    /**
     * 每秒更新播放进度、人脸识别计时和本地进度保存
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!executorServiceRun) {
                return;
            }
            if (!videoPlay) {
                return;
            }
            //视频在播放才计算防作弊
            if (isFaceDetect && faceOK) {
                faceTimeCount++;
                if (faceTimeCount == faceTime) {
                    faceClick();
                }
            }
            if (mMediaPlayer != null) {
                currentPosition = mMediaPlayer.getCurrentPosition();
            }
            if (currentPosition > maxCurrentPosition) {
                maxCurrentPosition = currentPosition;
            }
            currentPositionLocalSaveCount++;
            // With one tick per second, this writes the position locally about every 30 seconds of
            // playback.
            if (currentPositionLocalSaveCount == 30) {//每30秒保存进度
                currentPositionLocalSave();
            }
            position_mmss_tv.setText(TimeUtil.formatMmSs(currentPosition));
            position_seek_bar.setProgress((int) currentPosition);
            //5秒后隐藏
            if (operateVisibleCountdown) {
                operateVisibleCount++;
                // Equality fires once per countdown. Each restart resets the count to 0 before
                // enabling the countdown again.
                if (operateVisibleCount == 5) {
                    operateVisibleCountdown = false;
                    operateInvisible();
                }
            }
        }
    };

    /**
     * A single-thread scheduler posts message 1 after one second, then once per second. All real
     * work happens in progressHandler on the main thread.
     */
    private void getProgress() {
        executorService = new ScheduledThreadPoolExecutor(1);
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                progressHandler.sendEmptyMessage(1);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    private void initVideo() {
        faceCheckRlyt = (RelativeLayout) findViewById(R.id.faceCheckRlyt);
        playerView = (PlayerView) findViewById(R.id.playerView);
        position_seek_bar = (SeekBar) findViewById(R.id.position_seek_bar);
        position_mmss_tv = (TextView) findViewById(R.id.position_mmss_tv);
        duration_mmss_tv = (TextView) findViewById(R.id.duration_mmss_tv);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mBack_iv = (ImageView) findViewById(R.id.back_iv);
        mPlay_pause_iv = (ImageView) findViewById(R.id.play_pause_iv);
        mFullScreen_iv = (ImageView) findViewById(R.id.fullScreen_iv);
        mOperate_rl = (RelativeLayout) findViewById(R.id.operate_rl);

        mFullScreen_iv.setOnClickListener(this);
        mBack_iv.setOnClickListener(this);
        playerView.setOnClickListener(this);
        mPlay_pause_iv.setOnClickListener(this);

        position_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled. A drag to or past the furthest watched point is not
                // applied while moving, so the player cannot pass unwatched content mid-drag.
                if (fromUser) {
                    if (progress >= maxCurrentPosition) {
                        return;
                    } else if (mMediaPlayer != null) {
                        mMediaPlayer.seekTo(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, a bar left beyond the furthest point is snapped back to it with a
                // notice. For example, with a maximum of 60000 ms, releasing at 90000 seeks to
                // 60000.
                if (seekBar.getProgress() > maxCurrentPosition && mMediaPlayer != null) {
                    mMediaPlayer.seekTo(maxCurrentPosition);
                    Toast.makeText(TwoTypeExoPlayerActivity.this, "只能快进到此，未学习过的内容不能快进", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        mMediaPlayer = new SimpleExoPlayer.Builder(this).build();
        videoPlay = false;
        // The player is prepared paused. Playback starts later from onCreate, the permission
        // result, onResume or a passed face check.
        mMediaPlayer.setPlayWhenReady(videoPlay);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "DemoPlayer"));
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(mediaPath)));
        mMediaPlayer.prepare(videoSource);
        // Local progress is stored as strings; missing or empty values become 0 through
        // isEmptyTo0.
        Map<String, String> map = DuanAppLib.getVideoMap(localCurrentProgressKey, this);
        if (map != null) {
            currentPosition = Integer.valueOf(MyStringUtil.isEmptyTo0(map.get("currentPosition")));
            maxCurrentPosition = Integer.valueOf(MyStringUtil.isEmptyTo0(map.get("maxCurrentPosition")));
        }
        // Resume at whichever is later. With local 40000 ms and server 125000 ms, the player seeks
        // to 125000.
        if (currentPosition < serverCurrentPosition) {
            currentPosition = serverCurrentPosition;
        }
        mMediaPlayer.seekTo(currentPosition);
        playerView.setPlayer(mMediaPlayer);
        mMediaPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.i("播放状态", "playWhenReady:" + playWhenReady);
                // At the end, the final position is recorded, the ticker is stopped for good with
                // shutdownNow, and completion is committed. Its success then finishes the screen
                // because firstLearnFinish is set.
                if (playbackState == Player.STATE_ENDED) {
                    Log.i("播放状态", "播放完毕");
                    if (mMediaPlayer != null) {
                        currentPosition = mMediaPlayer.getCurrentPosition();
                    }
                    if (currentPosition > maxCurrentPosition) {
                        maxCurrentPosition = currentPosition;
                    }
                    firstLearnFinish = true;
                    executorService.shutdownNow();
                    commitMaxCurrentPosition();
                }
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        Log.i("播放状态", "\u64AD\u653E\u505C\u6B62");
                        break;
                    case 6:
                        Log.i("播放状态", "\u7F13\u5B58\u8FDB\u884C\u4E2D");
                        break;
                    // READY is also reached after seeks and buffering, but initPlayVideo acts only
                    // the first time.
                    case Player.STATE_READY:
                        //做进度，进行人脸识别
                        Log.i("播放状态", "STATE_PLAYING");
                        initPlayVideo();
                        break;
                    case 8:
                        Log.i("播放状态", "\u8FDE\u63A5\u4E2D");
                        break;
                    case 7:
                        //自定义播放错误
                        Log.i("播放状态", "播放错误");
                        savePhoneInfo("Exo视频播放", "STATE_ERROR");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // 上报异常信息
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                error.printStackTrace(printWriter);
                Throwable cause = error.getCause();
                while (cause != null) {
                    cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                }
                printWriter.close();
                String result = writer.toString();
                savePhoneInfo("Exo视频播放错误", result);
            }
        });
    }

    /**
     * The counter is reset even when nothing is saved, so the next attempt comes 30 ticks later.
     * Saving waits until the duration is known and some position exists.
     */
    private void currentPositionLocalSave() {
        currentPositionLocalSaveCount = 0;
        if (durationPosition > 0 && currentPosition > 0) {
            DuanAppLib.setVideoMap(localCurrentProgressKey, (int) currentPosition, (int) maxCurrentPosition, this);
        }
    }

    /**
     * The duration is known only once the player is ready, so the seek bar maximum is set here, in
     * milliseconds to match the positions. If local progress already exceeds the server's value,
     * it is committed right away.
     */
    private void initPlayVideo() {
        if (initPlayVideo) {
            return;
        }
        initPlayVideo = true;
        executorServiceRun = true;
        videoPlay = true;
        progressBar.setVisibility(View.INVISIBLE);
        durationPosition = mMediaPlayer.getDuration();
        position_seek_bar.setMax((int) durationPosition);
        duration_mmss_tv.setText(TimeUtil.formatMmSs(durationPosition));
        mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_pause);
        if(maxCurrentPosition>serverCurrentPosition){
            commitMaxCurrentPosition();
        }
    }


    @Override
    protected void onDestroy() {
        if (mMediaPlayer != null) {
            executorServiceRun = false;
            executorService.shutdown();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops the tick counting and playback, then commits the furthest position so leaving the
        // screen still records progress.
        executorServiceRun = false;
        mMediaPlayer.setPlayWhenReady(false);
        videoPlay = false;
        mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_play);
        commitMaxCurrentPosition();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only when no face check is pending and ticking was stopped. The player is left
        // alone if it is still loading or already set to play.
        if (faceOK) {
            if (!executorServiceRun) {
                executorServiceRun = true;
                if (mMediaPlayer != null && !mMediaPlayer.isLoading() && !mMediaPlayer.getPlayWhenReady()) {
                    videoPlay = true;
                    mMediaPlayer.setPlayWhenReady(true);
                }
            }
        }
    }
    private boolean landScape;



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 is the request code used by faceClick, and 1004 is the result code the check screen
        // returns. A pass resumes counting and playback from a zeroed face timer.
        if (requestCode == 1003 && resultCode == 1004) {
            if (data.getBooleanExtra("isOK", false)) {
                faceOK = true;
                faceTimeCount = 0;
                //继续计时
                executorServiceRun = true;
                videoPlay = true;
                mMediaPlayer.setPlayWhenReady(true);
            }
            // The next check interval comes from the result even when the check did not pass. 0 or
            // a missing value becomes 60 ticks.
            faceTime = data.getIntExtra("minutes", 0);
            if (faceTime == 0) {
                faceTime = 60;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In portrait, posts a sticky event so a task list can refresh, then closes. In landscape,
     * back only returns to portrait.
     */
    private void onBack() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            EventBus.getDefault().postSticky(new MessageEvent(1, "刷新本月或未完成任务列表"));
            finish();
        } else {
            setOrientation();
        }
    }

    TextView position_mmss_tv, duration_mmss_tv;
    RelativeLayout mOperate_rl;
    ImageView mBack_iv, mPlay_pause_iv, mFullScreen_iv;
    ProgressBar progressBar;
    SeekBar position_seek_bar;
    PlayerView playerView;
    RelativeLayout faceCheckRlyt;
    private String mediaPath;
    private SimpleExoPlayer mMediaPlayer;
    //后台服务器返回的seek进度
    int serverCurrentPosition;
    //本地存储的seek进度，key为当前登录用户的id加考试的id
    String localCurrentProgressKey;
    //人脸
    private Camera2HelperFace camera2HelperFace;
    private JobTrainTask learnTask;
    AutoFitTextureView textureView;
    FaceView faceView;

    AlertDialog alertDialog;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    final static int MY_PERMISSIONS_REQUEST = 2;
    /**
     * Only coarse location is requested.
     */
    static final String[] PERMISSIONS_ARR = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Posts one movement record for this task. Speed is in km/h from the fix window, recordType 1
     * marks online learning, and two free-text fields carry location details and the address set
     * or raw location JSON.
     */
    private void saveTrackRecord(String recordName, double longitude, double latitude, float speed, String address, int errorCode, String description, String errorMessage) {
        HttpRequest httpRequest = new HttpRequest(this, false);
        Map<String, String> paramMap = new HashMap();
        paramMap.put("trainMeetingTrackRecord.businessDataId", learnTask.getId());
        paramMap.put("trainMeetingTrackRecord.mobileSys", "1");
        paramMap.put("trainMeetingTrackRecord.longitude", longitude + "");
        paramMap.put("trainMeetingTrackRecord.latitude", latitude + "");
        paramMap.put("trainMeetingTrackRecord.address", address + "");
        paramMap.put("trainMeetingTrackRecord.speed", speed + "");
        paramMap.put("trainMeetingTrackRecord.description", recordName);
        paramMap.put("trainMeetingTrackRecord.recordType", "1");//线上学习
        paramMap.put("trainMeetingTrackRecord.errorCode", errorCode + "");
        paramMap.put("trainMeetingTrackRecord.errorMessage", description);//作了高德转化的信息
        paramMap.put("trainMeetingTrackRecord.proposal", errorMessage);//异常高德位置信息
        httpRequest.postAsyn("saveTrackRecord", paramMap);
    }

    AlertDialog alertDialog1;
    AlertDialog alertDialog2;
    AlertDialog alertDialog3;
    AlertDialog gpsAlertDialog;
    /**
     * Maps AMap location types to readable descriptions for the track record text; an unknown type
     * gives null.
     */
    public static final Map<Integer, String> locTypeMap = new HashMap() {{
        put(1, "卫星(GPS)定位结果");
        put(2, "前次定位结果");
        put(3, "已过时。 已合并到前次定位结果");
        put(4, "缓存定位结果");
        put(5, "Wifi定位结果");
        put(6, "基站定位结果");
        put(7, "高德定位");
        put(8, "离线定位结果");
        put(9, "最后位置缓存");
    }};
    /**
     * Indexed by AMap error code; the listener reads it only when the code is below the array
     * length.
     */
    String[] errorArr = new String[]{"定位成功。", "一些重要参数为空，如context；", "定位失败，由于仅扫描到单个wifi，且没有基站信息。", "获取到的请求参数为空，可能获取过程中出现异常。",
            "请求服务器过程中的异常，多为网络情况差，链路不通导致", "请求被恶意劫持，定位结果解析失败。", "定位服务返回定位失败。", "KEY鉴权失败。", "Android exception常规错误",
            "定位初始化时出现异常。", "定位客户端启动失败。", "定位时的基站信息错误。", "缺少定位权限。", "定位失败，由于未获得WIFI列表和基站信息，且GPS当前不可用。", "GPS 定位失败，由于设备当前 GPS 状态差。",
            "定位结果被模拟导致定位失败", "当前POI检索条件、行政区划检索条件下，无可用地理围栏", "",
            "定位失败，由于手机WIFI功能被关闭同时设置为飞行模式", "定位失败，由于手机没插sim卡且WIFI功能被关闭"};
    /**
     * Suggestions indexed by the same error code as errorArr.
     */
    String[] suggestArr = new String[]{"可以在定位回调里判断定位返回成功后再进行业务逻辑运算。", "请对定位传递的参数进行非空判断。", "请重新尝试。",
            "请对所连接网络进行全面检查，请求可能被篡改。", "请检查设备网络是否通畅，检查通过接口设置的网络访问超时时间，建议采用默认的30秒。", "您可以稍后再试，或检查网络链路是否存在异常。",
            "请获取errorDetail（通过getLocationDetail()方法获取）信息并参考定位常见问题进行解决。", "请仔细检查key绑定的sha1值与apk签名sha1值是否对应，或通过高频问题查找相关解决办法。",
            "请将errordetail（通过getLocationDetail()方法获取）信息通过工单系统反馈给我们。", "请重新启动定位。", "请检查AndroidManifest.xml文件是否配置了APSService定位服务",
            "请检查是否安装SIM卡，设备很有可能连入了伪基站网络。", "请在设备的设置中开启app的定位权限。", "建议开启设备的WIFI模块，并将设备中插入一张可以正常工作的SIM卡，或者检查GPS是否开启；如果以上都内容都确认无误，请您检查App是否被授予定位权限。",
            "建议持设备到相对开阔的露天场所再次尝试。", "如果您希望位置被模拟，请通过setMockEnable(true);方法开启允许位置模拟", "建议调整检索条件后重新尝试，例如调整POI关键字，调整POI类型，调整周边搜区域，调整行政区关键字等。",
            "", "建议手机关闭飞行模式，并打开WIFI开关", "建议手机插上sim卡，打开WIFI开关"};
    //声明mlocationClient对象,定位监听器
    public AMapLocationClient mLocationClient = null;
    //声明LocationClientOption对象,定位参数
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Distinct addresses seen in the current fix window; a second address closes the window early.
     */
    Set<String> locAddressSet = new HashSet<>();
    /**
     * Fixes in the current window. The first entry is the reference point for the distance.
     */
    List<LngLat> lngLatList = new ArrayList();
    boolean locationOpen = true;
    /**
     * Collects successful fixes that have an address into a window, and evaluates it once the
     * address changes or six fixes are gathered. Speed is the straight-line distance from the
     * window's first fix to this one, divided by an estimated two seconds per fix. Example: 100 m
     * over 6 fixes gives 12 s and 100*3.6/12 = 30 km/h, which stops learning.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {//异步获取
            String msg = "";
            if (aMapLocation != null && aMapLocation.getErrorCode() < errorArr.length && aMapLocation.getErrorCode() < suggestArr.length) {
                msg += "\t高德定位信息:" + errorArr[aMapLocation.getErrorCode()] + "；建议" + suggestArr[aMapLocation.getErrorCode()];
            }
            Log.i("HttpRequst", msg);
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //定位成功
                    LngLat lngLat = new LngLat(aMapLocation.getLongitude(), aMapLocation.getLatitude(), aMapLocation.getAddress());
                    if (MyStringUtil.isEmpty(lngLat.getAddress())) {
                        return;
                    }
                    lngLatList.add(lngLat);
                    locAddressSet.add(lngLat.getAddress());

                    // Each evaluation clears both collections afterward, so windows never overlap.
                    if (locAddressSet.size() > 1 || lngLatList.size() >= 6) {//地址变换了，或 6 个点了
                        int lastDiffDistance = (int) AMapUtils.calculateLineDistance(lngLatList.get(0), lngLat);
                        int lastDiffTime = lngLatList.size() * 2;
                        int lastDiffSpeed = (int) (lastDiffDistance * 3.6f / lastDiffTime);
                        // At 20 km/h or more, ticking and playback stop, and a non-cancellable
                        // dialog closes the screen.
                        if (lastDiffSpeed >= 20) {//停止学习20公里每小时
                            executorServiceRun = false;
                            if (mMediaPlayer != null && mMediaPlayer.getPlayWhenReady()) {
                                videoPlay = false;
                                mMediaPlayer.setPlayWhenReady(false);
                            }
                            alertDialog3 = new AlertDialog.Builder(TwoTypeExoPlayerActivity.this)
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setMessage("按法规要求，行车中不能进行学习，建议停车休息后再学习！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).setCancelable(false).show();
                            saveTrackRecord("禁止学习", aMapLocation.getLongitude(), aMapLocation.getLatitude(), lastDiffSpeed, aMapLocation.getAddress(), aMapLocation.getErrorCode(), "(lastDiffDistance:" + lastDiffDistance + ")(" + locTypeMap.get(aMapLocation.getLocationType()) + ")(lastDiffTime:" + lastDiffTime + ")", JSON.toJSONString(locAddressSet));
                        } else if (lastDiffSpeed > 2 && lastDiffSpeed < 20) {//上报
                            saveTrackRecord("移动提醒", aMapLocation.getLongitude(), aMapLocation.getLatitude(), lastDiffSpeed, aMapLocation.getAddress(), aMapLocation.getErrorCode(), "(lastDiffDistance:" + lastDiffDistance + ")(" + locTypeMap.get(aMapLocation.getLocationType()) + ")(lastDiffTime:" + lastDiffTime + ")", JSON.toJSONString(locAddressSet));
                        } else {//正常学习
                            regularLearnTrack(aMapLocation, lastDiffSpeed, lastDiffDistance, lastDiffTime);
                        }
                        lngLatList.clear();
                        locAddressSet.clear();
                    }
                }

            }
        }
    };
    /**
     * Countdown for regular-study reports: it starts at 180 and loses 2 per call to
     * regularLearnTrack.
     */
    int regularSaveTrackRecord = 180;

    /**
     * 每三分钟上报一次
     */
    private void regularLearnTrack(AMapLocation aMapLocation, int diffSpeed, int diffDistance, long diffTime) {
        // A report is sent when the counter is exactly 180 (the first call) or has reached 0,
        // which happens 90 calls later. After reaching 0 it is reset to 180 and then lowered to
        // 178 below.
        if (regularSaveTrackRecord == 180 || regularSaveTrackRecord <= 0) {
            // With an empty address, the counter is set to 180 and the method returns before the
            // decrement, so the very next call tries again.
            if (MyStringUtil.isEmpty(aMapLocation.getAddress())) {//如果为空，再等三分钟后再上报
                regularSaveTrackRecord = 180;
                return;
            }
            saveTrackRecord("正常学习", aMapLocation.getLongitude(), aMapLocation.getLatitude(), diffSpeed, aMapLocation.getAddress(), aMapLocation.getErrorCode(), "(" + diffDistance + ")(" + locTypeMap.get(aMapLocation.getLocationType()) + ")(" + diffTime + ")", JSON.toJSONString(aMapLocation));
            if (regularSaveTrackRecord <= 0) {
                regularSaveTrackRecord = 180;
            }
        }
        regularSaveTrackRecord = regularSaveTrackRecord - 2;
    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_ARR, MY_PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST:
                // -1 is PackageManager.PERMISSION_DENIED. Any denial sets locationOpen false,
                // which sends the user to app settings and closes this screen.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == -1) {
                        Toast.makeText(this, "定位未开启", Toast.LENGTH_SHORT).show();
                        locationOpen = false;
                        break;
                    }
                }
                if (locationOpen) {
                    // Location permission alone is not enough: device location services must also
                    // be on before playback starts. Otherwise a dialog offers to open the
                    // settings.
                    if (isLocationEnabled()) {
                        videoPlay = true;
                        mMediaPlayer.setPlayWhenReady(true);
                    } else {
                        openGPS();
                    }
                } else {
                    goIntentSetting();
                    finish();
                }
                break;
        }
    }

    private void goIntentSetting() {
        executorServiceRun = false;
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From KitKat on, reads the system location mode and treats anything but off as enabled, with
     * a missing setting counting as off. Older versions check that the allowed-providers string is
     * non-empty.
     */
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
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Stops tick counting and shows at most one dialog at a time. Both buttons close the activity,
     * the positive one after opening the location settings.
     */
    private void openGPS() {
        executorServiceRun = false;
        if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
            return;
        }
        gpsAlertDialog = new AlertDialog.Builder(this)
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

    @Override
    public void onStart() {
        super.onStart();
        // The client exists only when the location sign was 1 in onCreate, so starting and
        // stopping use the same check.
        if (DuanAppLib.getUser(this).getLocationSign() == 1) {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (DuanAppLib.getUser(this).getLocationSign() == 1) {
            mLocationClient.stopLocation();
        }
    }
}
