/*
 * Downloads a PDF from the URL passed in the "pdfUrl" extra into the app's external "pdf" folder,
 * then shows it in a PDFView. onCreate resolves the target file and starts the download; the
 * OkHttp callback writes the file on a background thread and switches to the UI thread to hide the
 * progress bar and load the viewer. Any failure shows a tip dialog whose button closes the screen.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.alrarel.baselibjy.update.StorageUtils;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.alrarel.edu.driverlib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 培训文档(PDF)：下载后显示
 */
public class PdfActivity extends AppCompatActivity {
    ProgressBar progressBar;
    PDFView pdfView;
    /**
     * Source URL; it also supplies the local file name.
     */
    String pdfUrl;
    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_pdf);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pdfUrl = getIntent().getStringExtra("pdfUrl");
        // The file takes the URL's last path segment, so ".../docs/a.pdf" is saved as a.pdf in the
        // "pdf" folder, and a later download of the same name overwrites it.
        file = new File(StorageUtils.getAppDirInExternal(this, "pdf"), Uri.parse(pdfUrl).getLastPathSegment());
        progressBar.setVisibility(View.VISIBLE);
        downPdf();
    }

    private void downPdf() {
        // OkHttp calls back on a worker thread, so every UI change below is routed through
        // runOnUiThread.
        new OkHttpClient().newCall(new Request.Builder().url(pdfUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and non-2xx responses show the same message.
                showTip("PDF文件地址无法访问");
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    showTip("PDF文件地址无法访问");
                    return;
                }
                // Try-with-resources closes both streams whether the copy ends normally or with an
                // exception.
                try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buf = new byte[1024 * 2];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    // Any IOException during the copy is reported as the storage permission tip,
                    // and the viewer is not loaded.
                    showTip("手机存储权限未开启");
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // The viewer opens on page 0 with annotations rendered and a scroll handle
                        // attached.
                        pdfView.fromFile(file).defaultPage(0).enableAnnotationRendering(true)
                                .scrollHandle(new DefaultScrollHandle(PdfActivity.this)).load();
                    }
                });
            }
        });
    }

    /**
     * Shows a one-button dialog from any thread; pressing its button finishes the activity, so
     * every error ends the screen.
     */
    private void showTip(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(PdfActivity.this).setTitle("提示").setMessage(message)
                        .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }
        });
    }
}
