/*
 * Shows the page named by the "url" extra in a WebView. When the confirm view is tapped, it posts
 * the "appStartWarnId" extra to the read-confirmation request key. The activity registers itself
 * as the success handler, so a successful reply closes the screen.
 */
package cn.alrarel.baselibjy.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;

import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动提醒：显示网页("url")，点击确认后提交已读(appStartWarnId)
 */
public class ConfirmReadWebViewActivity extends RequestActivity implements HandleSuccess {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_confirm_read_webview);
        // Registering here routes the confirm request's result through handleSuccess below.
        setHandleSuccess(this);
        WebView webView = (WebView) findViewById(R.id.webView);
        // JavaScript is switched on so that scripts in the shown page run.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The TypeReference gives the shape the reply is parsed into: a RetData holding a
                // String.
                HttpRequest req = new HttpRequest(ConfirmReadWebViewActivity.this, new TypeReference<RetData<String>>() {
                });
                Map<String, String> params = new HashMap<String, String>();
                // The id is read from the launching intent at tap time and sent as a form field.
                params.put("appStartWarnId", getIntent().getStringExtra("appStartWarnId"));
                req.postAsyn("appStartWarnApi/readAppStartWarn", params);
            }
        });
    }

    @Override
    public void handleSuccess(String whichRequest, Object data) {
        finish();
    }
}
