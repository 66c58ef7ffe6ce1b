/*
 * Robolectric UI tests share these helpers. They take the app from its splash screen through login
 * to the home screen, then follow each started screen by building it from its recorded start
 * intent. Each screen built through next keeps its controller in one static map. That is why cover
 * and uncover work only on activities obtained from next, and why home clears the map before
 * tracking new screens. The other helpers read the visible text of a view tree and look up records
 * in the test server's state. They also feed fake preview surfaces, camera frames, signature
 * strokes and dialog lookups to the screens under test.
 */
package com.alrarel.edu.driverlib.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.TrainingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** 月度培训各测试共用：登录进首页，跟随启动的界面，读屏幕上的文字 */
final class Jobs {
    private Jobs() {
    }

    /** 从启动页开始，在登录页登录，打开首页，等首页的统计（含是否有标准照）返回 */
    static HomeMainActivity home() throws Exception {
        // The camera permission is granted before any screen is built, so startup code that checks
        // it sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The map is static, so controllers left by an earlier call are dropped here before the
        // new run's screens are recorded.
        CONTROLLERS.clear();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the main looper across two seconds of clock time so delayed work posted by the
        // splash screen runs before next looks for the screen it started.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        final LoginActivity login = next(splash, LoginActivity.class);
        ((EditText) login.findViewById(R.id.editphone)).setText(StandIn.ACCOUNT);
        ((EditText) login.findViewById(R.id.password)).setText(StandIn.PASSWORD);
        login.protocolCheck();
        login.findViewById(R.id.denglu).performClick();
        // The login screen finishes only after the login reply has been handled, so waiting here
        // makes sure the home intent is already recorded when next reads it.
        StandIn.waitFor(login::isFinishing);
        HomeMainActivity home = next(login, HomeMainActivity.class);
        StandIn.waitFor(() -> DuanAppLib.isHavaStandardImg != null);
        return home;
    }

    /** 点首页上的控件，打开它启动的界面 */
    static <T extends Activity> T tap(Activity from, int id, Class<T> cls) throws Exception {
        from.findViewById(id).performClick();
        return next(from, cls);
    }

    /**
     * Idles the main looper so pending clicks and posts get to start their activity. It then
     * consumes the next recorded start intent, so a second call sees only a later start. It fails
     * with an assertion if nothing was started or the target class differs. Finally it builds the
     * screen with full setup and records its controller for cover and uncover.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
        CONTROLLERS.put(c.get(), c);
        return c.get();
    }

    /** 等界面以某个请求码启动别的界面（startActivityForResult） */
    static ShadowActivity.IntentForResult startedForResult(Activity from, int requestCode) throws Exception {
        // A one-element array lets the lambda store its result, because a lambda may only capture
        // effectively final locals.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        StandIn.waitFor(() -> {
            // Each poll drains queued startActivityForResult intents until one matches, and the
            // ones it skips are consumed. For example, if codes 1 and then 5 are queued and 5 is
            // asked for, the entry with code 1 is gone afterwards.
            for (ShadowActivity.IntentForResult r; found[0] == null && (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                if (r.requestCode == requestCode) found[0] = r;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    /** 界面被别的界面盖住（pause/stop）或回到前台（start/resume） */
    static void cover(Activity a) {
        // The activity must have come from next, because get returns null for any other activity.
        // Pause runs before stop, which is the order a real covered screen goes through.
        CONTROLLERS.get(a).pause().stop();
    }

    static void uncover(Activity a) {
        // Use only after cover: restart runs onRestart and onStart, and resume then brings the
        // screen back to the foreground.
        CONTROLLERS.get(a).restart().resume();
    }

    /** 替身服务器状态中的一条记录（种子里的数据，测试前改动以造出某种状态） */
    @SuppressWarnings("unchecked")
    static Map<String, Object> record(TrainingServer s, String coll, String key, Object value) {
        // Both sides are compared through String.valueOf, so a value of 102 matches a planId
        // stored as the number 102 or as the string "102". If no record matches, the
        // AssertionError names the collection, key and value.
        for (Map<String, Object> r : (List<Map<String, Object>>) s.state().get(coll)) {
            if (String.valueOf(value).equals(String.valueOf(r.get(key)))) return r;
        }
        throw new AssertionError(coll + " " + key + "=" + value);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> firstFile(Map<String, Object> task) {
        // Requires the task to have a non-empty learnFile list; the first entry is taken.
        return ((List<Map<String, Object>>) task.get("learnFile")).get(0);
    }

    /** 界面（或视图）上可见的全部文字 */
    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        collect(view, b);
        return b.toString();
    }

    static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Depth-first, in child order. A view that is not VISIBLE is skipped together with its whole
     * subtree. Every non-empty text, including EditText and Button text, is followed by '|';
     * labels "A" then "B" give "A|B|".
     */
    private static void collect(View view, StringBuilder b) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            b.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), b);
            }
        }
    }

    /** 列表中各条目的视图 */
    static List<View> items(ViewGroup list) {
        // Holds only the child views currently attached to the list, in layout order, not every
        // item the adapter has.
        List<View> l = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) l.add(list.getChildAt(i));
        return l;
    }

    /** 机器上的前置摄像头（Robolectric 的相机） */
    static void frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera id 0 in ShadowCamera as front-facing, so code that looks for a front
        // camera finds it.
        ShadowCamera.addCameraInfo(0, info);
    }

    /** 对话框的正文 */
    static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** 界面上的预览面（SurfaceView）已创建 */
    static void surfaceCreated(Activity screen, int surfaceId) {
        SurfaceView surface = screen.findViewById(surfaceId);
        // The callbacks are copied first so that a callback which adds or removes callbacks inside
        // surfaceCreated does not disturb the loop.
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(surface.getHolder());
        }
    }

    /** 界面的预览面出现后，相机送来一帧（NV21）：frame 为 null 时是一帧灰色画面 */
    static void cameraFrame(Activity screen, int surfaceId, String cameraField, byte[] frame) throws Exception {
        surfaceCreated(screen, surfaceId);
        // Gives the screen two seconds of looper time to react to the new surface before its
        // camera field is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Camera camera = (Camera) field(screen, cameraField);
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (frame == null) {
            // An NV21 buffer is width*height luma bytes plus half as many chroma bytes; a 640×480
            // preview gives 640*480*3/2 = 460800 bytes, every byte set to 120.
            frame = new byte[size.width * size.height * 3 / 2];
            Arrays.fill(frame, (byte) 120);
        }
        // Hands the frame to the preview callback registered on the camera, within this call.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    static Object field(Object o, String name) throws Exception {
        // Walks up the class chain because getDeclaredField sees only fields declared in that
        // exact class. A field declared in a subclass wins over one of the same name higher up. If
        // no class has it, NoSuchFieldException is thrown.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // 父类中
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** 正在显示的、含有某个控件的对话框 */
    static Dialog dialogWith(int id) {
        // The shown-dialog list also keeps dismissed dialogs, hence the isShowing check. The first
        // match in list order is returned, or null when none matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /** 在签名板上写一笔，点提交 */
    static void sign(Dialog dialog, boolean write) {
        View pad = dialog.findViewById(R.id.signature_pad);
        if (write) {
            // A single stroke from (10,10) to (60,40) at event times 0, 10 and 20 ms. With write
            // false the pad is submitted untouched.
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
        }
        dialog.findViewById(R.id.submit_tv).performClick();
    }
}
