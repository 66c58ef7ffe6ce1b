package com.alrarel.edu.driverlib.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.hardware.camera2.params.Face;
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
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.bean.LearnFile;
import com.alrarel.edu.driverlib.bean.LearnTask;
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
 * 人脸 播放视频  播放在线音频播放界面
 */
public class ExoPlayerActivity extends FaceInitActivity implements HandleSuccess, View.OnClickListener {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    static final int MY_PERMISSIONS_REQUEST = 2;//获取当前位置
    /**
     * Labels keyed by the AMap location type code, looked up with getLocationType() to build the
     * text of each track record; a code missing from the map puts null into that text.
     */
    public static final Map<Integer, String> locTypeMap = new HashMap<Integer, String>() {{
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
     * Only coarse location is requested, and requestPermission passes this array unchanged.
     */
    static final String[] PERMISSIONS_ARR = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
    //是否启用人脸功能
    private boolean isFaceDetect;
    //人脸没检测到显示
    RelativeLayout faceCheckRlyt;//faceCheck
    com.google.android.exoplayer2.ui.PlayerView playerView;
    /**
     * Max and progress are both in milliseconds, taken from the player's duration and position.
     */
    SeekBar position_seek_bar;//当前播放位置
    TextView position_mmss_tv, duration_mmss_tv;
    //人脸间隔时间(单位秒)
    private long faceTime, faceTimeCount;
    //网络视频文件地址
    private String mediaPath;
    /**
     * Provides the media URL, the server learn_duration, the plan and file ids used in the local
     * progress key, and the saveLearnPlan parameters.
     */
    private LearnFile videoFile;
    /**
     * Provides the faceCheck flag and the plan and trainPlanPeople ids for face checks, track
     * records and the exam hand-off.
     */
    private LearnTask learnTask;
    ProgressBar progressBar;
    //播放器
    private SimpleExoPlayer mMediaPlayer;
    ImageView mFullScreen_iv, mBack_iv, mPlay_pause_iv;
    RelativeLayout mOperate_rl;
    private boolean landScape;//是否横屏
    //视频时长(单位 毫秒)
    private long maxCurrentPosition;
    /**
     * durationPosition stays 0 until the first STATE_READY, which keeps local saves and commits
     * off until then; currentPosition is the last player position read, in ms.
     */
    private long durationPosition, currentPosition;
    AlertDialog alertDialog, alertDialog1, alertDialog2, alertDialog3;//提示对话框
    //操作栏自动隐藏倒计时
    private boolean operateVisibleCountdown;
    /**
     * operateVisibleCount counts ticks since the controls were shown;
     * currentPositionLocalSaveCount counts ticks since the last local save attempt.
     */
    private long operateVisibleCount, currentPositionLocalSaveCount;//可用于视频播放时间累计
    /**
     * faceOK is false from the start of a periodic face check until a passing result;
     * executorServiceRun gates every tick; videoPlay records whether playback is meant to run and
     * is cleared by manual pause, the camera check and the speed check.
     */
    private boolean faceOK = true, executorServiceRun = false, videoPlay = true;
    //当前视频服务端播放位置，当前视频在本地存储的位置key
    int serverCurrentPosition;
    /**
     * Key for the local progress store, built in onCreate from user, plan and file ids; for
     * example user 7, plan 3 and file 12 give "u7p3v12".
     */
    String localCurrentProgressKey;
    private Intent intent;
    /**
     * Set when playback reaches STATE_ENDED; the next successful saveLearnPlan reply then shows
     * the exam prompt.
     */
    private boolean firstLearnFinish;
    //每秒刷新进度的定时线程
    ScheduledExecutorService executorService;

    //handler
    private Handler progressHandler = new Handler() {
        // Runs on the looper of the thread that created the activity, the main thread, once per
        // message posted by getProgress, so all tick state is changed on that thread.
        @Override
        public void handleMessage(Message msg) {
            if (!executorServiceRun) {//若不是暂停、返回等 阻断
                return;
            }
            if (!videoPlay) {//手动暂停的不接收
                return;
            }
            // faceTimeCount counts playing ticks since the last passed check; equality rather than
            // >= triggers faceClick once, and faceClick clears faceOK, which stops counting until
            // a pass resets the counter.
            if (isFaceDetect && faceOK) {
                ++faceTimeCount;
                //学习时间达到当前检测间隔则进行人脸验证
                if (faceTimeCount == faceTime) {
                    faceClick();
                }
            }
            if (null != mMediaPlayer) {
                currentPosition = mMediaPlayer.getCurrentPosition();
            }
            // The ticker only raises maxCurrentPosition, so seeking backwards does not lower the
            // furthest point reached.
            if (currentPosition > maxCurrentPosition) {
                maxCurrentPosition = currentPosition;
            }
            //30次视频本地存储一次
            currentPositionLocalSaveCount++;
            // At one tick per second this saves about every 30 seconds; currentPositionLocalSave
            // resets the counter.
            if (currentPositionLocalSaveCount == 30) {
                currentPositionLocalSave();
            }
            position_mmss_tv.setText(TimeUtil.formatMmSs(currentPosition));
            position_seek_bar.setProgress((int) currentPosition);
            //5秒后自动隐藏操作栏
            if (operateVisibleCountdown) {
                // The controls hide on the fifth tick after the countdown starts, about 5 seconds.
                ++operateVisibleCount;
                if (operateVisibleCount == 5) {
                    operateVisibleCountdown = false;
                    operateInvisible();
                }
            }
        }
    };
    //人脸start
    private Camera2HelperFace camera2HelperFace;
    AutoFitTextureView textureView;
    FaceView faceView;
    /**
     * Counts of consecutive camera frames with and without a face; each resets the other, so a
     * change of state needs more than 5 frames in a row.
     */
    int faceCheckOkCount = 0, faceCheckFailCount = 0;
    /**
     * Guards initPlayVideo so its setup runs only on the first STATE_READY and not again after
     * rebuffering.
     */
    boolean initPlayVideo = false;//这里要判断是否是初始化exoPlayer的

    //人脸end
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.jy_ac_exo_player);
        setHandleSuccess(this);
        intent = getIntent();
        // Face checks default to on; certificationtime sets how many playing ticks pass between
        // periodic checks.
        isFaceDetect = getIntent().getBooleanExtra("isFaceDetect", true);
        faceTime = getIntent().getIntExtra("certificationtime", 0);
        videoFile = (LearnFile) getIntent().getSerializableExtra("learnFile");
        learnTask = (LearnTask) getIntent().getSerializableExtra("learnTask");
        mediaPath = videoFile.getFullUrl();
        // learn_duration is in whole seconds and is scaled to ms to compare with player positions;
        // for example 90 becomes 90000.
        serverCurrentPosition = Integer.valueOf(MyStringUtil.isEmptyTo0(videoFile.getLearn_duration())) * 1000;
        localCurrentProgressKey = "u" + DuanAppLib.getUser(this).getId() + "p" + videoFile.getPlanId() + "v" + videoFile.getId();
        //phoneInfo
        savePhoneInfo(DuanAppLib.getUser(this).getAccount(), "ExoOnCreate:task=" + JSON.toJSONString(learnTask) + ",video=" + JSON.toJSONString(videoFile));
        // initVideo must run first because it creates mMediaPlayer and binds faceCheckRlyt, and
        // the code below uses both.
        initVideo();
        // The ticker starts now, but ticks are dropped until initPlayVideo sets executorServiceRun
        // on the first ready state.
        getProgress();
        //获取定位权限
        if (DuanAppLib.getUser(this).getLocationSign() == 1) {
            // Privacy consent is set before the client is built. With location sign on, the player
            // stays paused here and starts only in onRequestPermissionsResult, once permission is
            // granted and location is enabled.
            AMapLocationClient.updatePrivacyAgree(this, true);
            AMapLocationClient.updatePrivacyShow(this, true, true);
            try {
                mLocationClient = new AMapLocationClient(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setSensorEnable(true);
            mLocationOption.setOnceLocationLatest(true);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.setLocationListener(mLocationListener);
            requestPermission();
        } else {
            // Without location signing, play is requested at once; it begins when the player has
            // prepared.
            videoPlay = true;
            mMediaPlayer.setPlayWhenReady(true);
        }

        //人脸start
        textureView = (AutoFitTextureView) findViewById(R.id.textureView);
        faceView = (FaceView) findViewById(R.id.faceView);
        // Camera face monitoring runs only when the task's faceCheck is "1"; otherwise the no-face
        // overlay is hidden and stays hidden.
        if (("1").equals(learnTask.getFaceCheck())) {
            //人脸回调
            camera2HelperFace = new Camera2HelperFace(this, textureView);
            camera2HelperFace.setFaceDetectListener(new Camera2HelperFace.FaceDetectListener() {
                @Override
                public void onFaceDetect(Face[] faces, ArrayList<RectF> faceRectList) {
                    // Frames that arrive after onDestroy released the player are dropped.
                    if (null == mMediaPlayer) {
                        return;
                    }
                    if (faces.length > 0) {//检测到人脸
                        faceCheckFailCount = 0;
                        faceCheckOkCount++;
                        // Resuming needs the player paused, videoPlay false and a sixth
                        // consecutive frame with a face; for example counts 1 to 5 change nothing,
                        // and the sixth resumes playback and hides the overlay.
                        if (!mMediaPlayer.getPlayWhenReady() && !videoPlay && faceCheckOkCount > 5) {
                            videoPlay = true;
                            mMediaPlayer.setPlayWhenReady(true);
                            mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_pause);
                            faceCheckRlyt.setVisibility(View.GONE);
                        }
                    } else {
                        faceCheckOkCount = 0;
                        faceCheckFailCount++;
                        // In the same way, six consecutive frames without a face pause playback,
                        // clear videoPlay and show the overlay.
                        if (mMediaPlayer.getPlayWhenReady() && videoPlay && faceCheckFailCount > 5) {
                            videoPlay = false;
                            mMediaPlayer.setPlayWhenReady(false);
                            mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_play);
                            faceCheckRlyt.setVisibility(View.VISIBLE);
                        }
                    }

                    // Brings the overlay back in line with videoPlay on every frame, so pauses and
                    // resumes from other code also show here.
                    if (videoPlay) {
                        if (faceCheckRlyt.getVisibility() == View.VISIBLE) {
                            faceCheckRlyt.setVisibility(View.GONE);
                        }
                    } else {
                        if (faceCheckRlyt.getVisibility() == View.GONE) {
                            faceCheckRlyt.setVisibility(View.VISIBLE);
                        }
                    }
                    faceView.setFaces(faceRectList);
                }
            });
        } else {
            faceCheckRlyt.setVisibility(View.GONE);
        }
        //人脸end
    }

    /**
     * 提交最大播放位置
     */
    private void commitMaxCurrentPosition() {
        // Commits only once the duration is known and some progress exists, and only when the
        // furthest point is beyond the server value that came in with the file.
        if (currentPosition > 5 && durationPosition > 0 && maxCurrentPosition > 0) {
            if (maxCurrentPosition > serverCurrentPosition) {
                // Positions are cut down to whole seconds; for example 125400 ms is sent as 125.
                int maxCurrentPositionCommit = (int) (maxCurrentPosition / 1000);
                int videoDuration = (int) (durationPosition / 1000);
                Map<String, String> params = new HashMap<String, String>();
                params.put("planId", videoFile.getPlanId() + "");  //非比空
                params.put("topic_attachment_id", videoFile.getId() + "");  //非比空
                params.put("learn_duration", maxCurrentPositionCommit + "");  // 传整秒
                params.put("duration", videoDuration + "");  // 传整秒
                // The reply is typed RetData<Integer>, and success comes back through
                // handleSuccess under the name saveLearnPlan.
                HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData<Integer>>() {
                }, false);
                httpRequest.postAsyn("saveLearnPlan", params);
            }
        }
    }

    /**
     * Receives successful HttpRequest replies for this activity, registered by setHandleSuccess in
     * onCreate; only saveLearnPlan is acted on, and the other calls fall to default.
     */
    @Override
    public void handleSuccess(String method, Object object) {
        switch (method) {
            case "saveLearnPlan":
                //通知首页 or 再返回来刷新
                Intent intent = new Intent();
                // A broadcast with this action lets a listening task list refresh after progress
                // is saved.
                intent.setAction("UnfinishedTaskActivity");
                sendBroadcast(intent);
                // After playback has ended, this offers to close or to go to the exam, and either
                // choice finishes this screen.
                if (firstLearnFinish) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("视频学习完成,请去专题考试");
                    builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (null != alertDialog && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            ExoPlayerActivity.this.finish();
                        }
                    });
                    builder.setPositiveButton("去考试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Starts a face check with request code 0 before the exam, passing the
                            // task and its trainPlanPeople id.
                            Utils.faceCheck(ExoPlayerActivity.this, new Intent().putExtra("actype", 1).putExtra("learnTask", learnTask).putExtra("videoOrTestId", 1).putExtra("trainPlanPeopleId", learnTask.getTrainPlanPeopleId()), 0);
                            ExoPlayerActivity.this.finish();
                        }
                    });
                    alertDialog = builder.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts device details with a caller-supplied tag and remark; onCreate sends the account and
     * serialized task and file, and the player listener sends error details.
     */
    private void savePhoneInfo(String funcDesc, String remark) {
        HttpRequest httpRequest = new HttpRequest(this, false);
        Map<String, String> params = new HashMap<>();
        params.put("appPhoneInfo.versionName", PhoneInfoUtil.getVersionName(this));
        params.put("appPhoneInfo.versionCode", PhoneInfoUtil.getVersionCode(this));
        params.put("appPhoneInfo.phoneSystemVesion", PhoneInfoUtil.getPhoneSystemVesion());
        params.put("appPhoneInfo.brand", PhoneInfoUtil.getBRAND());
        params.put("appPhoneInfo.model", PhoneInfoUtil.getMODEL());
        params.put("appPhoneInfo.manufacturer", PhoneInfoUtil.getANUFACTURER());
        params.put("appPhoneInfo.cpuName", PhoneInfoUtil.getCpuName());
        // Screen size is sent as width*height from the two-element array.
        params.put("appPhoneInfo.px", PhoneInfoUtil.getsize(this)[0] + "*" + PhoneInfoUtil.getsize(this)[1]);
        params.put("appPhoneInfo.sdCardSize", PhoneInfoUtil.getSDAllSize() + "M");
        params.put("appPhoneInfo.sdCardFreeSpaces", PhoneInfoUtil.getSDFreeSpaces() + "M");
        params.put("appPhoneInfo.mobileSys", "1");
        params.put("appPhoneInfo.userId", DuanAppLib.getUser(this) == null ? "" : DuanAppLib.getUser(this).getId());
        params.put("appPhoneInfo.funcDesc", funcDesc);
        params.put("appPhoneInfo.remark", remark);
        httpRequest.postAsyn("savePhoneInfo", params);
    }

    //进行人脸验证
    public void faceClick() {
        // Cleared before anything else, so progressHandler stops counting toward the next check
        // and the play button relaunches the check until onActivityResult receives a pass.
        faceOK = false;
        Intent _intent = new Intent();
        _intent.putExtra("type", false);
        _intent.putExtra("videoOrTestId", videoFile.getId() + "");
        // Without the task no check request can be built, so the screen closes.
        if (null == learnTask) {
            UIHelper.toastMessage(this, "视频网络卡顿，请重新进入", 1);
            finish();
            return;
        }
        _intent.putExtra("planId", learnTask.getPlanId() + "");
        _intent.putExtra("trainPlanPeopleId", learnTask.getTrainPlanPeopleId() + "");
        _intent.putExtra("thanType", "0");
        // Passes the current orientation, which onConfigurationChanged keeps up to date.
        _intent.putExtra("isLandScape", landScape);
        _intent.putExtra("learnFile", videoFile);
        _intent.putExtra("learnTask", learnTask);
        // Request code 1003 is matched in onActivityResult, which acts only on result code 1004.
        Utils.faceCheck(ExoPlayerActivity.this, _intent, 1003);
    }

    //开启保存进度线程
    private void getProgress() {
        // The single-thread scheduler only posts an empty message every second after a one-second
        // delay; all state changes then happen in progressHandler.
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
        executorService = scheduledThreadPoolExecutor;
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                progressHandler.sendEmptyMessage(1);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * 初始化视频
     */
    private void initVideo() {
        // Binds the views, limits seeking, builds and prepares the player in a paused state and
        // seeks to the resume position; other code starts playback.
        faceCheckRlyt = (RelativeLayout) findViewById(R.id.faceCheckRlyt);
        playerView =  findViewById(R.id.playerView);
        position_seek_bar = findViewById(R.id.position_seek_bar);
        position_mmss_tv = findViewById(R.id.position_mmss_tv);
        duration_mmss_tv = findViewById(R.id.duration_mmss_tv);
        progressBar = findViewById(R.id.progressBar);
        mBack_iv = findViewById(R.id.back_iv);
        mPlay_pause_iv = findViewById(R.id.play_pause_iv);
        mFullScreen_iv = findViewById(R.id.fullScreen_iv);
        mOperate_rl = findViewById(R.id.operate_rl);
        mFullScreen_iv.setOnClickListener(this);
        mBack_iv.setOnClickListener(this);
        playerView.setOnClickListener(this);
        mPlay_pause_iv.setOnClickListener(this);

        position_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //拖动进度条事件
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Seeks only on user drags (b true) to a point below the furthest watched
                // position; the ticker's own setProgress calls have b false and are ignored here.
                if (b && i < maxCurrentPosition) {
                    if (null != mMediaPlayer) {
                        mMediaPlayer.seekTo(i);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A drag released beyond the furthest point snaps back to it; for example with a
                // maximum of 60000 ms, a release at 90000 seeks to 60000.
                if (seekBar.getProgress() > maxCurrentPosition) {
                    if (null != mMediaPlayer) {
                        mMediaPlayer.seekTo(maxCurrentPosition);
                        Toast.makeText(ExoPlayerActivity.this, "只能快进到此，未学习过的内容不能快进", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //我们要对播放器进行实例化
        //第一步创建一个带宽计
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        //第二步创建轨道选择工厂
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();
        //第三步创建一个轨道
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(factory);
        //第四步创建一个负载控制器
        DefaultLoadControl loadControl = new DefaultLoadControl();
        //第五步构建播放器
        mMediaPlayer = new SimpleExoPlayer.Builder(this).build();
        // Kept paused after creation; onCreate, the permission callback, onResume or the camera
        // check starts it.
        videoPlay = false;
        mMediaPlayer.setPlayWhenReady(false);
        //创建数据源
        //Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,  //dataSource
                Util.getUserAgent(this, "示例学堂"));
        //这是最关键的地方，如果在这一步报错的话，即100%无法播放。
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(mediaPath)));
        mMediaPlayer.prepare(mediaSource);

        //查询当前视频学习进度
        Map<String, String> videoMap = DuanAppLib.getVideoMap(localCurrentProgressKey, this);
        // Progress saved locally for this user, plan and file restores both the last and the
        // furthest position.
        if (null != videoMap) {
            currentPosition = Integer.valueOf(MyStringUtil.isEmptyTo0(videoMap.get("currentPosition")));
            maxCurrentPosition = Integer.valueOf(MyStringUtil.isEmptyTo0(videoMap.get("maxCurrentPosition")));
        }

        //当前学习状态
        if (currentPosition < serverCurrentPosition) {//如果当前学习时长 < 服务端最大播放时长
            // The start point is the larger of the local and server positions; for example local
            // 40000 and server 90000 start at 90000.
            currentPosition = serverCurrentPosition;
        }
        mMediaPlayer.seekTo(currentPosition);
        playerView.setPlayer(mMediaPlayer);
        mMediaPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.i("播放状态", "playWhenReady:" + playWhenReady);
                // At the end the final position is captured, shutdownNow stops the ticker for good
                // and progress is committed; firstLearnFinish makes that commit's reply show the
                // exam prompt.
                if (playbackState == Player.STATE_ENDED) {
                    Log.i("播放状态", "播放完毕");
                    if (null != mMediaPlayer) {
                        currentPosition = mMediaPlayer.getCurrentPosition();
                    }
                    if (currentPosition > maxCurrentPosition) {
                        maxCurrentPosition = currentPosition;
                    }
                    firstLearnFinish = true;
                    executorService.shutdownNow();//关闭这个线程
                    //播放完毕提交
                    commitMaxCurrentPosition();
                }
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        Log.i("播放状态", "播放停止");
                        break;
                    case 6:
                        Log.i("播放状态", "缓存进行中");
                        break;
                    case Player.STATE_READY:
                        Log.i("播放状态", "STATE_PLAYING");  //已经开始播放了
                        initPlayVideo();  //只会调用一次
                        break;
                    case Player.STATE_ENDED:
                        break;
                    case 7:
                        Log.i("播放状态", "播放错误");
                        savePhoneInfo("Exo视频播放", "STATE_ERROR");
                        break;
                    case 8:
                        Log.i("播放状态", "连接中");
                        break;
                }
            }

            // Joins the error's stack trace and every nested cause into one string and uploads it
            // through savePhoneInfo.
            @Override
            public void onPlayerError(ExoPlaybackException e) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                Throwable ourCause = e.getCause();
                while (ourCause != null) {
                    ourCause.printStackTrace(pw);
                    ourCause = ourCause.getCause();
                }
                pw.close();
                String exceptionAsStrting = sw.toString();
                savePhoneInfo("Exo视频播放错误", exceptionAsStrting);
            }
        });
    }

    /**
     * 当前播放位置本地保存
     */
    private void currentPositionLocalSave() {
        // The counter resets even when nothing is written, so the next attempt is another 30 ticks
        // away.
        currentPositionLocalSaveCount = 0;
        // Nothing is stored before the duration is known or while the position is 0.
        if (durationPosition > 0 && currentPosition > 0) {
            DuanAppLib.setVideoMap(localCurrentProgressKey, (int) currentPosition, (int) maxCurrentPosition, this);
        }
    }

    /**
     * 首次就绪时初始化播放进度
     */
    private void initPlayVideo() {
        if (initPlayVideo) {
            return;
        }
        // Set first, so a later return to STATE_READY after buffering does not repeat the setup.
        initPlayVideo = true;
        // Ticks start counting only here, so no progress is counted before the media is ready.
        executorServiceRun = true;
        videoPlay = true;
        //获取播放总时长
        durationPosition = mMediaPlayer.getDuration();
        position_seek_bar.setMax((int) durationPosition);
        duration_mmss_tv.setText(TimeUtil.formatMmSs(durationPosition));
        // Sends progress that was saved locally but is beyond the server's value.
        if (maxCurrentPosition > serverCurrentPosition) {
            //本地最大播放位置大于服务端记录时提交
            commitMaxCurrentPosition();
        }
        progressBar.setVisibility(View.INVISIBLE);
        mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_pause);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fullScreen_iv) {
            setOrientation();
        } else if (id == R.id.back_iv) {
            onBack();
        } else if (id == R.id.playerView) {
            // A tap on the video matters only in landscape: it shows the controls and restarts the
            // 5-tick hide countdown.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                operateVisibleCountdown = true;
                operateVisibleCount = 0;
                operateVisible();
            }
        } else if (id == R.id.play_pause_iv) {
            if (faceCheckRlyt.getVisibility() == View.VISIBLE) {
                //人脸检测异常不能播放或暂停
                return;
            }
            // While a periodic check is pending, the button relaunches it; the toggle below still
            // runs.
            if (!faceOK) {
                faceClick();
            }
            // Toggles on the player's own playWhenReady and keeps videoPlay in step, because the
            // ticker ignores ticks while videoPlay is false.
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

    //设置展示
    private void operateVisible() {
        mBack_iv.setVisibility(View.VISIBLE);
        mOperate_rl.setVisibility(View.VISIBLE);
    }

    //设置隐藏
    private void operateInvisible() {
        mBack_iv.setVisibility(View.INVISIBLE);
        mOperate_rl.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置横竖屏
     */
    private void setOrientation() {
        // Any requested orientation other than explicit portrait, including the initial
        // unspecified one, switches to portrait.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            //全屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            //取消全屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    //监听横竖屏切换
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Decides by the requested orientation, not by newConfig. Portrait keeps the controls
        // shown and stops the countdown; landscape starts the countdown and stretches the player
        // to fill its parent.
        super.onConfigurationChanged(newConfig);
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
            // The player view's layout params must be FrameLayout params for this cast to hold.
            FrameLayout.LayoutParams attributes = (FrameLayout.LayoutParams) playerView.getLayoutParams();
            attributes.width = FrameLayout.LayoutParams.MATCH_PARENT;
            attributes.height = FrameLayout.LayoutParams.MATCH_PARENT;
            attributes.topMargin = 0;
            playerView.requestLayout();
        }

    }


    @Override
    protected void onDestroy() {
        // Ticking stops before the player is released, so a message already queued returns at once
        // in progressHandler.
        if (mMediaPlayer != null) {
            executorServiceRun = false;
            executorService.shutdown();//关闭这个线程
        }
        if (mMediaPlayer != null) {
            // The field is set to null so that late camera frames and ticks find no player.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops counting, pauses and commits the furthest point; this also runs
        // after finish() from onBack and the dialogs.
        executorServiceRun = false;
        mMediaPlayer.setPlayWhenReady(false);
        videoPlay = false;
        mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_play);
        //退出就提交
        commitMaxCurrentPosition();
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only when no face check is pending and ticking was stopped. After a passed check
        // onActivityResult has already set executorServiceRun, so this branch is skipped. It is
        // also skipped while the player is loading or already set to play.
        if (faceOK && !executorServiceRun) {
            executorServiceRun = true;
            if (mMediaPlayer != null && !mMediaPlayer.isLoading() && !mMediaPlayer.getPlayWhenReady()) {
                videoPlay = true;
                mMediaPlayer.setPlayWhenReady(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the periodic check (1003) is handled; a result other than 1004 leaves faceOK false,
        // so onResume does not restart playback and the play button relaunches the check.
        switch (requestCode) {
            case 1003:
                if (resultCode == 1004) {
                    // A pass resets the count and restarts ticking and playback.
                    Boolean isOK = data.getBooleanExtra("isOK", false);
                    if (isOK) {
                        faceOK = true;
                        faceTimeCount = 0;
                        executorServiceRun = true;
                        videoPlay = true;
                        mMediaPlayer.setPlayWhenReady(true);
                    }
                    //人脸验证间隔
                    faceTime = data.getIntExtra("minutes", 0);
                    if (faceTime == 0) {
                        faceTime = 60L;
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here so that it goes through onBack rather than the default finish.
            case KeyEvent.KEYCODE_BACK:
                onBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBack() {
        // In landscape Back first returns to portrait. In portrait a sticky event is posted so a
        // subscriber that registers later still gets the refresh request, then the screen closes
        // and onPause commits progress.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //通知上层页面是否要刷新 上个界面刷新 接收eventBus->map中当前播放记录（播放完或者有再次学习的实在基统一处理）、当前日期刷新
            EventBus.getDefault().postSticky(new MessageEvent(1, "刷新本月或未完成任务列表"));
            //直接finish 可关闭提交接口
            finish();
        } else {
            setOrientation();
        }
    }

    /**************************************************持续定位***********************************************************/
    public AMapLocationClient mLocationClient = null;

    /**
     * 定位参数
     */
    public AMapLocationClientOption mLocationOption = null;

    //采样到的定位地址和坐标
    Set<String> locAddressSet = new HashSet<>();
    /**
     * Samples since the last evaluation; the first entry is the start point for the distance, and
     * both collections are cleared after each evaluation.
     */
    List<LngLat> lngLatList = new ArrayList<>();
    /**
     * 定位监听
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // The error text is logged only when the code is a valid index into errorArr;
            // suggestArr is read with the same index, so it must be at least as long.
            if (null != location && location.getErrorCode() >= 0 && location.getErrorCode() < errorArr.length) {
                Log.i("HttpRequst", "\t高德定位信息:" + errorArr[location.getErrorCode()] + "；建议" + suggestArr[location.getErrorCode()]);
            }
            if (null != location && 0 == location.getErrorCode()) {
                //定位成功回调信息，设置相关消息
                LngLat lngLat = new LngLat(location.getLongitude(), location.getLatitude(), location.getAddress());
                // Samples without an address are dropped and do not count toward a window.
                if (MyStringUtil.isEmpty(lngLat.getAddress())) {
                    return;
                }
                lngLatList.add(lngLat);
                locAddressSet.add(lngLat.getAddress());
                // Evaluates once two distinct addresses have been seen or six samples have been
                // collected.
                if (locAddressSet.size() > 1 || lngLatList.size() >= 6) {//判断地址不一样或者大于一分钟不移动
                    //相差距离
                    int lastDiffDistance = (int) AMapUtils.calculateLineDistance(lngLatList.get(0), lngLat);
                    //采样时长
                    int lastDiffTime = lngLatList.size() * 2;
                    // Speed in km/h from metres over seconds, counting each sample as 2 s; for
                    // example 100 m over 6 samples gives 100*3.6/12 = 30, which stops learning.
                    // The int cast truncates, so 2.9 km/h counts as 2.
                    int speed = (int) (lastDiffDistance * 3.6f / lastDiffTime);
                    //判断是否是异常坐车 abnormalRiding / 次数
                    if (speed >= 20) {
                        // At 20 km/h or more, ticking and playback stop, a dialog that Back cannot
                        // dismiss closes the screen, and the event is recorded.
                        executorServiceRun = false;
                        if (mMediaPlayer != null) {
                            if (mMediaPlayer.getPlayWhenReady()) {
                                videoPlay = false;
                                mMediaPlayer.setPlayWhenReady(false);
                            }
                        }
                        alertDialog3 = new AlertDialog.Builder(
                                ExoPlayerActivity.this)
                                .setIcon(
                                        android.R.drawable.ic_dialog_info)
                                .setMessage("按法规要求，行车中不能进行学习，建议停车休息后再学习！")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                ExoPlayerActivity.this.finish();
                                            }
                                        }).setCancelable(false).show();
                        saveTrackRecord("禁止学习", location.getLongitude(), location.getLatitude(), speed, location.getAddress(), location.getErrorCode(), "(lastDiffDistance:" + lastDiffDistance + ")(" + locTypeMap.get(location.getLocationType()) + ")(lastDiffTime:" + lastDiffTime + ")", JSON.toJSONString(locAddressSet));
                    } else if (speed > 2 && speed < 20) {
                        // Speeds from 3 to 19 km/h only log a movement record, and playback
                        // continues.
                        saveTrackRecord("移动提醒", location.getLongitude(), location.getLatitude(), speed, location.getAddress(), location.getErrorCode(), "(lastDiffDistance:" + lastDiffDistance + ")(" + locTypeMap.get(location.getLocationType()) + ")(lastDiffTime:" + lastDiffTime + ")", JSON.toJSONString(locAddressSet));
                    } else {
                        // Up to 2 km/h counts as stationary and goes to the periodic
                        // normal-learning log.
                        regularLearnTrack(location, speed, lastDiffDistance, lastDiffTime);
                    }
                    // Clearing starts a fresh window, so the next distance is measured from the
                    // next kept sample.
                    lngLatList.clear();
                    locAddressSet.clear();
                }
            }
        }
    };
    //距离上次轨迹采样时间(秒)
    int regularSaveTrackRecord = 60 * 3;
    /**
     * Cleared when any requested permission is denied, and stays true when the result array is
     * empty.
     */
    boolean locationOpen = true;
    /**
     * Entry i describes AMap error code i and pairs with suggestArr[i]; it is used only for
     * logging.
     */
    String[] errorArr = {"定位成功。", "一些重要参数为空，如context；", "定位失败，由于仅扫描到单个wifi，且没有基站信息。"
            , "获取到的请求参数为空，可能获取过程中出现异常。", "请求服务器过程中的异常，多为网络情况差，链路不通导致", "请求被恶意劫持，定位结果解析失败。"
            , "定位服务返回定位失败。", "KEY鉴权失败。", "Android exception常规错误", "定位初始化时出现异常。"
            , "定位客户端启动失败。", "定位时的基站信息错误。", "缺少定位权限。", "定位失败，由于未获得WIFI列表和基站信息，且GPS当前不可用。"
            , "GPS 定位失败，由于设备当前 GPS 状态差。", "定位结果被模拟导致定位失败", "当前POI检索条件、行政区划检索条件下，无可用地理围栏"
            , "", "定位失败，由于手机WIFI功能被关闭同时设置为飞行模式", "定位失败，由于手机没插sim卡且WIFI功能被关闭"};

    /**
     * Suggestions matching errorArr entry for entry, logged next to them.
     */
    String[] suggestArr = {"可以在定位回调里判断定位返回成功后再进行业务逻辑运算。", "请对定位传递的参数进行非空判断。", "请重新尝试。"
            , "请对所连接网络进行全面检查，请求可能被篡改。", "请检查设备网络是否通畅，检查通过接口设置的网络访问超时时间，建议采用默认的30秒。"
            , "您可以稍后再试，或检查网络链路是否存在异常。", "请获取errorDetail（通过getLocationDetail()方法获取）信息并参考定位常见问题进行解决。"
            , "请仔细检查key绑定的sha1值与apk签名sha1值是否对应，或通过高频问题查找相关解决办法。", "请将errordetail（通过getLocationDetail()方法获取）信息通过工单系统反馈给我们。"
            , "请重新启动定位。", "请检查AndroidManifest.xml文件是否配置了APSService定位服务", "请检查是否安装SIM卡，设备很有可能连入了伪基站网络。"
            , "请在设备的设置中开启app的定位权限。", "建议开启设备的WIFI模块，并将设备中插入一张可以正常工作的SIM卡，或者检查GPS是否开启；如果以上都内容都确认无误，请您检查App是否被授予定位权限。"
            , "建议持设备到相对开阔的露天场所再次尝试。", "如果您希望位置被模拟，请通过setMockEnable(true);方法开启允许位置模拟", "建议调整检索条件后重新尝试，例如调整POI关键字，调整POI类型，调整周边搜区域，调整行政区关键字等。"
            , "", "建议手机关闭飞行模式，并打开WIFI开关", "建议手机插上sim卡，打开WIFI开关"};

    /*****动态申请权限*****/
    //动态申请定位权限
    private void requestPermission() {
        //Android6.0及以上才需动态申请
        if (Build.VERSION.SDK_INT >= 23) {
            // Below API 23 no request is made, so no result callback follows.
            ActivityCompat.requestPermissions(this, PERMISSIONS_ARR,
                    MY_PERMISSIONS_REQUEST);
        }
    }

    //Android6.0申请权限的回调方法
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                //如果请求被取消，那么result数组就是空的
                for (int i = 0; i < grantResults.length; i++) {
                    // One denial is enough; an empty result array, as when the request is
                    // cancelled, leaves locationOpen true.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, "定位未开启", Toast.LENGTH_SHORT).show();
                        locationOpen = false;
                        break;
                    }
                }
                // If granted, playback starts only when system location is on, otherwise the GPS
                // dialog appears; if denied, this app's settings page opens and the screen closes.
                if (locationOpen) {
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
            }

        }
    }

    private void goIntentSetting() {
        // Stops ticks before leaving; a failure to open settings is only printed.
        executorServiceRun = false;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    public boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Mode 0 means location is off; a missing setting is also treated as off.
                int locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
                if (locationMode == 0) {
                    return false;
                } else {
                    return true;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Before KitKat, any allowed provider counts as enabled.
            String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    //有定位就应该有提示
    AlertDialog gpsAlertDialog;

    private void openGPS() {
        // Stops ticks and shows at most one dialog at a time; Back cannot dismiss it, and either
        // button finishes the screen, the positive one after opening location settings.
        executorServiceRun = false;
        if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
            return;
        }
        gpsAlertDialog = new AlertDialog.Builder(
                this)
                .setIcon(
                        android.R.drawable.ic_dialog_info)
                .setTitle("GPS未开启")
                .setMessage("需开启GPS")
                .setNegativeButton(R.string.jy_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ExoPlayerActivity.this.finish();
                            }
                        }).setPositiveButton("去开启"
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);                //回调intent
                        dialogInterface.dismiss();
                        ExoPlayerActivity.this.finish();
                    }
                }).setCancelable(false).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and stop mirror the client built in onCreate under the same locationSign check.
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
    /**
     * Posts one track record tied to the task's trainPlanPeople id; errorMessage carries the
     * distance, the location type label and the sample time, and proposal carries JSON of the
     * address set or of the location.
     */
    private void saveTrackRecord(String description, double longitude, double latitude, float speed, String address, int errorCode, String errorMessage, String proposal) {
        HttpRequest httpRequest = new HttpRequest(this, false);
        Map<String, String> params = new HashMap<>();
        params.put("trainMeetingTrackRecord.businessDataId", learnTask.getTrainPlanPeopleId());
        params.put("trainMeetingTrackRecord.mobileSys", "1");
        params.put("trainMeetingTrackRecord.longitude", longitude + "");
        params.put("trainMeetingTrackRecord.latitude", latitude + "");
        params.put("trainMeetingTrackRecord.address", address + "");
        params.put("trainMeetingTrackRecord.speed", speed + "");
        params.put("trainMeetingTrackRecord.description", description);
        params.put("trainMeetingTrackRecord.recordType", "1");  // 只留学习的
        params.put("trainMeetingTrackRecord.errorCode", errorCode + "");  // 0是定位成功
        params.put("trainMeetingTrackRecord.errorMessage", errorMessage);  // 速度距离提醒
        params.put("trainMeetingTrackRecord.proposal", proposal);
        httpRequest.postAsyn("saveTrackRecord", params);
    }

    //定时学习轨迹
    private void regularLearnTrack(AMapLocation location, int speed, int lastDiffDistance, long lastDiffTime) {
        // Saves when the counter is at 180 or has run down to 0, and each call subtracts 2. Trace:
        // the 180 call saves and leaves 178, the 91st call finds 0, saves, resets to 180 and drops
        // to 178, so there is one record every 90 stationary evaluations.
        if (regularSaveTrackRecord == 180 || regularSaveTrackRecord <= 0) {
            if (MyStringUtil.isEmpty(location.getAddress())) {//定位地址为空
                // An empty address restores 180 and skips the decrement, so the next call tries
                // again.
                regularSaveTrackRecord = 180;
                return;
            }
            saveTrackRecord("正常学习", location.getLongitude(), location.getLatitude(), speed, location.getAddress(), location.getErrorCode(), "(" + lastDiffDistance + ")(" + locTypeMap.get(location.getLocationType()) + ")(" + lastDiffTime + ")", JSON.toJSONString(location));
            if (regularSaveTrackRecord <= 0) {
                regularSaveTrackRecord = 180;
            }
        }
        regularSaveTrackRecord -= 2;
    }
}
