/*
 * Sends form POSTs through OkHttp on a background call and hands the raw response text to an
 * Android Handler: message what=1 carries the body string, and what=0 signals failure. When a
 * reply carries the header "login" equal to Constant.AUTO_LOGIN, the callback logs in again with
 * the stored account and password, then replays the first request. Both the per-host cookie jar
 * and the Cookie header from the stored user record go into each call.
 */
package cn.alrarel.baselibjy.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.config.Constant;
import cn.alrarel.baselibjy.config.ServerSetting;

import com.alibaba.fastjson.JSON;
import com.alrarel.edu.driverlib.DuanAppLib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 通过okhttp 请求网络获取json 请求头加上Cookie 支持session
 *
 */
public class HttpReq {

    final static String TAG = HttpReq.class.getName();

    OkHttpClient mOkHttpClient;
    CookieJarManage cjm = new CookieJarManage();
    /**
     * While arrReq stays false, indexed keys lose their brackets, so ids[0] and ids[1] are both
     * sent as ids.
     */
    boolean arrReq = false;
    boolean retryOnConnectionFailure = false;
    /**
     * The three timeouts are read only when the constructor builds the client, so changing them
     * later has no effect.
     */
    int connectTimeout = 45;
    int writeTimeout = 45;
    int readTimeout = 45;
    Context ctx;
    Handler onRespListener;

    /**
     * @param context
     * @param listener 返回结果 监听器
     */
    public HttpReq(Context context, Handler listener) {
        ctx = context;
        onRespListener = listener;

        // Field initializers run before this body, so the builder sees the timeout values and the
        // jar already set.
        mOkHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(retryOnConnectionFailure)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .cookieJar(cjm)
                .build();
    }

    //异步请求
    public void postAsyn(String url, Map<String, String> params) {
        Request.Builder builder = new Request.Builder();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (params != null) {
            for (String key : params.keySet()) {
                // Entries whose value is null are left out of the body.
                if (params.get(key) != null) {
                    if (arrReq) {
                        bodyBuilder.add(key, params.get(key));
                    } else {
                        // Only digit indices are removed, so a[2][b] becomes a[b].
                        bodyBuilder.add(key.replaceAll("\\[\\d+\\]", ""), params.get(key));
                    }
                }
            }
        }
        FormBody formBody = bodyBuilder.build();

        addHeaderParam(builder);

        final Request request = addCookie(builder, ctx)
                .url(url)
                .post(formBody)
                .build();

        Call call = mOkHttpClient.newCall(request);
        // OkHttp runs this callback off the UI thread, so the blocking execute calls below do not
        // stall the UI, and results reach it only through the Handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A reply without the header counts as "0", so no relogin happens.
                String login = response.header("login", "0");
                if (Constant.AUTO_LOGIN.equals(login)) {
                    //登录
                    Request reqLogin = creatLoginRequest(ctx);

                    final Response loginResp;
                    try {
                        // The login goes through the same client, so its session cookies land in
                        // cjm for the same host.
                        loginResp = mOkHttpClient.newCall(reqLogin).execute();
                    } catch (IOException e) {
                        Log.i(TAG, "自动登录异常");
                        sendFailure();
                        return;
                    }

                    String loginRespStr = null;
                    try {
                        // If reading fails, the string stays null and is still handed to the
                        // parser.
                        loginRespStr = loginResp.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    RetData retData = JSON.parseObject(loginRespStr, RetData.class);

                    // In this case the method returns without sending any message to the listener.
                    if (retData == null || Constant.MANUAL_LOGIN.equals(retData.getCode())) {//需要手动重新登录
                        return;
                    }

                    // The replay keeps the first request's URL, body and headers, and reads the
                    // Cookie header from the user record again.
                    Request.Builder builder1 = request.newBuilder();
                    Request request1 = addCookie(builder1, ctx).build();

                    try {
                        // If this call throws, response still points to the first reply, and that
                        // reply's body is read below.
                        response = mOkHttpClient.newCall(request1).execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    String respstr = response.body().string();
                    if (onRespListener != null) {
                        Message message = new Message();
                        // Only the raw string is passed, so parsing it is up to the Handler.
                        message.what = 1;
                        message.obj = respstr;
                        onRespListener.sendMessage(message);
                    }
                } catch (IOException e) {
                    sendFailure();
                }
            }
        });
    }

    // 请求失败：通知监听器(what = 0)
    void sendFailure() {
        if (onRespListener != null) {
            onRespListener.sendEmptyMessage(0);
        }
    }

    /**
     * Posts the stored credentials with autoLogin=1 to the URL stored under "login" in the server
     * settings.
     */
    Request creatLoginRequest(Context ctx) {
        FormBody loginBody = new FormBody.Builder()
                .add("account", DuanAppLib.getUser(ctx).getAccount())
                .add("password", DuanAppLib.getUser(ctx).getPassword())
                .add("autoLogin", "1")
                .build();
        Request.Builder builder = new Request.Builder();
        addHeaderParam(builder);
        Request reqLogin = addCookie(builder, ctx)
                .url((String) ServerSetting.newInstance(ctx).getUrls().get("login"))
                .post(loginBody).build();
        return reqLogin;
    }

    // cookie
    public Request.Builder addCookie(Request.Builder builder, Context ctx) {
        // The header is added only when the user record holds a cookie string.
        if (DuanAppLib.getUser(ctx).getCookie() != null) {
            builder.addHeader("Cookie", DuanAppLib.getUser(ctx).getCookie());
        }
        return builder;
    }

    // 添加请求头
    public void addHeaderParam(Request.Builder builder) {
        builder.addHeader("isMobile", "1").addHeader("mobileSys", "1");
    }

    /**
     * Keeps cookies in memory per HttpReq instance, keyed by host, so hosts never share cookies.
     */
    public class CookieJarManage implements CookieJar {
        private final ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<String, List<Cookie>>();

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Each save replaces the host's whole list rather than merging with it.
            cookieStore.put(url.host(), cookies);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = cookieStore.get(url.host());
            // Returns a new empty list for an unknown host, so callers never get null.
            return cookies != null ? cookies : new ArrayList<Cookie>();
        }
    }

}
