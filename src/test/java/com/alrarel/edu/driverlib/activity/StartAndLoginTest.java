/*
 * Starts the app at SplashActivity and walks its first screens against a TrainingServer: routing
 * to login or home depending on a saved account, privacy-policy consent, login checks and refusal,
 * the hidden server-address screen, and trainee registration followed by automatic login. The
 * helpers chain together. startToLogin builds the splash screen and idles past its delay,
 * nextScreen skips permission requests, and logIn fills the form, waits for the login screen to
 * finish and returns the intent for home. Each test starts with a server on the seed file and
 * stops it afterwards; tests that need other data restart it or run a second server.
 */
package com.alrarel.edu.driverlib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

import server.TrainingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 启动、登录、服务器地址设置、中石化学员注册：从启动页 SplashActivity 开始，对着替身服务器 */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    /**
     * Replaced during the registration test, so tearDown stops whichever server is current.
     */
    private TrainingServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start(seed());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static String seed() throws Exception {
        // Read fresh each time so tests can change their own copy with replace.
        return new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
    }

    /** 启动页：没有保存的账号时，2 秒后到登录界面 */
    static LoginActivity startToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Splitting the wait into two one-second steps pins the hand-off to login between one and
        // two seconds.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(nextScreen(splash));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = nextScreen(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Builds the login screen from the same intent the splash screen sent, so any extras carry
        // through.
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** 下一个打开的界面（跳过主界面检查版本时发出的系统权限请求） */
    static Intent nextScreen(Activity from) {
        Intent next;
        // Robolectric records runtime-permission requests as started intents with this action, so
        // they are skipped until a real screen or null is found.
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** 在登录界面输入账号密码并点登录，返回跳往主界面的 Intent */
    static Intent logIn(final LoginActivity login, String account, String password) throws Exception {
        ((EditText) login.findViewById(R.id.editphone)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // Ticks the privacy agreement before the click, since without it login shows a toast and
        // sends nothing.
        login.protocolCheck();
        login.findViewById(R.id.denglu).performClick();
        StandIn.waitFor(() -> login.isFinishing());
        // Returned instead of opened, so callers can check the target or just rely on the stored
        // user.
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    static Intent logIn(String account, String password) throws Exception {
        // Starts from the splash screen each time, so it needs no saved account.
        return logIn(startToLogin(), account, password);
    }

    @Test
    public void startWithoutAccountRoutesToLoginAndLogsIn() throws Exception {
        LoginActivity login = startToLogin();
        // 同意隐私策略：点"隐私策略"打开隐私政策对话框，点"同意"即勾选
        TextView protocol = login.findViewById(R.id.tv_protocol);
        Spanned text = (Spanned) protocol.getText();
        // The clickable span is looked up at the first character of the policy phrase inside the
        // protocol text.
        int at = text.toString().indexOf("隐私策略");
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(protocol);
        DialogWebProtocol dialog = (DialogWebProtocol) ShadowDialog.getLatestDialog();
        assertEquals("隐私政策", shadowOf(dialog).getTitle().toString());
        // Agreeing in the dialog must tick the agreement; idling lets the click listener run
        // before the field is read.
        dialog.getButton(DialogWebProtocol.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(login.protocolCheck);

        logIn(login, StandIn.ACCOUNT, StandIn.PASSWORD);
        // The logged-in user's name comes from the seed, showing the login response was saved.
        assertEquals("张三", DuanAppLib.getUser(RuntimeEnvironment.getApplication()).getName());
    }

    @Test
    public void startWithStoredAccountRoutesToHome() throws Exception {
        logIn(StandIn.ACCOUNT, StandIn.PASSWORD);
        // After one login, a new start of the splash screen must go straight to home.
        StandIn.newProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds covers the splash delay measured in startToLogin.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(HomeMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginPromptsAndRefusal() throws Exception {
        final LoginActivity login = startToLogin();
        EditText account = login.findViewById(R.id.editphone), password = login.findViewById(R.id.password);
        // Empty fields are rejected locally: account first, then password.
        login.findViewById(R.id.denglu).performClick();
        assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
        account.setText(StandIn.ACCOUNT);
        login.findViewById(R.id.denglu).performClick();
        assertEquals("登录密码不能为空!", ShadowToast.getTextOfLatestToast());
        // No progress dialog means no request was sent.
        assertNull(ShadowDialog.getLatestDialog()); // 没有发出请求（请求时会显示进度框）

        password.setText("999999");
        login.findViewById(R.id.denglu).performClick();
        // With both fields filled, the unticked agreement is the next thing to block login.
        assertEquals("请先阅读并同意隐私策略!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        login.protocolCheck();
        login.findViewById(R.id.denglu).performClick();
        // The wrong password is refused by the server, so the toast comes asynchronously.
        StandIn.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A failed login stores no account.
        assertNull(DuanAppLib.getUser(login).getAccount());
    }

    @Test
    public void serverAddressSetOnLoginScreenIsUsedOnNextStart() throws Exception {
        // Port 0 lets the second server take any free port, and its seed renames the user so the
        // answering server can be told apart by name.
        TrainingServer other = new TrainingServer(0, seed().replace("\"张三\"", "\"李四\""), new File("stubs/server"));
        try {
            LoginActivity login = startToLogin();
            // Lets pending delayed work on the login screen run before the taps are counted.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // The address screen opens only on the fifth tap; four taps start nothing.
            for (int i = 0; i < 4; i++) login.findViewById(R.id.copyrightTv).performClick();
            assertNull(shadowOf(login).getNextStartedActivity());
            login.findViewById(R.id.copyrightTv).performClick();
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(BaseUrlSetActivity.class.getName(), next.getComponent().getClassName());

            BaseUrlSetActivity set = Robolectric.buildActivity(BaseUrlSetActivity.class, next).setup().get();
            set.findViewById(R.id.prdRb).performClick();
            // A preset environment disables the address fields; choosing custom enables them
            // again.
            assertFalse(set.findViewById(R.id.edtIp).isEnabled());
            set.findViewById(R.id.cstmRb).performClick();
            ((EditText) set.findViewById(R.id.edtIp)).setText("http://127.0.0.1");
            ((EditText) set.findViewById(R.id.edtPort)).setText(String.valueOf(other.port()));
            ((EditText) set.findViewById(R.id.edtProject)).setText("EduInterface");
            // 保存后应用调用 System.exit(0)：测试里拦下退出，不让它结束测试进程
            SecurityManager old = System.getSecurityManager();
            // Allows every permission check except exit, which throws, so the app's System.exit
            // surfaces as a SecurityException on this thread.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            try {
                set.findViewById(R.id.btn).performClick();
                // Reaching here means the click returned without trying to exit.
                throw new AssertionError("System.exit not called");
            } catch (SecurityException expected) {
            } finally {
                // Restores the previous manager so later tests can exit normally.
                System.setSecurityManager(old);
            }
            assertTrue(login.isFinishing() && set.isFinishing());
            SharedPreferences sp = set.getSharedPreferences(DuanAppLib.pkNameStr, Context.MODE_PRIVATE);
            // The custom choice is stored as environment "dev" together with the port, which the
            // next start reads.
            assertEquals("dev", sp.getString("env", ""));
            assertEquals(String.valueOf(other.port()), sp.getString("port", ""));

            // 下次启动：请求发往新地址的服务器
            StandIn.newProcess();
            logIn(StandIn.ACCOUNT, StandIn.PASSWORD);
            // The name from the second server shows that the request went to the new address.
            assertEquals("李四", DuanAppLib.getUser(RuntimeEnvironment.getApplication()).getName());
        } finally {
            other.stop();
        }
    }

    @Test
    public void registerSinopecTraineeThenLoggedIn() throws Exception {
        server.stop();
        // Restarts with a second carrier added before the existing ones, so the picker lists two.
        server = StandIn.start(seed().replace("\"carriers\": [", "\"carriers\": [{\"id\": 2, \"agencyName\": \"顺达物流\"}, "));
        LoginActivity login = startToLogin();
        login.findViewById(R.id.sinRegisterTv).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // Opening registration finishes the login screen.
        assertTrue(login.isFinishing());
        final SinRegisterActivity reg = Robolectric.buildActivity(SinRegisterActivity.class, next).setup().get();

        // 选择所在企业：搜索、点选
        reg.findViewById(R.id.carrierLyt).performClick();
        // The carrier picker is started for a result, and that intent is needed to hand the choice
        // back.
        Intent pick = shadowOf(reg).getNextStartedActivityForResult().intent;
        final SelectSinCarrierActivity select = Robolectric.buildActivity(SelectSinCarrierActivity.class, pick).setup().get();
        final RecyclerView list = select.findViewById(R.id.recyclerView);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 2);
        ((EditText) select.findViewById(R.id.searchEdt)).setText("平安");
        // The search filters synchronously, leaving only the matching carrier.
        assertEquals(1, list.getAdapter().getItemCount());
        // The picker has had no layout pass, so measuring and laying it out by hand creates the
        // row view holders.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.radioButton).performClick();
        // Picking a carrier finishes the picker with result code 1006 and the chosen carrier,
        // which is delivered back to the registration screen.
        assertEquals(1006, shadowOf(select).getResultCode());
        shadowOf(reg).receiveResult(pick, 1006, shadowOf(select).getResultIntent());
        assertEquals("平安运输公司", ((TextView) reg.findViewById(R.id.carrierTv)).getText().toString());

        EditText idCard = reg.findViewById(R.id.idCardNo), name = reg.findViewById(R.id.nameEdt);
        idCard.setText("110101199202023456");
        reg.findViewById(R.id.zhuce).performClick();
        // The name is checked before the ID number, so a valid ID with an empty name stops at the
        // name.
        assertEquals(" 姓名不能为空！", ShadowToast.getTextOfLatestToast());
        idCard.setText("12345");
        name.setText("王五");
        // The five-digit ID passes the local checks and is rejected only by the server.
        reg.findViewById(R.id.zhuce).performClick(); // 服务端拒绝
        StandIn.waitFor(() -> "身份证号码不对".equals(ShadowToast.getTextOfLatestToast()));

        idCard.setText("110101199202023456");
        reg.findViewById(R.id.zhuce).performClick();
        StandIn.waitFor(() -> reg.isFinishing());
        // 回到登录界面，带着账号和身份证后六位密码自动登录；未同意隐私策略时先要同意
        Intent back = shadowOf(reg).getNextStartedActivity();
        // The password passed back is the last six digits of the ID number: 110101199202023456
        // gives 023456.
        assertEquals("023456", back.getStringExtra("password"));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        // The login screen attempts login as soon as it is built with these extras, and the
        // unticked agreement stops it at once.
        assertEquals("请先阅读并同意隐私策略!", ShadowToast.getTextOfLatestToast());
        again.protocolCheck();
        again.findViewById(R.id.denglu).performClick();
        StandIn.waitFor(() -> again.isFinishing());
        assertEquals(HomeMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The stored user carries the carrier and name chosen during registration.
        assertEquals("平安运输公司", DuanAppLib.getUser(again).getAgencyName());
        assertEquals("王五", DuanAppLib.getUser(again).getName());
    }
}
