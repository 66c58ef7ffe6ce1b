/*
 * Robolectric tests for the my-info screen against a local TrainingServer. The seed's version
 * entry is replaced with number 2 and name 1.1, so an update is offered. openMyInfo logs in,
 * closes the BottomStyleDialog reminder shown at start, clicks myLlyt and builds MyInfoActivity
 * from the started intent, and open does the same check-and-build for later screens. The first
 * test covers password change, about, web pages, privacy, version check, log out and a fresh login
 * with the new password. The second test checks deregistration and that the account has left the
 * server's users list.
 */
package com.alrarel.edu.driverlib.activity;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.TrainingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的信息：头部信息、修改密码、关于、评价与反馈网页、隐私政策、版本、退出登录、注销帐号 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {
    private TrainingServer server;
    /**
     * Set by openMyInfo so a test can later check that the home screen also finishes on log out or
     * deregistration.
     */
    private HomeMainActivity home;

    @Before
    public void setUp() throws Exception {
        // The pattern matches the "version" object up to its first closing brace, so it relies on
        // the seeded object holding no nested braces; the new download address keeps the {base}
        // marker.
        server = StandIn.start(StartAndLoginTest.seed().replaceFirst("\"version\": \\{[^}]*\\}",
                "\"version\": {\"number\": \"2\", \"name\": \"1.1\", \"appSize\": \"1M\", \"address\": \"{base}files/sample.pdf\", \"forceUpdate\": 0}"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 登录后在主界面点"我的" */
    private MyInfoActivity openMyInfo() throws Exception {
        // Builds and fully sets up HomeMainActivity from the intent that StartAndLoginTest.logIn
        // returns for the fixed account.
        home = Robolectric.buildActivity(HomeMainActivity.class, StartAndLoginTest.logIn(StandIn.ACCOUNT, StandIn.PASSWORD)).setup().get();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomStyleDialog); // 先关掉启动提醒
        // Held in a final local so the wait lambda checks this same dialog even after newer
        // dialogs become the latest.
        final Dialog warn = ShadowDialog.getLatestDialog();
        warn.findViewById(R.id.closeTv).performClick();
        StandIn.waitFor(() -> !warn.isShowing());
        home.findViewById(R.id.myLlyt).performClick();
        Intent next = StartAndLoginTest.nextScreen(home);
        // Checks that the started intent targets MyInfoActivity before building it, so a wrong
        // navigation fails here instead of on a cast.
        assertEquals(MyInfoActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MyInfoActivity.class, next).setup().get();
    }

    /**
     * Passes a raw Class so one helper can build any activity type; the class-name assertion makes
     * sure the unchecked cast matches what was built.
     */
    private static <T> T open(android.app.Activity from, Class<T> cls) {
        Intent next = StartAndLoginTest.nextScreen(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return (T) Robolectric.buildActivity((Class) cls, next).setup().get();
    }

    @Test
    public void myInfoRowsThenLogOut() throws Exception {
        final MyInfoActivity info = openMyInfo();
        assertEquals("帐号:" + StandIn.ACCOUNT + "\n公司:平安运输公司\n姓名:张三", ((TextView) info.findViewById(R.id.minename)).getText().toString());

        // 修改密码：两个输入框必填；旧密码不对时服务器拒绝，对时改为新密码
        info.findViewById(R.id.updatePasswordRlyt).performClick();
        UpdatePasswordActivity pwd = open(info, UpdatePasswordActivity.class);
        pwd.findViewById(R.id.zhuce).performClick();
        assertEquals(" 旧密码不能为空！", ShadowToast.getTextOfLatestToast());
        EditText oldPwd = pwd.findViewById(R.id.editpassword1);
        oldPwd.setText("999999");
        pwd.findViewById(R.id.zhuce).performClick();
        assertEquals(" 新密码不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) pwd.findViewById(R.id.editpassword2)).setText("654321");
        pwd.findViewById(R.id.zhuce).performClick();
        StandIn.waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // With the correct old password the same request succeeds, so 654321 becomes the account's
        // password; the login at the end of the test depends on this.
        oldPwd.setText(StandIn.PASSWORD);
        pwd.findViewById(R.id.zhuce).performClick();
        StandIn.waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));

        info.findViewById(R.id.about).performClick();
        AboutActivity about = open(info, AboutActivity.class);
        assertEquals("安全培训 V1.0", ((TextView) about.findViewById(R.id.versionTv)).getText().toString());

        info.findViewById(R.id.evaluateRlyt).performClick();
        assertEquals("服务质量评价", ((TextView) open(info, WebViewActivity.class).findViewById(R.id.headerTitle)).getText().toString());
        DuanAppLib.removeWebCookieStr(info);// 没有存下网页 Cookie 时也打开页面
        info.findViewById(R.id.feedbackRlyt).performClick();
        WebViewActivity feedback = open(info, WebViewActivity.class);
        WebView web = feedback.findViewById(R.id.wbvDisc);
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.headerTitle)).getText().toString());
        // The loaded URL is checked only by prefix, so parameters after deviceType may vary.
        assertTrue(shadowOf(web).getLastLoadedUrl()
                .startsWith("http://127.0.0.1:" + server.port() + "/EduInterface/app/feedback?isMobile=1&deviceType=1"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // 网页要求重新登录，自动登录被拒：提示并转到登录界面
        Map me = (Map) ((List) server.state().get("users")).get(0);
        Object password = me.put("password", "000000");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://alrarel.tologin");
        StandIn.waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.waitFor(() -> shadowOf(feedback).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), StartAndLoginTest.nextScreen(feedback).getComponent().getClassName());
        me.put("password", password);

        info.findViewById(R.id.privacyRlyt).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Privacy opens a DialogWebProtocol on the current screen instead of starting a new
        // activity.
        assertTrue(privacy instanceof DialogWebProtocol && privacy.isShowing());
        privacy.dismiss();

        // 版本：有新版本时弹出更新对话框
        assertEquals("当前版本1.0", ((TextView) info.findViewById(R.id.textView12)).getText().toString());
        info.findViewById(R.id.version).performClick();
        // Waits for a dialog that contains beta_upgrade_info, because the update check answers
        // asynchronously; the name 1.1 and size 1M come from the replaced seed.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.beta_upgrade_info) != null);
        assertEquals("最新版本：1.1\n版本大小：1M", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.beta_upgrade_info)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.beta_cancle_button).performClick();
        // 没有新版本：提示"没有更新"，检查更新的网络线程随后结束
        server.state().put("version", new HashMap<>(Collections.singletonMap("number", "1")));
        info.findViewById(R.id.version).performClick();
        StandIn.waitFor(() -> "没有更新".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(t -> Arrays.toString(t).contains("UpdateChecker")));

        // 退出登录：清除用户，关闭所有界面
        info.findViewById(R.id.btnExit).performClick();
        // Exit must finish both this screen and home, and must leave the stored user without an
        // account.
        assertTrue(info.isFinishing() && home.isFinishing());
        assertNull(DuanAppLib.getUser(info).getAccount());
        // 再次启动到登录界面：旧密码被拒绝，新密码登录
        StandIn.newProcess();
        LoginActivity login = StartAndLoginTest.startToLogin();
        ((EditText) login.findViewById(R.id.editphone)).setText(StandIn.ACCOUNT);
        ((EditText) login.findViewById(R.id.password)).setText(StandIn.PASSWORD);
        login.protocolCheck();
        login.findViewById(R.id.denglu).performClick();
        StandIn.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wait is just over three seconds, so the retry with 654321 is not dropped as a repeat
        // of the refused request.
        Thread.sleep(3100);// 同一账号的登录请求 3 秒内不重发
        StartAndLoginTest.logIn(login, StandIn.ACCOUNT, "654321");
    }

    /**
     * Deregistration: confirming sends the request, a second AlertDialog reports success, and its
     * button finishes both screens and clears the stored user.
     */
    @Test
    public void deregisterRemovesAccount() throws Exception {
        final MyInfoActivity info = openMyInfo();
        info.findViewById(R.id.logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要注销帐号吗?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for an AlertDialog other than confirm, because the success dialog appears only
        // after the server answers.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("注销成功", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so anything the button posted has run before isFinishing
        // is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(info.isFinishing() && home.isFinishing());
        assertNull(DuanAppLib.getUser(info).getAccount());
        // Every user left on the server must have an account other than StandIn.ACCOUNT.
        for (Object u : (List) server.state().get("users")) {
            assertTrue(!StandIn.ACCOUNT.equals(((Map) u).get("account")));
        }
    }
}
