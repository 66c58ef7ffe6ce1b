/*
 * Robolectric tests of the path from the monthly task list to video learning, with a fresh
 * TrainingServer for each test. A face-check expiry saved under FACE_KEY decides whether the video
 * button opens the liveness screen or goes straight to the monthly signature pad. A signed pad, or
 * a task whose server record already has signatureStatus "1", leads to ExoPlayerActivity. Other
 * tests cover a refused face match, a user sent to the ID photo screen, the driving-speed stop,
 * and a full playback that pauses for a timed face check and ends with the exam prompt.
 */
package com.alrarel.edu.driverlib.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.StandIn;
import com.alrarel.edu.driverlib.activity.renlian.FaceLivenessExpActivity;
import com.amap.api.location.AMapLocation;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.TrainingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 学习视频前的人脸核验、月度签名、播放视频并上报进度 */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckAndVideoTest {
    private static final String FACE_KEY = "facetimeuu1p101v401";// 人脸核验有效期的存储键：用户、计划、视频
    private TrainingServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        Jobs.frontCamera();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View videoButton(DuringMonthTaskActivity month) throws Exception {
        RecyclerView rv = month.findViewById(R.id.xRecyclerView);
        StandIn.waitFor(() -> rv.getChildCount() > 0);
        return rv.getChildAt(0).findViewById(R.id.videoIv);
    }

    private DuringMonthTaskActivity month() throws Exception {
        return Jobs.tap(Jobs.home(), R.id.lin1, DuringMonthTaskActivity.class);
    }

    @Test
    public void videoWithoutFaceCheckGoesThroughFaceScreenThenSignature() throws Exception {
        DuringMonthTaskActivity month = month();
        videoButton(month).performClick();
        FaceLivenessExpActivity face = Jobs.next(month, FaceLivenessExpActivity.class);
        Jobs.cameraFrame(face, R.id.liveness_surface, "mCamera", null);
        StandIn.waitFor(() -> Jobs.dialogWith(R.id.signature_pad) != null);
        // The passed check is already saved: getFaceTime reports 1 for the key before the pad is
        // signed.
        assertEquals(1, DuanAppLib.getFaceTime(FACE_KEY, face)[0]);
        assertTrue(Jobs.texts(Jobs.dialogWith(R.id.signature_pad).getWindow().getDecorView()).startsWith("电子签名|请在此处签名|"));
    }

    @Test
    public void refusedFaceShowsServerMessageAndNoVideo() throws Exception {
        DuringMonthTaskActivity month = month();
        // Changed only after month() has run; setting it before, as in
        // userWithoutStandardPhotoIsSentToIdCardHead, opens IDCardHeadActivity and not the refused
        // comparison.
        Jobs.record(server, "users", "id", "u1").put("faceStatus", 0);// 服务端比对不通过
        videoButton(month).performClick();
        FaceLivenessExpActivity face = Jobs.next(month, FaceLivenessExpActivity.class);
        Jobs.cameraFrame(face, R.id.liveness_surface, "mCamera", null);
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("人脸比对不通过", Jobs.message(dialog));
        // Confirming the dialog finishes the face screen, starts nothing and saves no face-check
        // time.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(face.isFinishing());
        assertNull(shadowOf(face).getNextStartedActivity());
        assertEquals(0, DuanAppLib.getFaceTime(FACE_KEY, face)[0]);
    }

    @Test
    public void userWithoutStandardPhotoIsSentToIdCardHead() throws Exception {
        Jobs.record(server, "users", "id", "u1").put("faceStatus", 0);
        DuringMonthTaskActivity month = month();
        videoButton(month).performClick();
        Jobs.next(month, IDCardHeadActivity.class);
    }

    @Test
    public void validFaceCheckAsksForMonthlySignatureUntilItExpires() throws Exception {
        DuringMonthTaskActivity month = month();
        // Ten minutes of validity skips the face screen, so the tap opens the signature pad
        // directly.
        DuanAppLib.saveFaceTime(FACE_KEY, System.currentTimeMillis() + 600_000, month);
        View video = videoButton(month);
        video.performClick();
        Dialog pad = Jobs.dialogWith(R.id.signature_pad);
        Jobs.sign(pad, false);// 空白签名板：提示仍在，不提交
        ShadowLooper.idleMainLooper();
        assertTrue(pad.isShowing());
        assertEquals(View.VISIBLE, pad.findViewById(R.id.tips_tv).getVisibility());
        Jobs.sign(pad, true);
        StandIn.waitFor(() -> shadowOf(month).peekNextStartedActivity() != null);
        Intent player = Jobs.next(month, ExoPlayerActivity.class).getIntent();
        // After the signature the server task has signatureStatus "1", and the list's period
        // equals the task's period.
        assertEquals(Jobs.record(server, "tasks", "planId", 101).get("period"), month.period);
        assertEquals("1", Jobs.record(server, "tasks", "planId", 101).get("signatureStatus"));
        // The saved expiry is 600 s away; with the 10 s margin shown in DuanAppLibTest that is
        // about 590, well over 500.
        assertTrue(player.getIntExtra("certificationtime", 0) > 500);
        // 有效期只剩不到 10 秒即按已过期：重新人脸核验
        DuanAppLib.saveFaceTime(FACE_KEY, System.currentTimeMillis() + 9_000, month);
        video.performClick();
        Jobs.next(month, FaceLivenessExpActivity.class);
    }

    /** 定位（约 2 秒一次）交给播放器的高德定位监听 */
    private static void locate(ExoPlayerActivity player, double latitude, String address) {
        // Error code 0 marks the fix as usable; the longitude stays fixed, so only the latitude
        // moves the position.
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(latitude);
        fix.setLongitude(116.4075);
        fix.setAddress(address);
        player.mLocationListener.onLocationChanged(fix);
    }

    @Test
    public void learningStopsWhileDriving() throws Exception {
        // The task already has signatureStatus "1", so no signature pad appears; locationSign 1 is
        // set on the user before the fixes are fed in.
        Jobs.record(server, "users", "id", "u1").put("locationSign", 1);
        Jobs.record(server, "tasks", "planId", 101).put("signatureStatus", "1");
        DuringMonthTaskActivity month = month();
        Thread.sleep(3100);// 列表回来时的刷新与首次加载参数相同，3 秒内会被拒（请勿快速重复操作）
        DuanAppLib.saveFaceTime(FACE_KEY, System.currentTimeMillis() + 600_000, month);
        videoButton(month).performClick();
        Jobs.cover(month);
        ExoPlayerActivity player = Jobs.next(month, ExoPlayerActivity.class);
        // 两次定位相距约 100 米、间隔 4 秒：90 公里每小时
        locate(player, 39.9043, "北京市东城区正义路");
        // 39.9052 − 39.9043 = 0.0009 degrees of latitude, about 100 m at roughly 111 km per
        // degree.
        locate(player, 39.9052, "北京市东城区台基厂大街");
        assertEquals("按法规要求，行车中不能进行学习，建议停车休息后再学习！", Jobs.message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void videoPlaysReportsProgressPausesForFaceCheckAndLeadsToExam() throws Exception {
        Jobs.record(server, "tasks", "planId", 101).put("signatureStatus", "1");
        DuringMonthTaskActivity month = month();
        Thread.sleep(3100);// 列表回来时的刷新与首次加载参数相同，3 秒内会被拒（请勿快速重复操作）
        DuanAppLib.saveFaceTime(FACE_KEY, System.currentTimeMillis() + 12_000, month);// 播放 1 秒后就要再核验
        videoButton(month).performClick();
        Jobs.cover(month);
        ExoPlayerActivity player = Jobs.next(month, ExoPlayerActivity.class);
        SimpleExoPlayer exo = (SimpleExoPlayer) Jobs.field(player, "mMediaPlayer");
        // 定时人脸核验：请求码 1003，播放器暂停
        ShadowActivity.IntentForResult check = Jobs.startedForResult(player, 1003);
        Jobs.cover(player);
        // Playback is paused while the player is covered by the face screen.
        assertFalse(exo.getPlayWhenReady());
        FaceLivenessExpActivity face = Jobs.next(player, FaceLivenessExpActivity.class);
        Jobs.cameraFrame(face, R.id.liveness_surface, "mCamera", null);
        StandIn.waitFor(face::isFinishing);
        // The face screen finishes with 1004; that result is sent by hand to the player's 1003
        // request, and uncovering the player resumes playback.
        assertEquals(1004, shadowOf(face).getResultCode());
        shadowOf(player).receiveResult(check.intent, 1004, shadowOf(face).getResultIntent());
        Jobs.uncover(player);
        assertTrue(exo.getPlayWhenReady());
        // 播完：保存进度，提示去考试
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("视频学习完成,请去专题考试", Jobs.message(done));
        // Reaching the end reported progress to the server: the task's first file now has
        // learn_finish "finish".
        assertEquals("finish", Jobs.firstFile(Jobs.record(server, "tasks", "planId", 101)).get("learn_finish"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FaceLivenessExpActivity examFace = Jobs.next(player, FaceLivenessExpActivity.class);
        // The dialog's OK button opens a face screen with actype 1 and finishes the player.
        assertEquals(1, examFace.getIntent().getIntExtra("actype", 0));
        assertTrue(player.isFinishing());
        // 回到列表：显示新的进度
        Jobs.uncover(month);
        // Uncovering the list lets it reload; the wait ends when the row shows 100 next to the
        // finished label.
        StandIn.waitFor(() -> Jobs.texts(month).contains("100|学习完成"));
    }
}
