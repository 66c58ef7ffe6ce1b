/*
 * Shows the answer analysis for one job-training topic: it fetches the same jobExamApi/getExamInfo
 * question list as the exam screen, keyed by the topic id of the learnTask extra, and renders it
 * with an analysis adapter. The request is sent once from onCreate, and handleSuccess appends the
 * result to learnExams and refreshes the adapter.
 */
package com.alrarel.edu.driverlib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;

import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.adapter.JobTrainLearnExamAnalysisAdapter;
import com.alrarel.edu.driverlib.bean.JobTrainExam;
import com.alrarel.edu.driverlib.bean.JobTrainTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobTrainLearnExamFinishActivity extends RequestActivity implements HandleSuccess {
    RecyclerView recyclerView;
    TextView tvHeaderTitle;

    private List<JobTrainExam> learnExams;
    private JobTrainLearnExamAnalysisAdapter learnExamAdapter;
    private JobTrainTask learnTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_job_train_exam_analysis);
        // Registered before requestApi runs so that the asynchronous response is routed to
        // handleSuccess below.
        setHandleSuccess(this);
        tvHeaderTitle=findViewById(R.id.headerTitle);
        recyclerView=findViewById(R.id.recyclerView);
        tvHeaderTitle.setText("试题解析");
        // The learnTask extra must be present, because requestApi reads its topic id without a
        // null check.
        learnTask = (JobTrainTask) getIntent().getSerializableExtra("learnTask");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        learnExams = new ArrayList<>();
        learnExamAdapter = new JobTrainLearnExamAnalysisAdapter(this, learnExams);
        recyclerView.setAdapter(learnExamAdapter);
        requestApi();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    protected void requestApi() {
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<List<JobTrainExam>>>() {
        });
        Map<String, String> map = new HashMap<>();
        map.put("jobTrainTopicId", learnTask.getJobTrainTopicId());
        request.postAsyn("jobExamApi/getExamInfo", map);
    }

    @Override
    public void handleSuccess(String apiUrl, Object retData) {
        switch (apiUrl) {
            case "jobExamApi/getExamInfo":
                List<JobTrainExam> list = (List<JobTrainExam>) retData;
                // Results are appended rather than replacing the list, so another request would
                // list the questions twice.
                learnExams.addAll(list);
                learnExamAdapter.notifyDataSetChanged();
                break;
        }
    }

    public void back() {
        finish();
    }
}
