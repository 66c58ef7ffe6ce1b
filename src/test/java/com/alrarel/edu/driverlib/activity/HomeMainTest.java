/*
 * Robolectric tests of HomeMainActivity against a TrainingServer that StandIn starts from the
 * login test's seed. The seed is edited so the version entry offers an update, a second user
 * exists, and a second start warning has a link. One test logs in the seeded user after dropping
 * the web cookie, then checks the counters, the banner click and the start warning dialog. It also
 * checks the permission-gated update dialog and the DownloadService download with its install
 * intent. The other test logs in the second user, confirms the linked warning page, and on
 * reopening home expects the daily tip instead.
 */
package com.alrarel.edu.driverlib.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.StandIn;
import com.alrarel.edu.driverlib.view.BottomStyleDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import cn.alrarel.baselibjy.activity.ConfirmReadWebViewActivity;
import cn.alrarel.baselibjy.update.DownloadService;
import cn.alrarel.baselibjy.update.StorageUtils;
import server.TrainingServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 主界面：轮播图、待办数量、按用户显示的板块、启动提醒、每日安全提示、版本更新 */
@RunWith(RobolectricTestRunner.class)
public class HomeMainTest {
    /**
     * Account of the second user added in setUp. Its _read list already holds w1, which leaves the
     * new w2 warning as its only unread one.
     */
    private static final String ACCOUNT2 = "110101199303033456";
    private TrainingServer server;

    @Before
    public void setUp() throws Exception {
        // The edits are plain string replacements on the seed JSON. The regex swaps the whole
        // version object for one with number 2 whose address is files/sample.pdf; [^}]* stops at
        // the first closing brace, so that object must hold no nested object. The new user is
        // inserted at the front of the users array, and w2 is appended after the warning whose
        // linkAddress is empty.
        server = StandIn.start(StartAndLoginTest.seed()
                .replaceFirst("\"version\": \\{[^}]*\\}", "\"version\": {\"number\": \"2\", \"name\": \"1.1\", \"appSize\": \"1M\","
                        + " \"address\": \"{base}files/sample.pdf\", \"forceUpdate\": 0, \"remark\": \"修复已知问题\"}")
                .replace("\"users\": [", "\"users\": [{\"id\": \"u2\", \"account\": \"" + ACCOUNT2 + "\", \"password\": \"033456\","
                        + " \"name\": \"李四\", \"faceStatus\": 1, \"_read\": [\"w1\"]},")
                .replace("\"linkAddress\": \"\"}]", "\"linkAddress\": \"\"}, {\"appStartWarnId\": \"w2\", \"title\": \"新规\","
                        + " \"linkAddress\": \"{base}files/banner.png\"}]"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * The id must name a TextView under root, otherwise the cast or the null lookup throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsBannerCountersWarningAndUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = StartAndLoginTest.logIn(StandIn.ACCOUNT, StandIn.PASSWORD);
        DuanAppLib.removeWebCookieStr(app); // 会话 cookie 丢失：请求得到 login:-1，静默重新登录后重发
        final HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, intent).setup().get();
        StandIn.waitFor(() -> text(home, R.id.tv4).startsWith("我的累计总学时"));
        assertEquals("我的累计总学时：1.0学时", text(home, R.id.tv4));
        assertEquals("2", home.tv1.getText().toString());
        assertEquals("1", home.tv2.getText().toString());
        assertTrue(shown(home.findViewById(R.id.sinoepc_ll)) && "1".equals(text(home, R.id.sinoepcNum_tv)));
        assertTrue(shown(home.findViewById(R.id.jobTrainNum_ll)) && "1".equals(text(home, R.id.jobTrainNum_tv)));

        // 轮播图：点击打开链接
        final ViewPager pager = home.findViewById(R.id.viewPager);
        // The pager is measured and laid out by hand at 1000 by 400 so its first page exists as a
        // child view that can be read and clicked.
        StandIn.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 400);
        assertEquals("安全生产月", text(pager.getChildAt(0), R.id.tv1));
        pager.getChildAt(0).findViewById(R.id.img1).performClick();
        Intent web = StartAndLoginTest.nextScreen(home);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The banner link is expected as an absolute URL on the local server port under
        // /EduInterface/.
        assertEquals("http://127.0.0.1:" + server.port() + "/EduInterface/practiceH5/examListByExamType", web.getStringExtra("url"));

        // 启动提醒（无链接）：对话框，"我知道了"后提交已读
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomStyleDialog);
        final Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals("安全提示", text(warn.getWindow().getDecorView(), R.id.name_tv));
        assertEquals("雨天路滑，谨慎驾驶。", text(warn.getWindow().getDecorView(), R.id.content_tv).trim());
        warn.findViewById(R.id.closeTv).performClick();
        StandIn.waitFor(() -> !warn.isShowing());
        // Index 1 is the seeded user because setUp put the second user at the front. After closing
        // the dialog, w1 must be recorded as read.
        Map u1 = (Map) ((List) server.state().get("users")).get(1);
        assertEquals("[w1]", String.valueOf(u1.get("_read")));

        // 版本更新：授予存储权限 -> 更新对话框 -> 立即更新 -> DownloadService 下载种子指定的文件
        StandIn.waitFor(() -> shadowOf(home).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("最新版本：1.1\n版本大小：1M", text(update.getWindow().getDecorView(), R.id.beta_upgrade_info));
        update.findViewById(R.id.beta_confirm_button).performClick();
        // Robolectric only records the service start, so the test builds DownloadService from that
        // intent and runs handleIntent synchronously on the test thread.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
        // update.apk must match byte for byte the file named by the version address edited into
        // the seed.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/sample.pdf").toPath()),
                Files.readAllBytes(new File(StorageUtils.getAppDirInExternal(app, "apk"), "update.apk").toPath()));
        Intent install = StartAndLoginTest.nextScreen(home);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());// 交给安装程序的是 FileProvider 的地址
    }

    @Test
    public void homeForUserWithoutBlocksWarnsByLinkThenShowsDailyTip() throws Exception {
        Intent intent = StartAndLoginTest.logIn(ACCOUNT2, "033456");
        final HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, intent).setup().get();
        StandIn.waitFor(() -> text(home, R.id.tv4).startsWith("我的累计总学时"));
        assertFalse(shown(home.findViewById(R.id.sinoepc_ll)));
        assertFalse(shown(home.findViewById(R.id.jobTrainNum_ll)));

        // 启动提醒（有链接）：打开确认阅读网页，点确认后提交已读
        final Intent[] started = new Intent[1];
        StandIn.waitFor(() -> (started[0] = StartAndLoginTest.nextScreen(home)) != null);
        Intent next = started[0];
        assertEquals(ConfirmReadWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("w2", next.getStringExtra("appStartWarnId"));
        final ConfirmReadWebViewActivity confirm = Robolectric.buildActivity(ConfirmReadWebViewActivity.class, next).setup().get();
        confirm.findViewById(R.id.confirm_tv).performClick();
        // Confirming finishes the page. The read mark it submits is why the next home launch skips
        // the warning and shows the tip.
        StandIn.waitFor(() -> confirm.isFinishing());

        // 再次打开主界面：没有未读提醒，显示当天的安全提示
        Thread.sleep(3100); // HttpRequest 拒绝 3 秒内的相同请求
        // A second HomeMainActivity is built from the same login intent. Its dialog becomes the
        // latest one, which the tip assertions read.
        Robolectric.buildActivity(HomeMainActivity.class, intent).setup();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomStyleDialog);
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("今日提示", text(tip, R.id.name_tv));
        assertEquals("出车前请检查轮胎和灯光。", text(tip, R.id.content_tv));
    }
}
