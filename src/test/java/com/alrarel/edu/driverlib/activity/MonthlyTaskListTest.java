/*
 * Robolectric tests that drive the monthly task screens against a local TrainingServer. Each test
 * starts the server in setUp and stops it in tearDown. It reaches a list screen from
 * HomeMainActivity through the Jobs helpers and waits with loaded until the RecyclerView rows
 * appear. It then checks row text, dialogs, started activities or player state. Some expected
 * values are read back from the server's seeded records, and the last test binds the three row
 * adapters directly to hand-made LearnTask lists.
 */
package com.alrarel.edu.driverlib.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.StandIn;
import com.alrarel.edu.driverlib.adapter.CompleteTaskAdapter;
import com.alrarel.edu.driverlib.adapter.ManualPaperAdapter;
import com.alrarel.edu.driverlib.adapter.UnfinishedTaskAdapter;
import com.alrarel.edu.driverlib.bean.LearnFile;
import com.alrarel.edu.driverlib.bean.LearnTask;
import com.alrarel.edu.driverlib.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.media.MediaPlayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.TrainingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 月度任务的三个列表（首页 lin1/lin2/lin3）、培训记录、缴费、回看已完成的视频 */
@RunWith(RobolectricTestRunner.class)
public class MonthlyTaskListTest {
    /**
     * A new server is started before and stopped after every test, so data one test changes does
     * not carry into the next.
     */
    private TrainingServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Finds xRecyclerView and blocks in StandIn.waitFor until at least count rows are attached as
     * children, so assertions never run before the asynchronous load fills the list; the child
     * count covers attached rows, not the adapter's item count.
     */
    private static RecyclerView loaded(android.app.Activity list, int count) throws Exception {
        RecyclerView rv = list.findViewById(R.id.xRecyclerView);
        StandIn.waitFor(() -> rv.getChildCount() >= count);
        return rv;
    }

    /**
     * Covers the three home entries lin1, lin2 and lin3: the current-month list must show two
     * seeded tasks, a second page must report no more data, and a pull down must clear the list
     * and then reload page 1.
     */
    @Test
    public void threeListsShowSeededTasksWithProgressAndButtons() throws Exception {
        HomeMainActivity home = Jobs.home();
        DuringMonthTaskActivity month = Jobs.tap(home, R.id.lin1, DuringMonthTaskActivity.class);
        RecyclerView rv = loaded(month, 2);
        String first = Jobs.texts(rv.getChildAt(0));
        assertTrue(first, first.contains("道路运输安全法规") && first.contains("0.0/2") && first.contains("未学习"));
        assertTrue(Jobs.texts(rv.getChildAt(1)).contains("季度安全培训|未开始|公司三楼会议室"));
        // 滑到底：加载第 2 页，没有更多
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        StandIn.waitFor(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        // 下拉刷新：重新加载第 1 页
        rv.getAdapter().notifyDataSetChanged();
        // Moves the Robolectric clock four seconds forward before the drag; the gesture is a press
        // at y=10 and a release half the list height lower, which is a downward pull.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(4));
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 10 + rv.getHeight() / 2f, 0));
        // Right after the release the item count is zero, so the refresh clears old rows first;
        // loaded(month, 2) then waits for both rows to return.
        assertEquals(0, rv.getAdapter().getItemCount());
        loaded(month, 2);
        Jobs.cover(month);

        UnfinishedTaskActivity unfinished = Jobs.tap(home, R.id.lin2, UnfinishedTaskActivity.class);
        String old = Jobs.texts(loaded(unfinished, 1));
        assertTrue(old, old.contains("危险货物运输") && old.contains("未学习"));
        Jobs.cover(unfinished);

        CompleteTaskActivity complete = Jobs.tap(home, R.id.lin3, CompleteTaskActivity.class);
        String done = Jobs.texts(loaded(complete, 1));
        // A completed task shows progress 1.0/1 and a score of 100 next to its finished status,
        // where the month list showed 0.0/2 for a task not yet studied.
        assertTrue(done, done.contains("交通事故案例") && done.contains("1.0/1") && done.contains("100|学习完成"));
    }

    /**
     * Training records opened from MyInfoActivity reuse DuringMonthTaskActivity; the first row
     * must begin with the document title and hold a 0 field between separators.
     */
    @Test
    public void trainingRecordsFromMyInfoListDocuments() throws Exception {
        HomeMainActivity home = Jobs.home();
        MyInfoActivity info = Jobs.tap(home, R.id.myLlyt, MyInfoActivity.class);
        DuringMonthTaskActivity records = Jobs.tap(info, R.id.txtStudyRlyt, DuringMonthTaskActivity.class);
        String item = Jobs.texts(loaded(records, 1).getChildAt(0));
        assertTrue(item, item.startsWith("安全操作规程|") && item.contains("|0|"));
    }

    /**
     * An unfinished task in an unpaid month shows a renewal dialog instead of playing; its
     * positive button opens WXPayEntryActivity, which must show the pending status, the task's
     * period and a visible pay button.
     */
    @Test
    public void unpaidTaskLeadsToPaymentAndStaysLocked() throws Exception {
        HomeMainActivity home = Jobs.home();
        UnfinishedTaskActivity unfinished = Jobs.tap(home, R.id.lin2, UnfinishedTaskActivity.class);
        View video = loaded(unfinished, 1).getChildAt(0).findViewById(R.id.videoIv);
        video.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您好，您本月暂未续费，请续费后再来学习。", Jobs.message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WXPayEntryActivity pay = Jobs.next(unfinished, WXPayEntryActivity.class);
        android.widget.TextView status = pay.findViewById(R.id.statusTv);
        StandIn.waitFor(() -> "待缴费".equals(status.getText().toString()));
        // The expected period comes from the server's tasks record with planId 102, so the check
        // follows the seed data.
        assertTrue(Jobs.texts(pay).contains(Jobs.record(server, "tasks", "planId", 102).get("period").toString()));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.payBtn).getVisibility());
        // 仍未缴费：再点视频还是缴费提示，不播放
        video.performClick();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(unfinished).getNextStartedActivity());
    }

    /**
     * Replaying a finished video goes straight to SurfaceViewPlayerActivity with face_img hidden;
     * playback must go from PREPARED to playing without any further activity being started.
     */
    @Test
    public void finishedVideoReplaysWithoutFaceCheck() throws Exception {
        HomeMainActivity home = Jobs.home();
        CompleteTaskActivity complete = Jobs.tap(home, R.id.lin3, CompleteTaskActivity.class);
        loaded(complete, 1).getChildAt(0).findViewById(R.id.videoIv).performClick();
        // Takes the first file URL of the planId 100 record and puts the local server address in
        // place of {base}, so the media info registered below matches the data source the player
        // will use.
        String url = Jobs.firstFile(Jobs.record(server, "tasks", "planId", 100)).get("fullUrl").toString()
                .replace("{base}", "http://127.0.0.1:" + server.port() + "/EduInterface/");
        // ShadowMediaPlayer prepares only data sources it has media info for; this one lasts 2000
        // ms and has no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        SurfaceViewPlayerActivity player = Jobs.next(complete, SurfaceViewPlayerActivity.class);
        assertEquals(View.GONE, player.findViewById(R.id.face_img).getVisibility());
        assertTrue(Jobs.texts(player).contains("事故案例.mp4"));
        // The surface callback is triggered by hand, and the player's private mMediaPlayer is then
        // fetched through Jobs.field so its shadow state can be polled.
        Jobs.surfaceCreated(player, R.id.surfaceView);
        MediaPlayer mp = (MediaPlayer) Jobs.field(player, "mMediaPlayer");
        StandIn.waitFor(() -> shadowOf(mp).getState() == ShadowMediaPlayer.State.PREPARED);
        // A 64 by 64 video size is reported once preparation is done, and the test then waits for
        // playback to start.
        player.onVideoSizeChanged(mp, 64, 64);
        StandIn.waitFor(mp::isPlaying);
        assertNull(shadowOf(player).getNextStartedActivity());
        // 暂停后离开界面：仍是暂停
        player.findViewById(R.id.ivPause).performClick();
        Jobs.cover(player);
        assertFalse(mp.isPlaying());
    }

    /**
     * Builds a LearnTask whose topic and title are both name, with signature status "0", exam
     * number "-1" and the given file list, which may be null.
     */
    private static LearnTask task(String trainWay, String name, List<LearnFile> files) {
        LearnTask task = new LearnTask();
        task.setTrainWay(trainWay);
        task.setTopic(name);
        task.setTitle(name);
        task.setSignatureStatus("0");
        task.setExamNum("-1");
        task.setLearnFile(files);
        return task;
    }

    /**
     * Binds one view holder in each adapter to three tasks in turn, so a reused row must take the
     * state of each new task: a video task with only a pdf, a trainWay "3" picture-text task, and
     * a video task with a null file list.
     */
    @Test
    public void reusedRowShowsItsNewTask() throws Exception {
        CompleteTaskActivity complete = Jobs.tap(Jobs.home(), R.id.lin3, CompleteTaskActivity.class);
        RecyclerView rv = loaded(complete, 1);
        LearnFile pdf = new LearnFile();
        pdf.setFile_type("pdf");
        List<LearnTask> tasks = Arrays.asList(task("1", "只有资料的视频任务", Collections.singletonList(pdf)),
                task("3", "图文任务", null), task("1", "没有文件列表的视频任务", null));
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{new CompleteTaskAdapter(complete, tasks), new UnfinishedTaskAdapter(complete, tasks)}) {
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(rv, 0);
            adapter.onBindViewHolder(row, 0);// 没有视频：视频按钮隐藏
            adapter.onBindViewHolder(row, 1);// 图文任务：文档按钮重新显示
            // After binding position 1, the video icon hidden for position 0 must be visible
            // again.
            assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.videoIv).getVisibility());
            adapter.onBindViewHolder(row, 2);// 没有文件列表：行换成这个任务
            // Binding a task whose file list is null must not throw, and it must replace the title
            // with that task's.
            assertEquals("没有文件列表的视频任务", ((TextView) row.itemView.findViewById(R.id.tv_tv)).getText().toString());
        }
        // ManualPaperAdapter is checked only at positions 0 and 2, going straight from the
        // pdf-only task to the task with no file list.
        ManualPaperAdapter manual = new ManualPaperAdapter(complete, tasks);
        RecyclerView.ViewHolder row = manual.onCreateViewHolder(rv, 0);
        manual.onBindViewHolder(row, 0);
        manual.onBindViewHolder(row, 2);
        assertEquals("没有文件列表的视频任务", ((TextView) row.itemView.findViewById(R.id.tv_tv)).getText().toString());
    }
}
