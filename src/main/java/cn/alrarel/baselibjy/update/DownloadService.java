/*
 * Downloads the file named by the "url" extra with OkHttp into update.apk in the app's external
 * "apk" directory, on the IntentService worker thread. Whole-percent progress goes to the optional
 * "receiver" extra as PROGRESS. COMPLETE is then sent whether or not the download worked. Only a
 * copy that ended without an exception is handed to the package installer, through a FileProvider
 * URI.
 */
package cn.alrarel.baselibjy.update;

import android.app.IntentService;
import android.content.Intent;
import androidx.core.content.FileProvider;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * 下载新版本apk，通过receiver报告进度(0)和完成(1)，然后安装
 */
public class DownloadService extends IntentService {
    static final int PROGRESS = 0x0;
    static final int COMPLETE = 0x1;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        File apkFile = new File(StorageUtils.getAppDirInExternal(this, "apk"), "update.apk");
        boolean ok = false;
        try {
            ResponseBody body = new OkHttpClient().newCall(new Request.Builder().url(intent.getStringExtra("url")).build()).execute().body();
            long total = body.contentLength();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(apkFile);
            byte[] buffer = new byte[8192];
            long done = 0;
            int len, last = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // contentLength() is -1 when the size is unknown, and progress then stays 0. For
                // example, 4096 of 8192 bytes gives 50.
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                // Sending only when the percentage changes limits a download to at most 101
                // progress messages, however many 8 KB reads it takes.
                if (receiver != null && progress != last) {
                    last = progress;
                    Bundle bundle = new Bundle();
                    bundle.putInt("progress", progress);
                    receiver.send(PROGRESS, bundle);
                }
            }
            out.close();
            in.close();
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // COMPLETE carries an empty bundle and is also sent after an exception, so a receiver
        // cannot treat it as success.
        if (receiver != null) {
            receiver.send(COMPLETE, new Bundle());
        }
        if (ok) {// 安装
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service. The
            // read grant lets the installer open the content URI.
            startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
    }
}
