/*
 * Test helpers that start an in-process TrainingServer, save its address as the app's dev server
 * settings, and reset the static state that would otherwise leak from one Robolectric test to the
 * next. start() should run before any activity is built, so that screens see the new address.
 * waitFor drains the main looper until a condition holds, because network replies arrive from
 * background threads.
 */
package com.alrarel.edu.driverlib;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import cn.alrarel.baselibjy.config.ServerSetting;
import cn.alrarel.baselibjy.util.HttpRequest;
import server.TrainingServer;

import static org.robolectric.Shadows.shadowOf;

/** 测试用：在进程内启动替身服务器，并像 BaseUrlSetActivity 一样把它的地址存为自定义环境 */
public final class StandIn {
    public static final String ACCOUNT = "110101199001011234";
    public static final String PASSWORD = "011234";

    public static TrainingServer start() throws Exception {
        // The seed is read as UTF-8 from stubs/server/seed.json, relative to the working
        // directory.
        return start(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
    }

    public static TrainingServer start(String seedJson) throws Exception {
        // Port 0 is passed in, and the port the server reports is what goes into the preferences
        // below.
        TrainingServer server = new TrainingServer(0, seedJson, new File("stubs/server"));
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(DuanAppLib.pkNameStr, Context.MODE_PRIVATE).edit()
                .putString("env", "dev").putString("ip", "http://127.0.0.1")
                .putString("port", String.valueOf(server.port())).putString("project", "EduInterface").commit();
        // Runs after the preferences are written, which drops any ServerSetting instance an
        // earlier test left with an old port.
        newProcess();
        return server;
    }

    /** 应用进程重新启动：清掉上一个测试留在静态字段里的用户和服务器地址 */
    public static void newProcess() throws Exception {
        setStatic(ServerSetting.class, "instance", null);
        setStatic(DuanAppLib.class, "user", null);
        DuanAppLib.dacList.clear();
        DuanAppLib.isHavaStandardImg = "1";
        ((android.util.LruCache<?, ?>) getStatic(HttpRequest.class, "cache")).evictAll();// 3 秒内重复请求的记录
        setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);// 上一个测试的界面仍订阅着
    }

    private static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        // setAccessible lets private static fields be read and written; a wrong field name throws
        // NoSuchFieldException.
        f.setAccessible(true);
        return f.get(null);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** 运行主线程消息，直到条件成立（网络请求在后台线程完成） */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows 15 s of wall-clock time. The condition is checked first, so if it already holds,
        // the looper never runs.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idle() runs only the main-looper messages that are due now; the 20 ms sleep gives
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
