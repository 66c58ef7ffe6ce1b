/*
 * Shows a menu screen with a header title and a back button. Its three entries open the training
 * task list, the practice type list, or a web view for mock exams. The mock exam address comes
 * from the ServerSetting URL map.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.alrarel.baselibjy.config.ServerSetting;

import com.alrarel.edu.driverlib.R;

public class TwoTypePeopleActivity extends AppCompatActivity {
    TextView tvHeaderTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_two_type_people);
        tvHeaderTitle = findViewById(R.id.tvHeaderTitle);
        // The header title is set in code rather than in the layout.
        tvHeaderTitle.setText("两类人员");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.studyRyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TwoTypePeopleActivity.this, TwoTypeTrainTaskActivity.class));
            }
        });
        findViewById(R.id.practiceLlyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TwoTypePeopleActivity.this, PracticeTypeActivity.class));
            }
        });
        findViewById(R.id.mockExamLlyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exam list URL is looked up by key in the ServerSetting URL map each time the
                // entry is tapped, then fixed mobile and device type query parameters are
                // appended, and the title is passed as a separate extra.
                startActivity(new Intent(TwoTypePeopleActivity.this, cn.alrarel.baselibjy.activity.WebViewActivity.class).putExtra("url", ServerSetting.newInstance(TwoTypePeopleActivity.this).getUrls().get("practiceH5/examListByExamType") + "?isMobile=1&deviceType=1").putExtra("title", "模拟考试"));

            }
        });


    }
}
