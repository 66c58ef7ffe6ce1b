/*
 * Shows a web page in a WebView, with its title and URL taken from the launching Intent, after
 * seeding the WebView cookie store from a JSON cookie string that DuanAppLib keeps. Page links
 * pass through webViewClient: tel: links open the dialer, one special URL closes the screen, and
 * another runs autoLoginSync on a pool thread. autoLoginSync sends a login request through OkHttp,
 * and its CookieJarManage hands response cookies to DuanAppLib. On success, handler message 0
 * reapplies the saved cookies on the main thread and reloads the page. Fullscreen video is shown
 * by placing the chrome client's custom view over the window's decor view.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.config.Constant;
import cn.alrarel.baselibjy.thread.ThreadPoolProxyFactory;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewActivity extends RequestActivity {
    private String titleStr;
    TextView tvHeaderTitle;
    private String url;
    private WebView mWebView;//WebView组件
    private WebChromeClient mWebChromeClient;
    private TextView title;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * System UI flags saved when a custom view goes fullscreen, so onHideCustomView can put them
     * back exactly.
     */
    private int mOriginalSystemUiVisibility;
    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there even though autoLoginSync posts from a pool thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message with what == 1 is ignored; autoLoginSync sends 0, which triggers the
            // cookie refresh and reload below.
            if (msg.what == 1) {
                return;
            }
            ConcurrentHashMap<String, ConcurrentHashMap<String, String>> data = null;
            try {
                // The stored string is a map of maps whose inner values are whole cookie strings;
                // a string that fails to parse is deleted so later reads start empty.
                data = JSON.parseObject(DuanAppLib.getWebCookieStr(WebViewActivity.this), new TypeReference<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>() {
                });
            }catch (Exception exception){
                DuanAppLib.removeWebCookieStr(WebViewActivity.this);
            }
            if (data == null) {
                // With nothing parsed, the page is not reloaded, so the WebView keeps whatever
                // cookies it already had.
                return;
            }
            CookieManager cookieManager = CookieManager.getInstance();
            // Below API 21, a CookieSyncManager instance must exist before cookies are changed,
            // and sync() writes them out. Newer versions use flush() instead.
            if (android.os.Build.VERSION.SDK_INT < 21) {
                //所有的cookie
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(WebViewActivity.this);
                cookieManager.removeAllCookie();
                cookieManager.setAcceptCookie(true);
                Collection<ConcurrentHashMap<String, String>> cookies = data.values();
                for (ConcurrentHashMap<String, String> item : cookies) {
                    Collection<String> values = item.values();
                    for (String innerItem : values) {
                        // Every saved cookie is set against the page URL, whatever outer key it
                        // was stored under.
                        cookieManager.setCookie(url, innerItem);
                    }
                }
                cookieSyncManager.sync();
            } else {
                // Existing cookies are cleared first so only the saved set remains; the empty
                // callback means the result is not checked.
                cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {

                    }
                });
                cookieManager.setAcceptThirdPartyCookies(mWebView, true);
                //所有的cookie
                Collection<ConcurrentHashMap<String, String>> cookies = data.values();
                for (ConcurrentHashMap<String, String> item : cookies) {
                    Collection<String> values = item.values();
                    for (String innerItem : values) {
                        cookieManager.setCookie(url, innerItem);
                    }
                }
                cookieManager.flush();
            }
            // Reloading sends the page request again, now carrying the refreshed cookies.
            mWebView.reload();
        }
    };
    /**
     * Counts login attempts over the life of this activity; it is never reset.
     */
    private int autoLoginCount = 0;

    private void autoLoginSync(){
        autoLoginCount++;
        // The counter is raised before this check, so calls 1 to 3 proceed and every later call
        // returns at once.
        if(autoLoginCount>3){
            return;
        }
        // Returns without any message when no login request can be built, so the page is left as
        // it is.
        Request request = HttpRequest.creatLoginRequest(this);
        if (request == null) {
            return;
        }
        Response response = null;
        try {
            CookieJarManage cookieJar = new CookieJarManage();
            // The client is built for each attempt so its cookie jar captures this login's
            // response cookies.
            OkHttpClient client = new OkHttpClient.Builder()
                    // 重试
                    .retryOnConnectionFailure(false)
                    .connectTimeout(45, TimeUnit.SECONDS)
                    .writeTimeout(45, TimeUnit.SECONDS)
                    .readTimeout(45, TimeUnit.SECONDS)
                    .cookieJar(cookieJar)
                    .build();
            // execute() blocks until the response arrives, which is why this method is only
            // started from a pool thread.
            response = client.newCall(request).execute();

        } catch (IOException e) {
            UIHelper.toastMessageOnUiThread(this, "网络不给力", Toast.LENGTH_LONG);
            return;
        }
        try {
            // Any exception while reading or parsing the body, including a null parse result,
            // leads to the same network toast as a failed call.
            String jsonStr = response.body().string();
            RetData retData = JSON.parseObject(
                    jsonStr,
                    RetData.class);
            // Both the MANUAL_LOGIN and NO codes send the user to toLogin(), with different
            // toasts. Any other code counts as success.
            if (Constant.MANUAL_LOGIN.equals(retData.getCode())) {
                UIHelper.toastMessageOnUiThread(this, "请重新登录", Toast.LENGTH_SHORT);
                toLogin();
                return;
            } else if (Constant.NO.equals(retData.getCode())) {
                UIHelper.toastMessageOnUiThread(this, retData.getMessage(), Toast.LENGTH_LONG);
                toLogin();
                return;
            }
        } catch (Exception e) {
            UIHelper.toastMessageOnUiThread(this, "网络不给力", Toast.LENGTH_LONG);
            return;
        }
        // Asks the main-thread handler to reapply the saved cookies and reload the WebView.
        handler.sendEmptyMessage(0);
    }

    /**
     * Cookie jar for the login client; it passes cookies from responses to DuanAppLib keyed by
     * host and supplies request cookies from cookieStore.
     */
    public class CookieJarManage implements CookieJar {
        private final ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();
        private final ConcurrentHashMap<String, ConcurrentHashMap<String, String>> ckListStrMap = new ConcurrentHashMap();

        public CookieJarManage() {

        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> ckList) {
            // Response cookies go to DuanAppLib's stored string, the same string handler and
            // onCreate later parse.
            DuanAppLib.updateWebCookieStr(url.host(), ckList, WebViewActivity.this);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> ckList =  cookieStore.get(url.host());
            // A host with no entry gets an empty list, so the request is sent without cookies
            // rather than failing on null.
            if(ckList==null){
                ckList = new ArrayList<>();
            }
            return ckList;
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_webview);
        tvHeaderTitle = ((TextView) findViewById(R.id.headerTitle));
        titleStr = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // injectIsParams currently returns its argument unchanged, so url stays exactly as passed
        // in the Intent.
        url = injectIsParams(url);
        tvHeaderTitle.setText(titleStr);
        // title and tvHeaderTitle are found by the same id, so both fields point at one header
        // view.
        title = (TextView) findViewById(R.id.headerTitle);
        mWebView = (WebView) findViewById(R.id.wbvDisc);

        if (Build.VERSION.SDK_INT >= 19) {
            // The debugging switch is static on WebView, so it affects every WebView in the
            // process, not only this one.
            mWebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings mSettings = mWebView.getSettings();
        // 设置与Js交互的权限
        mSettings.setJavaScriptEnabled(true);

        mSettings.setUseWideViewPort(true);
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setBuiltInZoomControls(true);
        mSettings.setDefaultTextEncodingName("utf-8");
        // No HTTP cache is used, so each load, including the reload after login, fetches fresh
        // content.
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mSettings.setAllowFileAccess(true);

        // 设置启用或禁用插件
        mSettings.setPluginState(WebSettings.PluginState.ON);
        // 不允许混合内容：HTTPS 页面不加载 HTTP 资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int MIXED_CONTENT_NEVER_ALLOW = 1;
            mSettings.setMixedContentMode(MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setVerticalScrollBarEnabled(false);// 是否垂直滚动条
        mWebView.setVerticalScrollbarOverlay(false);
        mWebView.setHorizontalScrollBarEnabled(false);// 是否水平滚动条
        mWebView.setBackgroundColor(0);// 背景

        mWebView.setHorizontalScrollbarOverlay(false);

        mWebView.setFocusable(true);

        // Installed before loadUrl so the first navigation already goes through the link rules in
        // webViewClient.
        mWebView.setWebViewClient(new webViewClient());

        mWebChromeClient = new WebChromeClient() {

            @Override
            /*** 视频播放相关的方法 **/

            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // If a custom view is already showing, the call hides it and returns without
                // showing the new view.
                if (mCustomView != null) {
                    onHideCustomView();
                    return;
                }
                mCustomView = view;
                mCustomView.setBackgroundColor(Color.WHITE);
                mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                mCustomViewCallback = callback;
                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                // The video view is added on top of the decor view at full size, covering the
                // whole activity layout.
                decorView.addView(mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }

            // Has no @Override annotation but still overrides WebChromeClient.onHideCustomView, so
            // the WebView calls it when leaving fullscreen.
            public void onHideCustomView() {
                super.onHideCustomView();
                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                decorView.removeView(mCustomView);//移除decorview中的mCustomView并且把它设为null
                mCustomView = null;
                getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
                // Tells the WebView the custom view is gone, then drops the callback so the next
                // fullscreen starts clean.
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }

        };
        mWebView.setWebChromeClient(mWebChromeClient);
        // Uses the same parse-and-remove steps as handleMessage, but a missing or bad string
        // becomes an empty map, so the cookie store is still cleared.
        ConcurrentHashMap<String, ConcurrentHashMap<String, String>> data = null;
        try {
            data = JSON.parseObject(DuanAppLib.getWebCookieStr(this), new TypeReference<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>() {
            });
        }catch (Exception exception){
            DuanAppLib.removeWebCookieStr(this);
        }
        if (data == null) {
            data = new ConcurrentHashMap<>();
        }
        CookieManager cookieManager = CookieManager.getInstance();
        if (android.os.Build.VERSION.SDK_INT < 21) {
            //所有的cookie
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(WebViewActivity.this);
            cookieManager.removeAllCookie();
            cookieManager.setAcceptCookie(true);
            Collection<ConcurrentHashMap<String, String>> cookies = data.values();
            for (ConcurrentHashMap<String, String> item : cookies) {
                Collection<String> values = item.values();
                for (String innerItem : values) {
                    cookieManager.setCookie(url, innerItem);
                }
            }
            cookieSyncManager.sync();
        } else {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                }
            });
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            //所有的cookie
            Collection<ConcurrentHashMap<String, String>> cookies = data.values();
            for (ConcurrentHashMap<String, String> item : cookies) {
                Collection<String> values = item.values();
                for (String innerItem : values) {
                    cookieManager.setCookie(url, innerItem);
                }
            }
            cookieManager.flush();
        }
        title.setText(titleStr);
        // Cookies are written before this call so the first page request already carries them.
        mWebView.loadUrl(url);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the screen instead of going back through the WebView's page history;
        // false is returned after finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routes link clicks by URL prefix and logs each resource request.
     */
    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.i("HttpRequst", "webview " + url);
            // Prefixes are checked in order. A tel: URL opens the dialer, and the new-task flag
            // lets it start as a separate task.
            if (url.startsWith("tel:")) {// 电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            } else if (url.startsWith("http://alrarel.exit")) {
                finish();
                return true;
            } else if (url.startsWith("http://alrarel.tologin")) {
                // Login runs on the normal thread pool because autoLoginSync makes a blocking
                // network call.
                ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        autoLoginSync();
                    }
                });
                return true;
            }
            // Any other URL is loaded into the same WebView, and returning true stops the system
            // from also handling it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            Uri uri = request.getUrl();
            Log.i("HttpRequst", "webview " + uri.toString());
            // Only logs the URL; the default from the superclass returns null, so the WebView
            // loads the resource itself.
            return super.shouldInterceptRequest(view, request);
        }
    }

    /**
     * Returns the URL as given; onCreate passes the Intent URL through it before loading.
     */
    public static String injectIsParams(String url) {
        return url;
    }
}
