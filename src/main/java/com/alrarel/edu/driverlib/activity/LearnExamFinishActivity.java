/*
 * Shows the question-analysis list for a learning task. onCreate reads the LearnTask from the
 * intent, binds an empty learnExams list to the adapter, and calls requestApi. requestApi chooses
 * one of three endpoints from the task's train way and posts its ids. The reply arrives in
 * handleSuccess, which appends the questions to learnExams and refreshes the adapter.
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
import com.alrarel.edu.driverlib.adapter.LearnExamFinishAdapter;
import com.alrarel.edu.driverlib.bean.LearnExam;
import com.alrarel.edu.driverlib.bean.LearnTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearnExamFinishActivity extends RequestActivity implements HandleSuccess {
    RecyclerView recyclerView;
    TextView tvHeaderTitle;
    private LearnExamFinishAdapter learnExamAdapter;
    private List<LearnExam> learnExams;
    private LearnTask learnTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_learn_exam_finish);
        // Registered before the request is sent, so the reply is routed to handleSuccess.
        setHandleSuccess(this);
        tvHeaderTitle=findViewById(R.id.headerTitle);
        recyclerView=findViewById(R.id.recyclerView);
        tvHeaderTitle.setText("试题解析");
        // requestApi reads this task without a null check, so the intent must carry a "learnTask"
        // extra.
        learnTask = (LearnTask) getIntent().getSerializableExtra("learnTask");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        learnExams = new ArrayList<>();
        learnExamAdapter = new LearnExamFinishAdapter(this, learnExams);
        recyclerView.setAdapter(learnExamAdapter);
        requestApi("findSubject");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    protected void requestApi(String url) {
        // Calling equals on the literal keeps a null train way from throwing. A null value falls
        // through to the final branch.
        if ("4".equals(learnTask.getTrainWay())) {
            Map<String, String> map = new HashMap<>();
            map.put("manualPeopleId", learnTask.getManualPeopleId());
            new HttpRequest(this, new TypeReference<RetData<List<LearnExam>>>() {
            }).postAsyn("manualPaperApi/findSubject", map);
        } else if ("3".equals(learnTask.getTrainWay())) {
            Map<String, String> map = new HashMap<>();
            map.put("trainDocumentPeopleId", learnTask.getTrainDocumentPeopleId());
            new HttpRequest(this, new TypeReference<RetData<List<LearnExam>>>() {
            }).postAsyn("trainDocumentApi/findSubject", map);
        } else {
            Map map = new HashMap<>();
            // Concatenating with the empty string turns each id into text for the string-valued
            // form map.
            map.put("topicId", "" + learnTask.getTopicId());
            map.put("planId", "" + learnTask.getPlanId());
            map.put("peopleId", "" + learnTask.getPeople_id());
            new HttpRequest(this, new TypeReference<RetData<List<LearnExam>>>() {
            }).postAsyn(url, map);
        }
    }

    @Override
    public void handleSuccess(String api, Object object) {
        switch (api) {
            // The three labels cover "findSubject", which onCreate passes, and the two fixed paths
            // requestApi builds. Any other api is ignored.
            case "findSubject":
            case "manualPaperApi/findSubject":
            case "trainDocumentApi/findSubject":
                List<LearnExam> learnExamList = (List<LearnExam>) object;
                // Appends instead of replacing, so a second reply would add its questions after
                // the first.
                learnExams.addAll(learnExamList);
                learnExamAdapter.notifyDataSetChanged();
                break;
        }
    }

    public void back() {
        finish();
    }
}
