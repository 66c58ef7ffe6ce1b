/*
 * Drives the app the way a user would: loading the seed JSON, logging in from the splash screen to
 * the home screen, opening the screen a click started, bringing a RecyclerView row into view, and
 * drawing and submitting a signature. Robolectric records started activities without launching
 * them, so open takes the next started intent from the previous activity, checks its target class
 * and builds the new activity from it. Every navigation step in the tests goes through this chain.
 */
package com.alrarel.edu.driverlib.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 测试用：像用户一样在界面上操作 */
final class Screens {
    /**
     * Only static helpers; no instances.
     */
    private Screens() {
    }

    /** 示例种子（测试在它上面改几处） */
    static String seed() throws Exception {
        // The path is relative to the working directory the tests run in.
        return new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
    }

    /** 启动应用，在登录页输入账号密码登录，打开首页 */
    static ActivityController<HomeMainActivity> loginToHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs two seconds of main-looper time so the splash screen's delayed hand-off to login
        // fires.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        final LoginActivity login = open(splash, LoginActivity.class).get();
        ((EditText) login.findViewById(R.id.editphone)).setText(StandIn.ACCOUNT);
        ((EditText) login.findViewById(R.id.password)).setText(StandIn.PASSWORD);
        // Ticks the privacy agreement, without which login stops at a toast and sends no request.
        login.protocolCheck();
        login.findViewById(R.id.denglu).performClick();
        // Login finishes only after the server has answered, so this waits for the response.
        StandIn.waitFor(() -> login.isFinishing());
        return open(login, HomeMainActivity.class);
    }

    /** 打开 from 刚启动的界面（须是 cls） */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns; if nothing was started it returns
        // null and the component lookup below throws.
        return open(from, shadowOf(from).getNextStartedActivity(), cls);
    }

    static <T extends Activity> ActivityController<T> open(Activity from, Intent next, Class<T> cls) {
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume, so the returned screen is already showing.
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** 列表滚到第 position 条，返回它的界面 */
    static View row(RecyclerView list, int position) throws Exception {
        // Rows bind asynchronously, so this first waits for the adapter to hold the position.
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        // After scrolling, the view holder exists only once layout has run, so this polls again.
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** 在最上面的签名弹窗里写一笔，再点提交；返回签名弹窗 */
    static Dialog signAndSubmit() {
        ShadowLooper.idleMainLooper();// 弹窗完成布局
        Dialog dialog = ShadowDialog.getLatestDialog();
        View pad = dialog.findViewById(R.id.signature_pad);
        // All three events share one timestamp; only their actions and coordinates matter to the
        // pad.
        long t = SystemClock.uptimeMillis();
        // Draws one stroke from (10,10) to (120,60) so the pad holds a signature before submit.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 120, 60, 0));
        dialog.findViewById(R.id.submit_tv).performClick();
        return dialog;
    }
}
