/*
 * Checks a server for a newer app version and tells the user by dialog or notification. A static
 * check method adds a UI-less UpdateChecker fragment to the activity, with the notice mode and
 * server URL in its arguments; attaching the fragment starts an asynchronous OkHttp request. The
 * response is parsed as RetData<Version> and its number is compared with the installed
 * versionCode. When the server's number is higher and an address is present, the chosen notice is
 * shown. Toasts for bad data or no update appear only when showToast was set.
 */
package cn.alrarel.baselibjy.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.alrarel.baselibjy.activity.BaseActivity;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.bean.Version;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateChecker extends Fragment {

    private static final String APP_UPDATE_SERVER_URL = "app_update_server_url";
    private static final String TAG = "UpdateChecker";
    private static final int NOTICE_DIALOG = 0x1;
    private static final int NOTICE_NOTIFICATION = 0x2;
    private static final String NOTICE_TYPE_KEY = "type";
    /**
     * Only checkForDialog sets this, so notification checks never toast.
     */
    private boolean showToast = false;
    /**
     * Host activity captured in onAttach and later read from the OkHttp callback thread.
     */
    private FragmentActivity mContext;
    /**
     * Holds NOTICE_DIALOG or NOTICE_NOTIFICATION from the arguments; any other value shows nothing
     * even when an update exists.
     */
    private int mTypeOfNotice;

    public UpdateChecker() {
    }

    /**
     * Starts a check that ends in an update dialog. commitAllowingStateLoss lets the fragment be
     * added even after the activity saved its state, and any exception from the commit is ignored,
     * so the check just does not run.
     */
    public static void checkForDialog(FragmentActivity context, String url, boolean showToast) {
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        UpdateChecker fragment = new UpdateChecker();
        fragment.setShowToast(showToast);
        Bundle args = new Bundle();
        args.putInt(NOTICE_TYPE_KEY, NOTICE_DIALOG);
        args.putString(APP_UPDATE_SERVER_URL, url);
        fragment.setArguments(args);
        try {
            transaction.add(fragment, null).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Starts a check that ends in a status-bar notification; showToast keeps its default of false
     * here.
     */
    public static void checkForNotification(FragmentActivity context, String url) {
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        UpdateChecker fragment = new UpdateChecker();
        Bundle args = new Bundle();
        args.putInt(NOTICE_TYPE_KEY, NOTICE_NOTIFICATION);
        args.putString(APP_UPDATE_SERVER_URL, url);
        fragment.setArguments(args);
        try {
            transaction.add(fragment, null).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Shows an UpdateDialog2 for the given version. It adds the remark and download address under
     * updateMessage and url to the arguments newInstance created, and returns the dialog to the
     * caller.
     */
    public static UpdateDialog2 showDialog(BaseActivity activity, Version version) {
        UpdateDialog2 updateDialog = UpdateDialog2.newInstance(version);
        Bundle bundle11 = updateDialog.getArguments();
        bundle11.putString("updateMessage", version.getRemark());
        bundle11.putString("url", version.getAddress());
        updateDialog.setArguments(bundle11);
        updateDialog.show(activity.getSupportFragmentManager(), null);
        return updateDialog;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false when the connectivity service or an active network is absent; otherwise
        // returns whether that network reports it is connected.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isConnected();
            }
        }
        return false;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    @Override
    public void onAttach(Context context) {
        // The check starts as soon as the fragment attaches, so the arguments must already hold
        // the mode and URL, and the host must be a FragmentActivity for the cast to hold.
        super.onAttach(context);

        mContext = (FragmentActivity) context;

        Bundle bundle = getArguments();
        mTypeOfNotice = bundle.getInt(NOTICE_TYPE_KEY);
        String updateServerUrl = bundle.getString(APP_UPDATE_SERVER_URL);

        checkForUpdates(updateServerUrl);
    }

    private void checkForUpdates(String appupdate_server_url) {
        // A new client is built for each check, with 45-second timeouts and no retry; enqueue runs
        // the request off the main thread.
        Request request = new Request.Builder().url(appupdate_server_url).build();
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .connectTimeout(45, TimeUnit.SECONDS)
                .writeTimeout(45, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .build();
        client.newCall(request).enqueue(new Callback() {
            // Network failures are dropped, and no toast is shown even with showToast set.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as text; an empty body ends the check without any message.
                String responseStr = response.body().string();
                if (MyStringUtil.isNotEmpty(responseStr)) {
                    parseJson(responseStr);
                }
            }
        });
    }

    private void parseJson(String s) {

        RetData<Version> versionRetData;
        try {
            // Malformed JSON becomes null so it takes the same error path as a missing data field.
            versionRetData = JSON.parseObject(s, new TypeReference<RetData<Version>>() {
            });
        } catch (Exception e) {
            versionRetData = null;
        }

        if (versionRetData == null || versionRetData.getData() == null) {
            if (showToast) {
                UIHelper.toastMessageOnUiThread(mContext, "后台数据出错", Toast.LENGTH_LONG);
            }
            return;
        }
        String versionRemark = versionRetData.getData().getRemark();

        Version version = versionRetData.getData();
        String url = version.getAddress();
        // Example: server number 12 against installed versionCode 11 counts as an update, while 11
        // or lower falls to the no-update branch.
        int versionCode = Integer.valueOf(versionRetData.getData().getNumber());

        // If the package lookup throws, currentVersion stays 0 and any positive server number
        // counts as newer.
        int currentVersion = 0;
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = null;
            pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            currentVersion = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (versionCode > currentVersion) {
            // A missing address, or the literal text "null", shows nothing and gives no toast even
            // though the version is newer.
            if (!TextUtils.isEmpty(url) && !"null".equals(url)) {

                if (mTypeOfNotice == NOTICE_NOTIFICATION) {
                    showNotification(versionRemark, url);
                } else if (mTypeOfNotice == NOTICE_DIALOG) {
                    // Dialog mode needs the host to be a BaseActivity for this cast to hold.
                    showDialog((BaseActivity) mContext, version);
                }
            }
        } else {
            if (showToast) {
                UIHelper.toastMessageOnUiThread(mContext, "没有更新", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Shows an UpdateDialog built from forceUpdate, passing the remark and address through its
     * arguments.
     */
    public void showDialog(String versionRemark, String url, int forceUpdate) {

        UpdateDialog updateDialog = UpdateDialog.newInstance(forceUpdate);
        Bundle bundle1 = updateDialog.getArguments();
        bundle1.putString("updateMessage", versionRemark);
        bundle1.putString("url", url);
        updateDialog.setArguments(bundle1);
        updateDialog.show(mContext.getSupportFragmentManager(), null);

    }

    /**
     * Posts a notification whose tap starts DownloadService with the download url as an extra.
     */
    public void showNotification(String versionRemark, String url) {
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its url
        // extra on each call.
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        int icon = mContext.getApplicationInfo().icon;
        Notification n = new NotificationCompat.Builder(mContext)
                .setTicker(getString(R.string.jy_newUpdateAvailable))
                .setContentTitle(getString(R.string.jy_newUpdateAvailable))
                .setContentText(versionRemark)
                .setSmallIcon(icon)
                .setContentIntent(pendingIntent)
                .build();
        // Assigning instead of OR-ing leaves auto-cancel as the only flag, so tapping the
        // notification dismisses it.
        n.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means a later update notification replaces the earlier one.
        notificationManager.notify(0, n);
    }
}
