/*
 * Plays a lesson video from a LearnFile URL on a SurfaceView, allows seeking only up to the
 * furthest point already watched (unless the lesson is finished), pauses for periodic face checks,
 * and posts learning progress to the server. Creating the surface calls playVideo. Playback starts
 * only after both onPrepared and onVideoSizeChanged have fired. A DelayThread ticks handler once a
 * second to move the seek bar. A timer thread counts seconds and asks viewHandler to open a face
 * check. saveLearnPlan's reply reaches handleSuccess, which closes the page or shows an exam
 * prompt depending on exit and videoComplete.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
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

import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.FileSizeUtil;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.bean.LearnFile;
import com.alrarel.edu.driverlib.bean.LearnTask;
import com.alrarel.edu.driverlib.util.DensityUtil;
import com.alrarel.edu.driverlib.util.NetUtil;
import com.alrarel.edu.driverlib.util.TimeUtil;
import com.alrarel.edu.driverlib.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurfaceViewPlayerActivity extends FaceInitActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, HandleSuccess {
    private String TAG = "VideoPlayerActivity";
    TextView tvHeaderTitle, tvTitle, tvPlayDuration, tvVideoDuration;
    RelativeLayout rlytPlayController, rlytSv;
    SurfaceView surfaceView;
    ProgressBar progressBar;
    ImageView ivFullscreen, face_img, ivPause;
    FrameLayout flytPlay, flytFullscreenBack;
    View inHeader;
    SeekBar sbPlay;
    int sbMaxProgress;
    private TelephonyManager manager;
    private MyPhoneStateListener phoneStateListener;
    /**
     * These are in milliseconds. currentPosition is the last polled position and fullPosition the
     * duration; fullPosition is set to 1 when the duration is unknown so that divisions by it stay
     * valid. currentPosition2 is the furthest point watched and is also where playback resumes.
     */
    int currentPosition, fullPosition, currentPosition2 = 0;
    /**
     * isSurfaveCreated gates playVideo and the saves done from the error and info callbacks.
     * videoComplete is set by saveLearnPlan when the saved position is within the last 5 seconds.
     */
    private boolean mIsLiveStreaming = false, isPopShow = false, isSurfaveCreated = false, videoComplete = false;
    /**
     * videoStop ends the DelayThread loops and makes handler skip its updates. isSeekBar stops
     * handler from moving the bar while the user drags it.
     */
    boolean isFinish = false, videoStop = false, isSeekBar = false, isDebug;
    private long firstTime;
    private MediaPlayer mMediaPlayer;
    /**
     * Format code passed to TimeUtil.playHHmmss; startVideoPlayback picks it from the length of
     * the formatted duration.
     */
    private int videoTimeType = 1;
    String path = null;
    /**
     * Every polling thread started by startProgress; onDestroy closes them all.
     */
    List<DelayThread> threadList = new ArrayList<>();
    private SurfaceHolder holder;
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;
    private int mVideoWidth;
    private int mVideoHeight;
    AlertDialog alertDialog;
    /**
     * True while a face check is open or the page is closing. It ends the counting loop in
     * setTimer and stops viewHandler from opening a second check.
     */
    private boolean isOpen = false;
    /**
     * time counts one-second ticks. A face check fires when time reaches sleep_time * time_n.
     * time_n comes from the "certificationtime" extra and later from the check's "minutes" result.
     */
    private int time = 0, time_n = 1, sleep_time = 1;
    /**
     * isOK means the face check has passed. While it is false, pause() refuses to play and handler
     * pauses playback on every tick. isStart enables the tick counting.
     */
    private Boolean isOK = true, isLandScape = false, isStart = false, isFaceDetect = true;
    private LearnTask learnTask;
    private LearnFile videoFile;
    /**
     * Tells handleSuccess whether to close the page after a save. Back, completion and the dialog
     * buttons set it to true; onPause and player errors set it to false.
     */
    private boolean exit = true;
    private int netMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_video_player);
        // Routes the results of HttpRequest calls made here into handleSuccess.
        setHandleSuccess(this);
        tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvPlayDuration = (TextView) findViewById(R.id.tvPlayDuration);
        tvVideoDuration = (TextView) findViewById(R.id.tvVideoDuration);
        rlytPlayController = (RelativeLayout) findViewById(R.id.rlytPlayController);
        rlytSv = (RelativeLayout) findViewById(R.id.rlytSv);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ivFullscreen = (ImageView) findViewById(R.id.ivFullscreen);
        face_img = (ImageView) findViewById(R.id.face_img);
        ivPause = (ImageView) findViewById(R.id.ivPause);
        flytPlay = (FrameLayout) findViewById(R.id.flytPlay);
        flytFullscreenBack = (FrameLayout) findViewById(R.id.flytFullscreenBack);
        inHeader = findViewById(R.id.inHeader);
        sbPlay = (SeekBar) findViewById(R.id.sbPlay);
        tvHeaderTitle.setText("视频");
        isStart = true;
        // With the default of 0 the product sleep_time * time_n is 0, so the timer never opens a
        // face check.
        time_n = getIntent().getIntExtra("certificationtime", 0);
        isFaceDetect = getIntent().getBooleanExtra("isFaceDetect", true);
        isDebug = getIntent().getBooleanExtra("isDebug", false);
        // Only when this is true is progress restored from the LearnFile and saved back.
        mIsLiveStreaming = getIntent().getBooleanExtra("mIsLiveStreaming",true);
        manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        //设置一个监听器
        phoneStateListener = new MyPhoneStateListener();
        // Incoming calls are handled through MyPhoneStateListener; onDestroy unregisters it.
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Must run after the extras above are read, because initView uses isFaceDetect and
        // mIsLiveStreaming.
        initView();
        findViewById(R.id.ivFullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivFullscreen();
            }
        });
        findViewById(R.id.face_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faceClick();
            }
        });
        findViewById(R.id.flytFullscreenBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flytFullscreenBack();
            }
        });
        findViewById(R.id.rlytSv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                surfaceView();
            }
        });
        findViewById(R.id.ivPause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPause();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    protected void initView() {
        // Cached bar maximum; every conversion between bar progress and milliseconds uses it.
        sbMaxProgress = sbPlay.getMax();
        sbPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekBar = false;
                // A fullPosition of 1 means the duration is not known yet, so there is no seek to
                // map.
                if (fullPosition == 1) {
                    return;
                }
                // Example: max 100, progress 40 and duration 600000 give a seek to 240000 ms.
                currentPosition = seekBar.getProgress() * fullPosition / sbMaxProgress;
                if (mMediaPlayer != null) {
                    // Hides the loading spinner once the player reports the seek is done.
                    mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });
                    progressBar.setVisibility(View.VISIBLE);
                    mMediaPlayer.seekTo(currentPosition);
                    tvPlayDuration.setText(TimeUtil.playHHmmss(videoTimeType, currentPosition));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBar = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled here; the progress set by handler in code skips this
                // branch.
                if (fromUser) {
                    if (videoStop) {
                        videoStop = false;
                        ivPause.setImageResource(R.drawable.jy_ac_video_play);
                    }
                    isSeekBar = true;
                    ivPause.setVisibility(View.INVISIBLE);
                    rlytPlayController.setVisibility(View.VISIBLE);
                    if (fullPosition <= 1) {
                        return;
                    }
                    // Furthest watched point in bar units. Example: 300000 of 600000 ms with max
                    // 100 gives 50, so dragging to 70 snaps back to 50 unless learn_finish is
                    // "finish".
                    int maxProgress = currentPosition2 * sbMaxProgress / fullPosition;
                    if (progress > maxProgress) {
                        if ("finish".equals(videoFile.getLearn_finish())) {//已完成学习，可任意拖动进度条
                            seekBar.setProgress(progress);
                        } else {//未完成学习，只能在未完成学习的进度条快进
                            seekBar.setProgress(maxProgress);
                            long secondTime = System.currentTimeMillis();
                            // Limits the warning toast to once every 2 seconds while the user
                            // keeps dragging.
                            if (secondTime - firstTime > 2000) {
                                UIHelper.toastMessage(SurfaceViewPlayerActivity.this, "只能快进到此，未学习过的内容不能快进");
                                firstTime = secondTime;
                            }
                        }
                    } else {
                        // During a drag only the time label changes; the actual seek happens in
                        // onStopTrackingTouch.
                        int currentPos = progress * fullPosition / sbMaxProgress;
                        tvPlayDuration.setText(TimeUtil.playHHmmss(videoTimeType, currentPos));
                    }

                }
            }
        });
        // Both objects are used throughout the activity without null checks, so the caller must
        // pass them.
        videoFile = (LearnFile) getIntent().getSerializableExtra("learnFile");
        learnTask = (LearnTask) getIntent().getSerializableExtra("learnTask");
        tvTitle.setText(videoFile.getFile_name());
        netMobile = NetUtil.getNetWorkState(this);
        path = videoFile.getFullUrl();
        if (mIsLiveStreaming){
            // Resumes 3 seconds before the stored progress. Example: an old progress of 120 s
            // gives a seek to 117000 ms in startVideoPlayback.
            currentPosition2 = (videoFile.getOldProgress() - 3) * 1000;//从上次进度前3秒处续播
        }
        holder = surfaceView.getHolder();
        // surfaceCreated then sets isSurfaveCreated and calls playVideo.
        holder.addCallback(this);                    // callback for when the surface is ready to be used
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        if (isFaceDetect) {
            face_img.setVisibility(View.VISIBLE);
            // Bumps the counter, then starts the background loop that counts toward the next face
            // check.
            time++;
            setTimer();
        } else {
            face_img.setVisibility(View.GONE);
        }
    }

    /**
     * 启动定时器
     */
    private void setTimer() {
        // Background loop that ticks once a second until isOpen is set or the activity is
        // finishing. While isStart is true it counts ticks, and after sleep_time * time_n of them
        // it resets and posts to viewHandler. Example: time_n = 5 triggers after about 5 ticks.
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    if (isOpen || isFinishing()) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isStart) {
                        time++;
                        Log.e("task", time + "---------" + sleep_time * time_n);
                        if (sleep_time * time_n > 0 && time >= sleep_time * time_n) {
                            time = 0;
                            // The message carries what = 0 only because time was just reset;
                            // viewHandler ignores it.
                            viewHandler.sendEmptyMessage(time);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Toggles between landscape full screen and portrait; the player is resized in
     * onConfigurationChanged.
     */
    public void ivFullscreen() {//全屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);    //取消状态栏
            ivFullscreen.setImageResource(R.drawable.jy_ac_video_play_fullscreen_no);
            inHeader.setVisibility(View.GONE);
            isLandScape = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ivFullscreen.setImageResource(R.drawable.jy_ac_video_play_fullscreen);
            inHeader.setVisibility(View.VISIBLE);
            isLandScape = false;
        }
    }

    /**
     * Opens a face check by hand. Setting isOpen ends the counting loop, and isOK = false keeps
     * playback paused until onActivityResult gets request 1003.
     */
    public void faceClick() {
        isOpen = true;
        time = 0;
        isOK = false;
        ivPause.setImageResource(R.drawable.jy_ac_video_play);
        ivPause.setVisibility(View.VISIBLE);
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        Intent intent = new Intent().putExtra("type", true).putExtra("videoOrTestId", "" + videoFile.getId()).
                putExtra("planId", "" + learnTask.getPlanId()).putExtra("trainPlanPeopleId", "" + learnTask.getTrainPlanPeopleId()).putExtra("thanType", "0").putExtra("isLandScape", isLandScape);
        Utils.faceCheck(this, intent, 1003);
    }

    public void flytFullscreenBack() {//退出全屏模式
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ivFullscreen.setImageResource(R.drawable.jy_ac_video_play_fullscreen);
        inHeader.setVisibility(View.VISIBLE);
        isLandScape = false;
    }

    /**
     * A tap on the video shows the controls and restarts the 3-second timer that hides the
     * controller bar again.
     */
    public void surfaceView() {
        ivPause.setVisibility(View.VISIBLE);
        rlytPlayController.setVisibility(View.VISIBLE);
        timer.start();
    }

    public void ivPause() {
        pause();
    }

    /**
     * Posts to handler every milliseconds until close() is called or videoStop becomes true. It
     * sleeps before each post, so the first tick comes after one interval.
     */
    public class DelayThread extends Thread {
        int milliseconds;
        private boolean mRunning = false;

        public DelayThread(int milliseconds) {
            this.milliseconds = milliseconds;
        }

        public void run() {
            mRunning = true;
            while (!videoStop && mRunning) {
                try {
                    Thread.sleep(milliseconds);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
        }

        public void close() {
            mRunning = false;
        }
    }

    /**
     * Three-second countdown with no per-tick work. When it ends it hides the controller bar
     * unless the user is dragging the seek bar.
     */
    private CountDownTimer timer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (!isSeekBar) {
                if (rlytPlayController != null) {
                    rlytPlayController.setVisibility(View.INVISIBLE);
                }
                if (ivPause != null) {
                    ivPause.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Runs on the main thread when the counting loop fires. It pauses the video, marks the check
     * as open and starts the face check with request code 1003. It does nothing in debug mode,
     * while counting is off, or when a check is already open.
     */
    Handler viewHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (isStart && !isDebug) {//检测是否被暂停,并未被废弃
                if(!isOpen){
                    isOK = false;
                    ivPause.setImageResource(R.drawable.jy_ac_video_play);
                    ivPause.setVisibility(View.VISIBLE);
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                    isOpen = true;
                    Intent intent = new Intent().putExtra("type", true).putExtra("videoOrTestId", "" + videoFile.getId()).
                            putExtra("planId", "" + learnTask.getPlanId()).putExtra("trainPlanPeopleId", "" + learnTask.getTrainPlanPeopleId()).putExtra("thanType", "0").putExtra("isLandScape", isLandScape);
                    Utils.faceCheck(SurfaceViewPlayerActivity.this, intent, 1003);
                }
            }
        }
    };

    /**
     * One-second progress tick from DelayThread. It records the furthest position and moves the
     * bar and the time label.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (videoStop || mMediaPlayer == null || sbPlay == null || tvPlayDuration == null) {
                return;
            }
            currentPosition = mMediaPlayer.getCurrentPosition();
            // While the face check is not passed, every tick pauses playback again, even if play
            // was started elsewhere.
            if (!isOK && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                ivPause.setImageResource(R.drawable.jy_ac_video_play);
            }
            if (currentPosition > currentPosition2) {
                currentPosition2 = currentPosition;//获取视频已播放的最大长度
            }
            if (!isSeekBar) {
                // Prevents division by zero before playback has set the duration.
                if (fullPosition == 0) {
                    fullPosition = 1;
                }
                // Example: max 100, position 150000 and duration 600000 give 25.
                int process = (sbMaxProgress * currentPosition) / fullPosition;
                sbPlay.setProgress(process);
                tvPlayDuration.setText(TimeUtil.playHHmmss(videoTimeType, currentPosition));
            }
        }
    };

    /**
     * 保存学习进度
     */
    protected void saveLearnPlan(String planId, String fileId, int currentPosition, int fullPosition) {
        // Nothing is saved unless progress is enabled for this video.
        if (!mIsLiveStreaming) {//为在线视频才保存学习进度
            return;
        }
        // Only progress beyond the stored learn_duration, in seconds, is sent. Example: stored
        // "200" and a position of 150000 ms give 150, so nothing is posted.
        if (videoFile.getLearn_duration() != null && currentPosition/1000 <= Integer.parseInt(videoFile.getLearn_duration())) {//新播放时间不大于原有播放时间
            return;
        }
        if (currentPosition == 0 || fullPosition == 0) {
            return;
        }

        currentPosition = currentPosition / 1000;
        fullPosition = fullPosition / 1000;
        int last = fullPosition - currentPosition;
        // Example: a duration of 600 s and a position of 596 s leave 4 seconds, so videoComplete
        // is set and handleSuccess will offer the exam.
        if (last < 6 && last >= 0){//播放最后0-5秒才关闭页面，进入去考试弹框
            videoComplete = true;
        }
        Map<String, String> params = new HashMap<>();
        params.put("planId", planId);
        params.put("topic_attachment_id", fileId);
        params.put("learn_duration", currentPosition + "");
        params.put("duration", fullPosition + "");
        // Asynchronous POST; the reply comes back through handleSuccess with action
        // "saveLearnPlan".
        new HttpRequest(this, new TypeReference<RetData<Integer>>() {
        }).postAsyn("saveLearnPlan", params);
    }

    /**
     * An incoming call goes through the same path as the back button: pause, save, and possibly
     * close the page.
     */
    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) { //来电
                onBack();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    @Override
    public void handleSuccess(String action, Object data) {
        Intent intent = new Intent();
        switch (action) {
            case "saveLearnPlan":
                // Broadcasts the action "UnfinishedTaskActivity" so receivers can refresh the task
                // list.
                intent.setAction("UnfinishedTaskActivity");
                sendBroadcast(intent);
                // Exit path: stops counting and face checks, then either shows the exam prompt or
                // closes the page.
                if(exit){
                    isFinish = true;
                    time = 0;
                    isStart = false;
                    isOpen = true;
                    if (videoComplete) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SurfaceViewPlayerActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("视频学习完成,请去专题考试");
                        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                                finish();
                            }
                        });
                        builder.setPositiveButton("去考试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the exam through a face check with actype 1 and the task,
                                // then closes this page.
                                Utils.faceCheck(SurfaceViewPlayerActivity.this, new Intent().putExtra("actype", 1).putExtra("learnTask", learnTask).putExtra("videoOrTestId", 1).putExtra("trainPlanPeopleId", learnTask.getTrainPlanPeopleId()), 0);
                                finish();
                            }
                        });
                        alertDialog = builder.show();
                    } else {
                        finish();
                    }
                }else {
                    if (videoComplete) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SurfaceViewPlayerActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("视频学习完成,请去专题考试");
                        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                                finish();
                            }
                        });
                        builder.setPositiveButton("去考试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Utils.faceCheck(SurfaceViewPlayerActivity.this, new Intent().putExtra("actype", 1).putExtra("learnTask", learnTask).putExtra("videoOrTestId", 1).putExtra("trainPlanPeopleId", learnTask.getTrainPlanPeopleId()), 0);
                                finish();
                            }
                        });
                        alertDialog = builder.show();
                    }
                }
                break;
            default:
                // Any other action turns counting back on and shows an error dialog, unless one is
                // already showing.
                isStart = true;
                if (!isPopShow) {
                    showDialog("出错了，请重试");
                }
                break;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Errors are ignored before the surface exists or after onBack has cleared the flag.
        if (!isSurfaveCreated) {
            return false;
        }
        exit = false;
        saveLearnPlan("" + videoFile.getPlanId(), "" + videoFile.getId(), currentPosition, fullPosition);//出错后保存进度
        // Returning false lets the player go on to onCompletion, which saves again with exit set
        // to true.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (!isSurfaveCreated) {
            return false;
        }
        // For these codes, progress is saved without closing the page.
        if (what == MediaPlayer.MEDIA_ERROR_IO || what == MediaPlayer.MEDIA_ERROR_TIMED_OUT || what == MediaPlayer.MEDIA_ERROR_UNKNOWN || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || what == MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT) {//播放异常时保存进度
            exit = false;
            saveLearnPlan("" + videoFile.getPlanId(), "" + videoFile.getId(), currentPosition, fullPosition);
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Turns tick counting back on after returning from another screen; onPause turned it off.
        isStart = true;
    }

    /**
     * 重置在视图内视频的大小
     * @param videoWidth  视频原始大小
     * @param videoHeight 视频原始大小
     * @param maxWidth    限制大小
     * @param maxHeight   限制大小
     */
    private void refreshLayout(int videoWidth, int videoHeight, int maxWidth, int maxHeight) {
        // Uses the larger of the two ratios so the video fits in both directions and keeps its
        // aspect ratio. Example: 1280x720 in 1080x1920 gives a scale of about 1.185 and a size of
        // 1080x608.
        float scale = Math.max((float) videoWidth / (float) maxWidth, (float) videoHeight / (float) maxHeight);
        int vw = (int) Math.ceil((float) videoWidth / scale);
        int vh = (int) Math.ceil((float) videoHeight / scale);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(vw, vh);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(params);
    }

    //获取屏幕宽度，需要去除两边的内间距
    public static float getWidth(Context context, int padding) {
        // padding is in dp and is taken off both sides.
        return (float) DensityUtil.getWindowWidth(context) - DensityUtil.dpToPx(context, padding) * 2;
    }

    //获取屏幕高度，需要去除两边的内间距
    public static float getHeight(Context context, int padding) {
        return (float) DensityUtil.getWindowHeight(context) - DensityUtil.dpToPx(context, padding) * 2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004 is the result code of a finished face check for request 1003.
        if (requestCode == 1003 && resultCode == 1004) {
            // If the check returns isOpen as false, the new counting loop started below keeps
            // running.
            isOpen = data.getBooleanExtra("isOpen", false);
            boolean getBoolean = data.getBooleanExtra("isOK", false);
            if (getBoolean) {
                isOK = true;
                boolean fromPop = data.getBooleanExtra("fromPop", false);
                // Playback only resumes by itself when the check says fromPop; otherwise the user
                // taps play.
                if (fromPop) {
                    if (mMediaPlayer != null) {
                        if (!mMediaPlayer.isPlaying()) {
                            mMediaPlayer.start();
                        }
                    }
                }
                ivPause.setImageResource(R.drawable.jy_ac_video_pause);
            }
            // A new interval below 1 makes the product 0, which stops further automatic checks.
            time_n = data.getIntExtra("minutes", 0);//时间间隔
            if (time_n < 1) {
                time_n = 0;
            } else {
                isStart = true;
            }
            time++;
            // Starts a fresh counting loop, because the previous one exits while isOpen is true.
            setTimer();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Without a player there is no video size to fit yet.
        if (mMediaPlayer == null) {
            return;
        }
        int width = (int) getWidth(this, 0);
        int height = (int) getHeight(this, 0);
        // Landscape fills the window and shows the back overlay; portrait uses a 300dp-tall box
        // with a 50dp top margin.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            flytFullscreenBack.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            flytPlay.setLayoutParams(params);
        } else {
            flytFullscreenBack.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, DensityUtil.dpToPx(this, 300));
            params.setMargins(0, DensityUtil.dpToPx(this, 50), 0, 0);
            flytPlay.setLayoutParams(params);
        }
        refreshLayout(mVideoWidth, mVideoHeight, width, height);
    }

    public void onBack() {
        // From now on the error and info callbacks are ignored and playVideo does nothing.
        isSurfaveCreated = false;
        ivPause.setImageResource(R.drawable.jy_ac_video_play);
        ivPause.setVisibility(View.VISIBLE);
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        isStart = false;
        // With exit set, handleSuccess closes the page once the save is acknowledged.
        exit = true;
        if (mIsLiveStreaming) {
            if (isOK) {
                saveLearnPlan("" + videoFile.getPlanId(), "" + videoFile.getId(), currentPosition, fullPosition);
                // If the position is not past the stored learn_duration, saveLearnPlan posted
                // nothing, so the page closes here. If parsing fails, for example when
                // learn_duration is null, it also closes at once. Otherwise closing waits for
                // handleSuccess.
                try{//进度未超过原有学时时不保存，直接关闭
                    int playPosition = currentPosition/1000;
                    int originPosition = Integer.parseInt(videoFile.getLearn_duration());
                    if (playPosition <= originPosition){
                        finish();
                    }
                }catch(Exception e){
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    public void back() {
        onBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same route so progress is saved first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void pause() {
        // Play and pause only toggle after the face check has passed.
        if (isOK) {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    ivPause.setImageResource(R.drawable.jy_ac_video_play);
                } else {
                    mMediaPlayer.start();
                    ivPause.setImageResource(R.drawable.jy_ac_video_pause);
                }
            }
        } else {
            Toast.makeText(this, "请先人脸识别", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restarts from 0 while playing; otherwise it builds a new player.
     */
    private void replay() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.seekTo(0);
            return;
        }
        playVideo();
    }

    private void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            // Setting videoStop ends the DelayThread loops.
            videoStop = true;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the progress ticks and saves with exit set, so handleSuccess closes the page or
        // offers the exam.
        videoStop = true;
        exit = true;
        saveLearnPlan("" + videoFile.getPlanId(), "" + videoFile.getId(), currentPosition, fullPosition);//播放完成后
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        mIsVideoReadyToBePlayed = true;
        // Whichever of onPrepared and onVideoSizeChanged fires second starts playback.
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            videoStop = false;
            startVideoPlayback();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // A size of zero, for example before the size is known, is ignored, so playback keeps
        // waiting.
        if (width == 0 || height == 0) {
            Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        int screenWidth = (int) getWidth(this, 0);
        int screenHeight = (int) getHeight(this, 0);
        // Fits the surface to the whole window before starting.
        refreshLayout(mVideoWidth, mVideoHeight, screenWidth, screenHeight);
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        isSurfaveCreated = true;
        playVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // Keeps the furthest point so that a later surfaceCreated, through playVideo and
        // startVideoPlayback, resumes from it.
        if (mMediaPlayer != null) {
            currentPosition = mMediaPlayer.getCurrentPosition();
            if (currentPosition > currentPosition2) {
                currentPosition2 = currentPosition;
            }
            mMediaPlayer.pause();
            ivPause.setImageResource(R.drawable.jy_ac_video_play);
        }
    }

    @Override
    protected void onPause() {
        // exit = false keeps this save from closing the page when the reply arrives.
        exit = false;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            ivPause.setImageResource(R.drawable.jy_ac_video_play);
        }
        saveLearnPlan("" + videoFile.getPlanId(), "" + videoFile.getId(), currentPosition, fullPosition);
        isStart = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends every polling thread before the player is released.
        for (DelayThread timer : threadList) {
            timer.close();
        }
        isSurfaveCreated = false;
        releaseMediaPlayer();
        clean();
        stop();
        // Unregisters the call listener added in onCreate.
        if (manager != null && phoneStateListener != null) {
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            // Records the last position before the player is released and cleared.
            currentPosition2 = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Resets readiness so a new player waits for both onPrepared and onVideoSizeChanged again.
     */
    private void clean() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }

    private void startVideoPlayback() {
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        // A duration of 0 is replaced by 1 so the progress divisions stay valid.
        fullPosition = mMediaPlayer.getDuration();
        if (fullPosition == 0) {
            fullPosition = 1;
        }
        String videoDura = TimeUtil.msec2HHmmss(fullPosition);
        // The length of the formatted duration picks the format code: 2 characters give 3, 5 give
        // 2, and any other length keeps the previous value (1 at first).
        if (videoDura.length() == 2) {
            videoTimeType = 3;
        } else if (videoDura.length() == 5) {
            videoTimeType = 2;
        }
        tvVideoDuration.setText(videoDura);
        progressBar.setVisibility(View.INVISIBLE);
        // Resumes at currentPosition2, the stored resume point or the furthest position watched.
        mMediaPlayer.seekTo(currentPosition2);//从上次播放时间开始播放
        mMediaPlayer.start();
        startProgress();
        // Starts the 3-second countdown that hides the controls.
        timer.start();//启动控制条的隐藏
    }

    public void startProgress() {
        // Closes older polling threads so that only the new one posts ticks; closed ones stay in
        // the list.
        for (DelayThread thread : threadList) {
            thread.close();
        }
        DelayThread delayThread = new DelayThread(1 * 1000);
        threadList.add(delayThread);
        delayThread.start();
    }

    /**
     * Copies the current progress into videoFile, pauses, and asks whether to retry. Confirm saves
     * again with exit set. Cancel closes the page without saving. The back key only dismisses the
     * dialog.
     */
    public void showDialog(String message) {
        isPopShow = true;
        videoFile.setFinish(isFinish);
        videoFile.setFullProgress(fullPosition / 1000);
        videoFile.setCurrentProgress(currentPosition / 1000);
        mMediaPlayer.pause();
        isStart = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exit = true;
                        isPopShow = false;
                        dialog.dismiss();
                        if (mIsLiveStreaming) {
                            saveLearnPlan("" + videoFile.getPlanId(), "" + videoFile.getId(), currentPosition, fullPosition);
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exit = true;
                        isPopShow = false;
                        dialog.dismiss();
                        isFinish = true;
                        time = 0;
                        isStart = false;
                        isOpen = true;
                        finish();
                    }
                });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    isPopShow = false;
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void playVideo() {
        // Runs only once the surface exists, because the player needs the holder as its display.
        if (!isSurfaveCreated) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Drops the size and ready flags and any old player before building a new one.
        clean();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(path);
        } catch (IOException e) {
            Toast.makeText(this, "视频地址错误", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
            return;
        }
        mMediaPlayer.setDisplay(holder);
        // Preparation is asynchronous; onPrepared and onVideoSizeChanged arrive later and start
        // playback.
        mMediaPlayer.prepareAsync();
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setScreenOnWhilePlaying(true);
    }

    /**
     * message.arg1 holds a size in bytes. When the page is not finishing, a dialog shows the
     * formatted size for non-wifi playback: continue starts the player and cancel pauses it.
     */
    private Handler fileSizehandler = new Handler() {
        public void handleMessage(Message message) {
            String siz = FileSizeUtil.formetFileSize(message.arg1);
            if (!isFinishing()) {
                new AlertDialog.Builder(SurfaceViewPlayerActivity.this).setTitle("当前为非wifi状态").setIcon(R.drawable.jy_circle_greed)
                        .setMessage("视频大小为" + siz + ",是否继续播放?")
                        .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.start();
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.pause();
                        }
                    }
                }).show();
            }
        }
    };
}
