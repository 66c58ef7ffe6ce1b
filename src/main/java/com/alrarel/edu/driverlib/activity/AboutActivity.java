/*
 * Shows the app name with its version in the header screen and closes on back. The version text is
 * the app_name string, " V" and the version name from PhoneInfoUtil, so name X with version 1.2.0
 * reads "X V1.2.0".
 */
package com.alrarel.edu.driverlib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.alrarel.baselibjy.util.PhoneInfoUtil;

import com.alrarel.edu.driverlib.R;

/**
 * 关于：应用名称及版本
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_about);
        ((TextView) findViewById(R.id.tvHeaderTitle)).setText("关于");
        ((TextView) findViewById(R.id.versionTv)).setText(getString(R.string.app_name) + " V" + PhoneInfoUtil.getVersionName(this));
        // The back control only finishes the activity; no result is set.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
