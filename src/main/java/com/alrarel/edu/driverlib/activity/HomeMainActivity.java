/*
 * Runs the screen shown after login: it writes the server URL table to preferences, sends the user
 * to login when no account is stored, and otherwise fills the screen from asynchronous requests
 * whose replies arrive in handleSuccess by API name. A worker thread and a main-thread Handler
 * rotate the banner pager while isRun is true. Banner and count requests repeat on every resume,
 * while the version check and start-up notice run from onCreate; the notice reply decides whether
 * the daily safety tip is fetched. Row taps go through onClick to methods that open other screens,
 * and scan results return through onActivityResult.
 */
package com.alrarel.edu.driverlib.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import cn.alrarel.baselibjy.activity.ConfirmReadWebViewActivity;
import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.bean.Version;
import cn.alrarel.baselibjy.config.ServerSetting;
import cn.alrarel.baselibjy.update.UpdateChecker;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.ImageLoadUtil;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.PhoneInfoUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.adapter.HomeViewPagerAdapter;
import com.alrarel.edu.driverlib.bean.AdvertisingBean;
import com.alrarel.edu.driverlib.bean.AppStartWarn;
import com.alrarel.edu.driverlib.bean.AppStartWarnExist;
import com.alrarel.edu.driverlib.bean.CountBusinessDataNum;
import com.alrarel.edu.driverlib.bean.ImageBean;
import com.alrarel.edu.driverlib.bean.SafetyTip;
import com.alrarel.edu.driverlib.util.BitmapFillet;
import com.alrarel.edu.driverlib.view.BottomStyleDialog;
import com.alrarel.edu.driverlib.wxapi.WXPayEntryActivity;
import com.alrarel.edu.driverlib.zxing.android.CaptureActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//登录后的主界面
public class HomeMainActivity extends RequestActivity implements HandleSuccess, OnPageChangeListener, OnClickListener {
    /**
     * Key under which the framework saves fragment state. It is stripped both when saving and
     * before super.onCreate, so a recreated activity starts without restoring old fragments.
     */
    private static final String BUNDLE_FRAGMENTS_KEY = "android:support:fragments";
    /**
     * Message code the rotation thread sends to the handler to advance the banner by one page.
     */
    private static final int CHANGE = 10010;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // super fills outState first, so the fragment entry can only be removed after it has been
        // written.
        if (outState != null) {
            outState.remove(BUNDLE_FRAGMENTS_KEY);
        }
    }

    private void initX5() {
        // 在调用TBS初始化、创建WebView之前进行如下配置
        HashMap map = new HashMap();
        // The options are passed as a raw map whose keys are library option names; initTbsSettings
        // must see them before initX5Environment runs below.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        // Allows the web core to be downloaded over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);

        Log.d("LOG_TAG", "开始加载内核");
        // Initialisation runs asynchronously. The callback only logs whether the core loaded, and
        // nothing in this class waits on it.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                if (b) {
                    Log.d("LOG_TAG", "内核加载成功");
                } else {
                    Log.d("LOG_TAG", "内核加载失败");
                }
            }

            @Override
            public void onCoreInitFinished() {

            }
        });

        // Logs download and install progress only; the listener does not touch the UI.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.d("LOG_TAG", "下载完成 progress = " + i);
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


    ViewPager viewPager;
    /**
     * Banner items shared by the adapter, the rotation thread (which reads the size) and the
     * handler. It is cleared and refilled in place on each banner reply, so the adapter keeps
     * working on the same list object.
     */
    ArrayList<AdvertisingBean> stringList = new ArrayList<>();
    HomeViewPagerAdapter homeviewAdapter;
    /**
     * Badge and label views filled by initCountBusinessDataNum; they are bound only when a user
     * account exists.
     */
    TextView tv1, tv2, tv4, tv5, main_name_tv, safetyMsgCount_tv, jobTrainNum_tv, unfinishedJobTrainNum_tv, autographNumTv, sinoepcNum_tv;
    TextView hycd_tips, meet_tips;
    View jobTrainNum_ll;
    LinearLayout guardlin1, guardlin2, guardlin3, sinoepc_ll;
    /**
     * Loop flag for the rotation thread: while true the thread keeps ticking, and once false it
     * exits after its current one-second sleep.
     */
    private boolean isRun = false;
    /**
     * Counter that only grows; the handler shows index modulo the banner count.
     */
    private int index = 0;
    /**
     * Ticks since the last page change, counted by the rotation thread and reset to zero by
     * onPageSelected on the main thread.
     */
    private int time = 0;

    /**
     * Created on the main thread, so handleMessage runs on the UI thread and may touch the pager.
     * Example: index 5 with 3 banners becomes 6, and 6 % 3 = 0 shows the first page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHANGE) {
                index = index + 1;
                viewPager.setCurrentItem(index % stringList.size());
            }
        }
    };
    /**
     * Start-up notice dialog. Once created it is never set back to null, so showAppStartWarnDialog
     * builds at most one per activity instance.
     */
    BottomStyleDialog startWarnDialog;

    protected void onCreate(Bundle savedInstanceState) {
        // The fragment entry is dropped before super.onCreate reads the bundle, which matches what
        // onSaveInstanceState removes.
        if (savedInstanceState != null) {
            savedInstanceState.remove(BUNDLE_FRAGMENTS_KEY);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_home_main);
        // The web core and crash reporting start on every creation, before the login check.
        initX5();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);


        // Registers this instance in the shared activity list kept by DuanAppLib.
        DuanAppLib.dacList.add(this);
        // handleSuccess switches on the API name it receives; a reply whose name has no case there
        // is ignored.
        setHandleSuccess(this);//根据返回结果自动分发
        // Server URLs are written to preferences before any request in this class is sent.
        setServerSetting();

        // Without a stored account the user is sent to login and this screen closes, so none of
        // the views below are bound and onCreate sends no requests.
        if (MyStringUtil.isEmpty(DuanAppLib.getUser(this).getAccount())) {
            Intent it = new Intent(this, LoginActivity.class);
            startActivity(it);
            finish();
        } else {
            String packagename = getPackageName();
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            jobTrainNum_ll = findViewById(R.id.jobTrainNum_ll);

            tv1 = (TextView) findViewById(R.id.tv1);
            tv2 = (TextView) findViewById(R.id.tv2);

            tv4 = (TextView) findViewById(R.id.tv4);
            tv5 = (TextView) findViewById(R.id.tv5);
            safetyMsgCount_tv = (TextView) findViewById(R.id.safetyMsgCount_tv);
            main_name_tv = findViewById(R.id.main_name_tv);

            jobTrainNum_tv = findViewById(R.id.jobTrainNum_tv);
            unfinishedJobTrainNum_tv = findViewById(R.id.unfinishedJobTrainNum_tv);

            autographNumTv = findViewById(R.id.autographNumTv);

            sinoepcNum_tv = findViewById(R.id.sinoepcNum_tv);
            sinoepc_ll = findViewById(R.id.sinoepc_ll);

            guardlin1 = findViewById(R.id.guardlin1);
            guardlin2 = findViewById(R.id.guardlin2);
            guardlin3 = findViewById(R.id.guardlin3);

            String name = DuanAppLib.getUser(this).getName();
            // Only the last two characters of a longer name are shown, e.g. "ABCD" shows "CD"; a
            // one-character name is shown in full.
            if (MyStringUtil.isEmptyToStr(name).length() > 1) {
                main_name_tv.setText(name.substring(name.length() - 2, name.length()));
            } else {
                main_name_tv.setText(DuanAppLib.getUser(this).getName());
            }
            main_name_tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIntentWDCXB();
                }
            });

            hycd_tips = (TextView) findViewById(R.id.hycd_tips);
            meet_tips = (TextView) findViewById(R.id.meet_tips);
            // Manual swipes report through onPageSelected, which keeps index and the rotation
            // countdown in step with the visible page.
            viewPager.setOnPageChangeListener(this);


            findViewById(R.id.lin1).setOnClickListener(this);
            findViewById(R.id.lin2).setOnClickListener(this);
            findViewById(R.id.lin3).setOnClickListener(this);
            findViewById(R.id.lin4).setOnClickListener(this);
            findViewById(R.id.myLlyt).setOnClickListener(this);
            findViewById(R.id.mySignature).setOnClickListener(this);
            findViewById(R.id.billLlyt).setOnClickListener(this);
            findViewById(R.id.smch_ll).setOnClickListener(this);
            findViewById(R.id.hycd_ll).setOnClickListener(this);
            findViewById(R.id.wqhy_ll).setOnClickListener(this);
            findViewById(R.id.tztg).setOnClickListener(this);
            findViewById(R.id.sinoepclin1).setOnClickListener(this);
            findViewById(R.id.guardlin1).setOnClickListener(this);
            findViewById(R.id.guardlin2).setOnClickListener(this);
            findViewById(R.id.guardlin3).setOnClickListener(this);
            findViewById(R.id.myMsgLlyt).setOnClickListener(this);

            // Only the package matching this name runs the update check. Any other host app gets a
            // back button instead, and that button simply closes this screen.
            if ("com.alrarel.edu.people".equals(packagename)) {
                checkVersion();
            } else {
                findViewById(R.id.back).setVisibility(View.VISIBLE);
                findViewById(R.id.back).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

            // Asks whether a start-up notice exists; the safety tip request depends on this reply.
            getAppStartWarn();
            // The row for this task type stays visible only when the user's flag is the string
            // "1".
            if (!"1".equals(DuanAppLib.getUser(this).getSinoepcFlag())) {
                sinoepc_ll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Last version reply. It is kept so that the permission callback can open the update dialog
     * once storage access is granted.
     */
    Version version;

    /**
     * Sends the device OS version together with fixed role and system codes; the reply arrives in
     * the "checkVersion" case of handleSuccess.
     */
    private void checkVersion() {
        HttpRequest req = new HttpRequest(this, new TypeReference<RetData<Version>>() {
        }, false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("role", "3");
        params.put("mobileSys", "1");//表示Android
        params.put("systemVersion", PhoneInfoUtil.getPhoneSystemVesion());
        // One use place adds an extra scope parameter.
        if ("hainan".equals(DuanAppLib.getUsePlace(this))) {
            params.put("scopeSign", "1");
        }
        req.postAsyn("checkVersion", params);
    }

    /**
     * Most recent counts reply, reused by setIntentWDDA to pass the job-train count.
     */
    CountBusinessDataNum countBusinessDataNum;

    @Override
    public void handleSuccess(String apiName, Object result) {
        switch (apiName) {
            case "getBanner":
                if (result == null) {
                    return;
                }
                if (result instanceof RetData) {
                    RetData ret = (RetData) result;
                    if (ret.getData() == null) {
                        return;
                    }
                    // The list is refilled in place because the adapter holds this same list
                    // object.
                    stringList.clear();
                    stringList.addAll((Collection<AdvertisingBean>) ret.getData());

                    // Each banner reply sets isRun and starts a rotation loop through
                    // setAdvterConfig.
                    isRun = true;
                    if (homeviewAdapter == null) {
                        homeviewAdapter = new HomeViewPagerAdapter(this, stringList);
                        viewPager.setAdapter(homeviewAdapter);
                        homeviewAdapter.notifyDataSetChanged();
                    } else {
                        homeviewAdapter.notifyDataSetChanged();
                    }
                    setAdvterConfig();
                }
                break;
            case "countBusinessDataNum":
                if (result == null) {
                    return;
                }
                if (result instanceof RetData) {
                    RetData ret = (RetData) result;
                    countBusinessDataNum = (CountBusinessDataNum) ret.getData();
                    initCountBusinessDataNum(countBusinessDataNum);
                }
                break;
            case "checkVersion":
                if (result == null) {
                    return;
                }
                // This reply is cast straight to Version, not unwrapped from RetData like the
                // other cases.
                version = (Version) result;

                String url = version.getAddress();
                // An update is offered only when the server's number exceeds the installed
                // versionCode and a download address is given. Example: server 12 against
                // installed 11 asks for storage permission, and the update dialog then opens from
                // onRequestPermissionsResult.
                int number = Integer.valueOf(version.getNumber());
                try {
                    if (number > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                        if (MyStringUtil.isNotEmpty(url)) {
                            requestPermission();
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the comparison is reported to the server with its stack
                    // trace, one "\tat" line per frame. When the forced-update flag is 1, a toast
                    // is shown and the screen closes.
                    StringBuilder sb = new StringBuilder(128);
                    StackTraceElement[] array = e.getStackTrace();
                    for (StackTraceElement stackTraceElement : array) {
                        sb.append("\tat ");
                        sb.append(stackTraceElement.toString());
                        sb.append("\n");
                    }
                    savePhoneInfo("版本更新", sb.toString());
                    if (version.getForceUpdate() == 1) {
                        Toast.makeText(this, "版本更新出错，请联系管理员", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;
            case "getSafetyTip":
                if (result == null) {
                    return;
                }
                if (result instanceof RetData) {
                    RetData ret = (RetData) result;
                    if (ret.getData() == null) {
                        return;
                    }
                    SafetyTip safetyTip = (SafetyTip) ret.getData();
                    // The tip is shown when any one of attachments, content or name is present.
                    if (safetyTip != null &&
                            (((safetyTip.getAttachmentsList() != null && safetyTip.getAttachmentsList().size() > 0))
                                    || MyStringUtil.isNotEmpty(safetyTip.getContent())
                                    || MyStringUtil.isNotEmpty(safetyTip.getName()))
                    ) {
                        showSafetyTipDialog(safetyTip);
                        // Stores today's date under the user id. The start-notice branch compares
                        // it with getRiQi, so after one showing the tip is not fetched again that
                        // day.
                        DuanAppLib.setSafetyTip(DuanAppLib.getUser(this).getId(), getRiQi(), this);
                        DuanAppLib.setSafetyTip(DuanAppLib.getUser(this).getId(), getRiQi(), this);
                    }
                }
                break;
            case "appStartWarnApi/existAppStartWarn":
                if (result == null) {
                    return;
                }
                if (result instanceof RetData) {
                    RetData ret = (RetData) result;
                    if (ret.getData() == null) {
                        return;
                    }
                    final AppStartWarnExist appStartWarnExist = (AppStartWarnExist) ret.getData();
                    // When a notice exists, a non-empty link opens it in the confirm-read web page
                    // with its id; without a link, the notice is shown in a dialog.
                    if (appStartWarnExist.isExist()) {
                        if (appStartWarnExist.getAppStartWarn() == null) {
                            return;
                        }
                        if (MyStringUtil.isNotEmpty(appStartWarnExist.getAppStartWarn().getLinkAddress())) {
                            Intent intent = new Intent(this, ConfirmReadWebViewActivity.class);
                            intent.putExtra("url", appStartWarnExist.getAppStartWarn().getLinkAddress());
                            intent.putExtra("appStartWarnId", appStartWarnExist.getAppStartWarn().getAppStartWarnId());
                            startActivity(intent);
                        } else {
                            showAppStartWarnDialog(appStartWarnExist.getAppStartWarn());
                        }
                    } else {//不存在弹窗则弹出温馨提示
                        // Either no date is stored for this user or the stored one differs from
                        // today, so the daily safety tip is requested.
                        if (MyStringUtil.isEmpty((String) DuanAppLib.getSafetyTip(this).get(DuanAppLib.getUser(this).getId()))
                                || !((String) DuanAppLib.getSafetyTip(this).get(DuanAppLib.getUser(this).getId())).equals(getRiQi())) {
                            getSafetyTip();
                        }
                    }
                }
                break;
            case "appStartWarnApi/readAppStartWarn":
                // Reply to the read confirmation sent from the notice dialog's close button. The
                // dialog closes only after the server accepts it.
                startWarnDialog.hide();
                startWarnDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the rotation loop; the thread exits after its current sleep.
        isRun = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen restarts rotation with a fresh thread, because the
        // previous one ended in onPause.
        isRun = true;
        setAdvterConfig();
    }

    /**
     * Each call starts a new thread that ticks once a second while isRun holds. With banners
     * present it counts six ticks and then posts CHANGE, so the pager moves about every six
     * seconds; with an empty list it ticks without counting.
     */
    private void setAdvterConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (stringList.size() > 0) {

                        time = time + 1;
                        if (time == 6) {
                            // The counter is reset before posting, so the next change again waits
                            // six ticks.
                            time = 0;
                            handler.sendEmptyMessage(CHANGE);
                        }

                    }
                }

            }
        }).start();
    }

    /**
     * Failures show no toast; results go to the "getBanner" case of handleSuccess.
     */
    protected void requestBannerApi() {
        HttpRequest req = new HttpRequest(this, 1, new TypeReference<RetData<List<AdvertisingBean>>>() {
        }, false);
        req.setFailToast(false);
        req.postAsyn("getBanner");
    }

    //获取待办数据
    protected void countBusinessDataNum() {
        // Results go to the "countBusinessDataNum" case, which stores them and calls
        // initCountBusinessDataNum.
        HttpRequest req = new HttpRequest(this, 1, new TypeReference<RetData<CountBusinessDataNum>>() {
        }, false);
        req.setFailToast(false);
        req.postAsyn("countBusinessDataNum");
    }

    //综合数据
    public void initCountBusinessDataNum(CountBusinessDataNum result) {
        // A null reply leaves every label and badge as it was.
        if (result == null) {
            return;
        }
        tv4.setText("我的累计总学时：" + result.getTotalHour() + "学时");
        tv5.setText("当月总学时：" + result.getMonthHour() + "学时，热爱学习的你值得尊敬！");

        //会议小红点数量
        if (result.getMeetingNum() != null && result.getMeetingNum() >= 1) {
            meet_tips.setText(result.getMeetingNum() + "");
            meet_tips.setVisibility(View.VISIBLE);
        } else {
            meet_tips.setVisibility(View.GONE);
        }

        //会议超点小红点数量
        if (result.getSafetyMeetingNum() != null && result.getSafetyMeetingNum() >= 1) {
            hycd_tips.setText(result.getSafetyMeetingNum() + "");
            hycd_tips.setVisibility(View.VISIBLE);
        } else {
            hycd_tips.setVisibility(View.GONE);
        }
        //安全培训通知
        if (result.getSafetyMsgCount() != null && result.getSafetyMsgCount() >= 1) {
            safetyMsgCount_tv.setText(result.getSafetyMsgCount() + "");
            safetyMsgCount_tv.setVisibility(View.VISIBLE);
        } else {
            safetyMsgCount_tv.setVisibility(View.GONE);
        }

        //安全进行中教育任务 数量
        if (result.getCurrMonthCount() != null && result.getCurrMonthCount() >= 1) {
            tv1.setText(result.getCurrMonthCount() + "");
            tv1.setVisibility(View.VISIBLE);
        } else {
            tv1.setVisibility(View.GONE);
        }

        //安全未完成教育任务 数量
        if (result.getLastMonthCount() != null && result.getLastMonthCount() >= 1) {
            tv2.setText(result.getLastMonthCount() + "");
            tv2.setVisibility(View.VISIBLE);
        } else {
            tv2.setVisibility(View.GONE);
        }

        // Stored as text, so a null value becomes the string "null" through concatenation.
        DuanAppLib.isHavaStandardImg = result.getExistsStandardImg() + "";

        // The job-train area appears when either of its two counts is positive. Inside it, each
        // badge still follows the at-least-1 rule.
        if ((result.getJobTrainNum() != null && result.getJobTrainNum() > 0)
                || (result.getUnfinishedJobTrainNum() != null && result.getUnfinishedJobTrainNum() > 0)) {
            UIHelper.showViews(jobTrainNum_ll);
            if (result.getJobTrainNum() != null && result.getJobTrainNum() >= 1) {
                jobTrainNum_tv.setText(result.getJobTrainNum() + "");
                jobTrainNum_tv.setVisibility(View.VISIBLE);
            } else {
                jobTrainNum_tv.setVisibility(View.GONE);
            }
            if (result.getUnfinishedJobTrainNum() != null && result.getUnfinishedJobTrainNum() >= 1) {
                unfinishedJobTrainNum_tv.setText(result.getUnfinishedJobTrainNum() + "");
                unfinishedJobTrainNum_tv.setVisibility(View.VISIBLE);
            } else {
                unfinishedJobTrainNum_tv.setVisibility(View.GONE);
            }
        } else {
            UIHelper.hideViews(jobTrainNum_ll);
        }

        if (result.getAutographNum() != null && result.getAutographNum() >= 1) {
            autographNumTv.setText(result.getAutographNum() + "");
            autographNumTv.setVisibility(View.VISIBLE);
        } else {
            autographNumTv.setVisibility(View.GONE);
        }

        if (result.getSinCount() != null && result.getSinCount() >= 1) {
            sinoepcNum_tv.setText(result.getSinCount() + "");
            sinoepcNum_tv.setVisibility(View.VISIBLE);
        } else {
            sinoepcNum_tv.setVisibility(View.GONE);
        }
    }


    public void setIntent(String url, String title) {
        // Opens WebViewActivity with the given url and title as extras.
        Intent it = new Intent(this, WebViewActivity.class);
        it.putExtra("url", url);
        it.putExtra("title", title);
        startActivity(it);
    }

    //查看本月任务
    public void setIntentBYRW() {
        Intent it = new Intent(this, DuringMonthTaskActivity.class);
        startActivity(it);
    }

    //查看未完成任务
    public void setIntentWWCRW() {
        Intent it = new Intent(this, UnfinishedTaskActivity.class);
        startActivity(it);
    }

    //查看已完成任务
    public void setIntentYWCRW() {
        Intent it = new Intent(this, CompleteTaskActivity.class);
        startActivity(it);
    }

    //查看我的档案
    public void setIntentWDDA() {
        Bundle bundle = new Bundle();
        // The count is added only when a counts reply has arrived and holds it; otherwise an empty
        // bundle is passed.
        if (countBusinessDataNum != null && countBusinessDataNum.getJobTrainNum() != null) {
            bundle.putInt("jobTrainNum", countBusinessDataNum.getJobTrainNum());
        }
        UIHelper.startActivity(this, MyRecordActivity.class, bundle);
    }

    //安全助力
    public void setIntentAQZL() {
        Intent it = new Intent(this, SafeCardActivity.class);
        startActivity(it);
    }

    //我的信息
    public void setIntentWDCXB() {
        Intent it = new Intent(this, MyInfoActivity.class);
        startActivity(it);
    }

    //我的账单
    public void billLlyt() {
        startActivity(new Intent(this, WXPayEntryActivity.class));
    }

    //点击了查看更多
    public void lookMore() {
        startActivity(new Intent(this, DocumentActivity.class));
    }

    //扫码
    public void saoma() {
        // Without camera permission this only requests it. Scanning starts right away only when
        // permission is already granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            goScan();
        }
    }

    //会议超点
    public void hycd() {
        Bundle bb = new Bundle();
        // hycd and wqhy open the same meeting screen and differ only in this type value, 1 here
        // and 2 below.
        bb.putInt("type", 1);
        UIHelper.startActivity(this, MeetingActivity.class, bb);
    }

    //未签会议
    public void wqhy() {
        Bundle bb = new Bundle();
        bb.putInt("type", 2);
        UIHelper.startActivity(this, MeetingActivity.class, bb);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the rotation loop so its thread ends.
        isRun = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both refreshes run on every resume, including the first one after onCreate, so the
        // banner and badges are reloaded on return from other screens.
        requestBannerApi();
        countBusinessDataNum();
    }


    /**
     * Request code for the storage permission asked before an update; onRequestPermissionsResult
     * acts only on this code.
     */
    static final int MY_PERMISSIONS_REQUEST = 2;
    static final String[] PERMISSIONS_ARR = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private void requestPermission() {
        // Runtime permissions exist from API 23, and the request is made only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_ARR, MY_PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {  // If request is cancelled, the result arrays are empty.
                // hasPermission starts true and drops to false on the first denial. With an empty
                // result array the loop does not run, so it stays true.
                boolean hasPermission = true;
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        hasPermission = false;
                        break;
                    }
                }
                if (hasPermission) { // permission was granted
                    // version is non-null here only after a checkVersion reply has arrived.
                    if (version != null) {
                        UpdateChecker.showDialog(this, version);
                    }
                } else { // permission denied
                    // On denial, a dialog offers to open the app's system settings; the negative
                    // button only closes the dialog.
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setIcon(android.R.drawable.ic_dialog_info)
                            .setTitle("存储权限未开启")
                            .setMessage("需先开启存储权限")
                            .setCancelable(true)
                            .setNegativeButton("暂不开启", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                }
                            }).setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    goIntentSetting();
                                    dialog.dismiss();
                                }
                            }).show();
                }
                return;
            }
        }
    }

    private void goIntentSetting() {

        // Opens the system details page for this package and then closes the home screen. If that
        // page cannot be started, the exception is printed and the screen stays open.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        try {
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps auto-rotation in step with swipes: the next automatic change continues from this
        // page and waits a full six ticks.
        index = position;
        time = 0;
    }

    protected void getAppStartWarn() {
        // The reply arrives in the "appStartWarnApi/existAppStartWarn" case; failures show no
        // toast.
        HttpRequest req = new HttpRequest(this, 1, new TypeReference<RetData<AppStartWarnExist>>() {
        }, false);
        req.setFailToast(false);
        req.postAsyn("appStartWarnApi/existAppStartWarn");
    }

    protected void readAppStartWarn(String appStartWarnId) {
        // Unlike the other requests here, this one does not call setFailToast(false). Its reply
        // closes the notice dialog in handleSuccess.
        HttpRequest req = new HttpRequest(this, new TypeReference<RetData<String>>() {
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("appStartWarnId", appStartWarnId);
        req.postAsyn("appStartWarnApi/readAppStartWarn", params);
    }

    protected void getSafetyTip() {
        // The reply goes to the "getSafetyTip" case, which shows the tip and records the date.
        HttpRequest req = new HttpRequest(this, 1, new TypeReference<RetData<SafetyTip>>() {
        }, false);
        req.setFailToast(false);
        req.postAsyn("getSafetyTip");
    }


    String getRiQi() {
        // Today's date as yyyy-MM-dd in the device time zone, compared as a plain string with the
        // stored tip date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = sdf.format(curDate);
        return str;
    }

    void showSafetyTipDialog(SafetyTip safetyTip) {
        View v = getLayoutInflater().inflate(R.layout.jy_dialog_safety_tip,
                null);

        final BottomStyleDialog dialog = new BottomStyleDialog(this, v, 17, false, false);
        final ImageView img_iv = (ImageView) v.findViewById(R.id.img_iv);
        TextView name_tv = (TextView) v.findViewById(R.id.name_tv);
        TextView content_tv = (TextView) v.findViewById(R.id.content_tv);

        // Empty name or content views are hidden, so the dialog shows only the parts the tip has.
        if (MyStringUtil.isNotEmpty(safetyTip.getName())) {
            name_tv.setText(safetyTip.getName());
        } else {
            UIHelper.hideViews(name_tv);
        }

        if (MyStringUtil.isNotEmpty(safetyTip.getContent())) {
            content_tv.setText(safetyTip.getContent());
        } else {
            UIHelper.hideViews(content_tv);
        }

        // The close button dismisses the tip locally; nothing is sent to the server.
        v.findViewById(R.id.closeTv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only the first attachment is loaded, with rounded corners applied once it arrives. The
        // dialog opens at once and the image fills in afterwards.
        if (safetyTip.getAttachmentsList() != null && safetyTip.getAttachmentsList().size() > 0) {
            ImageLoadUtil.intoImageView(((ImageBean) safetyTip.getAttachmentsList().get(0)).getPresignedUrl(), img_iv,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            Bitmap roundBitmap = BitmapFillet.fillet(bitmap, 10, 3);
                            img_iv.setImageBitmap(roundBitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    }
            );
            dialog.show();
        } else {
            UIHelper.hideViews(img_iv);
            dialog.show();
        }

    }

    void showAppStartWarnDialog(final AppStartWarn appStartWarn) {
        // Returns early when a notice dialog was already built, so repeated replies do not stack
        // dialogs.
        if (startWarnDialog != null) {
            return;
        }
        View v = getLayoutInflater().inflate(R.layout.jy_dialog_start_warn,
                null);

        startWarnDialog = new BottomStyleDialog(this, v, 17, false, true);
        final ImageView img_iv = (ImageView) v.findViewById(R.id.img_iv);
        TextView name_tv = (TextView) v.findViewById(R.id.name_tv);
        TextView content_tv = (TextView) v.findViewById(R.id.content_tv);

        if (MyStringUtil.isNotEmpty(appStartWarn.getTitle())) {
            name_tv.setText(appStartWarn.getTitle());
        } else {
            UIHelper.hideViews(name_tv);
        }

        if (MyStringUtil.isNotEmpty(appStartWarn.getContext())) {
            // The content is rendered from HTML markup.
            content_tv.setText(Html.fromHtml(appStartWarn.getContext()));
            content_tv.setVisibility(View.VISIBLE);
        } else {
            UIHelper.hideViews(content_tv);
        }

        // Closing does not dismiss the dialog directly: it posts the read confirmation, and the
        // dialog is dismissed in handleSuccess.
        v.findViewById(R.id.closeTv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                readAppStartWarn(appStartWarn.getAppStartWarnId());
            }
        });
        if (MyStringUtil.isNotEmpty(appStartWarn.getUrl())) {
            ImageLoadUtil.intoImageView(appStartWarn.getUrl(), img_iv,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            Bitmap roundBitmap = BitmapFillet.fillet(bitmap, 10, 3);
                            img_iv.setImageBitmap(roundBitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    }
            );
            startWarnDialog.show();
        } else {
            UIHelper.hideViews(img_iv);
            startWarnDialog.show();
        }
    }

    //保存手机信息
    private void savePhoneInfo(String funcDesc, String remark) {
        // Posts device details with the given description and remark. It is used to report
        // failures in the version check and in camera access.
        HttpRequest req = new HttpRequest(this, false);
        Map params = new HashMap();
        params.put("appPhoneInfo.versionName", PhoneInfoUtil.getVersionName(this));
        params.put("appPhoneInfo.versionCode", PhoneInfoUtil.getVersionCode(this));
        params.put("appPhoneInfo.phoneSystemVesion", PhoneInfoUtil.getPhoneSystemVesion());
        params.put("appPhoneInfo.brand", PhoneInfoUtil.getBRAND());
        params.put("appPhoneInfo.model", PhoneInfoUtil.getMODEL());
        params.put("appPhoneInfo.manufacturer", PhoneInfoUtil.getANUFACTURER());
        params.put("appPhoneInfo.cpuName", PhoneInfoUtil.getCpuName());
        // The two values from getsize are joined with "*".
        params.put("appPhoneInfo.px", PhoneInfoUtil.getsize(this)[0] + "*" + PhoneInfoUtil.getsize(this)[1]);
        params.put("appPhoneInfo.sdCardSize", PhoneInfoUtil.getSDAllSize() + "M");
        params.put("appPhoneInfo.sdCardFreeSpaces", PhoneInfoUtil.getSDFreeSpaces() + "M");
        params.put("appPhoneInfo.mobileSys", "1");
        // The user id falls back to an empty string when no user is stored.
        params.put("appPhoneInfo.userId", DuanAppLib.getUser(this) != null ? DuanAppLib.getUser(this).getId() : "");
        params.put("appPhoneInfo.funcDesc", funcDesc);
        params.put("appPhoneInfo.remark", remark);
        req.postAsyn("savePhoneInfo", params);
    }

    private void goScan() {
        Intent intent = new Intent(HomeMainActivity.this, CaptureActivity.class);
        // The scanner's result returns to onActivityResult under REQUEST_CODE_SCAN.
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    private static final int REQUEST_CODE_SCAN = 0;
    /**
     * Extra keys the scanner uses for its decoded text and image; only the text key is read here.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and missing data are ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SCAN:
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                if (MyStringUtil.isEmpty(content)) {
                    UIHelper.toastMessage(this, "未扫描到数据，请重新扫描");
                    return;
                }
                try {
                    // The code text is Base64-decoded and must then parse as JSON. A bad Base64
                    // string or non-JSON text lands in the catch and shows the invalid-code toast.
                    content = new String(Base64.decode(content, Base64.DEFAULT));
                    JSON.parseObject(content);//不是会议二维码的 JSON 时按无效二维码处理
                    // The decoded text, not the raw code, is passed to the meeting join screen.
                    Bundle bundle = new Bundle();
                    bundle.putString("content", content);
                    UIHelper.startActivity(this, LineJoinMeetActivity.class, bundle);
                } catch (Exception e) {
                    UIHelper.toastMessage(this, "无效二维码");
                }
                break;
        }
    }

    /**
     * Tests the camera by opening the first front-facing camera, reading its parameters and
     * starting a preview. It returns true when preview sizes are reported and false on any
     * exception, and the opened camera is released in finally.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @SuppressLint("NewApi")
    public boolean checkCameraEnable() {
        Camera c = null;

        boolean isCameraUseable = true;

        try {
            if (Build.VERSION.SDK_INT >= 9) {
                int cameraCount = Camera.getNumberOfCameras();

                for (int i = 0; i < cameraCount; i++) {

                    try {

                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

                        // A failure reading one camera is reported with its cause chain, and the
                        // loop moves on to the next index.
                        Camera.getCameraInfo(i, cameraInfo);

                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

                            c = Camera.open(i);

                            break;

                        }

                    } catch (Exception e) {
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        e.printStackTrace(pw);
                        Throwable cause = e.getCause();
                        while (cause != null) {
                            cause.printStackTrace(pw);
                            cause = cause.getCause();
                        }
                        pw.close();
                        savePhoneInfo("相机", sw.toString());
                    }

                }
            }

            // If no front camera was opened, c is still null here, so this call throws and the
            // outer catch returns false.
            Camera.Parameters parameters = c.getParameters();

            isCameraUseable = parameters.getSupportedPreviewSizes() == null ? false : true;

            c.startPreview();

        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Throwable cause = e.getCause();
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            pw.close();
            savePhoneInfo("相机", sw.toString());
            return isCameraUseable = false;
        } finally {

            // The release runs on every path, including the return from the catch block.
            if (c != null) {

                c.release();

            }

        }

        return isCameraUseable;
    }

    @Override
    public void onClick(View v) {
        // Routes each row registered in onCreate to its action by view id.
        int id = v.getId();
        if (id == R.id.lin1) {//查看本月任务
            setIntentBYRW();
        } else if (id == R.id.lin2) {//查看未完成任务
            setIntentWWCRW();
        } else if (id == R.id.lin3) {//查看已完成任务
            setIntentYWCRW();
        } else if (id == R.id.lin4) {//查看我的档案
            setIntentWDDA();
        } else if (id == R.id.tztg) {//安全助力
            setIntentAQZL();
        } else if (id == R.id.myLlyt) {
            setIntentWDCXB();
        } else if (id == R.id.mySignature) {//我的电子签名
            mySignature();
        } else if (id == R.id.billLlyt) {
            billLlyt();
        } else if (id == R.id.tv3) {
            lookMore();
        } else if (id == R.id.smch_ll) {
            saoma();
        } else if (id == R.id.hycd_ll) {
            hycd();
        } else if (id == R.id.wqhy_ll) {
            wqhy();
        } else if (id == R.id.sinoepclin1) {
            startActivity(new Intent(this, SinoepcTaskActivity.class));
        } else if (id == R.id.guardlin1) {
            guardlin1();
        } else if (id == R.id.guardlin2) {
            guardlin2();
        } else if (id == R.id.guardlin3) {
            guardlin3();
        } else if (id == R.id.myMsgLlyt) {
            startActivity(new Intent(this, TwoTypePeopleActivity.class));
        }
    }

    public void guardlin1() {
        startActivity(new Intent(this, JobTrainTaskActivity.class));
    }

    public void guardlin2() {
        startActivity(new Intent(this, JobTrainUnfinishedTaskActivity.class));
    }

    public void guardlin3() {
        startActivity(new Intent(this, JobTrainCompleteTaskActivity.class));
    }

    //我的电子签名
    public void mySignature() {
        Intent it = new Intent(this, MySignatureActivity.class);
        startActivity(it);
    }

    public void closeMyStudy() {
    }

    /**
     * Builds the base URL from the stored ip, port and project, falling back to the production
     * defaults, and picks the URL table for the host package. Example: ip "host", port "8080" and
     * project "app" give ip "host:8080/" and base "host:8080/app/"; with an empty project the base
     * is just "host:8080/".
     */
    public void setServerSetting() {
        SharedPreferences sf = getSharedPreferences(DuanAppLib.pkNameStr, Context.MODE_PRIVATE);
        ServerSetting serverSetting = new ServerSetting();
        String ip = sf.getString("ip", BaseUrlSetActivity.prdIp);
        String port = sf.getString("port", BaseUrlSetActivity.prdPort);
        String project = sf.getString("project", BaseUrlSetActivity.prdProject);
        if (MyStringUtil.isNotEmpty(port)) {
            ip += ":" + port;
        }
        ip += "/";
        if (MyStringUtil.isNotEmpty(project)) {
            project = project + "/";
        }
        String baseUrl = ip + project;
        serverSetting.setIp(ip);
        serverSetting.setProject(project);
        serverSetting.setBaseUrl(baseUrl);

        String packagename = getPackageName();
        if ("com.alrarel.edu.people".equals(packagename)) {
            // When the stored host is the production one, the table is used as is. Otherwise each
            // URL's production base is replaced by the base built above.
            if (ip.startsWith(BaseUrlSetActivity.prdIp)) {
                serverSetting.setUrls(JyPeopleServer.URLS);
            } else {
                Map<String, String> urls = new HashMap<String, String>();
                for (Map.Entry<String, String> entry : JyPeopleServer.URLS.entrySet()) {
                    String url = entry.getValue();
                    String baseServerUrl = JyPeopleServer.EDU_BASE_URL_PRD;
                    // replaceFirst treats the production base as a regular expression and swaps
                    // only its first match.
                    urls.put(entry.getKey(), url.replaceFirst(baseServerUrl, baseUrl));
                }
                serverSetting.setUrls(urls);
            }
        } else if ("com.alrarel.driver".equals(packagename)) {
            // This host package chooses production from the launching intent's "env" extra. Any
            // other value points every URL at a fixed demo base.
            if ("prd".equals(getIntent().getStringExtra("env"))) {
                serverSetting.setUrls(JyPeopleServer.URLS);
            } else {
                Map<String, String> urls = new HashMap<String, String>();
                for (Map.Entry<String, String> entry : JyPeopleServer.URLS.entrySet()) {
                    String url = entry.getValue();
                    String baseServerUrl = JyPeopleServer.EDU_BASE_URL_PRD;
                    String demoBaseServerUrl = "http://demo.edu-platform.example:8882/EduInterface/";
                    urls.put(entry.getKey(), url.replaceFirst(baseServerUrl, demoBaseServerUrl));
                }
                serverSetting.setUrls(urls);
            }
        } else {
            // Any other package uses the production table unchanged.
            serverSetting.setUrls(JyPeopleServer.URLS);
        }

        SharedPreferences.Editor editor = sf.edit();
        // The setting is saved as JSON, and commit writes synchronously, so it is stored by the
        // time this method returns.
        editor.putString("serverSetting", JSON.toJSONString(serverSetting));
        editor.putBoolean("live", true);
        editor.commit();
    }

}
