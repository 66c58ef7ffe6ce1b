/*
 * A Robolectric test used as a launcher. It saves a dev server address in the app's shared
 * preferences, builds SplashActivity, and then follows the activity each screen starts, for at
 * most five hops. If the login screen comes up and an account property is set, it fills in the
 * phone and password fields, calls protocolCheck and taps the login button. After a few more
 * seconds on the main looper it prints the final activity's class, its visible non-empty texts and
 * the latest toast.
 */
package com.alrarel.edu.driverlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrarel.edu.driverlib.activity.LoginActivity;
import com.alrarel.edu.driverlib.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * 程序的启动（README）：宿主 Robolectric 只做宿主的事——把替身服务器的地址存为应用自己的服务器设置（自定义环境），
 * 创建真正的启动页 SplashActivity，让它跳转，打印到达的界面和界面上可见的文字。
 * mvn test -Dtest=AppLauncher -Dport=8080 [-Daccount=… -Dpassword=…]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(DuanAppLib.pkNameStr, Context.MODE_PRIVATE).edit()
                .putString("env", "dev").putString("ip", System.getProperty("ip", "http://127.0.0.1"))
                .putString("port", System.getProperty("port", "8080")).putString("project", "EduInterface").commit();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            Intent next = null;
            // Makes up to 100 tries, each moving the main looper 100 ms of virtual time ahead and
            // sleeping 30 ms of real time, so a screen has about 10 virtual seconds to start the
            // next one.
            for (int t = 0; t < 100 && next == null; t++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(30);
                next = shadowOf(screen).getNextStartedActivity();
            }
            // If no activity is started in that window, the walk ends and the current screen is
            // the one printed.
            if (next == null) break;
            // The next screen is built from the started Intent, so its extras reach that activity.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Login is tried only when -Daccount is given; the password defaults to an empty
            // string.
            if (screen instanceof LoginActivity && System.getProperty("account") != null) {
                print(screen);
                ((EditText) screen.findViewById(R.id.editphone)).setText(System.getProperty("account"));
                ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("password", ""));
                ((LoginActivity) screen).protocolCheck();
                screen.findViewById(R.id.denglu).performClick();
            }
        }
        // 50 more rounds, about 5 virtual seconds, let the last screen's requests return before
        // the texts are printed.
        for (int t = 0; t < 50; t++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        print(screen);
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        CharSequence toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        System.out.println("== " + screen.getClass().getName() + "\n" + texts + (toast == null ? "" : "toast: " + toast + "\n"));
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE prunes its whole subtree, so text in hidden containers is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
