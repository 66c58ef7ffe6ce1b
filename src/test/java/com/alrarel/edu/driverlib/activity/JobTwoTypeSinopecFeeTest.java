/*
 * End-to-end Robolectric tests that start at SplashActivity, log in with StandIn's account and
 * drive each screen as a user would against a TrainingServer. Each next screen is built from the
 * intent the previous one started. They cover job training from face check through video, exam and
 * analysis; a refused face check; the two-type course gated by payment, with its practice and mock
 * exam pages; the sinoepc document and exam flow; and the monthly fee screen with both payment
 * buttons. Screens are compared through texts(), while server.state() and markPaid read or change
 * server data mid-test.
 */
package com.alrarel.edu.driverlib.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.StandIn;
import com.alrarel.edu.driverlib.activity.renlian.JobTrainFaceLivenessExpActivity;
import com.alrarel.edu.driverlib.activity.renlian.SinFaceLivenessExpActivity;
import com.alrarel.edu.driverlib.activity.renlian.TwoTypeTrainFaceLivenessExpActivity;
import com.alrarel.edu.driverlib.wxapi.WXPayEntryActivity;
import com.alrarel.edu.driverlib.wxapi.WXPayTwoTypeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.alrarel.baselibjy.activity.WebViewActivity;
import server.TrainingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 在岗培训、两类人员、中石化任务、缴费：从首页开始，像用户一样操作，对着替身服务器 */
@RunWith(RobolectricTestRunner.class)
public class JobTwoTypeSinopecFeeTest {
    private TrainingServer server;
    /**
     * Home screen reached by setUp after logging in; every test starts from it.
     */
    private HomeMainActivity home;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Granted before any screen starts, so the camera-based face-check screens find the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of main-looper time let the splash screen's delayed move to login run, after
        // which its started intent is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        final LoginActivity login = next(splash, LoginActivity.class);
        ((EditText) login.findViewById(R.id.editphone)).setText(StandIn.ACCOUNT);
        ((EditText) login.findViewById(R.id.password)).setText(StandIn.PASSWORD);
        login.protocolCheck();
        login.findViewById(R.id.denglu).performClick();
        StandIn.waitFor(() -> login.isFinishing());
        home = next(login, HomeMainActivity.class);
        // Setup only returns once the job-train block is visible, meaning the home data has
        // loaded.
        StandIn.waitFor(() -> home.findViewById(R.id.jobTrainNum_ll).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void onTheJobTrainingVideoSignatureExamAndAnalysis() throws Exception {
        assertTrue(texts(home).contains("岗位培训任务|1|"));
        home.findViewById(R.id.guardlin2).performClick();// 种子里没有往月未完成的岗位培训
        next(home, JobTrainUnfinishedTaskActivity.class);
        // The unfinished-task screen is built but not kept; its empty reply shows only as the 暂无数据
        // toast.
        StandIn.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        home.findViewById(R.id.guardlin1).performClick();
        JobTrainTaskActivity list = next(home, JobTrainTaskActivity.class);
        row(list, R.id.xRecyclerView).findViewById(R.id.videoIv).performClick();
        final JobTrainFaceLivenessExpActivity face = next(list, JobTrainFaceLivenessExpActivity.class);
        // A signature dialog comes up for the face check and must be submitted before it can
        // finish.
        sign();
        StandIn.waitFor(() -> face.isFinishing());
        // 播放器用 Robolectric 的 MediaPlayer：3 秒的视频
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base() + "files/sample.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        JobTrainSurfaceViewPlayerActivity player = next(face, JobTrainSurfaceViewPlayerActivity.class);
        final SeekBar bar = player.findViewById(R.id.position_seek_bar);
        // One second of looper time moves the seek bar off zero. Five more seconds pass the
        // 3-second end, so the completion dialog appears.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StandIn.waitFor(() -> bar.getProgress() > 0);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        StandIn.waitFor(() -> message() != null && message().contains("视频学习完成"));
        press(DialogInterface.BUTTON_POSITIVE);// 去考试
        final JobTrainFaceLivenessExpActivity examFace = next(player, JobTrainFaceLivenessExpActivity.class);
        StandIn.waitFor(() -> examFace.isFinishing());
        JobTrainLearnExamActivity exam = next(examFace, JobTrainLearnExamActivity.class);
        View question = row(exam, R.id.recyclerView);
        assertTrue(texts(exam).contains("作业前必须佩戴安全帽。|A|正确|B|错误"));
        // Saving with no answer is refused with a toast before any face check starts.
        exam.findViewById(R.id.saveSubjectLyt).performClick();
        assertEquals("还有题目未作答！", ShadowToast.getTextOfLatestToast());
        ((ListView) question.findViewById(R.id.item_option_mlv)).getChildAt(0).findViewById(R.id.optionSelect).performClick();
        userPause();
        exam.findViewById(R.id.saveSubjectLyt).performClick();
        // 1004 is the request code of the face check started on submit. Earlier for-result starts
        // are skipped.
        ShadowActivity.IntentForResult submitFace = forResult(exam, 1004);
        shadowOf(exam).receiveResult(submitFace.intent, 1004, new Intent().putExtra("isOK", false));// 未通过：弹出重新核验
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The same intent is then run for real, and its result code and intent are fed back to the
        // exam as if the face screen had returned.
        final Activity face3 = Robolectric.buildActivity(JobTrainFaceLivenessExpActivity.class, submitFace.intent).setup().get();
        StandIn.waitFor(() -> face3.isFinishing());
        shadowOf(exam).receiveResult(submitFace.intent, shadowOf(face3).getResultCode(), shadowOf(face3).getResultIntent());
        StandIn.waitFor(() -> message() != null && message().contains("考试得分"));
        // A pass: score 100 against a pass mark of 80.
        assertEquals("考试得分:100分，达标分数:80分\n本次考试通过", message());

        home.findViewById(R.id.guardlin3).performClick();
        JobTrainCompleteTaskActivity done = next(home, JobTrainCompleteTaskActivity.class);
        row(done, R.id.xRecyclerView).findViewById(R.id.questionIv).performClick();
        assertTrue(texts(done).contains("岗位操作规程|考试|已学|60/60|学时|  线上学习|100|学习完成"));
        JobTrainLearnExamFinishActivity analysis = next(done, JobTrainLearnExamFinishActivity.class);
        row(analysis, R.id.recyclerView);
        assertTrue(texts(analysis).contains("答题结果：对|解析：进入现场必须佩戴安全帽。"));
    }

    @Test
    public void refusedFaceCheckKeepsTheVideoClosed() throws Exception {
        ((Map) ((List) server.state().get("users")).get(0)).put("faceStatus", 0);// 服务器比对人脸不通过
        home.findViewById(R.id.guardlin1).performClick();
        JobTrainTaskActivity list = next(home, JobTrainTaskActivity.class);
        row(list, R.id.xRecyclerView).findViewById(R.id.videoIv).performClick();
        JobTrainFaceLivenessExpActivity face = next(list, JobTrainFaceLivenessExpActivity.class);
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("需要重试一下看看!!", ShadowToast.getTextOfLatestToast());
        // A refusal keeps the face screen open and starts nothing, so the video player is never
        // reached.
        assertFalse(face.isFinishing());
        assertNull(shadowOf(face).getNextStartedActivity());
    }

    @Test
    public void twoTypePeopleStudyAfterPayingPracticeAndMockExam() throws Exception {
        home.findViewById(R.id.myMsgLlyt).performClick();
        TwoTypePeopleActivity twoType = next(home, TwoTypePeopleActivity.class);
        twoType.findViewById(R.id.studyRyt).performClick();
        Intent toList = shadowOf(twoType).getNextStartedActivity();
        // The list gets its own controller so it can be paused and resumed later; resuming is what
        // lets the rows reflect payment and playback.
        ActivityController<TwoTypeTrainTaskActivity> listController = Robolectric.buildActivity(TwoTypeTrainTaskActivity.class, toList).setup();
        TwoTypeTrainTaskActivity list = listController.get();
        row(list, R.id.xRecyclerView).findViewById(R.id.videoIv).performClick();
        // Before payment the video icon only shows this notice, and its positive button leads to
        // WXPayTwoTypeActivity.
        assertEquals("您好，您暂未缴费，请缴费后再来学习。", message());
        press(DialogInterface.BUTTON_POSITIVE);// 去缴费
        listController.pause();
        final WXPayTwoTypeActivity pay = next(list, WXPayTwoTypeActivity.class);
        StandIn.waitFor(() -> texts(pay).contains("待缴费|30元"));
        // The order is marked paid on the server directly, then the pay screen is closed and the
        // list resumed so the next tap passes the check.
        server.markPaid(StandIn.ACCOUNT, "");
        pay.finish();
        userPause();
        listController.resume();
        row(list, R.id.xRecyclerView).findViewById(R.id.videoIv).performClick();
        final TwoTypeTrainFaceLivenessExpActivity face = next(list, TwoTypeTrainFaceLivenessExpActivity.class);
        StandIn.waitFor(() -> face.isFinishing());
        final TwoTypeExoPlayerActivity player = next(face, TwoTypeExoPlayerActivity.class);
        play(() -> player.isFinishing());// 播放完保存进度后关闭
        userPause();
        // Pausing and resuming reloads the rows so the finished state can be read.
        listController.pause().resume();
        row(list, R.id.xRecyclerView);
        assertTrue(texts(list).contains("二类人员安全培训|100|学习完成"));

        twoType.findViewById(R.id.practiceLlyt).performClick();
        PracticeTypeActivity practice = next(twoType, PracticeTypeActivity.class);
        practice.findViewById(R.id.singleTv).performClick();
        WebViewActivity single = next(practice, WebViewActivity.class);
        assertTrue(texts(single).startsWith("返回|单选题|"));
        // Both practice and mock exam open WebViewActivity. The exact URL loaded is checked: both
        // carry isMobile=1 and deviceType=1, and single choice adds type=1.
        assertEquals(base() + "practiceH5/getSubjectListByType?isMobile=1&deviceType=1&type=1",
                shadowOf((WebView) single.findViewById(R.id.wbvDisc)).getLastLoadedUrl());
        twoType.findViewById(R.id.mockExamLlyt).performClick();
        WebViewActivity mock = next(twoType, WebViewActivity.class);
        assertTrue(texts(mock).startsWith("返回|模拟考试|"));
        assertEquals(base() + "practiceH5/examListByExamType?isMobile=1&deviceType=1",
                shadowOf((WebView) mock.findViewById(R.id.wbvDisc)).getLastLoadedUrl());
    }

    @Test
    public void sinopecDocumentAfterSignatureAndFaceThenExam() throws Exception {
        assertEquals(View.VISIBLE, home.findViewById(R.id.sinoepc_ll).getVisibility());
        home.findViewById(R.id.sinoepclin1).performClick();
        final SinoepcTaskActivity list = next(home, SinoepcTaskActivity.class);
        View plan = row(list, R.id.xRecyclerView);
        assertTrue(texts(list).contains("中石化入场培训|培训方式：线上|未考试|入场须知.pdf|未学习"));
        ((RecyclerView) plan.findViewById(R.id.attachmentRv)).getChildAt(0).performClick();
        sign();
        StandIn.waitFor(() -> list.isFinishing());
        final SinFaceLivenessExpActivity face = next(list, SinFaceLivenessExpActivity.class);
        StandIn.waitFor(() -> face.isFinishing());
        SinExoPlayerActivity player = next(face, SinExoPlayerActivity.class);
        final SinPdfActivity pdf = next(player, SinPdfActivity.class);// 文档附件转到 PDF 页面
        // The PDF counts as rendered once the title ends with page 1 of 1.
        StandIn.waitFor(() -> pdf.getTitle() != null && pdf.getTitle().toString().endsWith("1 / 1"));
        assertTrue(texts(pdf).contains("第 1 页"));

        userPause();
        home.findViewById(R.id.sinoepclin1).performClick();
        final SinoepcTaskActivity list2 = next(home, SinoepcTaskActivity.class);
        row(list2, R.id.xRecyclerView).findViewById(R.id.questionIv).performClick();
        // The reopened list shows the document as finished. Its question icon starts the exam flow
        // with another signature and face check.
        assertTrue(texts(list2).contains("入场须知.pdf|已学完"));
        sign();
        StandIn.waitFor(() -> list2.isFinishing());
        final SinFaceLivenessExpActivity examFace = next(list2, SinFaceLivenessExpActivity.class);
        StandIn.waitFor(() -> examFace.isFinishing());
        final SinExamActivity exam = next(examFace, SinExamActivity.class);
        View question = row(exam, R.id.recyclerView);
        assertTrue(texts(exam).contains("单选题|1、进入油库区域必须？|A|携带火种|B|关闭手机"));
        // Submitting with nothing answered is still accepted after the confirm dialog and scores
        // 0.
        exam.findViewById(R.id.saveSubjectLyt).performClick();
        press(DialogInterface.BUTTON_POSITIVE);// 确定要提交试卷？未作答
        StandIn.waitFor(() -> message() != null && message().startsWith("考试未通过"));
        assertEquals("考试未通过，得分0", message());
        ((ListView) question.findViewById(R.id.item_option_mlv)).getChildAt(1).findViewById(R.id.optionSelect).performClick();
        exam.findViewById(R.id.saveSubjectLyt).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        StandIn.waitFor(() -> exam.isFinishing());

        userPause();
        home.findViewById(R.id.sinoepclin1).performClick();
        SinoepcTaskActivity list3 = next(home, SinoepcTaskActivity.class);
        row(list3, R.id.xRecyclerView);
        assertTrue(texts(list3).contains("中石化入场培训|培训方式：线上|已考试"));
    }

    @Test
    public void payTheMonthlyFeeStaysUnpaidUntilTheOrderIsMarkedPaid() throws Exception {
        home.findViewById(R.id.billLlyt).performClick();
        final WXPayEntryActivity pay = next(home, WXPayEntryActivity.class);
        StandIn.waitFor(() -> texts(pay).contains("待缴费|30元"));
        pay.findViewById(R.id.monthTv).performClick();// 选上个月
        // The picker dialog's custom view holds a LinearLayout whose third child is taken as the
        // month NumberPicker. Stepping back one with wrap-around turns 1 into 12 and any other
        // month m into m - 1.
        NumberPicker monthPicker = (NumberPicker) ((LinearLayout) ((FrameLayout) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(2);
        monthPicker.setValue(monthPicker.getValue() == 1 ? 12 : monthPicker.getValue() - 1);
        press(DialogInterface.BUTTON_POSITIVE);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        final String month = new SimpleDateFormat("yyyy-MM").format(lastMonth.getTime());
        assertEquals(month, ((TextView) pay.findViewById(R.id.monthTv)).getText().toString());
        // WeChat is tried first, then Alipay, whose attempt ends in the 支付失败 toast; one order per
        // channel must be recorded while the period still shows unpaid.
        pay.findViewById(R.id.wxRBtn).performClick();
        pay.findViewById(R.id.payBtn).performClick();// 微信下单（没有装微信，只留下订单）
        pay.findViewById(R.id.aliRBtn).performClick();
        pay.findViewById(R.id.payBtn).performClick();
        StandIn.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(pay).contains(month + "|待缴费|30元"));
        StandIn.waitFor(() -> ((List) server.state().get("orders")).size() == 2);// 两笔订单都在替身上，仍未缴费

        // Marking this month paid and confirming the reused picker re-sends the status query for
        // the same month. The paid layout must then no longer show 立即缴费 among the visible texts.
        server.markPaid(StandIn.ACCOUNT, month);
        userPause();
        pay.findViewById(R.id.monthTv).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        StandIn.waitFor(() -> texts(pay).contains("已缴费"));
        assertFalse(texts(pay).contains("立即缴费"));
    }

    /** HttpRequest 拒绝 3 秒内的相同请求：用户两次操作之间隔一会儿 */
    private static void userPause() throws InterruptedException {
        Thread.sleep(3100);
    }

    private String base() {
        return "http://127.0.0.1:" + server.port() + "/EduInterface/";
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Skips for-result starts until the request code matches. Once none are left,
     * getNextStartedActivityForResult returns null and the loop throws.
     */
    private static ShadowActivity.IntentForResult forResult(Activity from, int requestCode) {
        ShadowActivity.IntentForResult r;
        do {
            r = shadowOf(from).getNextStartedActivityForResult();
        } while (r.requestCode != requestCode);
        return r;
    }

    /** 等列表有数据，布局后返回第一行 */
    private static View row(Activity a, int id) throws Exception {
        final RecyclerView rv = a.findViewById(id);
        StandIn.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // Raw ints used as measure specs carry mode bits of zero, i.e. UNSPECIFIED with sizes 1000
        // and 2000. The layout call then creates child views so row 0 exists.
        rv.measure(1000, 2000);
        rv.layout(0, 0, 1000, 2000);
        return rv.getChildAt(0);
    }

    /** 签名对话框：写一笔，提交 */
    private static void sign() throws Exception {
        // The signature dialog is recognised by its signature_pad view, since another dialog may
        // be the latest one.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.signature_pad) != null);
        shadowOf(Looper.getMainLooper()).idle();// 对话框布局
        Dialog d = ShadowDialog.getLatestDialog();
        View pad = d.findViewById(R.id.signature_pad);
        // Down at (10,10), move and up at (60,40) draw a single stroke before submitting.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 40, 0));
        d.findViewById(R.id.submit_tv).performClick();
    }

    /** 视频播放：推进时钟，让播放器（ExoPlayer 的后台线程和网络）往前走 */
    private static void play(Callable<Boolean> done) throws Exception {
        // Real time bounds the wait at 15 seconds. Each round advances the main looper 100 ms,
        // then sleeps 20 ms so the player's own threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog exists or the latest one is dismissed, so callers can poll
        // it. android.R.id.message is the standard AlertDialog message view.
        TextView m = d == null || !d.isShowing() ? null : (TextView) d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    private static void press(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(Activity a) {
        StringBuilder b = new StringBuilder();
        collect(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // Subtrees that are not VISIBLE are skipped entirely, so only text a user could see is
        // joined. Each non-empty text is followed by '|', e.g. labels 待缴费 and 30元 give 待缴费|30元|.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }
}
