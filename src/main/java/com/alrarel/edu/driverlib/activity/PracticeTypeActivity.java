/*
 * Lists three question types and opens each one in WebViewActivity as an H5 practice page. Each
 * entry is bound by the same helper, which builds the page URL from the server URL map and the
 * type code.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.alrarel.baselibjy.config.ServerSetting;

import com.alrarel.edu.driverlib.R;

/**
 * 专项练习：按题型练习(H5页面)
 */
public class PracticeTypeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_practice_type);
        ((TextView) findViewById(R.id.tvHeaderTitle)).setText("专项练习");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Type codes "1", "2" and "3" are sent to the server as the type query value.
        practice(R.id.singleTv, "1", "单选题");
        practice(R.id.multiTv, "2", "多选题");
        practice(R.id.judgeTv, "3", "判断题");
    }

    /**
     * Binds a view to open the practice page; the URL is looked up in ServerSetting on each click
     * and gets a fixed query added, so type "2" ends in "?isMobile=1&deviceType=1&type=2".
     */
    private void practice(int id, final String type, final String title) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PracticeTypeActivity.this, cn.alrarel.baselibjy.activity.WebViewActivity.class)
                        .putExtra("url", ServerSetting.newInstance(PracticeTypeActivity.this).getUrls().get("practiceH5/getSubjectListByType") + "?isMobile=1&deviceType=1&type=" + type)
                        .putExtra("title", title));
            }
        });
    }
}
