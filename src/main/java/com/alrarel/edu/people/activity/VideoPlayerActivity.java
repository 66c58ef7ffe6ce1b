package com.alrarel.edu.people.activity;

import android.app.AlertDialog;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.alrarel.baselib.activity.RequestActivity;
import cn.alrarel.baselib.bean.FailMessage;
import cn.alrarel.baselib.util.FileSizeUtil;
import cn.alrarel.baselib.util.HttpRequest;

import com.alrarel.edu.people.R;
import com.alrarel.edu.people.activity.renlian.FaceInitActivity;
import com.alrarel.edu.people.bean.LearnFile;
import com.alrarel.edu.people.bean.LearnTask;
import com.alrarel.edu.people.util.DensityUtil;
import com.alrarel.edu.people.util.NetUtil;
import com.alrarel.edu.people.util.TimeUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VideoPlayerActivity extends RequestActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    private String TAG = "VideoPlayerActivity";
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.headerTitle)
    TextView tvHeaderTitle;
    int currentPosition2 = 0;
    int currentPosition;
    int fullPosition;
    boolean isFinish = false;
    int sbMaxProgress;
    boolean videoStop = false;
    @BindView(R.id.sbPlay)
    SeekBar sbPlay;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    boolean isSeekBar = false;
    @BindView(R.id.tvPlayDuration)
    TextView tvPlayDuration;
    @BindView(R.id.tvVideoDuration)
    TextView tvVideoDuration;
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;
    @BindView(R.id.rlytPlayController)
    RelativeLayout rlytPlayController;
    @BindView(R.id.ivPause)
    ImageView ivPause;
    @BindView(R.id.ivFullscreen)
    ImageView ivFullscreen;
    @BindView(R.id.face_img)
    ImageView face_img;
    @BindView(R.id.rlytSv)
    RelativeLayout rlytSv;
    @BindView(R.id.inHeader)
    View inHeader;
    @BindView(R.id.flytPlay)
    FrameLayout flytPlay;
    @BindView(R.id.flytFullscreenBack)
    FrameLayout flytFullscreenBack;
    private int videoTimeType = 1;
    String path = null;
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder holder;
    private int mVideoWidth, mVideoHeight;
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;
    private boolean isOpen = false;
    private int time = 0;
    private int time_n = 1;
    private int sleep_time = 1;
    private Boolean isOK = true;
    private Boolean isLandScape = false;
    private Boolean isStart = false;
    private Boolean isFaceDetect = true;
    private long firstTime = 0;
    private boolean exit = true;
    private LearnFile videoFile;
    private LearnTask learnTask;
    private int netMobile;
    private boolean mIsLiveStreaming = false;
    private boolean isPopShow = false;
    private boolean isSurfaveCreated = false;
    private boolean videoComplete = false;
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
    Handler viewHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isStart && !isOpen) {
                isOK = false;
                ivPause.setImageResource(R.drawable.ac_video_play);
                ivPause.setVisibility(View.VISIBLE);
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
                isOpen = true;
                Intent it = new Intent();
                it.setClass(getApplication(), FaceInitActivity.class);
                it.putExtra("type", true);
                it.putExtra("videoOrTestId", "" + videoFile.getId());
                it.putExtra("trainPlanPeopleId", "" + videoFile.getPlanId());
                it.putExtra("thanType", "0");
                it.putExtra("isLandScape", isLandScape);
                startActivityForResult(it, 1003);
            }
        }
    };
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (videoStop || mMediaPlayer == null || sbPlay == null || tvPlayDuration == null) {
                return;
            }
            currentPosition = mMediaPlayer.getCurrentPosition();
            if (!isOK && mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    ivPause.setImageResource(R.drawable.ac_video_play);
                }
            }
            if (currentPosition > currentPosition2) {
                currentPosition2 = currentPosition;
            }
            if (isSeekBar) {
                return;
            }
            int currentProgress = sbMaxProgress * currentPosition / fullPosition;
            sbPlay.setProgress(currentProgress);
            tvPlayDuration.setText(TimeUtil.playHHmmss(videoTimeType, currentPosition));
        }
    };
    private Handler fileSizehandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String fileSize = FileSizeUtil.formetFileSize(msg.arg1);
            if (!isFinishing()) {
                new AlertDialog.Builder(VideoPlayerActivity.this).setTitle("当前为非wifi状态")
                        .setIcon(R.drawable.circle_greed)
                        .setMessage("视频大小为" + fileSize + ",是否继续播放?")
                        .setPositiveButton("继续播放",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (mMediaPlayer != null) {
                                            mMediaPlayer.start();
                                        }
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_video_player);
        ButterKnife.bind(this);
        tvHeaderTitle.setText("视频");
        isStart = true;
        time_n = getIntent().getIntExtra("certificationtime", 0);
        isFaceDetect = getIntent().getBooleanExtra("isFaceDetect", true);
        mIsLiveStreaming = getIntent().getBooleanExtra("mIsLiveStreaming", true);
        initView();
    }

    protected void initView() {
        sbMaxProgress = sbPlay.getMax();
        sbPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;
                if (videoStop) {
                    videoStop = false;
                    ivPause.setImageResource(R.drawable.ac_video_play);
                }
                isSeekBar = true;
                ivPause.setVisibility(View.INVISIBLE);
                rlytPlayController.setVisibility(View.VISIBLE);
                if (fullPosition == 1) {
                    return;
                }
                int progress2 = sbMaxProgress * currentPosition2 / fullPosition;
                if (progress > progress2) {
                    seekBar.setProgress(progress2);
                    long secondTime = System.currentTimeMillis();
                    if (secondTime - firstTime > 2000) {   //距上次提示超过2秒才再次提示
                        Toast.makeText(VideoPlayerActivity.this, "只能快进到此，未学习过的内容不能快进", 2000).show();
                        firstTime = secondTime;//更新firstTime
                    }
                } else {
                    int tempPostion = (fullPosition * progress / sbMaxProgress);
                    tvPlayDuration.setText(TimeUtil.playHHmmss(videoTimeType, tempPostion));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekBar = false;
                if (fullPosition == 1) {
                    return;
                }
                currentPosition = (int) (seekBar.getProgress()
                        * fullPosition) / sbMaxProgress;
                if (mMediaPlayer != null) {
                    mMediaPlayer
                            .setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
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
        });
        videoFile = (LearnFile) getIntent().getSerializableExtra("learnFile");
        learnTask = (LearnTask) getIntent().getSerializableExtra("learnTask");
        tvTitle.setText(videoFile.getFile_name());
        netMobile = NetUtil.getNetWorkState(this);
        path = videoFile.getFullUrl();
        if (mIsLiveStreaming) {
            currentPosition2 = (videoFile.getOldProgress() - 3) * 1000;  // 从上次进度前3秒开始播放
        }
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        if (isFaceDetect) {
            face_img.setVisibility(View.VISIBLE);
            time++;
            setTimer();
        } else {
            face_img.setVisibility(View.GONE);
        }

    }

    private void setTimer() { //单位s
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (isOpen) {
                        return;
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
                            //当时间间隔为设定值时，急需做的函数写在handler中
                            viewHandler.sendEmptyMessage(time);
                        }
                    }
                }
            }

        }).start();
    }

    //触发全屏切换
    @OnClick(R.id.ivFullscreen)
    public void ivFullscreen() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ivFullscreen.setImageResource(R.drawable.ac_video_play_fullscreen_no);
            inHeader.setVisibility(View.GONE);
            isLandScape = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ivFullscreen.setImageResource(R.drawable.ac_video_play_fullscreen);
            inHeader.setVisibility(View.VISIBLE);
            isLandScape = false;
        }
    }

    @OnClick(R.id.face_img)
    public void faceClick() {
        isOpen = true;
        time = 0;
        isOK = false;
        ivPause.setImageResource(R.drawable.ac_video_play);
        ivPause.setVisibility(View.VISIBLE);
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        Intent it = new Intent();
        it.setClass(getApplication(), FaceInitActivity.class);
        it.putExtra("type", true);
        it.putExtra("videoOrTestId", "" + videoFile.getId());
        it.putExtra("trainPlanPeopleId", "" + videoFile.getPlanId());
        it.putExtra("thanType", "0");
        it.putExtra("isLandScape", isLandScape);
        startActivityForResult(it, 1003);
    }

    @OnClick(R.id.flytFullscreenBack)
    public void flytFullscreenBack() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ivFullscreen.setImageResource(R.drawable.ac_video_play_fullscreen);
        inHeader.setVisibility(View.VISIBLE);
        isLandScape = false;
    }


    @OnClick(R.id.surfaceView)
    public void surfaceView() {
        ivPause.setVisibility(View.VISIBLE);
        rlytPlayController.setVisibility(View.VISIBLE);
        timer.start();

    }

    @OnClick(R.id.ivPause)
    public void ivPause() {
        pause();
    }


    //进度条处理
    public class DelayThread extends Thread {
        int milliseconds;

        public DelayThread(int i) {
            milliseconds = i;
        }

        public void run() {
            while (!videoStop) {
                try {
                    sleep(milliseconds);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
        }
    }

    public void startProgress() {
        DelayThread dThread = new DelayThread(1000);
        dThread.start();
    }

    protected void saveLearnPlan(String planId, String videoId, int learnDuration, int tatolDuration) {
        if (mIsLiveStreaming && (videoFile.getLearn_duration() == null || learnDuration / 1000 > Integer.parseInt(videoFile.getLearn_duration()))) {
            learnDuration = learnDuration / 1000;
            tatolDuration = tatolDuration / 1000;
            int differ = tatolDuration - learnDuration;
            if (differ < 6 && differ >= 0) {
                videoComplete = true;
            }
            Map<String, String> map = new HashMap<>();
            map.put("planId", planId);
            map.put("topic_attachment_id", videoId);
            map.put("learn_duration", "" + learnDuration);
            map.put("duration", "" + tatolDuration);
            HttpRequest request = new HttpRequest(this, Integer.class, 0, 1, false);
            request.postAsyn("saveLearnPlan", map);
        }
    }

    @Override
    public void handleSuccess(String whichRequest, Object obj) {
        switch (whichRequest) {
            case "saveLearnPlan":
                if (exit) {
                    isFinish = true;
                    time = 0;
                    isStart = false;
                    isOpen = true;
                    if (videoComplete) {
                        AlertDialog.Builder normalDialog = new AlertDialog.Builder(VideoPlayerActivity.this);
                        normalDialog.setTitle("提示");
                        normalDialog.setMessage("视频学习完成,请去专题考试");
                        normalDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                                finish();
                            }
                        });
                        normalDialog.setPositiveButton("去考试", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(VideoPlayerActivity.this, FaceInitActivity.class)
                                        .putExtra("actype", 1)
                                        .putExtra("learnTask", learnTask)
                                        .putExtra("videoOrTestId", 1));
                                finish();
                            }
                        });
                        alertDialog = normalDialog.show();
                    } else {
                        finish();
                    }
                } else {
                    if (videoComplete) {
                        AlertDialog.Builder normalDialog = new AlertDialog.Builder(VideoPlayerActivity.this);
                        normalDialog.setTitle("提示");
                        normalDialog.setMessage("视频学习完成,请去专题考试");
                        normalDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                                finish();
                            }
                        });
                        normalDialog.setPositiveButton("去考试", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(VideoPlayerActivity.this, FaceInitActivity.class)
                                        .putExtra("actype", 1)
                                        .putExtra("learnTask", learnTask)
                                        .putExtra("videoOrTestId", 1));
                                finish();
                            }
                        });
                        alertDialog = normalDialog.show();
                    }
                }
                break;
            default:
                isStart = true;
                FailMessage fm = (FailMessage) obj;
                if (!isPopShow) {
                    showDialog(fm.getMessage());
                }
                break;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (isSurfaveCreated) {
            exit = false;
            saveLearnPlan("" + videoFile.getPlanId(), "" + videoFile.getId(), currentPosition, fullPosition);
            stop();
            holder = surfaceView.getHolder();
            holder.removeCallback(this);
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            playVideo();
            Toast.makeText(this, "当前网络不给力，视频播放失败", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (isSurfaveCreated) {
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_IO:
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    exit = false;
                    saveLearnPlan("" + videoFile.getPlanId(), "" + videoFile.getId(), currentPosition, fullPosition);
                    stop();
                    holder = surfaceView.getHolder();
                    holder.removeCallback(this);
                    holder.addCallback(this);
                    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    playVideo();
                    Toast.makeText(this, "当前网络不给力，视频播放失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isStart = true;
    }

    private void refreshLayout(int vWidth, int vHeight, int lw, int lh) {
        final float wRatio = (float) (vWidth) / lw;
        final float hRatio = (float) (vHeight) / lh;
        final float ratio = Math.max(wRatio, hRatio);
        int scaledWidth = (int) Math.ceil(vWidth / ratio);
        int scaledHeight = (int) Math.ceil(vHeight / ratio);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((SurfaceView) surfaceView).setLayoutParams(lp);
    }

    public static float getWidth(Context context, int margin) {
        float width = DensityUtil.getWindowWidth(context) - DensityUtil.dpToPx(context, margin) * 2;
        return width;
    }

    public static float getHeight(Context context, int margin) {
        float width = DensityUtil.getWindowHeight(context) - DensityUtil.dpToPx(context, margin) * 2;
        return width;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1003:
                if (resultCode == 1004) {
                    isOpen = data.getBooleanExtra("isOpen", false);
                    if (data.getBooleanExtra("isOK", false)) {
                        isOK = true;
                        if (mMediaPlayer != null) {
                        }
                        ivPause.setImageResource(R.drawable.ac_video_pause);
                    }
                    time_n = data.getIntExtra("minutes", 0);
                    if (time_n < 1) {
                        time_n = 0;
                    } else {
                        isStart = true;
                    }
                    time++;
                    setTimer();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mMediaPlayer != null) {
            int lw = (int) getWidth(this, 0);
            int lh = (int) getHeight(this, 0);
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                flytFullscreenBack.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(lw, lh);
                flytPlay.setLayoutParams(rp);
            } else {
                flytFullscreenBack.setVisibility(View.GONE);
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(lw, DensityUtil.dpToPx(this, 300));
                rp.setMargins(0, DensityUtil.dpToPx(this, 50), 0, 0);
                flytPlay.setLayoutParams(rp);
            }
            refreshLayout(mVideoWidth, mVideoHeight, lw, lh);
        }
    }

    public void onBack() {
        isSurfaveCreated = false;
        ivPause.setImageResource(R.drawable.ac_video_play);
        ivPause.setVisibility(View.VISIBLE);
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        isStart = false;
        exit = true;
        if (mIsLiveStreaming) {
            if (isOK) {
                if (videoFile.getLearn_duration() != null
                        && currentPosition / 1000 <= Integer.parseInt(videoFile.getLearn_duration())) {
                    finish();
                }
                saveLearnPlan("" + videoFile.getPlanId(), "" + videoFile.getId(), currentPosition, fullPosition);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    @OnClick(R.id.back)
    public void back() {
        onBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean d = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBack();
                d = true;
                break;
            default:
                d = super.onKeyDown(keyCode, event);
                break;
        }
        return d;
    }

    private void pause() {
        if (isOK) {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    ivPause.setImageResource(R.drawable.ac_video_play);
                } else {
                    mMediaPlayer.start();
                    ivPause.setImageResource(R.drawable.ac_video_pause);
                }
            }
        } else {
            Toast.makeText(this, "请先人脸识别", Toast.LENGTH_SHORT).show();
        }
    }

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
            videoStop = true;
        }
    }

    public void onCompletion(MediaPlayer mp) {
        videoStop = true;
        exit = true;
        saveLearnPlan("" + videoFile.getPlanId(), "" + videoFile.getId(), currentPosition, fullPosition);
    }

    public void onPrepared(MediaPlayer mp) {
        mIsVideoReadyToBePlayed = true;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            videoStop = false;
            startVideoPlayback();
        }
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (width == 0 || height == 0) {
            Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        int lw = (int) getWidth(this, 0);
        int lh = (int) getHeight(this, 0);
        refreshLayout(mVideoWidth, mVideoHeight, lw, lh);
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {

    }

    public void surfaceCreated(SurfaceHolder surfaceholder) {
        isSurfaveCreated = true;
        playVideo();
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        if (mMediaPlayer != null) {
            currentPosition = mMediaPlayer.getCurrentPosition();
            if (currentPosition > currentPosition2) {
                currentPosition2 = currentPosition;
            }
            mMediaPlayer.pause();
            ivPause.setImageResource(R.drawable.ac_video_play);
        }
    }

    @Override
    protected void onPause() {
        exit = false;
        saveLearnPlan("" + videoFile.getPlanId(), "" + videoFile.getId(), currentPosition, fullPosition);
        isStart = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isSurfaveCreated = false;
        releaseMediaPlayer();
        clean();
        stop();
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            currentPosition2 = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void clean() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }

    private void startVideoPlayback() {
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        fullPosition = mMediaPlayer.getDuration();
        if (fullPosition == 0) {
            fullPosition = 1;
        }
        String timeStr = TimeUtil.msec2HHmmss(fullPosition);
        if (timeStr.length() == 2) {
            videoTimeType = 3;
        } else if (timeStr.length() == 5) {
            videoTimeType = 2;
        }
        tvVideoDuration.setText(timeStr);
        progressBar.setVisibility(View.INVISIBLE);
        mMediaPlayer.seekTo(currentPosition2);
        mMediaPlayer.start();
        startProgress();
        timer.start();
    }

    public void showDialog(String tips) {
        isPopShow = true;
        videoFile.setFinish(isFinish);
        videoFile.setFullProgress(fullPosition / 1000);
        videoFile.setCurrentProgress(currentPosition / 1000);
        mMediaPlayer.pause();
        isStart = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(tips);
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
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
                new DialogInterface.OnClickListener() {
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
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        builder.create().show();
    }

    AlertDialog alertDialog;

    private void playVideo() {
        if (isSurfaveCreated) {
            progressBar.setVisibility(View.VISIBLE);
            clean();
            mMediaPlayer = new MediaPlayer();
            try {
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.setDisplay(holder);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnInfoListener(this);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setScreenOnWhilePlaying(true);
            } catch (IOException e) {
                Toast.makeText(this, "视频地址错误", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

    }

}
