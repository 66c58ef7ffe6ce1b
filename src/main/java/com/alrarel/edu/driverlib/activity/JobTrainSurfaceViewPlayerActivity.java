/*
 * Plays the training video of the task passed in the launching intent and enforces the learning
 * rules around it. A one-second scheduler posts ticks to progressHandler, which tracks the
 * furthest position reached, forces playback forward when it falls behind, detects stalls and load
 * timeouts, saves progress locally and triggers periodic face checks. Playback starts through
 * startLoadVideo, then startPlayVideo, which prepares a MediaPlayer asynchronously; onPrepared
 * restores the saved position and the server's learned duration. Shake events and location fixes
 * that show fast movement pause playback behind blocking dialogs. Progress is committed to the
 * server on pause, completion and preparation, and diagnostic logs are posted along the way.
 */
package com.alrarel.edu.driverlib.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import cn.alrarel.baselibjy.util.PhoneInfoUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.bean.JobTrainTask;
import com.alrarel.edu.driverlib.util.DisplayUtil;
import com.alrarel.edu.driverlib.util.NetSpeed;
import com.alrarel.edu.driverlib.util.TimeUtil;
import com.alrarel.edu.driverlib.utils.AMapUtils;
import com.alrarel.edu.driverlib.utils.LngLat;
import com.alrarel.edu.driverlib.utils.ShakeListener;
import com.alrarel.edu.driverlib.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The activity is itself the listener for the media player, the surface holder, the seek bar, view
 * clicks and HTTP success callbacks, so every event lands on the main thread and shares the fields
 * below without locking.
 */
public class JobTrainSurfaceViewPlayerActivity extends FaceInitActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, View.OnClickListener, HandleSuccess {
    public static final boolean DEBUG = false;
    /**
     * 步长，10秒
     */
    static final int FAST_FORWARD_MSEC = 10000;
    ImageView mBack_iv;
    /**
     * Holder of the SurfaceView created in initSurfaceView; it is set back to null whenever the
     * surface is destroyed, the player is released or a retry starts.
     */
    private SurfaceHolder holder;
    FrameLayout fLyt;
    /**
     * Built in startPlayVideo and set to null after each release, on a load timeout, in
     * releaseVideoPlayer and in onDestroy; a null value makes the next startPlayVideo build and
     * prepare a new player.
     */
    private MediaPlayer mMediaPlayer;
    SurfaceView surfaceView;

    /**
     * 上一秒的播放位置
     */
    private int preSecPosition = -1;
    /**
     * 自动回退次数
     */
    private int autoBackCount = 0;
    /**
     * 已经学习位置
     */
    private int currentPosition;
    /**
     * 视频总时长
     */
    private int durationPosition;
    /**
     * 视频可到达的最大位置
     */
    private int maxCurrentPosition;
    /**
     * 视频已经学习时长 服务器端返回的时间毫秒
     */
    int serverCurrentPosition;
    /**
     * 视频路径
     */
    private String mediaPath;
    /**
     * 本地保存进度的key
     */
    String localCurrentProgressKey;

    TextView position_mmss_tv, duration_mmss_tv, mNet_speed_tv;
    SeekBar position_seek_bar;
    ProgressBar progressBar;
    /**
     * Created lazily on the first buffering tick and then reused to show the transfer speed while
     * loading.
     */
    NetSpeed mNetSpeed;
    /**
     * 暂停开始 退出全屏 重试
     */
    ImageView mPlay_pause_iv, mFullScreen_iv, mRetry_play_iv;
    /**
     * 视频播放地址
     */
    private String proxyUrl;
    /**
     * Set when the task's completion rate is "100"; a finished task gets its maximum position set
     * to the full duration and never commits progress again.
     */
    private boolean learnFinish;
    /**
     * 播放完成
     */
    private boolean videoCompletion;
    /**
     * 视频完成弹框提示
     */
    private boolean firstLearnFinish;
    /**
     * Shake warning dialog; the shake handler and onPrepared check whether it is showing so that
     * playback stays paused while it is open.
     */
    AlertDialog alertDialog1;
    /**
     * Read in onPrepared only; in the shown code it is never assigned, so that check sees null.
     */
    AlertDialog alertDialog2;
    /**
     * Dialog that forbids studying while moving; while it is showing, shakes are ignored and
     * onPrepared does not start playback.
     */
    AlertDialog alertDialog3;
    /**
     * Dialog that offers the exam after the first full completion; its close button dismisses it
     * and finishes.
     */
    AlertDialog alertDialog;
    AlertDialog gpsAlertDialog;

    /**
     * 等待视频加载
     */
    private boolean videoLoad;
    /**
     * 视频加载计数
     */
    private int videoLoadCount;

    /**
     * 显示操作标记
     */
    private boolean operateVisibleCountdown;
    /**
     * Seconds counted by the tick handler since the controls were shown in landscape; at 5 the
     * controls are hidden.
     */
    private int operateVisibleCount;
    /**
     * 操作栏：进度条 视频时长
     */
    RelativeLayout mOperate_rl;
    /**
     * 视频宽高
     */
    private int mVideoX, mVideoY;
    /**
     * 脸检脸认标签
     */
    private boolean faceOK = true;
    /**
     * 横屏
     */
    private boolean landScape;

    /**
     * Task from the intent; it supplies the video URL, completion rate, learned duration and the
     * ids used in every request.
     */
    private JobTrainTask learnTask;
    private boolean isDebug;
    /**
     * 脸检间隔时间
     */
    private int faceTime;
    /**
     * 脸检时间计数
     */
    private int faceTimeCount;
    /**
     * 是否拖动了进度条
     */
    private boolean mSeekBarOperate = false;
    /**
     * 是否已回到学习的最大位置
     */
    private boolean mBackReachMax = false;
    /**
     * From the intent, defaulting to true; when false the face check counter never runs and
     * loading skips the face gate.
     */
    private boolean isFaceDetect;
    /**
     * Ticks since the last local save; the tick handler saves at 30, and every save, including
     * those from pause and completion, resets it to 0.
     */
    private int currentPositionLocalSaveCount;
    /**
     * Consecutive ticks in which the position moved by 500 ms or less; it resets as soon as the
     * position moves further, and 30 ends the session as a stall.
     */
    private int equalPositionCount;
    /**
     * Master switch for the tick handler. startPlayVideo and the play button set it; shake,
     * driving, GPS and settings dialogs, load timeout and onPause clear it, which freezes every
     * per-second counter.
     */
    private boolean executorServiceRun = false;
    /**
     * Whether the learner wants playback running; onPrepared starts the player only while it is
     * true, so a dialog that paused playback during loading is respected.
     */
    private boolean videoPlay = true;
    /**
     * Created on the thread that constructs the activity, the main thread, so every tick posted
     * from the scheduler runs here with the UI and player callbacks and mutates the shared state
     * without races.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks keep arriving while stopped or paused; these two returns freeze all counters,
            // including stall detection, so a paused video is never counted as stuck.
            if (!executorServiceRun) {
                return;
            }
            if (!videoPlay) {
                return;
            }
            // The face check counter advances only during real playback. faceClick sets faceOK
            // false, which stops counting until onActivityResult restores it. If faceTime is 0 the
            // counter reaches 1 on its first increment and never equals 0, so no check is
            // triggered here.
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

            // Reading the position on every tick, before any buffering branch, keeps
            // currentPosition fresh for the saves made from timeouts and onPause.
            if (mMediaPlayer != null) currentPosition = mMediaPlayer.getCurrentPosition();
            // While buffering, only the speed and the load counter advance; the early return keeps
            // the maximum tracking and the stall checks from treating a frozen position as a stall
            // or a rewind.
            if (videoLoad) {
                if (mNetSpeed == null) mNetSpeed = new NetSpeed();
                mNet_speed_tv.setText(mNetSpeed.getNetSpeed(getApplicationInfo().uid));
                videoLoadCount++;
                //加载超过30秒，显示重试
                if (videoLoadCount == 30) {
                    // Releasing the player and setting it to null makes the retry button build a
                    // fresh player; clearing executorServiceRun stops further ticks until
                    // startPlayVideo sets it again.
                    videoLoad = false;
                    if (mMediaPlayer != null) mMediaPlayer.release();
                    mMediaPlayer = null;
                    progressBar.setVisibility(View.INVISIBLE);
                    mNet_speed_tv.setVisibility(View.INVISIBLE);
                    mRetry_play_iv.setVisibility(View.VISIBLE);
                    operateVisibleCountdown = false;
                    operateVisibleCount = 0;
                    operateVisible();
                    executorServiceRun = false;
                    Toast.makeText(JobTrainSurfaceViewPlayerActivity.this, "网络加载超时，请点击重试！", Toast.LENGTH_SHORT).show();
                    savePhoneInfo("视频播放", "网络加载超时");
                }
                return;
            } else {
                // In landscape the controls shown by a tap or by rotation hide after five playing
                // ticks.
                if (operateVisibleCountdown) {
                    operateVisibleCount++;
                    if (operateVisibleCount == 5) {
                        operateVisibleCountdown = false;
                        operateInvisible();
                    }
                }

                // Maximum tracking. Going past the maximum raises it, for example from 60000 to
                // 62000, and resets the rewind counter. A position behind the maximum without a
                // seek-bar drag, once the maximum was reached, is sent to maximum plus 10 s, here
                // 70000.
                if (currentPosition > maxCurrentPosition) {
                    maxCurrentPosition = currentPosition;
                    mBackReachMax = true;
                    autoBackCount = 0;
                } else if (currentPosition < maxCurrentPosition) {
                    // A drag back into already learned content clears mBackReachMax, so the
                    // learner can review without being pushed forward until the position again
                    // reaches the maximum.
                    if (mSeekBarOperate) {
                        mBackReachMax = false;
                    } else {
                        if (mBackReachMax) {
                            currentPosition = maxCurrentPosition + FAST_FORWARD_MSEC;
                            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                                mMediaPlayer.seekTo(currentPosition);
                            }
                        }
                    }
                } else {
                    if (!mSeekBarOperate) {
                        if (mBackReachMax) {
                            currentPosition = maxCurrentPosition + FAST_FORWARD_MSEC;
                            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                                mMediaPlayer.seekTo(currentPosition);
                            }
                        }
                    }
                    mBackReachMax = true;
                }
                if (!videoLoad) {
                    // A move of 500 ms or less in one second counts as a stalled tick, for example
                    // from 12000 to 12300; ticks during a drag are not counted. After 30 stalled
                    // ticks the progress plus 10 s is saved through errorPosition, a log is sent
                    // and the activity finishes.
                    if (Math.abs(currentPosition - preSecPosition) <= 500) {
                        if (!mSeekBarOperate) equalPositionCount++;
                        if (equalPositionCount == 30) {
                            errorPosition();
                            savePhoneInfo("视频播放", "卡顿30s");
                            finish();
                        }
                    } else {//播放位置回退较大时，跳回最大学习位置之后
                        equalPositionCount = 0;
                        // superimposed is how far the position went back since the last tick. A
                        // jump back of 10 s or more caused by a drag only clears mSeekBarOperate,
                        // the only place it is cleared. Any other such jump is answered by seeking
                        // to maximum plus 10 s, up to 60 times, after which the session ends.
                        int superimposed = preSecPosition - currentPosition;
                        if (superimposed >= FAST_FORWARD_MSEC) {
                            if (mSeekBarOperate) {
                                mSeekBarOperate = false;
                            } else {
                                if (autoBackCount < 60) {
                                    currentPosition = maxCurrentPosition + FAST_FORWARD_MSEC;
                                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                                        mMediaPlayer.seekTo(currentPosition);
                                    }
                                    autoBackCount++;
                                } else {
                                    errorPosition();
                                    savePhoneInfo("视频播放", "播放自动回退preSecPosition=" + preSecPosition + "，currentPosition=" + currentPosition);
                                    finish();
                                }
                            }
                        }
                    }
                }
            }
            // Storing the position as preSecPosition gives the next tick its baseline for the
            // stall and rewind checks.
            position_mmss_tv.setText(TimeUtil.formatMmSs(currentPosition));
            position_seek_bar.setProgress(currentPosition);
            preSecPosition = currentPosition;
        }
    };

    private LocationManager mLocationManager;
    String[] errorArr = {"定位成功。", "一些重要参数为空，如context；", "定位失败，由于仅扫描到单个wifi，且没有基站信息。",
            "获取到的请求参数为空，可能获取过程中出现异常。", "请求服务器过程中的异常，多为网络情况差，链路不通导致",
            "请求被恶意劫持，定位结果解析失败。", "定位服务返回定位失败。", "KEY鉴权失败。",
            "Android exception常规错误", "定位初始化时出现异常。", "定位客户端启动失败。",
            "定位时的基站信息错误。", "缺少定位权限。",
            "定位失败，由于未获得WIFI列表和基站信息，且GPS当前不可用。",
            "GPS 定位失败，由于设备当前 GPS 状态差。", "定位结果被模拟导致定位失败",
            "当前POI检索条件、行政区划检索条件下，无可用地理围栏", "",
            "定位失败，由于手机WIFI功能被关闭同时设置为飞行模式", "定位失败，由于手机没插sim卡且WIFI功能被关闭"};
    String[] suggestArr = {"可以在定位回调里判断定位返回成功后再进行业务逻辑运算。", "请对定位传递的参数进行非空判断。", "请重新尝试。",
            "请对所连接网络进行全面检查，请求可能被篡改。",
            "请检查设备网络是否通畅，检查通过接口设置的网络访问超时时间，建议采用默认的30秒。",
            "您可以稍后再试，或检查网络链路是否存在异常。", "请获取errorDetail（通过getLocationDetail()方法获取）信息并参考定位常见问题进行解决。",
            "请仔细检查key绑定的sha1值与apk签名sha1值是否对应，或通过高频问题查找相关解决办法。",
            "请将errordetail（通过getLocationDetail()方法获取）信息通过工单系统反馈给我们。",
            "请重新启动定位。", "请检查AndroidManifest.xml文件是否配置了APSService定位服务",
            "请检查是否安装SIM卡，设备很有可能连入了伪基站网络。", "请在设备的设置中开启app的定位权限。",
            "建议开启设备的WIFI模块，并将设备中插入一张可以正常工作的SIM卡，或者检查GPS是否开启；如果以上都内容都确认无误，请您检查App是否被授予定位权限。",
            "建议持设备到相对开阔的露天场所再次尝试。",
            "如果您希望位置被模拟，请通过setMockEnable(true);方法开启允许位置模拟",
            "建议调整检索条件后重新尝试，例如调整POI关键字，调整POI类型，调整周边搜区域，调整行政区关键字等。", "",
            "建议手机关闭飞行模式，并打开WIFI开关", "建议手机插上sim卡，打开WIFI开关",};
    /**
     * 声明AMapLocationClient类对象
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * 声明mLocationOption对象
     */
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Distinct addresses in the current sampling window; a second address closes the window early.
     */
    Set<String> locAddressSet = new HashSet<>();
    /**
     * Fixes collected since the last evaluation; the first entry is the start point for the speed
     * estimate.
     */
    List<LngLat> lngLatList = new ArrayList<>();

    /**
     * 定位回调监听器
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        // Turns successful fixes (error code 0) into a speed estimate and acts on it; failed or
        // null fixes are ignored. On devices below API 23 there is no permission callback, so any
        // fix that arrives while ticking is off calls startLoadVideo, whether ticking had not
        // started yet or was stopped by a dialog.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //6.0以下无运行时权限申请，定位成功后开始加载视频
                    int apiLevel = Build.VERSION.SDK_INT;
                    if (apiLevel < 23) {
                        if (!executorServiceRun) {
                            startLoadVideo();
                        }
                    }
                    LngLat lngLat = new LngLat(amapLocation.getLongitude(), amapLocation.getLatitude(), amapLocation.getAddress());
                    // Fixes without an address are dropped completely, so they neither count
                    // toward the six samples nor mark a change of place.
                    if (MyStringUtil.isEmpty(lngLat.getAddress())) {
                        return;
                    }
                    lngLatList.add(lngLat);
                    locAddressSet.add(lngLat.getAddress());
                    // A window is evaluated once two addresses differ or six fixes are stored.
                    // Speed is the straight-line metres from the first fix divided by 2 s per
                    // stored fix, times 3.6, truncated to km/h. For example, 40 m over 6 fixes
                    // gives 40*3.6/12 = 12, a movement reminder; 30 m over 2 fixes gives 27, which
                    // blocks learning.
                    if (locAddressSet.size() > 1 || lngLatList.size() >= 6) {
                        int lastDiffDistance = (int) AMapUtils.calculateLineDistance(lngLatList.get(0), lngLat);
                        int lastDiffTime = lngLatList.size() * 2;
                        int speed = (int) (lastDiffDistance * 3.6f / lastDiffTime);
                        if (speed >= 20) {
                            // At 20 km/h or more, ticking stops, a playing video is paused and a
                            // dialog that cannot be cancelled ends the activity when confirmed;
                            // the event is logged with the distance, fix type and time in the
                            // diagnostics.
                            executorServiceRun = false;
                            if (!(mMediaPlayer != null && mMediaPlayer.isPlaying())) {
                            } else {
                                videoPlay = false;
                                mMediaPlayer.pause();
                                mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_play);
                            }
                            alertDialog3 = new AlertDialog.Builder(JobTrainSurfaceViewPlayerActivity.this).setIcon(android.R.drawable.ic_dialog_info).setMessage("按法规要求，行车中不能进行学习，建议停车休息后再学习！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).setCancelable(false).show();

                            saveTrackRecord("禁止学习", amapLocation.getLongitude(), amapLocation.getLatitude(), speed, amapLocation.getAddress(), amapLocation.getErrorCode(), "(lastDiffDistance:" + lastDiffDistance + ")(" + locTypeMap.get(amapLocation.getLocationType()) + ")(lastDiffTime:" + lastDiffTime + ")", JSON.toJSONString(locAddressSet));
                        } else {
                            // Speeds between 3 and 19 km/h are only logged as movement; 2 km/h or
                            // less falls through to the throttled regular record.
                            if (speed > 2 && speed < 20) {
                                saveTrackRecord("移动提醒", amapLocation.getLongitude(), amapLocation.getLatitude(), speed, amapLocation.getAddress(), amapLocation.getErrorCode(), "(lastDiffDistance:" + lastDiffDistance + ")(" + locTypeMap.get(amapLocation.getLocationType()) + ")(lastDiffTime:" + lastDiffTime + ")", JSON.toJSONString(locAddressSet));
                            } else {
                                regularLearnTrack(amapLocation, speed, lastDiffDistance, lastDiffTime);
                            }
                        }
                        // Both collections are cleared after each evaluation, so every window
                        // starts a new baseline at its next fix.
                        lngLatList.clear();
                        locAddressSet.clear();
                    }
                }
            }
        }
    };

    /**
     * Only coarse location is requested; the result arrives in onRequestPermissionsResult under
     * MY_PERMISSIONS_REQUEST.
     */
    static final String[] PERMISSIONS_ARR = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION};
    static final int MY_PERMISSIONS_REQUEST = 2;
    /**
     * Maps a fix's location type to a label for the track logs; unlisted types give null, which is
     * concatenated as the text "null".
     */
    public static final Map<Integer, String> locTypeMap = new HashMap<Integer, String>() {
        {
            put(1, "卫星(GPS)定位结果");
            put(2, "前次定位结果");
            put(3, "已过时。 已合并到前次定位结果");
            put(4, "缓存定位结果");
            put(5, "Wifi定位结果");
            put(6, "基站定位结果");
            put(7, "高德定位");
            put(8, "离线定位结果");
            put(9, "最后位置缓存");
        }
    };

    /**
     * Countdown for regular track records. It starts at 180, drops by 2 per evaluation window and
     * triggers a record at 180 or at 0 or less, so a record is sent on the first call and then
     * once every 90 calls; onResume resets it to 180.
     */
    int regularSaveTrackRecord = 180;

    /**
     * Called once per stationary evaluation window, not per second. Example: 180 sends and becomes
     * 178, and 89 more calls bring it to 0; the next call sends, resets to 180 and leaves it at
     * 178.
     */
    private void regularLearnTrack(AMapLocation amapLocation, int speed, int lastDiffDistance, long lastDiffTime) {
        if (regularSaveTrackRecord == 180 || regularSaveTrackRecord <= 0) {
            // An empty address restores 180 and returns before the decrement, so the next window
            // tries to send again.
            if (MyStringUtil.isEmpty(amapLocation.getAddress())) {
                regularSaveTrackRecord = 180;
                return;
            }
            saveTrackRecord("正常学习", amapLocation.getLongitude(), amapLocation.getLatitude(), speed, amapLocation.getAddress(), amapLocation.getErrorCode(), "(" + lastDiffDistance + ")(" + locTypeMap.get(amapLocation.getLocationType()) + ")(" + lastDiffTime + ")", JSON.toJSONString(amapLocation));
            if (regularSaveTrackRecord <= 0) {
                regularSaveTrackRecord = 180;
            }
        }
        regularSaveTrackRecord = regularSaveTrackRecord - 2;
    }

    /**
     * Reads the task and the face check settings, binds the views, installs the shake handler and
     * starts the tick scheduler at once; ticks are ignored until playback sets executorServiceRun.
     * For users with location sign 1 loading waits for location permission, otherwise it starts
     * directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_activity_surface_view_player_job_train);
        setHandleSuccess(this);
        mLocationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        // Face check interval, compared against the count of playing ticks; 0 means no check from
        // the tick handler until a face check result sets a new value.
        faceTime = getIntent().getIntExtra("certificationtime", 0);
        isFaceDetect = getIntent().getBooleanExtra("isFaceDetect", true);
        learnTask = (JobTrainTask) getIntent().getSerializableExtra("learnTask");
        // Without a task there is no URL or id to work with, so the activity ends before any view
        // or player is touched.
        if (learnTask == null) {
            UIHelper.toastMessage(this, "网络视频卡顿，请重新进入", Toast.LENGTH_LONG);
            finish();
            return;
        }
        mediaPath = learnTask.getVideoUrl();
        if ("100".equals(learnTask.getCompletionRate())) {
            learnFinish = true;
        }
        // The server reports learned seconds; converting them to milliseconds matches the player
        // positions, for example "125" gives 125000, and an empty value gives 0.
        serverCurrentPosition = Integer.valueOf(MyStringUtil.isEmptyTo0(learnTask.getLearnDuration())) * 1000;
        // Local progress is stored per user and per topic, so different users or topics on one
        // device never share a saved position.
        localCurrentProgressKey = "jobtrainu" + DuanAppLib.getUser(this).getId() + "p" + learnTask.getJobTrainTopicId();
        savePhoneInfo(DuanAppLib.getUser(this).getAccount(), "task=" + JSON.toJSONString(learnTask));
        fLyt = findViewById(R.id.fLyt);
        position_mmss_tv = findViewById(R.id.position_mmss_tv);
        duration_mmss_tv = findViewById(R.id.duration_mmss_tv);
        mNet_speed_tv = findViewById(R.id.net_speed_tv);
        position_seek_bar = findViewById(R.id.position_seek_bar);
        progressBar = findViewById(R.id.progressBar);
        mPlay_pause_iv = findViewById(R.id.play_pause_iv);
        mBack_iv = findViewById(R.id.back_iv);
        mOperate_rl = findViewById(R.id.operate_rl);
        mFullScreen_iv = findViewById(R.id.fullScreen_iv);
        mRetry_play_iv = findViewById(R.id.retry_play_iv);
        position_seek_bar.setOnSeekBarChangeListener(this);
        mPlay_pause_iv.setOnClickListener(this);
        mBack_iv.setOnClickListener(this);
        mFullScreen_iv.setOnClickListener(this);
        mRetry_play_iv.setOnClickListener(this);

        proxyUrl = mediaPath;

        // Each shake stops ticking and, unless the driving or shake dialog is already open, pauses
        // a playing video and shows a blocking warning whose OK resumes through startPlayVideo;
        // the event is logged with -2 in the location fields.
        shakeListener = new ShakeListener(this);
        shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            public void onShake(float force) {
                executorServiceRun = false;
                if (alertDialog3 != null && alertDialog3.isShowing()) return;
                if (alertDialog1 != null && alertDialog1.isShowing()) return;
                if (!(!videoLoad && mMediaPlayer != null && mMediaPlayer.isPlaying())) {
                } else {
                    videoPlay = false;
                    mMediaPlayer.pause();
                    mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_play);
                }
                alertDialog1 = new AlertDialog.Builder(JobTrainSurfaceViewPlayerActivity.this).setIcon(android.R.drawable.ic_dialog_info).setCancelable(false).setTitle("提醒").setMessage("为保证学习质量，请勿晃动手机！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        startPlayVideo();
                        dialog.dismiss();
                    }
                }).show();
                saveTrackRecord("晃动提醒", -2, -2, force, "-2", -2, "", "");
            }
        });
        // The scheduler runs for the whole life of the activity, or until completion shuts it
        // down; only executorServiceRun decides whether ticks do any work.
        getProgress();
        // With location sign 1 the location client is configured here but started in onStart, and
        // video loading waits for the permission result on API 23 and above, or for the first fix
        // below it.
        if (DuanAppLib.getUser(this).getLocationSign() == 1) {
            setLocationPrivacy();
            try {
                mLocationClient = new AMapLocationClient(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            mLocationOption.setSensorEnable(true);
            mLocationOption.setOnceLocationLatest(true);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);
            requestPermission();
        } else {
            startLoadVideo();
        }
    }

    /**
     * Records privacy consent in the location library; it runs before the client is constructed
     * below.
     */
    private void setLocationPrivacy() {
        AMapLocationClient.updatePrivacyAgree(this, true);
        AMapLocationClient.updatePrivacyShow(this, true, true);
    }

    /**
     * Stops ticking and shows at most one GPS dialog at a time; both buttons finish the activity,
     * the positive one opening the system location settings first.
     */
    private void openGPS() {
        executorServiceRun = false;
        if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) return;
        // 转到手机设置界面，用户设置GPS
        gpsAlertDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle("GPS未开启").setMessage("需开启GPS").setNegativeButton(R.string.jy_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        }).setPositiveButton("去开启", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        }).setCancelable(false).show();
    }

    private boolean checkGpsOpen() {
        boolean gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * On KitKat and later, location counts as on when the secure location mode is anything but
     * off, and a missing setting counts as off; older versions check that the allowed-providers
     * string is not empty.
     */
    public boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Location updates run only while the activity is visible and only for users with location
     * sign 1, matching the client set up in onCreate.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 启动定位
        if (DuanAppLib.getUser(this).getLocationSign() == 1) mLocationClient.startLocation();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (DuanAppLib.getUser(this).getLocationSign() == 1) mLocationClient.stopLocation();
    }

    ScheduledExecutorService executorService;

    /**
     * 定时任务，间隔1秒
     */
    private void getProgress() {
        // A single-thread scheduler posts message 1 every second after a one-second delay; posting
        // to progressHandler moves the work to the main thread. It is created only here, so once
        // onCompletion or onDestroy shuts it down, no further ticks occur for this activity.
        executorService = new ScheduledThreadPoolExecutor(1);
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                progressHandler.sendEmptyMessage(1);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * 缓存百分比设置 progress 缓存的进度 0-100 设置进度需要乘以max在除100
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        //当前进度
        int currentProgress = position_seek_bar.getMax() * percent / 100;
        // The percentage is scaled to the seek bar's range, which onPrepared sets to the duration
        // in milliseconds; for example a max of 600000 and 25 % gives a secondary progress of
        // 150000.
        position_seek_bar.setSecondaryProgress(currentProgress);
    }

    /**
     * 播放完成：距结尾不足5秒视为学习完成，保存并提交进度
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion counts as finishing only if the last ticked position is within 5 s of the
        // end: 600000 minus 597000 is 3000, so it counts. Ticks stop for good in that case, the
        // player is stopped and the position saved.
        videoCompletion = true;
        int jumpPosition = durationPosition - currentPosition;
        if (jumpPosition < 5000) {
            if (!learnFinish) {
                firstLearnFinish = true;
            }
            executorService.shutdownNow();
            position_mmss_tv.setText(TimeUtil.formatMmSs(currentPosition));
        }
        mMediaPlayer.stop();
        mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_play);
        currentPositionLocalSave();
        String reason = "onCompletion";
        // An end reached more than 5 s early on an unfinished task is treated as a broken stream;
        // the position plus 10 s overwrites the save made just above, so the next session resumes
        // past the break.
        if (!firstLearnFinish && !learnFinish) {
            UIHelper.toastMessage(this, "网络不好，请去网络环境好的地方学习", Toast.LENGTH_LONG);
            reason = reason + "网络不好，请去网络好的地方学习";
            currentPositionLocalSave(currentPosition + FAST_FORWARD_MSEC);
        }
        commitMaxCurrentPosition(reason);
    }

    /**
     * Commits only for unfinished tasks with a known duration, a position past 5 ms and a local
     * maximum beyond the server's learned duration. Both values are sent as whole seconds by
     * integer division, so a maximum of 125900 ms is sent as 125.
     */
    private void commitMaxCurrentPosition(String reason) {
        boolean isCommit = (!learnFinish && currentPosition > 5 && durationPosition > 0 && maxCurrentPosition > 0 && maxCurrentPosition > serverCurrentPosition);
        if (isCommit) {
            int maxSeconds = maxCurrentPosition / 1000;
            int durationSeconds = durationPosition / 1000;
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("jobTrainPeopleId", learnTask.getJobTrainPeopleId());
            requestParams.put("learnDuration", maxSeconds + "");
            requestParams.put("duration", durationSeconds + "");
            new HttpRequest(this, new TypeReference<RetData<Integer>>() {
            }).postAsyn("jobTrainApi/saveCompletionRate", requestParams);
            savePhoneInfo("视频播放", "保存视频:" + reason + JSON.toJSONString(requestParams));
        }
    }

    /**
     * Receives success callbacks from HttpRequest, registered through setHandleSuccess in
     * onCreate. A saved completion rate sends the "UnfinishedTaskActivity" broadcast and, after
     * the first full completion, offers to close or to go to the exam through a face check; device
     * info logs need no handling.
     */
    @Override
    public void handleSuccess(String methodUrl, Object data) {
        switch (methodUrl) {
            case "jobTrainApi/saveCompletionRate":
                Intent mIntent = new Intent();
                mIntent.setAction("UnfinishedTaskActivity");
                sendBroadcast(mIntent);
                //弹窗
                if (firstLearnFinish) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(JobTrainSurfaceViewPlayerActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("视频学习完成,请去专题考试");
                    builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
                            finish();
                        }
                    });
                    builder.setPositiveButton("去考试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Utils.faceCheck(JobTrainSurfaceViewPlayerActivity.this, new Intent().putExtra("learnTask", learnTask).putExtra("thanType", "1"), 0, 1);
                            finish();
                        }
                    });
                    alertDialog = builder.show();
                }
                break;
            case "savePhoneInfo":
                break;
        }
    }

    /**
     * 加载成功，得到了文件的播放时长与宽高，开始缓冲
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Restores progress in a fixed order: take the local record, force the maximum to the full
        // duration for finished tasks, commit a local maximum above the server value, and raise
        // the position to the server value if it is behind. Example: server 120000 with a local
        // position of 90000 and maximum of 150000 commits 150 s and seeks to 120000.
        videoLoad = false;
        position_seek_bar.setEnabled(true);
        mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_pause);
        durationPosition = mMediaPlayer.getDuration();
        position_seek_bar.setMax(durationPosition);
        //视频进度本地保存
        Map<String, String> prevCurPosition = DuanAppLib.getVideoMap(localCurrentProgressKey, this);
        //本地无记录
        if (prevCurPosition == null) {
            if (learnFinish) maxCurrentPosition = durationPosition;
        } else {
            currentPosition = Integer.valueOf(MyStringUtil.isEmptyTo0(prevCurPosition.get("currentPosition")));
            if (learnFinish) {
                maxCurrentPosition = durationPosition;
            } else {
                maxCurrentPosition = Integer.valueOf(MyStringUtil.isEmptyTo0(prevCurPosition.get("maxCurrentPosition")));
            }
        }
        StringBuilder superimposed = new StringBuilder();
        if (maxCurrentPosition > serverCurrentPosition) {
            commitMaxCurrentPosition("maxCurrentPosition");
            superimposed.append(",maxCurrentPosition > serverCurrentPosition");
        } else {
            superimposed.append(",本地未大于服务器");
        }
        superimposed.append("," + maxCurrentPosition + "<" + serverCurrentPosition);
        if (!learnFinish && currentPosition < serverCurrentPosition) {
            currentPosition = serverCurrentPosition;
            superimposed.append(",currentPosition = serverCurrentPosition");
        }
        // The player can be released between preparation and this callback, for example by a load
        // timeout or onPause, so the session ends rather than seeking a released player.
        if (mMediaPlayer == null) {
            finish();
            return;
        }
        mMediaPlayer.seekTo(currentPosition);
        // Using the seek target as the previous position keeps the first tick after the seek from
        // reading as a large rewind.
        preSecPosition = currentPosition;
        autoBackCount = 0;
        duration_mmss_tv.setText(TimeUtil.formatMmSs(durationPosition));

        // An open driving or shake dialog keeps videoPlay false, so preparation finishing behind a
        // dialog does not start the video.
        if (alertDialog3 != null && alertDialog3.isShowing()) {
            videoPlay = false;
        }
        if (alertDialog2 != null && alertDialog2.isShowing()) {
            videoPlay = false;
        }
        if (alertDialog1 != null && alertDialog1.isShowing()) {
            videoPlay = false;
        }
        if (videoPlay) {
            mMediaPlayer.start();
        }
        savePhoneInfo("视频播放", "开始播放:currentPosition=" + currentPosition + superimposed.toString());
    }

    /**
     * The video size is needed to size the surface with the right aspect; initSurfaceView creates
     * a surface only when none exists yet.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoX = width;
        mVideoY = height;
        initSurfaceView();
    }

    /**
     * Any SurfaceView at index 0 is removed before a new one sized by getResetXY is inserted at
     * index 0, which a FrameLayout draws first, so the controls stay on top. Attaching the
     * callback leads to surfaceCreated, which binds the player to it.
     */
    private void initSurfaceView() {
        if (surfaceView == null) {
            if (fLyt.getChildAt(0) instanceof SurfaceView) {
                fLyt.removeViewAt(0);
            }
            int[] changeVideoXY = getResetXY();
            surfaceView = new SurfaceView(this);
            surfaceView.setId(R.id.jy_surface_view_id);
            surfaceView.setOnClickListener(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(changeVideoXY[0], changeVideoXY[1]);
            params.gravity = Gravity.CENTER;
            fLyt.addView(surfaceView, 0, params);
            holder = surfaceView.getHolder();
            holder.addCallback(this);
        }
    }

    /**
     * 错误类型：
     * 1：MediaPlayer.MEDIA_ERROR_UNKNOWN：unknown media player error
     * 100：MediaPlayer.MEDIA_ERROR_SERVER_DIED：媒体服务器挂掉了
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Every error path logs and finishes, and returning true marks the error handled, so the
        // platform does not also call onCompletion. I/O and timeout errors under the unknown code
        // only show a message, while the other cases first save progress through errorPosition.
        String reason;
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            errorPosition();
            reason = "媒体服务器挂掉了";
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                Toast.makeText(JobTrainSurfaceViewPlayerActivity.this, "网络不给力，需再进入接着学习", Toast.LENGTH_LONG).show();
                reason = "网络文件错误";
            } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                Toast.makeText(JobTrainSurfaceViewPlayerActivity.this, "网络超时", Toast.LENGTH_LONG).show();
                reason = "网络超时";
            } else {
                errorPosition();
                reason = "未知错误1";
            }
        } else {
            errorPosition();
            reason = "未知错误2";
        }
        savePhoneInfo("视频播放", "onError:" + reason + ",what=" + what + ",extra=" + extra);
        finish();
        return true;
    }

    /**
     * Saves the position plus 10 s only when the current position is ahead of the locally saved
     * one, with no record counting as 0. Example: a saved 80000 and a current 95000 store 105000,
     * which onPrepared restores next time.
     */
    private void errorPosition() {
        Toast.makeText(JobTrainSurfaceViewPlayerActivity.this, "网络超时，需再进入接着学习", Toast.LENGTH_LONG).show();
        Map<String, String> prevCurPosition = DuanAppLib.getVideoMap(localCurrentProgressKey, this);
        int prevCurrentPosition = 0;//本地没保存时视为0
        if (prevCurPosition != null)
            prevCurrentPosition = Integer.valueOf(MyStringUtil.isEmptyTo0(prevCurPosition.get("currentPosition")));
        if (currentPosition > prevCurrentPosition) {//当前进度大于本地保存的进度，保存当前进度+10s
            currentPosition += FAST_FORWARD_MSEC;
            currentPositionLocalSave(currentPosition);
        }
    }

    /**
     * 当Buffer时设置不可拖动属性，暂停播放什么的，当客户端缓存数据够时，拖动属性恢复，两者不可同时进行
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start sets videoLoad, disables the seek bar and restarts the load counter, so
        // the 30-tick timeout measures only this stall; buffering end or first rendering reverses
        // all three. Returning true marks the info as handled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                progressBar.setVisibility(View.VISIBLE);
                mNet_speed_tv.setVisibility(View.VISIBLE);

                videoLoad = true;
                position_seek_bar.setEnabled(false);
                videoLoadCount = 0;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: //视频已开始渲染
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
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    /**
     * 当surfaceview已经创建的时候，将获取到的holder设置给mMediaPlayer
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Binds the player to the field holder rather than to the parameter; both refer to the
        // same surface when it comes from initSurfaceView.
        mMediaPlayer.setDisplay(this.holder);
    }

    /**
     * The surface cannot be reused after destruction, so the references are cleared and the next
     * size callback builds a new SurfaceView; the view is removed from the layout only when
     * isFinish() is true.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder.removeCallback(this);
        if (isFinish()) {
            fLyt.removeView(surfaceView);
        }
        this.holder = null;
        surfaceView = null;
    }

    /**
     * Always re-enables ticking. With no player, it enters the loading state and prepares a new
     * one asynchronously from proxyUrl, with this activity as every listener; onPrepared later
     * seeks and starts it. With an existing player it marks playback as wanted and resumes it at
     * once unless it is still loading.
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
                Toast.makeText(JobTrainSurfaceViewPlayerActivity.this, "视频地址错误", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
        } else {
            videoPlay = true;
            if (!videoLoad) {
                mMediaPlayer.start();
                mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_pause);
            }
        }
    }

    ShakeListener shakeListener;

    /**
     * 恢复晃动监听，暂停后回到页面时重新加载视频
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (shakeListener != null && !shakeListener.hasOnShakeListener())
            shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
                public void onShake(float force) {
                    executorServiceRun = false;
                    if (alertDialog3 != null && alertDialog3.isShowing()) return;
                    if (alertDialog1 != null && alertDialog1.isShowing()) return;
                    if (!(!videoLoad && mMediaPlayer != null && mMediaPlayer.isPlaying())) {
                    } else {
                        videoPlay = false;
                        mMediaPlayer.pause();
                        mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_play);
                    }
                    alertDialog1 = new AlertDialog.Builder(JobTrainSurfaceViewPlayerActivity.this).setIcon(android.R.drawable.ic_dialog_info).setCancelable(false).setTitle("提醒").setMessage("为保证学习质量，请勿晃动手机！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            startPlayVideo();
                            dialog.dismiss();
                        }
                    }).show();
                    saveTrackRecord("晃动提醒", -2, -2, force, "-2", -2, "", "");
                }
            });
        if (activityOnPaused) {
            if (mMediaPlayer == null) startLoadVideo();
        }
        regularSaveTrackRecord = 180;
    }

    /**
     * Set on the first pause and never cleared, so every later resume with no player reloads the
     * video.
     */
    private boolean activityOnPaused = false;

    /**
     * 暂停时保存并提交进度，释放播放器
     */
    @Override
    protected void onPause() {
        // Stops ticking and shake detection, saves and commits progress, then releases the player,
        // so a returning activity always prepares a new player and restores the position in
        // onPrepared.
        super.onPause();
        executorServiceRun = false;
        if (shakeListener != null) {
            shakeListener.setOnShakeListener(null);
        }
        currentPositionLocalSave();
        commitMaxCurrentPosition("onPause");
        releaseVideoPlayer();
        activityOnPaused = true;
    }

    /**
     * Stops ticking and opens this app's system details page so location permission can be
     * granted; a failure to start it is only logged.
     */
    private void goIntentSetting() {
        executorServiceRun = false;
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);//包名
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * surfaceView销毁，以及mMediaPlayer释放
     */
    private void releaseVideoPlayer() {
        // Stops and releases the player and sets it to null, so startPlayVideo builds a new one;
        // the surface references are dropped as well, and the view is removed from the layout only
        // when isFinish() is true.
        if (holder != null) holder.removeCallback(this);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        if (isFinish()) {
            fLyt.removeView(surfaceView);
        }
        holder = null;
        surfaceView = null;
    }

    /**
     * 拖动进度
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only drags within learned content take effect live, and none after completion; each
        // seeks the player and sets mSeekBarOperate so the tick handler does not treat the jump as
        // an automatic rewind. Drags past the maximum are handled on release.
        if (fromUser) {
            if (progress < maxCurrentPosition && !videoCompletion) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.seekTo(progress);
                    mSeekBarOperate = true;
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * 释放拖动：播放完成时重新初始化mediaPlayer，否则限制最多快进到maxCurrentPosition
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // After completion, releasing the thumb saves the chosen position and rebuilds the player,
        // and onPrepared restores that spot, raised to the server position if lower. Otherwise a
        // release past the maximum is pulled back to the maximum with a notice.
        int progress = seekBar.getProgress();
        if (videoCompletion) {
            videoCompletion = false;
            releaseVideoPlayer();
            currentPositionLocalSave(progress);
            startPlayVideo();
        } else {
            if (progress > maxCurrentPosition) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.seekTo(maxCurrentPosition);
                    mSeekBarOperate = true;
                    Toast.makeText(JobTrainSurfaceViewPlayerActivity.this, "只能快进到此，未学习过的内容不能快进", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 操作显示
     */
    private void operateVisible() {
        // Shows the back button and the control bar together; the tick handler hides them after 5
        // ticks only when operateVisibleCountdown is set.
        mBack_iv.setVisibility(View.VISIBLE);
        mOperate_rl.setVisibility(View.VISIBLE);
    }


    private void operateInvisible() {
        mBack_iv.setVisibility(View.INVISIBLE);
        mOperate_rl.setVisibility(View.INVISIBLE);
    }

    /**
     * 切换全屏 横屏播放
     * 设置竖屏布局的为1 横屏布局为0
     */
    private void setOrientation() {
        // Any requested orientation other than 1, including unspecified, switches to portrait; so
        // when nothing was requested yet, the first press only locks portrait.
        if (this.getRequestedOrientation() == 1) {
            this.setRequestedOrientation(0);
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.setRequestedOrientation(1);
            this.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 退出全屏 竖屏播放
     * 设置竖屏布局的为1 横屏布局为0
     */
    private void setOrientationPortrait() {
        // Acts only in landscape, so calling it in portrait or unspecified orientation changes
        // nothing.
        if (this.getRequestedOrientation() == 0) {
            this.setRequestedOrientation(1);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 点击事件：全屏、重试、返回、显示操作栏、暂停与播放
     */
    @Override
    public void onClick(View v) {
        // In the retry branch the surface is discarded because the timeout released the player;
        // startPlayVideo then prepares a new one and the size callback builds a new surface. Taps
        // on the video or the play button are ignored while loading; the play button reopens a
        // pending face check and rebuilds the player after completion.
        int vid = v.getId();
        if (vid == R.id.fullScreen_iv) {
            setOrientation();
        } else if (vid == R.id.retry_play_iv) {
            progressBar.setVisibility(View.VISIBLE);
            mNet_speed_tv.setVisibility(View.VISIBLE);
            mRetry_play_iv.setVisibility(View.INVISIBLE);
            if (holder != null) holder.removeCallback(this);
            fLyt.removeView(surfaceView);
            holder = null;
            surfaceView = null;
            startPlayVideo();
        } else if (vid == R.id.back_iv) {
            onBack();
        } else if (vid == R.id.jy_surface_view_id) {
            if (videoLoad) {
                return;
            }

            if (this.getRequestedOrientation() == 0) {
                // 横屏时点击画面显示操作栏
                operateVisibleCountdown = true;
                operateVisibleCount = 0;
                operateVisible();
            }
        } else if (vid == R.id.play_pause_iv) {
            if (videoLoad) {
                return;
            }

            if (!faceOK) {
                faceClick();
                return;
            }

            if (this.getRequestedOrientation() == 0) {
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
                    if (mMediaPlayer.isPlaying()) {
                        videoPlay = false;
                        mMediaPlayer.pause();
                        mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_play);
                    } else {
                        videoPlay = true;
                        mMediaPlayer.start();
                        mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_pause);
                    }
                }
            }
        }
    }

    /**
     * Clearing faceOK stops the face counter and makes the play button call this again until a
     * passing result arrives in onActivityResult with request code 1003; clearing videoLoad keeps
     * the controls usable meanwhile.
     */
    public void faceClick() {
        faceOK = false;
        videoLoad = false;
        Intent intent = new Intent();
        intent.putExtra("type", false);
        if (learnTask != null) {
            intent.putExtra("planId", learnTask.getJobTrainTopicId());
            intent.putExtra("trainPlanPeopleId", learnTask.getJobTrainPeopleId());
        } else {
            UIHelper.toastMessage(this, "视频网络卡顿，请重新进入", Toast.LENGTH_LONG);
            finish();
            return;
        }
        intent.putExtra("thanType", "0");
        intent.putExtra("isLandScape", landScape);
        intent.putExtra("learnFile", learnTask);
        intent.putExtra("learnTask", learnTask);
        Utils.faceCheck(JobTrainSurfaceViewPlayerActivity.this, intent, 1003, 1);
    }

    /**
     * Stops shake detection and the scheduler before releasing the player. Progress is saved
     * unless loading, and that save needs a known duration and a positive position.
     */
    @Override
    protected void onDestroy() {
        if (shakeListener != null) {
            shakeListener.setOnShakeListener(null);
        }
        if (executorService != null) executorService.shutdown();
        if (videoLoad) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
        } else {
            currentPositionLocalSave();
        }
        if (mMediaPlayer != null) mMediaPlayer.release();
        mMediaPlayer = null;
        if (holder != null) holder.removeCallback(this);
        holder = null;

        super.onDestroy();
    }

    /**
     * The icon and the landscape flag follow the requested orientation, which is what
     * setOrientation changes. The controls are shown again and auto-hide only in landscape. The
     * surface is resized to the new screen unless the video is still loading.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getRequestedOrientation() == 1) {
            mFullScreen_iv.setImageResource(R.drawable.jy_ic_full_screen);
            operateVisibleCountdown = false;
            landScape = false;
        } else {
            mFullScreen_iv.setImageResource(R.drawable.jy_ic_exit_full_screen);
            operateVisibleCountdown = true;
            landScape = true;
        }
        operateVisibleCount = 0;
        operateVisible();
        if (videoLoad) return;
        if (surfaceView != null) {
            int[] changeVideoXY = getResetXY();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            params.width = changeVideoXY[0];
            params.height = changeVideoXY[1];
            surfaceView.requestLayout();
        }
    }

    /**
     * 适配：保持视频比例
     */
    private int[] getResetXY() {
        // Returns width at index 0 and height at index 1, fitted to the current screen from the
        // video size recorded in onVideoSizeChanged.
        int[] screenValuesXY = DisplayUtil.getDisplayXY(this);
        return DisplayUtil.resetVideoXY(screenValuesXY, mVideoX, mVideoY);
    }

    /**
     * 返回事件处理
     */
    private void onBack() {
        // In any orientation other than portrait, back first toggles to portrait instead of
        // leaving.
        int requestedOrientation = getRequestedOrientation();
        if (requestedOrientation != 1) {
            setOrientation();
        } else {
            finish();
        }
    }

    /**
     * The hardware back key is consumed and routed through onBack so it behaves like the on-screen
     * back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 本地保存指定的播放位置与学习最大位置maxCurrentPosition
     */
    private void currentPositionLocalSave(int setCurrentPosition) {
        // Saves the given position together with the current maximum. It does nothing until the
        // duration is known, but it still resets the periodic save counter.
        currentPositionLocalSaveCount = 0;
        if (!(durationPosition > 0)) {
            return;
        }
        DuanAppLib.setVideoMap(localCurrentProgressKey, setCurrentPosition, maxCurrentPosition, this);

    }

    /**
     * Same as the overload but with the live position, and it also skips a position of 0 or less
     * so an unstarted player cannot overwrite saved progress.
     */
    private void currentPositionLocalSave() {
        currentPositionLocalSaveCount = 0;
        if (!(durationPosition > 0)) return;
        if (currentPosition <= 0) return;
        DuanAppLib.setVideoMap(localCurrentProgressKey, currentPosition, maxCurrentPosition, this);
    }

    /**
     * 接收脸检成功与要求脸检间隔
     * requestCode=1003
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with request code 1003 and result code 1004 is handled. A passing check
        // restores faceOK and restarts the count from 0. The next interval comes from the
        // "minutes" extra, and a missing or 0 value becomes 60 ticks.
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

    /**
     * Below API 23 nothing is requested, and the location listener starts loading on its first fix
     * instead.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS_ARR, MY_PERMISSIONS_REQUEST);
        }
    }

    /**
     * Cleared when any permission is denied and never set again for this activity.
     */
    boolean locationOpen = true;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == -1) {
                        Toast.makeText(this, "定位未开启", Toast.LENGTH_SHORT).show();
                        locationOpen = false;
                        break;
                    }
                }
                if (locationOpen) {
                    if (isLocationEnabled()) {
                        startLoadVideo();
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

    /**
     * When face detection is required but not yet passed, no player is built: the screen shows a
     * play icon with visible controls in portrait and a disabled seek bar, so pressing play leads
     * to faceClick.
     */
    private void startLoadVideo() {
        progressBar.setVisibility(View.VISIBLE);
        mNet_speed_tv.setVisibility(View.VISIBLE);
        mRetry_play_iv.setVisibility(View.INVISIBLE);
        if (isFaceDetect) {
            if (faceOK) {
                startPlayVideo();
            } else {
                mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_play);
                progressBar.setVisibility(View.INVISIBLE);
                mNet_speed_tv.setVisibility(View.INVISIBLE);
                operateVisible();
                setOrientationPortrait();
                videoLoad = false;
                position_seek_bar.setEnabled(false);
            }
        } else {
            startPlayVideo();
        }
    }

    /**
     * 保存手机信息
     */
    private void savePhoneInfo(String funcDesc, String remark) {
        // Posts app version, device, screen, storage and user details with a function label and a
        // remark; the server reply reaches handleSuccess under "savePhoneInfo", which does nothing
        // with it.
        HttpRequest httpRequest = new HttpRequest(this, false);
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("appPhoneInfo.versionName", PhoneInfoUtil.getVersionName(this));
        requestParams.put("appPhoneInfo.versionCode", PhoneInfoUtil.getVersionCode(this));
        requestParams.put("appPhoneInfo.phoneSystemVesion", PhoneInfoUtil.getPhoneSystemVesion());
        requestParams.put("appPhoneInfo.brand", PhoneInfoUtil.getBRAND());
        requestParams.put("appPhoneInfo.model", PhoneInfoUtil.getMODEL());
        requestParams.put("appPhoneInfo.manufacturer", PhoneInfoUtil.getANUFACTURER());
        requestParams.put("appPhoneInfo.cpuName", PhoneInfoUtil.getCpuName());
        requestParams.put("appPhoneInfo.px", PhoneInfoUtil.getsize(this)[0] + "*" + PhoneInfoUtil.getsize(this)[1]);
        requestParams.put("appPhoneInfo.sdCardSize", PhoneInfoUtil.getSDAllSize() + "M");
        requestParams.put("appPhoneInfo.sdCardFreeSpaces", PhoneInfoUtil.getSDFreeSpaces() + "M");
        requestParams.put("appPhoneInfo.mobileSys", "1");
        requestParams.put("appPhoneInfo.userId", DuanAppLib.getUser(this) != null ? DuanAppLib.getUser(this).getId() : "");
        requestParams.put("appPhoneInfo.funcDesc", funcDesc);
        requestParams.put("appPhoneInfo.remark", remark);
        httpRequest.postAsyn("savePhoneInfo", requestParams);
    }

    /**
     * Posts one track record for the current topic. The driving, movement, regular and shake paths
     * all use it, passing their own diagnostic text through errorMessage and proposal.
     */
    private void saveTrackRecord(String description, double longitude, double latitude, float speed, String address, int errorCode, String errorMessage, String proposal) {
        HttpRequest httpRequest = new HttpRequest(this, false);
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("trainMeetingTrackRecord.businessDataId", learnTask.getJobTrainTopicId());
        requestParams.put("trainMeetingTrackRecord.mobileSys", "1");
        requestParams.put("trainMeetingTrackRecord.longitude", longitude + "");
        requestParams.put("trainMeetingTrackRecord.latitude", latitude + "");
        requestParams.put("trainMeetingTrackRecord.address", address + "");
        requestParams.put("trainMeetingTrackRecord.speed", speed + "");
        requestParams.put("trainMeetingTrackRecord.description", description);
        requestParams.put("trainMeetingTrackRecord.recordType", "3");
        requestParams.put("trainMeetingTrackRecord.errorCode", errorCode + "");
        requestParams.put("trainMeetingTrackRecord.errorMessage", errorMessage);
        requestParams.put("trainMeetingTrackRecord.proposal", proposal);
        httpRequest.postAsyn("saveTrackRecord", requestParams);
    }
}
