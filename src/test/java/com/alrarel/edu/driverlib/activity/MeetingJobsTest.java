/*
 * Robolectric tests of the safety-meeting flows. One test receives meeting videos from the current
 * list, one opens a past meeting, and one joins an on-site meeting by scanning a QR code, and each
 * checks what the screens send against the test server's stored meeting records. Each test first
 * calls start, which boots the server from Screens.seed with extra meeting JSON placed at the head
 * of the meetings array. tearDown stops that server after each test. Screens helpers log in,
 * follow started screens and sign the signature pad, and the tests poll with StandIn.waitFor until
 * asynchronous replies have changed the screen or the server state.
 */
package com.alrarel.edu.driverlib.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.StandIn;
import com.alrarel.edu.driverlib.activity.renlian.FaceLivenessExpActivity;
import com.alrarel.edu.driverlib.zxing.android.CaptureActivity;
import com.amap.api.location.AMapLocation;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.TrainingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {
    private TrainingServer server;

    private void start(String moreMeetings) throws Exception {
        // The extra text is inserted after each occurrence of the opening of the meetings array,
        // so extra meetings come before the seeded ones. Non-empty text must end with a comma for
        // the array to stay valid JSON, and an empty string leaves the seed as it is.
        server = StandIn.start(Screens.seed().replace("\"meetings\": [", "\"meetings\": [" + moreMeetings));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void receiveMeetingSignsInWithFaceAndSignatureThenPlaysAndSavesLookRate() throws Exception {
        // Two extra meetings become rows 0 and 1: mt2 is already signed in and still valid, and
        // mt3's validity is already over and it has no sign-in. The seeded meeting follows as row
        // 2.
        start("{\"_user\": \"u1\", \"id\": \"mt2\", \"title\": \"已签到例会\", \"validStatus\": \"1\", \"validityTime\": \"2099-12-31 23:59:59\","
                + " \"signInTime\": \"2024-01-05 09:10:00\", \"videoAttachment\": {\"id\": \"va2\", \"url\": \"{base}files/sample.mp4\"}},"
                + "{\"_user\": \"u1\", \"id\": \"mt3\", \"title\": \"过期例会\", \"validStatus\": \"1\", \"validityTime\": \"2024-01-31 23:59:59\","
                + " \"videoAttachment\": {\"id\": \"va3\", \"url\": \"{base}files/sample.mp4\"}},");
        HomeMainActivity home = Screens.loginToHome().get();
        home.findViewById(R.id.hycd_ll).performClick();
        MeetingActivity meetings = Screens.open(home, MeetingActivity.class).get();
        XRecyclerView list = meetings.findViewById(R.id.xRecyclerView);
        // 已签到、已过期：确认后直接播放
        View signed = Screens.row(list, 0);
        assertEquals("继续接收会议精神", ((TextView) signed.findViewById(R.id.jieshou_tv)).getText().toString());
        assertTrue(((TextView) Screens.row(list, 1).findViewById(R.id.time_tv)).getText().toString().endsWith("已过期，未及时接收"));
        // Row 0 (signed in) must start the player with type 1 and row 1 (expired) with type 2,
        // both straight after the confirm dialog, with no face check. getNextStartedActivity
        // consumes each intent, so each pass sees only its own start.
        for (int i = 0; i < 2; i++) {
            Screens.row(list, i).findViewById(R.id.jieshou_tv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.submit_tv).performClick();
            Intent next = shadowOf(meetings).getNextStartedActivity();
            assertEquals(MeetVideoPlayActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(i == 0 ? 1 : 2, next.getIntExtra("type", 0));
        }
        // 未签到：人脸识别 -> 签名签到 -> 播放
        View meeting = Screens.row(list, 2);
        assertEquals("接收会议精神", ((TextView) meeting.findViewById(R.id.jieshou_tv)).getText().toString());
        meeting.findViewById(R.id.jieshou_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_tv).performClick();
        // Confirming an unsigned meeting opens the face screen. The test then waits for that
        // screen to show a dialog holding the signature pad and signs it.
        FaceLivenessExpActivity face = Screens.open(meetings, FaceLivenessExpActivity.class).get();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.signature_pad) != null);
        Screens.signAndSubmit();
        StandIn.waitFor(face::isFinishing);
        // Index 2 because the two extra meetings come first; after the signature, the stored
        // signInType is the string "2".
        Map mt1 = (Map) ((List) server.state().get("meetings")).get(2);
        assertEquals("2", mt1.get("signInType"));

        // The controller is kept so the player can be paused later, which is what makes it send
        // the viewing progress.
        ActivityController<MeetVideoPlayActivity> controller = Screens.open(face, MeetVideoPlayActivity.class);
        MeetVideoPlayActivity player = controller.get();
        assertEquals("月度安全例会", ((TextView) player.findViewById(R.id.title_tv)).getText().toString());
        // The description web view loads the meeting's info page for id mt1, the seeded meeting in
        // row 2.
        assertTrue(shadowOf((WebView) player.findViewById(R.id.wbvDisc)).getLastLoadedUrl()
                .endsWith("/EduInterface/safetyMeeting/infoShow?safetyMeetingInfoId=mt1"));
        // 播放：模拟时钟每 20 毫秒走 10 毫秒，直到每秒刷新的播放进度显示 00:01，然后离开
        TextView position = player.findViewById(R.id.position_mmss_tv);
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return position.getText().toString().equals("00:01");
        });
        // Together with the 00:01 position, this shows the seen part and the total length in
        // seconds, which the server record must match after the pause.
        assertEquals("00:02", ((TextView) player.findViewById(R.id.duration_mmss_tv)).getText().toString());
        // Pausing sends the progress. The test waits for totalDuration to appear, then expects 1 s
        // seen and 2 s total, both as strings, matching 00:01 and 00:02.
        controller.pause();
        StandIn.waitFor(() -> mt1.get("totalDuration") != null);
        assertEquals("1", mt1.get("alreadySeenDuration"));
        assertEquals("2", mt1.get("totalDuration"));
    }

    @Test
    public void pastMeetingsOpenThePlayerWithoutSavingProgress() throws Exception {
        start("");
        HomeMainActivity home = Screens.loginToHome().get();
        // This entry opens the same MeetingActivity, but as the past-meetings list.
        home.findViewById(R.id.wqhy_ll).performClick();
        MeetingActivity meetings = Screens.open(home, MeetingActivity.class).get();
        assertEquals("往期会议", ((TextView) meetings.findViewById(R.id.tvHeaderTitle)).getText().toString());
        View item = Screens.row(meetings.findViewById(R.id.xRecyclerView), 0);
        assertEquals("上月安全例会", ((TextView) item.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(((TextView) item.findViewById(R.id.time_tv)).getText().toString().endsWith("已远程接收会议精神"));
        item.performClick();
        ActivityController<MeetVideoPlayActivity> controller = Screens.open(meetings, MeetVideoPlayActivity.class);
        MeetVideoPlayActivity player = controller.get();
        assertEquals("上月安全例会", ((TextView) player.findViewById(R.id.title_tv)).getText().toString());
        // The rate row is hidden for past meetings.
        assertEquals(View.GONE, player.findViewById(R.id.rate_ll).getVisibility());
        assertTrue(shadowOf((WebView) player.findViewById(R.id.wbvDisc)).getLastLoadedUrl().endsWith("infoShow?safetyMeetingInfoId=mt0"));
        TextView position = player.findViewById(R.id.position_mmss_tv);
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return position.getText().toString().equals("00:01");
        });
        // After the pause, half a second of real time gives any save request a chance to arrive.
        // Index 1 is the seeded meeting mt0, whose totalDuration must still be unset.
        controller.pause();
        Thread.sleep(500);
        assertNull(((Map) ((List) server.state().get("meetings")).get(1)).get("totalDuration"));
    }

    /** 扫码界面：把二维码画进摄像头预览帧（NV21 的亮度平面）交给它 */
    private static void scan(HomeMainActivity home, String text) throws Exception {
        // The capture screen is built separately, and its camera is read from a private field.
        home.findViewById(R.id.smch_ll).performClick();
        ActivityController<CaptureActivity> capture = Screens.open(home, CaptureActivity.class);
        Camera camera = ReflectionHelpers.getField(capture.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // Only the luma plane (the first width*height bytes) is drawn; the chroma bytes stay 0.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // The 240×240 code is centred: for a 640×480 preview, qx = x-200 and qy = y-120,
                // so the code covers x 200..439 and y 120..359. Dark modules become 0 and
                // everything else 255. A preview smaller than 240 crops the code.
                int qx = x - (size.width - 240) / 2, qy = y - (size.height - 240) / 2;
                frame[y * size.width + x] = (byte) (qx >= 0 && qy >= 0 && qx < 240 && qy < 240 && qr.get(qx, qy) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Decoding must finish inside invokePreviewCallback, since the screen's finishing state is
        // checked right away without idling.
        assertTrue(capture.get().isFinishing());
        // The capture screen was built on its own, so its result code and intent are handed back
        // to the home screen as an activity result.
        shadowOf(home).receiveResult(capture.get().getIntent(), shadowOf(capture.get()).getResultCode(), shadowOf(capture.get()).getResultIntent());
    }

    @Test
    public void joinOnSiteMeetingByQrWithFaceAndSignature() throws Exception {
        start("");
        HomeMainActivity home = Screens.loginToHome().get();
        // 不是会议二维码：首页拒绝
        scan(home, "https://example.com/abc");
        assertEquals("无效二维码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // 会议二维码：Base64 编码的 {id, title, hostName}
        scan(home, Base64.encodeToString("{\"id\":\"mt1\",\"title\":\"月度安全例会\",\"hostName\":\"李经理\"}"
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        LineJoinMeetActivity join = Screens.open(home, LineJoinMeetActivity.class).get();
        assertEquals("月度安全例会", ((TextView) join.findViewById(R.id.content_tv)).getText().toString());
        assertEquals("主持人： 李经理", ((TextView) join.findViewById(R.id.zhuchi_tv)).getText().toString());
        // 用户允许定位，设备定位已开启
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(join).getLastRequestedPermission().requestedPermissions[0]);
        // Device location is switched on before the grant is delivered, so the screen's location
        // check after the grant sees it enabled.
        shadowOf((LocationManager) join.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // Robolectric only records the permission request, so the test delivers the grant itself,
        // with request code 2.
        join.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("定位中...", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        // 高德定位在 Robolectric 中得不到位置：像定位 SDK 一样把会场旁的位置交给界面的定位监听
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9043);
        fix.setLongitude(116.4075);
        // With error code 0 the listener treats this as a successful fix.
        fix.setErrorCode(0);
        join.mLocationListener.onLocationChanged(fix);
        TextView button = join.findViewById(R.id.join_bt);
        // The button becomes visible only after the location has been handled, so the test waits
        // for it.
        StandIn.waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals("现在认证", button.getText().toString());
        button.performClick();
        // peek leaves the intent queued for Screens.open, and keeps it so the face screen's result
        // can be delivered at the end.
        Intent faceIntent = shadowOf(join).peekNextStartedActivity();
        FaceLivenessExpActivity face = Screens.open(join, FaceLivenessExpActivity.class).get();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.signature_pad) != null);
        Dialog signature = Screens.signAndSubmit();
        TextView result = signature.findViewById(R.id.result_tv);
        StandIn.waitFor(() -> "参会成功".equals(result.getText().toString()));
        // The second click on submit, once the result text reads success, closes the dialog and
        // finishes the face screen.
        signature.findViewById(R.id.submit_tv).performClick();
        assertTrue(face.isFinishing());
        // Routes the face screen's result to the join screen, which then shows the signed-in text
        // and finishes.
        shadowOf(join).receiveResult(faceIntent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        assertEquals("你已经签到成功", button.getText().toString());
        assertTrue(join.isFinishing());
        // start("") added no meetings, so index 0 is mt1. The on-site flow records signInType "1",
        // where the remote flow recorded "2".
        Map mt1 = (Map) ((List) server.state().get("meetings")).get(0);
        assertEquals("1", mt1.get("signInType"));
    }
}
