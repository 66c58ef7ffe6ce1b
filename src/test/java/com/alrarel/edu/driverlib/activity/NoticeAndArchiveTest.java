/*
 * Drives the notice list and the personal archive screen under Robolectric against a
 * TrainingServer, logging in with Screens.loginToHome and moving between screens with
 * Screens.open, which checks that each click started the expected activity. The notice test
 * rewrites the seed JSON so the list holds a PDF notice, an image notice and a web-page notice. It
 * opens each one from its list row, checks that the PDF confirm button appears only after
 * scrolling to the end, and checks that the list then shows that notice as received. The archive
 * test waits for the header and lists to load, expands three collapsible sections and checks their
 * contents.
 */
package com.alrarel.edu.driverlib.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.StandIn;
import com.github.barteksc.pdfviewer.PDFView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.TrainingServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NoticeAndArchiveTest {
    /**
     * Assigned by each test when it starts its server; tearDown stops it after every test.
     */
    private TrainingServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View parent, int id) {
        // The cast makes a wrong view type fail the test with ClassCastException, so a mistaken id
        // cannot pass silently.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void readAndConfirmSafetyNotices() throws Exception {
        // The replace looks for the exact text of the seed's PDF notice entry. It swaps that
        // entry's file for notice.pdf and appends two unread notices for u1: n2 with ATTACHTYPE 2
        // and two image URLs, and n3 with ATTACHTYPE 3 and a link. If the seed text differs,
        // replace returns it unchanged and the later row checks fail.
        server = StandIn.start(Screens.seed().replace("\"FILEURLS\": [\"{base}files/sample.pdf\"]}", "\"FILEURLS\": [\"{base}files/notice.pdf\"]},"
                + "{\"_user\": \"u1\", \"ID\": \"n2\", \"TYPE\": \"1\", \"TITLE\": \"图文通知\", \"READSTATUS\": \"0\", \"ATTACHTYPE\": \"2\","
                + " \"FILEURLS\": [\"{base}files/banner.png\", \"{base}files/banner.png\"]},"
                + "{\"_user\": \"u1\", \"ID\": \"n3\", \"TYPE\": \"1\", \"TITLE\": \"网页通知\", \"READSTATUS\": \"0\", \"ATTACHTYPE\": \"3\","
                + " \"LINKURL\": \"{base}safetyMeeting/infoShow?safetyMeetingInfoId=mt1\"}"));
        HomeMainActivity home = Screens.loginToHome().get();
        home.findViewById(R.id.tztg).performClick();
        // The controller is kept so the list can be paused while the PDF is open and resumed
        // afterwards to show the refreshed statuses.
        ActivityController<SafeCardActivity> listController = Screens.open(home, SafeCardActivity.class);
        SafeCardActivity safeCard = listController.get();
        XRecyclerView list = safeCard.findViewById(R.id.xRecyclerView);
        View first = Screens.row(list, 0);
        assertEquals("关于加强雨季行车安全的通知", text(first, R.id.newsTitle));
        assertEquals("未接收", text(first, R.id.newsStatus_tv));

        // 图文：图片列表；网页：打开链接
        Screens.row(list, 1).performClick();
        // Each open takes the next intent started from safeCard, so every row click has to be
        // followed by its own open in this order.
        ScollerWebViewActivity images = Screens.open(safeCard, ScollerWebViewActivity.class).get();
        ListView imgList = images.findViewById(R.id.img_list);
        // The image adapter is set asynchronously; its count of 2 matches the two FILEURLS given
        // to n2.
        StandIn.waitFor(() -> imgList.getAdapter() != null);
        assertEquals(2, imgList.getAdapter().getCount());
        assertEquals(View.VISIBLE, images.findViewById(R.id.readStatus).getVisibility());
        Screens.row(list, 2).performClick();
        ScollerWebViewActivity page = Screens.open(safeCard, ScollerWebViewActivity.class).get();
        WebView web = page.findViewById(R.id.wbvDisc);
        // String.valueOf turns a not-yet-loaded null URL into the text "null", so the check keeps
        // waiting instead of throwing.
        StandIn.waitFor(() -> String.valueOf(web.getUrl()).endsWith("/safetyMeeting/infoShow?safetyMeetingInfoId=mt1"));

        // PDF：读到末尾（滚过 90%）才出现确认按钮
        Screens.row(list, 0).performClick();
        // The list is paused before the PDF screen opens, as it would be when another activity
        // covers it.
        listController.pause();
        ScollerWebViewActivity notice = Screens.open(safeCard, ScollerWebViewActivity.class).get();
        PDFView pdf = notice.findViewById(R.id.pdfView);
        // Waits until the rendered content is taller than the view, so there is a scroll range,
        // and until its first child has three children.
        StandIn.waitFor(() -> pdf.getChildAt(0).getHeight() > pdf.getHeight() && ((android.view.ViewGroup) pdf.getChildAt(0)).getChildCount() == 3);
        View confirm = notice.findViewById(R.id.pdf_readStatus);
        assertEquals(View.GONE, confirm.getVisibility());
        // range is the largest scroll offset. With content 3000 px tall in a 1000 px view it is
        // 2000, and range * 8 / 10 scrolls to 1600, which is 80% and still short of the threshold.
        int range = pdf.getChildAt(0).getHeight() - pdf.getHeight();
        pdf.scrollTo(0, range * 8 / 10);
        assertEquals(View.GONE, confirm.getVisibility());
        pdf.scrollTo(0, range);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        // Clicking confirm finishes the notice screen once the server has accepted the
        // confirmation.
        StandIn.waitFor(notice::isFinishing);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());

        Thread.sleep(3000);// 阅读用去的时间：同一请求 3 秒内不重发
        listController.resume();
        // After the resume the list reloads; waiting for three items avoids reading rows from the
        // old data.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("已接收", text(Screens.row(list, 0), R.id.newsStatus_tv));
        // The image notice was only viewed and never confirmed, so it stays unread.
        assertEquals("未接收", text(Screens.row(list, 1), R.id.newsStatus_tv));
    }

    @Test
    public void archiveShowsBasicInfoCertificatesAndTrainings() throws Exception {
        // Uses the unmodified seed.
        server = StandIn.start();
        HomeMainActivity home = Screens.loginToHome().get();
        home.findViewById(R.id.lin4).performClick();
        MyRecordActivity activity = Screens.open(home, MyRecordActivity.class).get();
        // The decor view is the root of the whole window, so the lookups reach every part of the
        // record screen.
        View record = activity.getWindow().getDecorView();
        ListView online = record.findViewById(R.id.onLineTrainList), operations = record.findViewById(R.id.operationDetailList);
        // The header fields and the two lists load separately, so the test waits for the name, the
        // ID-card status text and both adapters together.
        StandIn.waitFor(() -> text(record, R.id.peopleName).equals("张三") && !text(record, R.id.existsIdCard_ll_tv).isEmpty()
                && online.getAdapter() != null && operations.getAdapter() != null);
        // 展开证件、月度培训、在岗培训三栏
        for (int id : new int[]{R.id.existsIdCard_tv, R.id.totalHour_tv, R.id.durationCount_tv}) record.findViewById(id).performClick();
        // The list rows exist only after the expanded ListViews have laid out.
        StandIn.waitFor(() -> online.getChildCount() > 0 && operations.getChildCount() > 0);
        assertEquals("平安运输公司", text(record, R.id.agencyName));
        // The login account is expected to appear as the ID-card number.
        assertEquals(StandIn.ACCOUNT, text(record, R.id.idcard));
        // 证件：未上传
        assertEquals("待补充", text(record, R.id.existsIdCard_tv));
        assertEquals("未上传", text(record, R.id.existsIdCard_ll_tv));
        // 月度培训：已完成的线上培训
        assertEquals("1.0", text(record, R.id.totalHourOnLine));
        assertEquals("培训时间：2024-01-20", text(online.getChildAt(0), R.id.qualifiedTime));
        // 在岗培训：关键工序
        assertEquals("岗位操作规程", text(record, R.id.course));
        assertEquals("车辆例检", text(operations.getChildAt(0), R.id.trainContext));
        assertEquals("合格", text(operations.getChildAt(0), R.id.status));
        // Tapping the not-uploaded status must start IDCardActivity, which Screens.open asserts.
        record.findViewById(R.id.existsIdCard_ll_tv).performClick();
        Screens.open(activity, IDCardActivity.class);
    }
}
