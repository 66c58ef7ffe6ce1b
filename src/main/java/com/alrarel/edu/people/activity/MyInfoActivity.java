/*
 * Shows the stored user's account and company name with the app version, and routes taps on its
 * rows to password change, update check, an about page, logout or back. onCreate adds the activity
 * to App.dacList; on logout the stored data is cleared, the login screen is started and every
 * activity in that list is finished.
 */
package com.alrarel.edu.people.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrarel.baselib.activity.RequestActivity;
import cn.alrarel.baselib.config.App;
import cn.alrarel.baselib.util.VersionUtil;

import com.alrarel.edu.people.R;

public class MyInfoActivity extends RequestActivity implements View.OnClickListener {
    private FrameLayout back;
    private TextView minename;
    private RelativeLayout home;
    private Button btnExit;
    private RelativeLayout version;
    private RelativeLayout study;
    private RelativeLayout assess;
    private RelativeLayout about;
    private RelativeLayout updatePasswordRlyt;

    TextView versionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the logout branch in onClick finish this activity along with the
        // others in the list.
        App.dacList.add(MyInfoActivity.this);
        setContentView(R.layout.ac_myinfo);
        back = (FrameLayout) findViewById(R.id.back);
        version = (RelativeLayout) findViewById(R.id.version);
        about = (RelativeLayout) findViewById(R.id.about);
        updatePasswordRlyt = (RelativeLayout) findViewById(R.id.updatePasswordRlyt);
        // The version label is the view with id textView12.
        versionTv = (TextView) findViewById(R.id.textView12);
        minename = (TextView) findViewById(R.id.minename);
        home = (RelativeLayout) findViewById(R.id.home);
        // Reads the account and company once, at creation, from the user held by App.instance().
        minename.setText("帐号:" + App.instance().getUser_2().getAccount() + "\n公司:" + App.instance().getUser_2().getAgencyName());
        btnExit = (Button) findViewById(R.id.btnExit);
        back.setOnClickListener(this);
        version.setOnClickListener(this);
        about.setOnClickListener(this);
        home.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        updatePasswordRlyt.setOnClickListener(this);
        versionTv.setText("当前版本" + VersionUtil.getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        // One listener serves every row; the tapped view's id selects the action.
        int rid = v.getId();
        switch (rid) {
            case R.id.updatePasswordRlyt:
                startActivity(new Intent(this, UpdatePasswordActivity.class));
                break;
            case R.id.version:
                VersionUtil.checkUpdate(this, 3, true);
                break;
            case R.id.about:
                // WebViewActivity receives the page address in "url" and the heading in "title".
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", "https://edu.example/EduInterface/page/aboutApp.html").putExtra("title", "关于"));
                break;
            case R.id.btnExit:
                // Order matters: stored data is deleted before the login screen starts, then each
                // tracked activity, this one included, is finished so only the login screen
                // remains.
                App.instance().deleteSp();
                startActivity(new Intent(this, LoginActivity.class));
                for (Activity ac : App.dacList) {
                    ac.finish();
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * The shown code sends no request from this screen, so there is no result to handle.
     */
    @Override
    public void handleSuccess(String whichRequest, Object object) {

    }
}
