/*
 * Robolectric tests of the exam screens against a seeded TrainingServer. setUp starts a fresh
 * server and front camera for each test, and tearDown stops the server. Each test first edits the
 * server's in-memory records through Jobs.record or server.state(). It then moves from home
 * through the task list and face check to the exam, picks options by tapping their letters and
 * reads the score dialog. The main test covers a failed attempt, a retake, a second face check
 * with code 1004 before submitting, and the stored score; the others cover the analysis screen,
 * the attempt limit and the pass mark.
 */
package com.alrarel.edu.driverlib.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.StandIn;
import com.alrarel.edu.driverlib.activity.renlian.FaceLivenessExpActivity;
import com.alrarel.edu.driverlib.bean.LearnTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import server.TrainingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 专题考试：答题、提交前人脸核验、成绩；考试解析；考试次数；及格线 */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    private TrainingServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so record edits made in one test do not carry over;
        // StandIn.start also clears the app's static fields.
        server = StandIn.start();
        Jobs.frontCamera();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 第 n 题选这些选项（点选项字母） */
    private static void choose(RecyclerView questions, int n, String... letters) {
        // getChildAt(n) sees only rows the RecyclerView has laid out, so question n must be on
        // screen; the five-question test uses an h2000dp screen for this reason.
        ViewGroup options = questions.getChildAt(n).findViewById(R.id.optionLlyt);
        for (String letter : letters) {
            // Every option whose text matches is clicked, once for each letter given; a letter
            // with no matching option clicks nothing.
            for (int i = 0; i < options.getChildCount(); i++) {
                TextView tv = options.getChildAt(i).findViewById(R.id.tv);
                if (letter.equals(tv.getText().toString())) tv.performClick();
            }
        }
    }

    private static Dialog scoreDialog(LearnExamActivity exam) {
        // The save button opens the score dialog, which is then found by its scoreTv view.
        exam.findViewById(R.id.saveSubjectLyt).performClick();
        return Jobs.dialogWith(R.id.scoreTv);
    }

    private static String score(Dialog d) {
        return ((TextView) d.findViewById(R.id.scoreTv)).getText().toString();
    }

    @Test
    public void examAfterFaceCheckIsSubmittedAfterAnotherFaceCheck() throws Exception {
        // Marks the plan-101 task's first file as finished, so the exam button goes on to the face
        // screen and not elsewhere.
        Jobs.firstFile(Jobs.record(server, "tasks", "planId", 101)).put("learn_finish", "finish");
        DuringMonthTaskActivity month = Jobs.tap(Jobs.home(), R.id.lin1, DuringMonthTaskActivity.class);
        RecyclerView list = month.findViewById(R.id.xRecyclerView);
        StandIn.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.questionIv).performClick();
        FaceLivenessExpActivity face = Jobs.next(month, FaceLivenessExpActivity.class);
        Jobs.cameraFrame(face, R.id.liveness_surface, "mCamera", null);
        StandIn.waitFor(face::isFinishing);
        LearnExamActivity exam = Jobs.next(face, LearnExamActivity.class);
        RecyclerView questions = exam.findViewById(R.id.recyclerView);
        // The topic has two seeded questions worth 50 each: B and A score 50.0, and switching the
        // second answer to B gives 100.0.
        StandIn.waitFor(() -> questions.getChildCount() == 2);
        assertTrue(Jobs.texts(questions), Jobs.texts(questions).startsWith("1、驾驶员连续驾驶不得超过几小时？|"));
        choose(questions, 0, "B");
        choose(questions, 1, "A");
        Dialog fail = scoreDialog(exam);
        assertEquals("50.0", score(fail));
        // A retake keeps the rows and earlier answers, so only question 2 is answered again and
        // question 1 still holds B.
        fail.findViewById(R.id.reexamBtn).performClick();
        choose(questions, 1, "B");
        Dialog pass = scoreDialog(exam);
        assertEquals("100.0", score(pass));
        // 2.0 matches the task's duration; the last test sets duration "2" itself and expects the
        // same hours.
        assertEquals("2.0", ((TextView) pass.findViewById(R.id.hourTv)).getText().toString());
        pass.findViewById(R.id.submitBtn).performClick();
        // 提交前的人脸核验：弹窗式，请求码 1004；倒计时后拍照
        ShadowActivity.IntentForResult check = Jobs.startedForResult(exam, 1004);
        // The popup is picked up as the activity started for code 1004, whose intent was saved
        // above so the result can be sent back.
        FaceDetectPopup popup = Jobs.next(exam, FaceDetectPopup.class);
        Jobs.surfaceCreated(popup, R.id.sv_preview);
        // Waits until the popup clears safeToTakePicture, then calls its picture callback directly
        // with a generated JPEG and the popup's own mCamera.
        StandIn.waitFor(() -> !(Boolean) Jobs.field(popup, "safeToTakePicture"));
        ((Camera.PictureCallback) Jobs.field(popup, "pictureCallback")).onPictureTaken(jpeg(), (Camera) Jobs.field(popup, "mCamera"));
        StandIn.waitFor(popup::isFinishing);
        assertEquals(1004, shadowOf(popup).getResultCode());
        // Robolectric does not pass results between activities, so the popup's result intent is
        // delivered to the exam by hand.
        shadowOf(exam).receiveResult(check.intent, 1004, shadowOf(popup).getResultIntent());
        StandIn.waitFor(exam::isFinishing);
        // Read again from server state: submitting stored the score as the string "100.0" and set
        // hasExam to "1".
        Map<String, Object> task = Jobs.record(server, "tasks", "planId", 101);
        assertEquals("100.0", task.get("assess_score"));
        assertEquals("1", task.get("hasExam"));
    }

    /** 相机拍下的一张照片（JPEG） */
    private static byte[] jpeg() {
        // A 64x64 light-grey bitmap compressed to JPEG at quality 90 gives real JPEG bytes for the
        // picture callback.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void passedExamShowsAnalysis() throws Exception {
        // Adds a copy of question 1 with id 7 and _bank "200", so the analysis screen has that
        // question text to show.
        @SuppressWarnings("unchecked") List<Map<String, Object>> bank = (List<Map<String, Object>>) server.state().get("questions");
        // Copied into a new HashMap so the seeded question 1 record keeps its own id and bank.
        Map<String, Object> q = new java.util.HashMap<>(Jobs.record(server, "questions", "id", 1));
        q.put("id", 7);
        q.put("_bank", "200");
        bank.add(q);
        CompleteTaskActivity complete = Jobs.tap(Jobs.home(), R.id.lin3, CompleteTaskActivity.class);
        RecyclerView list = complete.findViewById(R.id.xRecyclerView);
        StandIn.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.questionIv).performClick();
        LearnExamFinishActivity analysis = Jobs.next(complete, LearnExamFinishActivity.class);
        StandIn.waitFor(() -> ((RecyclerView) analysis.findViewById(R.id.recyclerView)).getChildCount() > 0);
        assertTrue(Jobs.texts(analysis), Jobs.texts(analysis).contains("驾驶员连续驾驶不得超过几小时？"));
    }

    @Test
    public void noAttemptsLeftIsRefused() throws Exception {
        Map<String, Object> task = Jobs.record(server, "tasks", "planId", 101);
        Jobs.firstFile(task).put("learn_finish", "finish");
        // Three attempts allowed and three used: the tap must show the limit toast and start
        // nothing.
        task.put("examNum", "3");
        task.put("alreadyExamNum", "3");
        DuringMonthTaskActivity unfinished = Jobs.tap(Jobs.home(), R.id.lin1, DuringMonthTaskActivity.class);
        RecyclerView list = unfinished.findViewById(R.id.xRecyclerView);
        StandIn.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.questionIv).performClick();
        assertEquals("最多只能考试3次", ShadowToast.getTextOfLatestToast());
        // Pending main-looper work is run first, so a delayed start would also be caught by the
        // null check.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(unfinished).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void passMarkIsEightyPercentOfQuestions() throws Exception {
        @SuppressWarnings("unchecked") List<Map<String, Object>> bank = (List<Map<String, Object>>) server.state().get("questions");
        // Copies of question 1 with ids 11 to 13 join the two seeded questions to make the five
        // waited for below.
        for (int id = 11; id <= 13; id++) {
            Map<String, Object> q = new java.util.HashMap<>(Jobs.record(server, "questions", "id", 1));
            q.put("id", id);
            bank.add(q);
        }
        // Home is opened first; the exam is then built directly from a hand-made LearnTask with
        // 600 as certificationtime, without tapping through the list.
        Jobs.home();
        LearnTask task = new LearnTask();
        task.setTopicId(201);
        task.setPlanId(101);
        task.setDuration("2");
        LearnExamActivity exam = Robolectric.buildActivity(LearnExamActivity.class,
                new Intent().putExtra("learnTask", task).putExtra("certificationtime", 600)).setup().get();
        RecyclerView questions = exam.findViewById(R.id.recyclerView);
        StandIn.waitFor(() -> questions.getChildCount() == 5);
        for (int i = 0; i < 5; i++) choose(questions, i, "B");// 4 道答对，多选题答错
        Dialog d = scoreDialog(exam);
        // Each of five questions is worth 100 / 5 = 20, so four correct answers give exactly 80.0.
        assertEquals("80.0", score(d));
        assertEquals("2.0", ((TextView) d.findViewById(R.id.hourTv)).getText().toString());
    }
}
