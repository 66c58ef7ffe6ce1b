/*
 * Writes a server configuration to shared preferences and then routes the user to the right
 * screen. In the people package it waits two seconds, then opens login or home depending on
 * whether a stored account exists. In other packages it reads an ID card number from the launching
 * intent and either reuses a matching stored account or logs in asynchronously with that number.
 * setServerSetting runs before any request, and handleSuccess receives the login reply, stores the
 * user and opens home or the ID card photo screen depending on face status.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.JyUser;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.config.Constant;
import cn.alrarel.baselibjy.config.ServerSetting;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends RequestActivity implements HandleSuccess {
    /**
     * Derived from the intent's ID card in onCreate and kept here because handleSuccess writes it
     * into the returned user, which is then stored.
     */
    String password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_splash);
        // Registers this activity as the receiver of request replies, so the login posted below
        // arrives in handleSuccess.
        setHandleSuccess(this);
        // Runs before the login request so the serverSetting entry with the URL map is written
        // first; commit makes that write synchronous.
        setServerSetting();

        if ("com.alrarel.edu.people".equals(getPackageName())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    JyUser user=DuanAppLib.getUser(SplashActivity.this);
                    // An empty stored account means no user has logged in on this device, so the
                    // login screen is shown.
                    if (MyStringUtil.isEmpty(user.getAccount())) {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    } else {
                        startActivity(new Intent(SplashActivity.this, HomeMainActivity.class));
                    }
                    finish();
                }
            }, 2000);
        }else {
            String idCard=getIntent().getStringExtra("idCard");
            String account=DuanAppLib.getUser(this).getAccount();
            // An empty or missing ID card extra blocks the feature; the dialog cannot be
            // cancelled, so its button, which closes the activity, is the only way out.
            if (MyStringUtil.isEmpty(idCard)){
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle("未开启")
                        .setMessage("您的账号未开启此功能，需联系后台管理员开启")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .show();
            }else {
                // A stored account equal to the ID card means this person logged in before, so the
                // network login is skipped.
                if (!MyStringUtil.isEmpty(account)&&idCard.equals(account)){
                    startActivity(new Intent(this, HomeMainActivity.class));
                    finish();
                }else {
                    // Guards the substring below, whose start index would be negative for fewer
                    // than six characters; the activity stays on the splash layout after the
                    // toast.
                    if (idCard.length() < 6){
                        UIHelper.toastMessage(this,"身份证号码不对");
                        return;
                    }
                    // the password is the last six characters of the ID card number
                    password=idCard.substring(idCard.length()-6);
                    HttpRequest request=new HttpRequest(this,1,new TypeReference<RetData<JyUser>>() {
                    });
                    request.setFailToast(false);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("account", idCard);
                    params.put("password",password);
                    // "login" is also the tag handleSuccess switches on to handle the reply.
                    request.postAsyn("login",params);
                }
            }

        }


    }

    @Override
    public void handleSuccess(String url, Object retData) {
        // This activity posts only the "login" request; any other tag falls through and is
        // ignored.
        switch (url){
            case "login":
                RetData<JyUser> data=(RetData<JyUser>)retData;
                // Success needs both flag 1 and the OK code; anything else shows the server's
                // message in a non-cancellable dialog whose button closes the activity.
                if (data.getFlag()==1&&Constant.OK.equals(data.getCode())){
                    JyUser user=data.getData();
                    user.setPassword(password);
                    // Called before updateUser, so the new user is written after the delete rather
                    // than being removed by it.
                    DuanAppLib.deleteSp(this);
                    DuanAppLib.updateUser(user,this);
                    // Face status 1 goes straight to home; any other value opens the ID card and
                    // face capture screen with the user's existing image URLs, each turned into a
                    // string by isEmptyToStr.
                    if (user.getFaceStatus()==1){
                        startActivity(new Intent(this, HomeMainActivity.class));
                        finish();
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putString("frontImgUrl", MyStringUtil.isEmptyToStr(user.getFrontImgUrl()));
                        bundle.putString("reverseImgUrl", MyStringUtil.isEmptyToStr(user.getReverseImgUrl()));
                        bundle.putString("faceImgUrl", MyStringUtil.isEmptyToStr(user.getFaceImgUrl()));
                        UIHelper.startActivity(this, IDCardHeadActivity.class,bundle);
                        finish();
                    }

                }else {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setTitle("度安账号异常")
                            .setMessage(data.getMessage())
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .show();
                }
                break;

        }
    }

    public void setServerSetting() {
        SharedPreferences sp = getSharedPreferences(DuanAppLib.pkNameStr, MODE_PRIVATE);

        ServerSetting setting = new ServerSetting();
        String ip = sp.getString("ip", BaseUrlSetActivity.prdIp);
        String port = sp.getString("port", BaseUrlSetActivity.prdPort);
        String project = sp.getString("project", BaseUrlSetActivity.prdProject);

        String ipUrl = ip;
        if (MyStringUtil.isNotEmpty(port)) {
            ipUrl = ipUrl + ":" + port;
        }
        ipUrl = ipUrl + "/";
        if (MyStringUtil.isNotEmpty(project)) {
            project = project + "/";
        }
        String baseUrl = ipUrl + project;

        setting.setIp(ipUrl);
        setting.setProject(project);
        setting.setBaseUrl(baseUrl);

        String packageName = getPackageName();
        if ("com.alrarel.edu.people".equals(packageName)) {
            // A production ip keeps the shared URL map unchanged; otherwise each URL has its first
            // match of the production base replaced by this base, with replaceFirst reading that
            // base as a regular expression.
            if (ipUrl.startsWith(BaseUrlSetActivity.prdIp)) {
                setting.setUrls(JyPeopleServer.URLS);
            } else {

                Map<String, String> pairs = new HashMap<>();
                for (Map.Entry<String, String> pair : JyPeopleServer.URLS.entrySet()) {
                    pairs.put(pair.getKey(), pair.getValue().replaceFirst(JyPeopleServer.EDU_BASE_URL_PRD, baseUrl));
                }
                setting.setUrls(pairs);
            }
        } else if ("com.alrarel.driver".equals(packageName)) {
            // The driver package chooses its environment from the intent's env extra instead of
            // stored settings; any value other than "prd", including none, maps every URL onto a
            // fixed demo base.
            if ("prd".equals(getIntent().getStringExtra("env"))) {
                setting.setUrls(JyPeopleServer.URLS);
            } else {
                Map<String, String> pairs = new HashMap<>();
                for (Map.Entry<String, String> pair : JyPeopleServer.URLS.entrySet()) {
                    pairs.put(pair.getKey(), pair.getValue().replaceFirst(JyPeopleServer.EDU_BASE_URL_PRD, "http://demo.training.example:8882/EduInterface/"));
                }
                setting.setUrls(pairs);
            }
        } else {
            setting.setUrls(JyPeopleServer.URLS);
        }

        SharedPreferences.Editor edit = sp.edit();
        edit.putString("serverSetting", JSON.toJSONString(setting));
        // The "live" flag is stored together with the setting in the same commit.
        edit.putBoolean("live", true);
        edit.commit();
    }
}
