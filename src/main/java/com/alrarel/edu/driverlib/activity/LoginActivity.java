/*
 * Runs a login screen that checks the account, password and privacy-consent checkbox, then posts a
 * "login" request built from the two text fields. handleSuccess receives replies keyed by the same
 * method-name strings passed to postAsyn ("login", "getFaceCollectStatus", "checkVersion") and
 * moves to the next screen or shows an update dialog. The protocolCheck flag is the only consent
 * state; it is changed by the checkbox callbacks or by protocolCheck(), and login() reads it.
 * Device details plus a description and log text are posted through savePhoneInfo after a
 * successful login and when the version check fails.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.JyUser;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.bean.Version;
import cn.alrarel.baselibjy.update.UpdateChecker;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.PhoneInfoUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends RequestActivity implements HandleSuccess {
    EditText phone;
    EditText password;
    TextView tv_protocol;
    ProtocolTextUtil.Builder proBuilder;
    /**
     * Starts false, so login is refused until the checkbox callback or protocolCheck() sets it.
     */
    boolean protocolCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_login);
        setHandleSuccess(this);
        // Adds this activity to a shared list in DuanAppLib held outside this class.
        DuanAppLib.dacList.add(this);
        phone = (EditText) findViewById(R.id.editphone);
        password = (EditText) findViewById(R.id.password);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        findViewById(R.id.copyrightTv).setOnClickListener(new View.OnClickListener() {
            final static int COUNTS = 5;// 点击次数
            final static long DURATION = 3 * 1000;// 规定有效时间
            // Holds the uptime of the last five taps, oldest first; it starts as zeros, and uptime
            // is counted from boot, so the zeros almost never fall inside the window.
            long[] mHits = new long[COUNTS];

            @Override
            public void onClick(View v) {
                /**
                 * 每次点击时，数组向前移动一位
                 * */
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                /**
                 * 为数组最后一位赋值
                 * */
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // Example: taps at 0, 500, 1000, 1500 and 2000 ms leave mHits[0]=0, and 0 >=
                // 2000-3000, so the screen opens. The array is not cleared, so a sixth quick tap
                // opens it again.
                if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)
                        && mHits.length == COUNTS) {
                    startActivity(new Intent(LoginActivity.this, BaseUrlSetActivity.class));
                }
            }
        });
        findViewById(R.id.denglu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.sinRegisterTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SinRegisterActivity.class));
                // Finishing here means going back from registration does not return to this login
                // screen.
                finish();
            }
        });

        proBuilder = ProtocolTextUtil.getBuilder();
        // The phrase "隐私策略" inside the label is the clickable span, reported as position 0, and it
        // opens the protocol web dialog. The checkbox callbacks keep protocolCheck in step with
        // what the user ticks.
        proBuilder.click("我同意隐私策略", getResources().getColor(android.R.color.holo_blue_bright), new ProtocolTextUtil.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        switch (position) {
                            case 0:// 隐私策略
                                new DialogWebProtocol(LoginActivity.this).show();
                                break;
                        }
                    }
                }, "隐私策略").
                checkBox(this, tv_protocol, new ProtocolTextUtil.OnImageClickListener() {
                    @Override
                    public void onChecked() {
                        protocolCheck = true;
                    }

                    @Override
                    public void onUnChecked() {
                        protocolCheck = false;
                    }
                }).
                clickInto(tv_protocol);
        // When the launching Intent carries an account, both fields are filled and login runs at
        // once. The consent check in login() still applies, so this only sends a request if
        // protocolCheck is already true.
        if (MyStringUtil.isNotEmpty(getIntent().getStringExtra("account"))) {
            phone.setText(getIntent().getStringExtra("account"));
            password.setText(getIntent().getStringExtra("password"));
            login();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super.onKeyDown. For the package named here the whole process
        // exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("com.alrarel.edu.people".equals(getPackageName())) {
                System.exit(0);
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Asks for confirmation and finishes this activity only when the positive button is pressed.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LoginActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The checks run in order (account, password, consent), and the first that fails shows its
     * toast and stops, so at most one message appears per tap.
     */
    public void login() {
        if (TextUtils.isEmpty(phone.getText().toString())) {
            Toast.makeText(this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password.getText().toString())) {
            Toast.makeText(this, "登录密码不能为空!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!protocolCheck) {
            Toast.makeText(this, "请先阅读并同意隐私策略!", Toast.LENGTH_SHORT).show();
            return;
        }
        requestApi("login");
    }

    @Override
    public void handleSuccess(String m, Object obj) {
        switch (m) {
            case "getFaceCollectStatus":
                RetData ret2 = (RetData) obj;
                // Any reply message without "未采集" counts as collected and goes to the home screen.
                // Otherwise the ID-card capture screen opens.
                if (!ret2.getMessage().contains("未采集")) {
                    startActivity(new Intent(this, HomeMainActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, IDCardHeadActivity.class));
                    finish();
                }
                break;
            case "login":
                JyUser user = (JyUser) obj;
                // The user is serialized for the log before the typed password is set on it.
                savePhoneInfo("登录成功", JSON.toJSONString(user));
                // The password comes from the text field, not from the server reply.
                user.setPassword(password.getText().toString());
                // deleteSp runs before updateUser, so the new user is written after the older
                // stored data is removed.
                DuanAppLib.deleteSp(this);
                DuanAppLib.updateUser(user, this);
                startActivity(new Intent(this, HomeMainActivity.class));
                finish();
                break;
            case "checkVersion":
                Version v = (Version) obj;
                if (v == null) {
                    return;
                }
                String url = v.getAddress();
                // The server version number is parsed as an integer outside the try block.
                int num = Integer.valueOf(v.getNumber());
                try {
                    // Example: server number "12" with installed versionCode 10 and a non-empty
                    // address shows the update dialog. An equal number or an empty address shows
                    // nothing.
                    if (num > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode && MyStringUtil.isNotEmpty(url)) {
                        UpdateChecker.showDialog(LoginActivity.this, v);
                    }
                } catch (Exception e) {
                    // Each stack frame is written as "\tat frame\n" to build the text that is
                    // posted with the "版本更新" description.
                    StringBuilder exceptionStr = new StringBuilder(128);
                    StackTraceElement[] elements = e.getStackTrace();
                    for (StackTraceElement result : elements) {
                        exceptionStr.append("\tat ").append(result.toString()).append("\n");
                    }
                    savePhoneInfo("版本更新", exceptionStr.toString());
                    // Only a forced update (forceUpdate == 1) closes the screen after a failure.
                    // Otherwise login stays usable.
                    if (v.getForceUpdate() == 1) {
                        Toast.makeText(LoginActivity.this, "版本更新出错，请联系管理员", Toast.LENGTH_LONG).show();
                        this.finish();
                    }
                }
                break;
        }
    }

    /**
     * The reply is parsed as RetData<JyUser>, and the typed account and password are sent as form
     * fields under the given method name.
     */
    protected void requestApi(String serviceMethodName) {
        HttpRequest<RetData<JyUser>> r = new HttpRequest<RetData<JyUser>>(this,
                new TypeReference<RetData<JyUser>>() {
                });
        Map<String, String> sigString = new HashMap<>();
        sigString.put("account", phone.getText().toString());
        sigString.put("password", password.getText().toString());
        r.postAsyn(serviceMethodName, sigString);
    }

    /**
     * Sends the face-collection status request with no parameters. Its reply is handled in the
     * "getFaceCollectStatus" case.
     */
    void vate() {
        HttpRequest<RetData<String>> r = new HttpRequest<RetData<String>>(this,
                1, new TypeReference<RetData<String>>() {
        });
        r.postAsyn("getFaceCollectStatus");
    }


    private void savePhoneInfo(String description, String logs) {
        // Uses its own request with the false flag, separate from the login request type.
        HttpRequest<String> httpRequest = new HttpRequest<String>(this, false);
        Map params = new HashMap<>();
        params.put("appPhoneInfo.versionName", PhoneInfoUtil.getVersionName(this));
        params.put("appPhoneInfo.versionCode", PhoneInfoUtil.getVersionCode(this));
        params.put("appPhoneInfo.phoneSystemVesion", PhoneInfoUtil.getPhoneSystemVesion());
        params.put("appPhoneInfo.brand", PhoneInfoUtil.getBRAND());
        params.put("appPhoneInfo.model", PhoneInfoUtil.getMODEL());
        params.put("appPhoneInfo.manufacturer", PhoneInfoUtil.getANUFACTURER());
        params.put("appPhoneInfo.cpuName", PhoneInfoUtil.getCpuName());
        // Screen size is sent as "width*height" from the two entries that getsize returns.
        params.put("appPhoneInfo.px", PhoneInfoUtil.getsize(this)[0] + "*" + PhoneInfoUtil.getsize(this)[1]);
        params.put("appPhoneInfo.sdCardSize", PhoneInfoUtil.getSDAllSize() + "M");
        params.put("appPhoneInfo.sdCardFreeSpaces", PhoneInfoUtil.getSDFreeSpaces() + "M");
        params.put("appPhoneInfo.mobileSys", "1");
        // When no user is stored yet, the userId is sent as an empty string rather than being left
        // out.
        params.put("appPhoneInfo.userId", DuanAppLib.getUser(this) != null ? DuanAppLib.getUser(this).getId() : "");
        params.put("appPhoneInfo.funcDesc", description);
        params.put("appPhoneInfo.remark", logs);
        httpRequest.postAsyn("savePhoneInfo", params);
    }

    /**
     * Sets the consent flag and also ticks the checkbox view, so both stay in step. It needs
     * proBuilder, which onCreate assigns, so call it only after onCreate.
     */
    public void protocolCheck() {
        protocolCheck = true;
        proBuilder.checked(this, tv_protocol);
    }
}
