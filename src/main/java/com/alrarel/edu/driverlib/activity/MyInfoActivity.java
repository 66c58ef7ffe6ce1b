/*
 * Shows the signed-in user's account, company and name, and sends taps on each row to its own
 * screen, web page or dialog. Three requests report back through handleSuccess, keyed by their
 * path: ID-card collection status, business counts and account logoff. The activity adds itself to
 * DuanAppLib.dacList, so both exit and a confirmed logoff can clear stored data with deleteSp and
 * then finish every listed activity. The version row and exit button stay visible only when the
 * package is com.alrarel.edu.people. onResume fetches the counts every time, but re-fetches the
 * card status only while its badge is visible.
 */
package com.alrarel.edu.driverlib.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.JyUser;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.config.ServerSetting;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.UIHelper;
import cn.alrarel.baselibjy.util.VersionUtil;

import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.bean.CountBusinessDataNum;
import com.alrarel.edu.driverlib.bean.IdCardBean;

public class MyInfoActivity extends RequestActivity implements View.OnClickListener, HandleSuccess {
    private Button btnExit;
    private FrameLayout back;
    /**
     * Each row is routed by view id in onClick.
     */
    private RelativeLayout version, logout, about, feedbackRlyt, updatePasswordRlyt, home, contractRlyt, idCardRl, evaluateRlyt, txtStudyRlyt, privacyRlyt;
    private TextView minename;
    /**
     * The two count badges appear only when their count is at least 1. A null count, or one below
     * 1, hides them.
     */
    TextView versionTv, txtCount_tv, contractCount_tv;
    /**
     * This badge is shown while the ID card is not collected. Its visibility also decides whether
     * onResume queries the status again.
     */
    View idCard_statustv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_myinfo);
        setHandleSuccess(this);
        // Registration lets exit and logoff finish this activity together with the other
        // registered screens.
        DuanAppLib.dacList.add(this);
        back = findViewById(R.id.back);
        version = findViewById(R.id.version);
        about = findViewById(R.id.about);
        txtStudyRlyt = findViewById(R.id.txtStudyRlyt);
        contractRlyt = findViewById(R.id.contractRlyt);
        evaluateRlyt = findViewById(R.id.evaluateRlyt);
        feedbackRlyt = findViewById(R.id.feedbackRlyt);
        privacyRlyt = findViewById(R.id.privacyRlyt);
        logout = findViewById(R.id.logout);
        updatePasswordRlyt = findViewById(R.id.updatePasswordRlyt);
        idCardRl = findViewById(R.id.idCardRl);

        versionTv = findViewById(R.id.textView12);
        minename = findViewById(R.id.minename);
        txtCount_tv = findViewById(R.id.txtCount_tv);
        contractCount_tv = findViewById(R.id.contractCount_tv);
        home = findViewById(R.id.home);
        idCard_statustv = findViewById(R.id.idCard_statustv);
        minename.setText("帐号:" + DuanAppLib.getUser(this).getAccount() + "\n公司:" + DuanAppLib.getUser(this).getAgencyName() + "\n姓名:" + DuanAppLib.getUser(this).getName());
        btnExit = findViewById(R.id.btnExit);
		back.setOnClickListener(this);
		version.setOnClickListener(this);
        txtStudyRlyt.setOnClickListener(this);
        contractRlyt.setOnClickListener(this);
        evaluateRlyt.setOnClickListener(this);
        feedbackRlyt.setOnClickListener(this);
        privacyRlyt.setOnClickListener(this);
        logout.setOnClickListener(this);
        home.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        idCardRl.setOnClickListener(this);
        updatePasswordRlyt.setOnClickListener(this);
        about.setOnClickListener(this);
        versionTv.setText("当前版本" + VersionUtil.getVersionName(this));
        // onResume follows onCreate and may send this status query a second time if the badge is
        // visible then.
        getData();
        if (!"com.alrarel.edu.people".equals(getPackageName())) {
            version.setVisibility(View.GONE);
            btnExit.setVisibility(View.GONE);
        }

    }

    /**
     * Holds the latest count result and is null until the first successful response.
     * initCountBusinessDataNum does nothing while it is null.
     */
    CountBusinessDataNum countBusinessDataNum;

    protected void countBusinessDataNum() {
        HttpRequest request = new HttpRequest(this, 1, new TypeReference<RetData<CountBusinessDataNum>>() {
        }, false);
        // Count failures show no toast, because this refresh runs on every resume.
        request.setFailToast(false);
        request.postAsyn("countBusinessDataNum");
    }

    @Override
    public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.idCardRl) {//证件采集
                UIHelper.startActivity(this, IDCardActivity.class);
		} else if (id == R.id.txtStudyRlyt) {//培训记录
                // Opens the task screen with txtStudy set to 1, the value used for the
                // training-record entry.
                startActivity(new Intent(this, DuringMonthTaskActivity.class).putExtra("txtStudy", 1));
		} else if (id == R.id.contractRlyt) {
				UIHelper.startActivity(this, MyContractActivity.class);
		} else if (id == R.id.version) {
			VersionUtil.checkUpdate(this, 3, true);
		} else if (id == R.id.evaluateRlyt) {//服务质量评价
                startActivity(new Intent(this, WebViewActivity.class)
                        .putExtra("url", ServerSetting.newInstance(this).getUrls().get("app/serviceCommentery") + "?isMobile=1&deviceType=1")
                        .putExtra("title", "服务质量评价"));
		} else if (id == R.id.feedbackRlyt) {//意见反馈
                startActivity(new Intent(this, WebViewActivity.class)
                        .putExtra("url", ServerSetting.newInstance(this).getUrls().get("app/feedback") + "?isMobile=1&deviceType=1")
                        .putExtra("title", "意见反馈"));
		} else if (id == R.id.privacyRlyt) {//隐私政策
                new DialogWebProtocol(this).show();
		} else if (id == R.id.logout) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定要注销帐号吗?");
			builder.setTitle("提示");
			// Confirming only sends "logoff" and closes the dialog. Clearing data waits for the
			// success callback.
			builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new HttpRequest(MyInfoActivity.this, 1, new TypeReference<RetData<JyUser>>() {
					}).postAsyn("logoff");
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();

		} else if (id == R.id.updatePasswordRlyt) {
			startActivity(new Intent(this, UpdatePasswordActivity.class));
		} else if (id == R.id.btnExit) {
			// Exit skips the server and at once clears stored data, then finishes every registered
			// activity, including this one.
			DuanAppLib.deleteSp(this);
			for (Activity ac : DuanAppLib.dacList) {
				ac.finish();
			}
		} else if (id == R.id.about) {
                startActivity(new Intent(this, AboutActivity.class));
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Once the card is reported collected the badge is hidden, and later resumes stop asking
        // for its status. The counts are still refreshed on each resume.
        if (idCard_statustv.getVisibility() == View.VISIBLE) {
            getData();
        }
        countBusinessDataNum();
    }

    public void getData() {
        HttpRequest request = new HttpRequest(this, 1, new TypeReference<RetData<IdCardBean>>() {
        });
        request.setFailToast(false);
        request.postAsyn("getIdentityCardCollectStatus");
    }

    @Override
    public void handleSuccess(String flag, Object data) {
        switch (flag) {
            case "logoff":
                // The server's message is shown in a second dialog. Stored data is cleared and the
                // registered activities are finished only when the user taps confirm there.
                RetData retData = (RetData) data;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(retData.getMessage());
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DuanAppLib.deleteSp(MyInfoActivity.this);
                        for (Activity ac : DuanAppLib.dacList) {
                            ac.finish();
                        }
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case "getIdentityCardCollectStatus":
                IdCardBean idCardBean = (IdCardBean) ((RetData) data).getData();
                // Only a non-null result with code 1 counts as collected and hides the badge. A
                // null result or any other code, such as 0, shows it.
                if (idCardBean != null && idCardBean.getCode() == 1) {
                    UIHelper.hideViews(idCard_statustv);
                } else {
                    UIHelper.showViews(idCard_statustv);
                }
                break;
            case "countBusinessDataNum":
                // A null or non-RetData result is ignored, which leaves the previous counts and
                // badges unchanged.
                if (data == null) return;
                if (!(data instanceof RetData)) return;
                countBusinessDataNum = (CountBusinessDataNum) ((RetData) data).getData();
                initCountBusinessDataNum();
                break;
        }
    }

    public void initCountBusinessDataNum() {
        if (countBusinessDataNum == null) return;
        // The check for null comes before the comparison so that auto-unboxing cannot throw. For
        // example, documentNum 3 shows "3", while 0 or null hides the badge.
        if (countBusinessDataNum.getDocumentNum() == null || countBusinessDataNum.getDocumentNum() < 1) {
            txtCount_tv.setVisibility(View.GONE);
        } else {
            txtCount_tv.setText("" + countBusinessDataNum.getDocumentNum());
            txtCount_tv.setVisibility(View.VISIBLE);
        }
        // Applies the same rule to the contract count, independently of the document count.
        if (countBusinessDataNum.getContractNum() == null || countBusinessDataNum.getContractNum() < 1) {
            contractCount_tv.setVisibility(View.GONE);
        } else {
            contractCount_tv.setText("" + countBusinessDataNum.getContractNum());
            contractCount_tv.setVisibility(View.VISIBLE);
        }
    }
}
