/*
 * Shows one notice, fetched from the server by its id, in one of three forms: a downloaded PDF, a
 * list of images, or a linked page in an X5 WebView. handleSuccess picks the form from the
 * response's attach type. For a PDF, initView builds a local path and starts downPdf on a worker
 * thread. The worker sends percent messages to handler, and handler calls showPdf once a message
 * carries 100. While the PDF is read, the page callbacks set isFinish, which reveals the confirm
 * control. onBack then returns the reading progress to the caller in a LearnFile. For linked
 * pages, full-screen video is handled by xwebchromeclient, which MyWebChromeClient forwards to,
 * and xCustomView records whether full screen is active.
 */
package com.alrarel.edu.driverlib.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.MyStringUtil;

import com.alibaba.fastjson.TypeReference;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.adapter.ImaAdapter;
import com.alrarel.edu.driverlib.bean.LearnFile;
import com.alrarel.edu.driverlib.bean.StudyNoteDetail;
import com.alrarel.edu.driverlib.util.FileUtil;
import com.shockwave.pdfium.PdfDocument;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 滚动条WebView
 */
public class ScollerWebViewActivity extends RequestActivity implements OnPageScrollListener,
        OnPageChangeListener, OnLoadCompleteListener, HandleSuccess {
    private WebView mWebView;
    private TextView title;
    private LinearLayout affirm;
    /**
     * Compared with "1" throughout. "1" means the notice is already confirmed, so the confirm time
     * is shown instead of a confirm button. It is dereferenced directly, so the launching Intent
     * must supply it.
     */
    String readStatus;
    private TextView affirmTime;
    /**
     * Container that holds the video view while a page plays it full screen.
     */
    private FrameLayout video_fullView;
    /**
     * 是否全屏
     */
    private View xCustomView;
    /**
     * Kept so the player can be told it has left full screen when onHideCustomView runs.
     */
    private IX5WebChromeClient.CustomViewCallback xCustomViewCallback;
    private LinearLayout pdf_affirm;
    /**
     * Created in handleSuccess for attach type "1". It supplies the download URL and is returned
     * to the caller by onBack with progress filled in.
     */
    private LearnFile pdfFile;
    private TextView pdf_affirmTime;
    private TextView pdf_readStatus;
    private TextView readStatu;
    String url;
    FrameLayout webViewLayout;
    private OkHttpClient okHttpClient;
    private Request request;
    /**
     * Becomes true either in onPageScrolled or in onPageChanged. Once true, the PDF confirm
     * control is revealed, and onBack reports the full page count as progress.
     */
    boolean isFinish = false;
    /**
     * Shown by initView and updated by handler. showPdf dismisses it and sets it to null, so the
     * null checks below skip any later progress messages.
     */
    ProgressDialog progressDialog;
    /**
     * Set by initView to the PDF directory plus pdfFullName. downPdf writes the file to the same
     * location, and showPdf opens it from here.
     */
    String path;
    ListView img_list;
    /**
     * Read chunk for the download loop, 10 KiB.
     */
    private static final int BUFFER_SIZE = 10 * 1024;
    String type;
    /**
     * The no-argument constructor binds this Handler to the looper of the thread that creates it,
     * the main thread during activity construction. This lets downPdf's worker touch views through
     * it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 is a percent from 0 to 100. downPdf always ends a successful download with
                // a 100 message, so the PDF opens even when no length was known.
                case 1://下载
                    int progress = msg.arg1;
                    if (progressDialog != null) {
                        progressDialog.setProgress(progress);
                    }
                    if (msg.arg1 == 100) {
                        showPdf();
                    }
                    break;
                // obj holds an MD5 string. If both it and the file's MD5 are non-empty and match
                // ignoring case, the existing file is shown. Otherwise the file is downloaded
                // again.
                case 2: // 文件已经存在
                    String file_md5 = (String) msg.obj;
                    if (MyStringUtil.isNotEmpty(file_md5)&&MyStringUtil.isNotEmpty(pdfFile.getFile_md5())&&
                            file_md5.toLowerCase().equals(pdfFile.getFile_md5().toLowerCase())){
                        showPdf();
                    }else {
                        downPdf();
                    }
                    break;
            }
        }
    };

    /**
     * Posts "safetyNoticeConfirm" with the notice id and an optional type. On success,
     * handleSuccess shows a toast and closes the screen.
     */
    private void comfire(String id) {
        Map<String, String> params=new HashMap<>();
        params.put("noticeId",id);
        if (MyStringUtil.isNotEmpty(type)){
            params.put("type",type);
        }
        new HttpRequest(this,new TypeReference<RetData<String>>(){}).postAsyn("safetyNoticeConfirm",params);
    }

    PDFView pdfView;
    /**
     * Zero-based page index from onPageChanged.
     */
    Integer pageNumber = 0;
    int pageCount;
    /**
     * One-based position of the current page. onBack reports it as progress when the reader has
     * not finished.
     */
    int pagePosition;
    String pdfFileName;
    /**
     * Web content layout. It is hidden in PDF mode, and onBack checks it before leaving full
     * screen.
     */
    View sl;
    /**
     * Requests "safetyNoticeDetail". The reply reaches handleSuccess as a StudyNoteDetail.
     */
    private void getData(String id) {
        Map<String, String> params=new HashMap<>();
        params.put("noticeId",id);
        if (MyStringUtil.isNotEmpty(type)){
            params.put("type",type);
        }
        new HttpRequest(this,new TypeReference<RetData<StudyNoteDetail>>(){}).postAsyn("safetyNoticeDetail",params);
    }


    String id_2 ;
    Uri uri;
    String pdfFullName;
    /**
     * Origin of the loaded link. onPermissionRequest grants page permissions only to this scheme,
     * host and port.
     */
    private Uri linkUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_activity_web_scoll);
        setHandleSuccess(this);
        getIntent().getStringExtra("title");
        readStatus = getIntent().getStringExtra("readStatus");
        String finishTime = getIntent().getStringExtra("time");
        DuanAppLib.getUser(this).getCookie();
        id_2 = getIntent().getStringExtra("id");
        type =  getIntent().getStringExtra("type");
        title = findViewById(R.id.headerTitle);
        affirm = findViewById(R.id.affirm);
        webViewLayout= findViewById(R.id.webViewLayout);
        affirmTime = findViewById(R.id.affirmTime);
        readStatu = findViewById(R.id.readStatus);
        pdf_affirm = findViewById(R.id.pdf_affirm);
        pdf_affirmTime = findViewById(R.id.pdf_affirmTime);
        pdf_readStatus = findViewById(R.id.pdf_readStatus);
        img_list=findViewById(R.id.img_list);
        // The bar runs from 0 to 100 so it takes downPdf's percent values directly.
        progressDialog = new ProgressDialog(ScollerWebViewActivity.this);
        progressDialog.setMax(100);
        progressDialog.setTitle("文件下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载，请稍后！");
        progressDialog.incrementProgressBy(0);
        progressDialog.setIndeterminate(false);
        pdfView = findViewById(R.id.pdfView);
        sl = findViewById(R.id.webLyt);
        // Already confirmed: both the web and the PDF layouts show the finish time in place of
        // their confirm buttons.
        if (readStatus.equals("1")) {
            affirmTime.setText(finishTime);
            affirm.setVisibility(View.VISIBLE);
            readStatu.setVisibility(View.GONE);
            pdf_affirmTime.setText(finishTime);
            pdf_affirm.setVisibility(View.VISIBLE);
            pdf_readStatus.setVisibility(View.GONE);
        } else {
            // Not confirmed: the web confirm button shows at once. The PDF one keeps its layout
            // visibility until onPageScrolled or onPageChanged reveals it.
            affirm.setVisibility(View.GONE);
            readStatu.setVisibility(View.VISIBLE);
            pdf_affirm.setVisibility(View.GONE);
        }
        readStatu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comfire(id_2);
            }
        });
        pdf_readStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comfire(id_2);
            }
        });
        mWebView = findViewById(R.id.wbvDisc);
        video_fullView = (FrameLayout) findViewById(R.id.video_fullView);
        // JavaScript, DOM storage, file and content access, and autoplay without a tap are enabled
        // for the linked page.
        WebSettings isettings = mWebView.getSettings();
        isettings.setJavaScriptEnabled(true);
        isettings.setSupportMultipleWindows(true);
        //自适应屏幕
        isettings.setUseWideViewPort(true);
        isettings.setAllowContentAccess(true);
        isettings.setDomStorageEnabled(true);
        isettings.setLoadsImagesAutomatically(true);
        isettings.setLoadWithOverviewMode(true);
        isettings.setAppCacheEnabled(true);
        isettings.setBlockNetworkImage(false);
        isettings.setAllowFileAccess(true);
        isettings.setMediaPlaybackRequiresUserGesture(false);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
            title.setText("详情");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // Content is requested only when an id arrived; otherwise nothing is loaded.
        if (MyStringUtil.isNotEmpty(id_2)) {
            getData(id_2);
        }
    }


    /**
     * Back is routed to onBack, which may leave video full screen instead of closing the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyWebViewClient extends WebViewClient {

        //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //如果不需要其他对点击链接事件的处理返回true，否则返回false
            view.loadUrl(url);
            // Returning true after loadUrl keeps every navigation inside this WebView.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String s, Bitmap favicon) {
            super.onPageStarted(view, s, favicon);
            Log.d("WebView", "开始访问网页");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("WebView", "访问网页结束");
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            Log.d("WebView","***********onReceivedError***********");
            super.onReceivedError(webView, i, s, s1);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel(); // 证书无效时不继续加载
        }
    }

    /**
     * Copies the page title to the activity, decides page permission requests, and passes
     * full-screen events to xwebchromeclient.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            ScollerWebViewActivity.this.setTitle(title);
        }

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            // The decision runs on the UI thread. All requested resources are granted together, or
            // the request is denied.
            ScollerWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isLinkOrigin(request.getOrigin())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            });
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            xwebchromeclient.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            xwebchromeclient.onHideCustomView();
        }
    }

    /**
     * Dispatches on the request name. For the detail reply, ATTACHTYPE "1" shows the PDF view and
     * downloads the first URL. "2" lists every URL as an image, and "3" loads LINKURL in the
     * WebView.
     */
    @Override
    public void handleSuccess(String url, Object object) {
        switch (url) {
            case "safetyNoticeDetail":
                StudyNoteDetail detail=(StudyNoteDetail) object;
                if (detail!=null){
                    if (detail.getATTACHTYPE( ).equals("1")){//文件
                        if (detail.getFILEURLS()!=null&&detail.getFILEURLS().size()>0){
                            mWebView.setVisibility(View.GONE);
                            pdfView.setVisibility(View.VISIBLE);
                            findViewById(R.id.pdf_ll).setVisibility(View.VISIBLE);
                            sl.setVisibility(View.GONE);
                        // Only the first URL is used as the PDF.
                        pdfFile=new LearnFile();
                        pdfFile.setFullUrl(detail.getFILEURLS().get(0));
                        initView();
                        }
                    }else if (detail.getATTACHTYPE( ).equals("2")){//图文
                        if (detail.getFILEURLS()!=null){
                            mWebView.setVisibility(View.GONE);
                            img_list.setVisibility(View.VISIBLE);
                            ArrayList<String> imgs=new ArrayList<>();
                            imgs.addAll(detail.getFILEURLS());
                            ImaAdapter ima = new ImaAdapter(this,imgs);
                            img_list.setAdapter(ima);
                        }
                    }else  if (detail.getATTACHTYPE( ).equals("3")){//url
                        webViewLayout.setVisibility(View.VISIBLE);
                        if (MyStringUtil.isNotEmpty(detail.getLINKURL())){
                            // linkUri is set before loading, so permission requests from this page
                            // can match it.
                            linkUri = Uri.parse(detail.getLINKURL());
                            mWebView.loadUrl(detail.getLINKURL());
                        }
                    }

                }
                break;
            case "safetyNoticeConfirm":
                Toast.makeText(this, "确认成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }

    /**
     * Matches scheme and host ignoring case, and compares ports after defaults are applied. For
     * example, an https origin with no port matches an https link with explicit port 443, since
     * both resolve to 443. A missing origin, link, scheme or host gives false.
     */
    private boolean isLinkOrigin(Uri origin) {
        if (origin == null || linkUri == null || origin.getScheme() == null || origin.getHost() == null) {
            return false;
        }
        return origin.getScheme().equalsIgnoreCase(linkUri.getScheme())
                && origin.getHost().equalsIgnoreCase(linkUri.getHost())
                && effectivePort(origin) == effectivePort(linkUri);
    }

    /**
     * An explicit port wins. Without one, https maps to 443 and http to 80. Any other scheme gives
     * -1, so two such URIs without ports compare equal on port.
     */
    private static int effectivePort(Uri u) {
        if (u.getPort() != -1) {
            return u.getPort();
        }
        if ("https".equalsIgnoreCase(u.getScheme())) {
            return 443;
        }
        if ("http".equalsIgnoreCase(u.getScheme())) {
            return 80;
        }
        return -1;
    }

    /**
     * 点击全屏时webView的回调再点击它返回
     */
    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * positionOffset is the fraction of the whole document scrolled. For example, 0.93 marks it
     * read once and shows the PDF confirm control if the notice is not yet confirmed.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset) {
        if (!isFinish && positionOffset >= 0.90) {
            isFinish = true;
            if (!readStatus.equals("1")) {
                pdf_readStatus.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Old progress is stored one-based, like pagePosition, so 1 is subtracted to get the library's
     * zero-based start page. The dialog is dismissed and released after loading starts.
     */
    private void showPdf() {
        pdfView.fromFile(new File(path))
                .defaultPage(pdfFile.getOldProgress() - 1)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .onPageScroll(this)
                .load();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;

        }
    }
    /**
     * Takes the file name from the URL, from after the last "/" to the end of ".pdf", in any of
     * eight letter-case forms. For example, ".../d/a.pdf?v=1" gives "a.pdf".
     */
    protected void initView() {

        if (pdfFile.getFullUrl().lastIndexOf(".pdf") != -1) {
            pdfFullName = pdfFile.getFullUrl().substring(pdfFile.getFullUrl().lastIndexOf("/") + 1, pdfFile.getFullUrl().lastIndexOf(".pdf") + 4);
        } else if (pdfFile.getFullUrl().lastIndexOf(".PDF") != -1) {
            pdfFullName = pdfFile.getFullUrl().substring(pdfFile.getFullUrl().lastIndexOf("/") + 1, pdfFile.getFullUrl().lastIndexOf(".PDF") + 4);
        } else if (pdfFile.getFullUrl().lastIndexOf(".Pdf") != -1) {
            pdfFullName = pdfFile.getFullUrl().substring(pdfFile.getFullUrl().lastIndexOf("/") + 1, pdfFile.getFullUrl().lastIndexOf(".Pdf") + 4);
        } else if (pdfFile.getFullUrl().lastIndexOf(".pDf") != -1) {
            pdfFullName = pdfFile.getFullUrl().substring(pdfFile.getFullUrl().lastIndexOf("/") + 1, pdfFile.getFullUrl().lastIndexOf(".pDf") + 4);
        } else if (pdfFile.getFullUrl().lastIndexOf(".pdF") != -1) {
            pdfFullName = pdfFile.getFullUrl().substring(pdfFile.getFullUrl().lastIndexOf("/") + 1, pdfFile.getFullUrl().lastIndexOf(".pdF") + 4);
        } else if (pdfFile.getFullUrl().lastIndexOf(".PDf") != -1) {
            pdfFullName = pdfFile.getFullUrl().substring(pdfFile.getFullUrl().lastIndexOf("/") + 1, pdfFile.getFullUrl().lastIndexOf(".PDf") + 4);
        } else if (pdfFile.getFullUrl().lastIndexOf(".pDF") != -1) {
            pdfFullName = pdfFile.getFullUrl().substring(pdfFile.getFullUrl().lastIndexOf("/") + 1, pdfFile.getFullUrl().lastIndexOf(".pDF") + 4);
        } else if (pdfFile.getFullUrl().lastIndexOf(".PdF") != -1) {
            pdfFullName = pdfFile.getFullUrl().substring(pdfFile.getFullUrl().lastIndexOf("/") + 1, pdfFile.getFullUrl().lastIndexOf(".PdF") + 4);
        }
        path = FileUtil.getPdfDir(ScollerWebViewActivity.this)
                + "/" + pdfFullName;
        // The dialog is shown before the worker starts, so its first percent message has a visible
        // bar to update.
        progressDialog.show();
        downPdf();
    }

    /**
     * PDF mode returns result 10021 with the LearnFile. For example, on page 4 of 10 and not
     * finished, progress is 4 of 10; once finished it is 10 of 10. Otherwise, active full screen
     * over the web layout is closed first. Any other case returns 10023 and closes.
     */
    public void onBack() {
        if (pdfView.getVisibility()==View.VISIBLE){//pdf详情
            pdfFile.setFinish(isFinish);
            if (isFinish) {
                pdfFile.setCurrentProgress(pageCount);
            } else {
                pdfFile.setCurrentProgress(pagePosition);
            }
            pdfFile.setFullProgress(pageCount);
            Intent intent = getIntent();
            intent.putExtra("learnFile", pdfFile);
            setResult(10021, intent);
            finish();
        }else {
            if (inCustomView() && sl.getVisibility() == View.VISIBLE) {
                hideCustomView();
            } else {
                setResult(10023);
                finish();
            }

        }

    }


    /**
     * Downloads the PDF on a new thread with 10-second connect and read timeouts. "identity"
     * encoding asks for an uncompressed body, so Content-Length matches the bytes counted.
     */
    private void downPdf() {
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(pdfFile.getFullUrl());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setDoOutput(false);
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.connect();
                    // This is -1 when the server sends no length. The percent then stays 0 until
                    // the final 100 message.
                    long length = conn.getContentLength();

                    // 获取当前的下载位置
                    long current = 0;

                    is = conn.getInputStream();

                    // Same directory and name as path, so showPdf opens exactly this file. Any
                    // earlier copy is overwritten.
                    File inPath = new File(FileUtil.getPdfDir(ScollerWebViewActivity.this), pdfFullName);
                    fos = new FileOutputStream(inPath);
                    // 将文件写入输出流
                    int len = 0;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    long downCount = current;
                    int progress = 0;
                    while ((len = is.read(buffer)) != -1) {
                        downCount += len;
                        fos.write(buffer, 0, len);
                        // Example: length 200000 and downCount 51200 give 51200*100/200000 = 25.
                        int progressTemp = length > 0 ? (int) (downCount * 100 / length) : 0;
                        // A message is sent only when the whole percent changes, so there are at
                        // most 101 per download.
                        if (progress != progressTemp) {
                            progress = progressTemp;
                            Message msg = handler.obtainMessage();
                            msg.what = 1; // 下载
                            msg.arg1 = progressTemp;
                            handler.sendMessage(msg);

                        }

                    }
                    // Guarantees a closing 100, which is what makes handler call showPdf.
                    if (progress != 100) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1; // 下载
                        msg.arg1 = 100;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Views may only be touched on the main thread, so the dismiss and the toast
                    // are posted through handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(ScollerWebViewActivity.this, "文件下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (null != is) {
                        try {
                            is.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                } finally {
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (null != is) {
                        try {
                            is.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * page is zero-based. Documents with fewer than 3 pages count as read on the first change; for
     * example, pageCount 2 sets isFinish at once.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        this.pageCount = pageCount;
        pagePosition = page + 1;
        if (!isFinish && pageCount < 3) {
            isFinish = true;
            if (!readStatus.equals("1")) {
                pdf_readStatus.setVisibility(View.VISIBLE);
            }
        }
        pageNumber = page;
        // For example, the third page of ten gives the title "name 3 / 10".
        setTitle(String.format("%s %s / %s", pdfFileName, page + 1, pageCount));
    }


    /**
     * For content URIs, the provider's display name is used. If that is missing, or for other
     * schemes, the last path segment is used, so ".../docs/a.pdf" gives "a.pdf".
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }
    @Override
    public void loadComplete(int nbPages) {
        // Walks the table of contents once the document has loaded.
        printBookmarksTree(pdfView.getTableOfContents(), "-");

    }

    /**
     * Recurses into child bookmarks only, adding one dash to the separator per level.
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    // 视频全屏播放的处理
    private WebChromeClient xwebchromeclient = new WebChromeClient() {
        // Rotates to landscape and hides the WebView. Then it moves the player view into
        // video_fullView and records the view and callback, and hides the header and both web
        // confirm controls.
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mWebView.setVisibility(View.INVISIBLE);//如果一个视图不想显示，可以设置为此属性

            // 已处于全屏状态时直接结束新的全屏请求
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            view.setVisibility(View.VISIBLE);
            video_fullView.addView(view);
            xCustomView = view;
            xCustomView.setVisibility(View.VISIBLE);
            xCustomViewCallback = callback;
            video_fullView.setVisibility(View.VISIBLE);
            findViewById(R.id.header).setVisibility(View.GONE);
            affirm.setVisibility(View.GONE);
            readStatu.setVisibility(View.GONE);

        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (xCustomView == null)//不是全屏播放状态
                return;
            // Restores portrait, then detaches the player view before clearing xCustomView.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            video_fullView.removeView(xCustomView);
            xCustomView = null;
            video_fullView.setVisibility(View.GONE);
            // Tells the player that full screen has ended, once its view has been removed.
            xCustomViewCallback.onCustomViewHidden();
//全屏播放退出全屏，将播放控制全部交给WebView管理，相应的处理
            mWebView.setVisibility(View.VISIBLE);
            findViewById(R.id.header).setVisibility(View.VISIBLE);
            // Restores the confirm controls with the same readStatus rule as onCreate.
            if (readStatus.equals("1")){
                affirm.setVisibility(View.VISIBLE);
                readStatu.setVisibility(View.GONE);
            }else {
                affirm.setVisibility(View.GONE);
                readStatu.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Shows the view once loading passes 40 percent, undoing the INVISIBLE set during full
            // screen.
            if (newProgress > 40) {
                view.setVisibility(View.VISIBLE);
            }

        }

    };
}
