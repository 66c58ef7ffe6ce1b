/*
 * Shows one fixed article page in the Tencent X5 WebView and supports full-screen video in a
 * separate container. onCreate starts X5 core setup through initX5, then sets up the WebView and
 * loads the page. The chrome client moves a video's custom view into video_fullView and turns the
 * screen to landscape, and turns it back to portrait when the view is hidden. onKeyDown uses the
 * back key to leave full-screen video while inCustomView is true, and otherwise keeps the default
 * handling.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alrarel.edu.driverlib.R;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class WebX5Activity extends AppCompatActivity {
    WebView webView;
    private View xCustomView;
    private IX5WebChromeClient.CustomViewCallback xCustomViewCallback;
    private FrameLayout video_fullView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_webx5);
        // Core setup only starts here; its results arrive later through callbacks that just log,
        // so the page load below does not wait for them.
        initX5();
        webView = findViewById(R.id.webView);
        video_fullView = (FrameLayout)findViewById(R.id.video_fullView);
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);

        //表示支持缩放
        settings.setBuiltInZoomControls(true);

        //开启javascript支持
        settings.setJavaScriptEnabled(true);

        //设置适应屏幕
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // The cache mode is set twice, and this later LOAD_NO_CACHE is the one that applies.
        settings.setCacheMode(settings.LOAD_NO_CACHE);


        webView.loadUrl("https://mp.weixin.qq.com/s/l01nPNQ22p8hlQJXLnWHaw");
        // The chrome client is attached after loadUrl; until then no progress or full-screen
        // callbacks reach it.
        webView.setWebChromeClient(xwebchromeclient);

    }
    // 声明自定义WebChromeClient  来帮助处理XWebView组件的支持视频的显示
    private WebChromeClient xwebchromeclient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);

            // The parameter shadows the field. Once progress passes 40 of 100 the view is shown,
            // which also undoes the hiding done in onShowCustomView.
            if (i>40){
                webView.setVisibility(WebView.VISIBLE);
            }
        }
        //重写有参数的onShowCustomView
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            // Landscape and hiding happen before the duplicate check, so a second call keeps the
            // screen in landscape with the page hidden and rejects the new view at once through
            // its callback.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            webView.setVisibility(View.INVISIBLE);
            //如果已有全屏视图，立即结束本次显示
            if (xCustomView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }

            view.setVisibility(View.VISIBLE);
            video_fullView.addView(view);
            xCustomView = view;
            xCustomView.setVisibility(View.VISIBLE);
            xCustomViewCallback = customViewCallback;
            video_fullView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // With no custom view shown, this returns before touching the container or the stored
            // callback.
            if (xCustomView == null) {
                return;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            video_fullView.removeView(xCustomView);
            xCustomView = null;
            video_fullView.setVisibility(View.GONE);
            // Tells the X5 view that its full-screen view has been removed.
            xCustomViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }
    };
    public boolean inCustomView() {
        return (xCustomView != null);
    }
    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
        // Orientation is forced to portrait even when onHideCustomView returned early.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only leaves full-screen video while a custom view is shown; otherwise the default
        // handling runs.
        if ((inCustomView()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            hideCustomView();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    private void initX5(){
        HashMap<String, Object> map = new HashMap<String, Object>();
        // These settings go to QbSdk before the environment is initialised, and downloading the
        // core is allowed off Wi-Fi.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        // 允许非WiFi网络下载内核
        QbSdk.setDownloadWithoutWifi(true);

        Log.d("LOG_TAG", "开始加载内核");
        // Both callbacks only log; success or failure of the core load does not change what this
        // screen does.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean isSuccess) {
                // x5内核初始化完成
                if (isSuccess){
                    Log.d("LOG_TAG", "内核加载成功");
                }else{
                    Log.d("LOG_TAG", "内核加载失败");
                }

            }
        });//x5内核初始化接口

        // The listener only logs download progress and install results.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int code) {
                Log.d("LOG_TAG", "下载完成 progress = " + code);
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("LOG_TAG", "正在安装内核 progress = " + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.d("LOG_TAG", "已经下载 progress = " + i);
            }
        });
    }
}
