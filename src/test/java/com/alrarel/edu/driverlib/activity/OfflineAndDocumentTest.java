/*
 * Tests offline-training sign-in and exam entry from the monthly and completed task lists, and
 * reading a text document that needs a face check and a signature before its PDF opens. setUp
 * starts a TrainingServer, calls Jobs.frontCamera and sets locationSign on the record Jobs.record
 * returns for user u1; tearDown stops the server. Results from the scanner and face screens are
 * delivered back by hand with receiveResult, using the intent the list started for a result. For
 * the camera path, qr builds the Base64 payload and qrFrame draws it into an NV21 preview frame.
 */
package com.alrarel.edu.driverlib.activity;

import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.StandIn;
import com.alrarel.edu.driverlib.activity.renlian.FaceLivenessExpActivity;
import com.alrarel.edu.driverlib.activity.renlian.LearnTxtFaceLivenessExpActivity;
import com.alrarel.edu.driverlib.zxing.android.CaptureActivity;
import com.amap.api.location.AMapLocation;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.TrainingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 线下培训（定位、扫码、人脸、签到、详情、考试）和文本学习（人脸、签名、PDF） */
@RunWith(RobolectricTestRunner.class)
public class OfflineAndDocumentTest {
    /**
     * Started fresh for each test in setUp, so changes made to the records do not carry over
     * between tests.
     */
    private TrainingServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        Jobs.frontCamera();
        Jobs.record(server, "users", "id", "u1").put("locationSign", 1);// 线下培训的学员要定位
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 本月任务列表里的线下培训条目；定位结果交给界面的高德定位监听（高德客户端在这里定不了位） */
    private RecyclerView offlineList(android.app.Activity month) throws Exception {
        RecyclerView rv = month.findViewById(R.id.xRecyclerView);
        // The offline entry is checked at index 1, so the list must have more than one child.
        StandIn.waitFor(() -> rv.getChildCount() > 1);
        AMapLocation here = new AMapLocation("gps");
        // In the location library, error code 0 marks a successful fix; the coordinates are a
        // fixed point.
        here.setErrorCode(0);
        here.setLatitude(39.9043);
        here.setLongitude(116.4075);
        ((com.amap.api.location.AMapLocationListener) Jobs.field(month, "mLocationListener")).onLocationChanged(here);
        return rv;
    }

    /** 二维码内容：ScanBean 的 JSON 再 Base64 */
    private static String qr(String offlineTrainId, String type) {
        // For example, qr("o1", "1") yields
        // {"id":"q1","offlineTrainId":"o1","type":"1","peopleType":"1"} before encoding.
        String json = "{\"id\":\"q" + type + "\",\"offlineTrainId\":\"" + offlineTrainId + "\",\"type\":\"" + type + "\",\"peopleType\":\"1\"}";
        // NO_WRAP keeps the Base64 text on one line so it compares as a single token.
        return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
    }

    /** 相机对着二维码时的一帧 NV21 画面 */
    private static byte[] qrFrame(String content, int w, int h) throws Exception {
        // The code is encoded as an h by h square so that it fits the frame height.
        BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, h, h);
        // NV21 holds a full-size Y plane plus interleaved VU at quarter resolution: for 640x480
        // that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // A value of 128 leaves the chroma neutral; only the luminance plane is then drawn over.
        java.util.Arrays.fill(frame, (byte) 128);
        // Centres the code horizontally; with a 640x480 frame and a 480-wide matrix, left is 80.
        int left = (w - m.getWidth()) / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The bounds checks keep m.get inside the matrix, so pixels outside the code stay
                // light.
                boolean dark = x >= left && x - left < m.getWidth() && y < m.getHeight() && m.get(x - left, y);
                // Only the first w*h bytes, the Y plane, are written: dark modules become 0 and
                // light ones 255.
                frame[y * w + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void signInByQrAndFaceThenDetailShowsRecords() throws Exception {
        DuringMonthTaskActivity month = Jobs.tap(Jobs.home(), R.id.lin1, DuringMonthTaskActivity.class);
        RecyclerView rv = offlineList(month);
        rv.getChildAt(1).findViewById(R.id.sign_in_tv).performClick();
        // The scanner intent is kept so its result can later be delivered back to month.
        ShadowActivity.IntentForResult scan = Jobs.startedForResult(month, 0);
        CaptureActivity capture = Jobs.next(month, CaptureActivity.class);
        // The frame is sized to the preview size of the capture screen's own camera, so the
        // decoder reads it with the dimensions it expects.
        android.hardware.Camera.Size size = ((android.hardware.Camera) Jobs.field(capture, "camera")).getParameters().getPreviewSize();
        Jobs.cameraFrame(capture, R.id.surfaceView, "camera", qrFrame(qr("o1", "1"), size.width, size.height));
        // A decodable frame finishes the capture screen before cameraFrame returns.
        assertTrue(capture.isFinishing());
        // Robolectric does not pass results between activities, so the scanner's result intent is
        // handed to month explicitly.
        shadowOf(month).receiveResult(scan.intent, android.app.Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // A valid scan makes month start the face check for a result with request code 1003.
        ShadowActivity.IntentForResult check = Jobs.startedForResult(month, 1003);
        FaceLivenessExpActivity face = Jobs.next(month, FaceLivenessExpActivity.class);
        assertEquals("5", face.getIntent().getStringExtra("thanType"));
        Jobs.cameraFrame(face, R.id.liveness_surface, "mCamera", null);
        StandIn.waitFor(face::isFinishing);
        // The face screen reports success with result code 1004, which is then passed back to
        // month.
        assertEquals(1004, shadowOf(face).getResultCode());
        Thread.sleep(3100);// 列表随后刷新：同一请求 3 秒内会被拒绝（请勿快速重复操作）
        shadowOf(month).receiveResult(check.intent, 1004, shadowOf(face).getResultIntent());
        StandIn.waitFor(() -> ShadowToast.showedToast("签到成功"));
        // Waits for the refreshed list row to show the in-progress status and the venue.
        StandIn.waitFor(() -> rv.getChildCount() > 1 && Jobs.texts(rv.getChildAt(1)).contains("进行中|公司三楼会议室"));
        assertTrue(Jobs.texts(rv.getChildAt(1)).contains("已签到"));
        // 条目：线下培训详情，含人脸识别记录
        rv.getChildAt(1).performClick();
        DuringMonthTaskDetailForOfflineActivity detail = Jobs.next(month, DuringMonthTaskDetailForOfflineActivity.class);
        ListView records = detail.findViewById(R.id.record_mlv);
        // The detail shows two records, the sign-in and the face check.
        StandIn.waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2);
        String shown = Jobs.texts(detail);
        // shown is passed as the message so a failure prints all the texts on the detail screen.
        assertTrue(shown, shown.contains("季度安全培训|进行中|公司三楼会议室") && shown.contains("签到成功") && shown.contains("校验成功"));
    }

    @Test
    public void qrOfAnotherTrainingOrTypeIsRefused() throws Exception {
        DuringMonthTaskActivity month = Jobs.tap(Jobs.home(), R.id.lin1, DuringMonthTaskActivity.class);
        offlineList(month).getChildAt(1).findViewById(R.id.sign_in_tv).performClick();
        ShadowActivity.IntentForResult scan = Jobs.startedForResult(month, 0);
        // Copies the scanner intent and adds a codedContent extra, which skips the camera. Here it
        // carries the right training with type "2", which is refused as not a sign-in code.
        shadowOf(month).receiveResult(scan.intent, android.app.Activity.RESULT_OK, new Intent(scan.intent).putExtra("codedContent", qr("o1", "2")));
        assertEquals("非签到二维码", ShadowToast.getTextOfLatestToast());
        // Text that is not a Base64 payload is refused as not belonging to this training.
        shadowOf(month).receiveResult(scan.intent, android.app.Activity.RESULT_OK, new Intent(scan.intent).putExtra("codedContent", "https://edu.example/qr"));
        assertEquals("非本次培训二维码", ShadowToast.getTextOfLatestToast());
        shadowOf(month).receiveResult(scan.intent, android.app.Activity.RESULT_OK, new Intent(scan.intent).putExtra("codedContent", qr("o2", "1")));
        assertEquals("非本次培训二维码", ShadowToast.getTextOfLatestToast());
        // None of the refused codes may start the face check.
        assertNull(shadowOf(month).getNextStartedActivityForResult());
    }

    @Test
    public void offlineExamGoesThroughTopicList() throws Exception {
        Map<String, Object> task = Jobs.record(server, "tasks", "offlineTrainId", "o1");
        // Marks the training finished and both sign-in and sign-out done, so the exam button on
        // the completed list is clickable.
        task.put("offlineTrainStatus", "2");
        task.put("signInStatus", "1");
        task.put("signOutStatus", "1");
        CompleteTaskActivity month = Jobs.tap(Jobs.home(), R.id.lin3, CompleteTaskActivity.class);
        // offlineList also delivers a location to CompleteTaskActivity, which reads the same
        // mLocationListener field.
        View exam = offlineList(month).getChildAt(1).findViewById(R.id.exam_tv);
        assertTrue(exam.isClickable());
        exam.performClick();
        // The topic dialog appears after an asynchronous load, so the test polls for it.
        StandIn.waitFor(() -> Jobs.dialogWith(R.id.class_lv) != null);
        Dialog topics = Jobs.dialogWith(R.id.class_lv);
        ListView list = topics.findViewById(R.id.class_lv);
        assertTrue(Jobs.texts(list), Jobs.texts(list).contains("消防安全"));
        // Builds a row view for position 0 and clicks it to select the first topic before going to
        // the exam.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        topics.findViewById(R.id.go_exam_tv).performClick();
        FaceLivenessExpActivity face = Jobs.next(month, FaceLivenessExpActivity.class);
        assertEquals(1, face.getIntent().getIntExtra("actype", 0));
        // The selected topic must travel to the face screen as topic id 204 inside the LearnTask
        // extra.
        assertEquals(204, ((com.alrarel.edu.driverlib.bean.LearnTask) face.getIntent().getSerializableExtra("learnTask")).getTopicId());
    }

    @Test
    public void unsignedDocumentNeedsFaceAndSignatureThenOpensPdf() throws Exception {
        MyInfoActivity info = Jobs.tap(Jobs.home(), R.id.myLlyt, MyInfoActivity.class);
        // Reaches the text-study records from home through My Info.
        DuringMonthTaskActivity records = Jobs.tap(info, R.id.txtStudyRlyt, DuringMonthTaskActivity.class);
        RecyclerView rv = records.findViewById(R.id.xRecyclerView);
        StandIn.waitFor(() -> rv.getChildCount() > 0);
        View doc = rv.getChildAt(0).findViewById(R.id.videoIv);
        doc.performClick();
        LearnTxtFaceLivenessExpActivity face = Jobs.next(records, LearnTxtFaceLivenessExpActivity.class);
        Jobs.cameraFrame(face, R.id.liveness_surface, "mCamera", null);
        // After the face check passes, a signature dialog appears on the face screen.
        StandIn.waitFor(() -> Jobs.dialogWith(R.id.signature_pad) != null);
        Jobs.sign(Jobs.dialogWith(R.id.signature_pad), true);
        StandIn.waitFor(() -> shadowOf(face).peekNextStartedActivity() != null);
        PdfActivity pdf = Jobs.next(face, PdfActivity.class);
        // The PDF has loaded once its progress bar is gone.
        StandIn.waitFor(() -> pdf.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // The signature is stored on the server, so document d1 now has a non-empty signatureId.
        assertFalse(String.valueOf(Jobs.record(server, "documents", "trainDocumentPeopleId", "d1").get("signatureId")).isEmpty());
        // 已签名：回到列表（3 秒后，否则同一刷新请求被拒），直接打开 PDF
        Thread.sleep(3100);
        // Covering and uncovering the list runs its lifecycle again, which reloads the rows.
        Jobs.cover(records);
        Jobs.uncover(records);
        // Waits for the row to show a progress of 100.
        StandIn.waitFor(() -> rv.getChildCount() > 0 && Jobs.texts(rv.getChildAt(0)).contains("|100|"));
        rv.getChildAt(0).findViewById(R.id.videoIv).performClick();
        // A signed document goes straight to PdfActivity without another face check.
        Jobs.next(records, PdfActivity.class);
    }
}
