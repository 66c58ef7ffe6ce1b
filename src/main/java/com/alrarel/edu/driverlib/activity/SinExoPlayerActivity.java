/*
 * Plays a video attachment with ExoPlayer and reports how long it was watched. onCreate requests
 * the real play URL from the "sinoepc/getUrl" request, and handleSuccess passes the returned
 * string to initVideo. A player listener adds up the time actually playing, and the total is
 * posted by saveStudyRecord when playback ends and whenever the activity pauses. Attachments whose
 * name ends in ".pdf" are redirected to SinPdfActivity before any of this happens.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;

import com.alibaba.fastjson.TypeReference;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.bean.SinAttament;

import java.util.HashMap;
import java.util.Map;

/**
 * 中石化培训视频附件：播放并保存学习记录
 */
public class SinExoPlayerActivity extends RequestActivity implements HandleSuccess {
    private SinAttament videoFile;
    /**
     * Null until the URL request succeeds, and again after onDestroy, so code that touches it
     * checks for null first.
     */
    private SimpleExoPlayer mMediaPlayer;
    PlayerView playerView;
    //累计播放时长(毫秒)及本次开始播放的时间
    private long studyDuration, playStart;
    /**
     * Last value reported by onIsPlayingChanged; it decides whether a play stretch is still open.
     */
    private boolean playing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoFile = (SinAttament) getIntent().getSerializableExtra("learnFile");
        // The name check is case-insensitive, so "A.PDF" is also sent on to SinPdfActivity.
        if (videoFile.getName().toLowerCase().endsWith(".pdf")) {//文档附件人脸认证后也会到这里
            startActivity(new Intent(this, SinPdfActivity.class).putExtra("learnFile", videoFile));
            finish();
            return;
        }
        // Keeps the screen on while the video is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.jy_ac_exo_player);
        // Must be registered before the request is posted so the URL reply reaches handleSuccess.
        setHandleSuccess(this);
        findViewById(R.id.faceCheckRlyt).setVisibility(View.GONE);
        findViewById(R.id.operate_rl).setVisibility(View.GONE);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playerView = (PlayerView) findViewById(R.id.playerView);
        playerView.setUseController(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("savePath", videoFile.getSavePath());
        params.put("saveName", videoFile.getSaveName());
        new HttpRequest(this, new TypeReference<RetData<String>>() {
        }).postAsyn("sinoepc/getUrl", params);
    }

    private void initVideo(String url) {
        mMediaPlayer = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(mMediaPlayer);
        mMediaPlayer.addListener(new Player.EventListener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Each start of playback stamps playStart, and each stop adds the stretch to
                // studyDuration: playing 30 s, pausing, then playing 20 s gives 50000 ms.
                if (isPlaying) {
                    playStart = SystemClock.elapsedRealtime();
                } else if (playing) {
                    studyDuration += SystemClock.elapsedRealtime() - playStart;
                }
                playing = isPlaying;
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                // The progress bar is hidden only once the player reports READY.
                if (state == Player.STATE_READY) {
                    findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
                } else if (state == Player.STATE_ENDED) {
                    saveStudyRecord();
                }
            }
        });
        mMediaPlayer.setMediaItem(MediaItem.fromUri(url));
        mMediaPlayer.prepare();
        mMediaPlayer.setPlayWhenReady(true);
    }

    /**
     * 保存学习记录：已播放时长/视频总时长(秒)
     */
    private void saveStudyRecord() {
        // An open stretch is counted up to now, so a save made while the video is playing still
        // includes the current play time.
        long played = studyDuration + (playing ? SystemClock.elapsedRealtime() - playStart : 0);
        // Records under one second, and records made while the player's duration is not yet known,
        // are not sent.
        if (mMediaPlayer == null || played < 1000 || mMediaPlayer.getDuration() <= 0) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("attachmentId", videoFile.getAttachmentId());
        params.put("classHours", videoFile.getClassHour());
        // Both durations are sent in whole seconds, truncated: 50999 ms becomes "50".
        params.put("studyDuration", played / 1000 + "");
        params.put("totalDuration", mMediaPlayer.getDuration() / 1000 + "");
        new HttpRequest(this, new TypeReference<RetData>() {
        }, false).postAsyn("sinoepc/saveStudyRecord", params);
    }

    @Override
    public void handleSuccess(String whichRequest, Object object) {
        if ("sinoepc/getUrl".equals(whichRequest)) {
            initVideo((String) object);
        }
    }

    @Override
    protected void onPause() {
        // Saving happens before playback is stopped; the pause then closes the open stretch
        // through onIsPlayingChanged.
        if (mMediaPlayer != null) {
            saveStudyRecord();
            mMediaPlayer.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mMediaPlayer != null) {
            // The player is released and cleared, so later null checks skip any further saving.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }
}
