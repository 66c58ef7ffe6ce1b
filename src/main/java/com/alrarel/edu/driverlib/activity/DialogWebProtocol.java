/*
 * A privacy policy dialog that renders a fixed HTML text in a WebView, with a close button and an
 * agree button. Agreeing calls back into LoginActivity so the login screen can mark the policy as
 * accepted.
 */
package com.alrarel.edu.driverlib.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

/**
 * 隐私政策对话框：在登录界面点"同意"即勾选同意隐私策略
 */
public class DialogWebProtocol extends AlertDialog {
    /**
     * Static HTML paragraphs loaded into the WebView; editing the text only needs valid HTML
     * fragments.
     */
    private static final String PROTOCOL = "<p>本应用为从业人员安全培训学习平台。为完成培训学习，我们会收集和使用以下信息：</p>"
            + "<p>1. 账号信息：姓名、身份证号、手机号、所属企业，用于登录及培训档案；</p>"
            + "<p>2. 人脸图像：用于学习、考试、签到前的人脸认证；</p>"
            + "<p>3. 位置信息：用于线下培训签到及学习中的行车安全提醒；</p>"
            + "<p>4. 签名图片：用于培训记录及合同的电子签名；</p>"
            + "<p>5. 设备信息：手机型号、系统版本等，用于排查播放等问题。</p>"
            + "<p>以上信息仅用于培训学习及培训档案，不会用于其他用途。</p>";

    public DialogWebProtocol(final Context context) {
        super(context);
        setTitle("隐私政策");
        WebView webView = new WebView(context);
        // A null base URL and "utf-8" encoding let the inline Chinese HTML render without any
        // network load.
        webView.loadDataWithBaseURL(null, PROTOCOL, "text/html", "utf-8", null);
        setView(webView);
        // A null listener still closes the dialog, since AlertDialog buttons dismiss it after the
        // click.
        setButton(BUTTON_NEGATIVE, "关闭", (OnClickListener) null);
        setButton(BUTTON_POSITIVE, "同意", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a LoginActivity context is told about the agreement; from any other context
                // the agree button just closes the dialog.
                if (context instanceof LoginActivity) {
                    ((LoginActivity) context).protocolCheck();
                }
            }
        });
    }
}
