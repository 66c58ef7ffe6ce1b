/*
 * Displays a web page passed in by Intent, choosing between a plain WebView and a ProgressWebView
 * from the isWebView extra and hiding the other. onCreate reads the title and url extras and sets
 * the header. initWebView then configures the chosen view and installs the current user's cookie
 * for that url before loadUrl runs. The inner client sends tel: links to the dialer and keeps
 * every other link inside the same view. Back, from either the key or the header button, closes
 * the activity.
 */
package cn.alrarel.baselibjy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.view.ProgressWebView;

import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;

public class WebViewActivity extends RequestActivity {
    WebView webView;
    private ProgressWebView mWebView;
    private int position;
    private String url;
    private boolean isWebView;
    TextView tvHeaderTitle;
    private TextView title;
    private String titleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_common_ac_webview);

        tvHeaderTitle = (TextView) findViewById(R.id.headerTitle);
        webView = (WebView) findViewById(R.id.webView);

        isWebView = this.getIntent().getBooleanExtra("isWebView", false);
        titleStr = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        url=MyStringUtil.isEmptyToStr(url);
        url=injectIsParams(url);
        tvHeaderTitle.setText(titleStr);
        position = getIntent().getIntExtra("position", 0);
        title = (TextView) this.findViewById(R.id.headerTitle);
        mWebView = (ProgressWebView) findViewById(R.id.wbvDisc);

        title.setText(titleStr);
        // The extra defaults to false, so the ProgressWebView is used unless isWebView is true.
        if (isWebView) {
            webView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            // url has to be assigned before this call, because initWebView sets the cookie on the
            // url field and not on anything tied to the view argument.
            initWebView(webView);
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            initWebView(mWebView);
            mWebView.loadUrl(url);
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 是否触发按键为back键或者返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // 销毁当前activity
            finish();
            // The back key closes the page instead of stepping back through web history.
            return false;
        }
        // 如果不是back键正常响应
        return super.onKeyDown(keyCode, event);
    }



    private void initWebView(WebView webView) {
        // The user's cookie is read first so that it can be applied again after all existing
        // cookies are removed below.
        String cookie = DuanAppLib.getUser(this).getCookie();
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setLoadWithOverviewMode(true);

        setting.setBuiltInZoomControls(true);

        setting.setDefaultTextEncodingName("utf-8");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setDefaultTextEncodingName("UTF-8");//获取页面的后避免中文乱码
        // With caching off, each load requests the page again, carrying the cookie just set.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);//禁止缓存
        setting.setAllowFileAccess(true);// 设置允许访问文件数据
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        setting.setJavaScriptEnabled(true);
        webView.setBackgroundColor(0);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setFocusable(true);
        webView.setWebViewClient(new webViewClient());
        CookieManager cookieManager = CookieManager.getInstance();
        // Before Lollipop, cookies go through CookieSyncManager and sync; later versions use the
        // asynchronous removeAllCookies and flush to persist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
            cookieManager.removeAllCookie();//移除
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, cookie);//将sessionId保存到cookie
            cookieSyncManager.sync();
        } else {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {

                }
            });
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            cookieManager.setCookie(url, cookie);
            cookieManager.flush();
        }

    }

    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer with the number filled in instead of loading in the page;
            // NEW_TASK lets the dial intent start as its own task.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            } else {
                // Because true is returned after loading the link here, the WebView never
                // navigates on its own, so every link stays in this view.
                view.loadUrl(url);
            }
            return true;
        }
    }
    public static String  injectIsParams(String url){
        return url;
    }
}
