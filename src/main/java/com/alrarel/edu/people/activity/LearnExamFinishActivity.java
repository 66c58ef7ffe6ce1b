/*
 * Shows a LearnTask's questions for review. onCreate reads the task from the intent, attaches
 * LearnExamFinishAdapter to an empty list and requests findSubject with the task's topic, plan and
 * person ids. handleSuccess appends the reply to that shared list and refreshes the adapter, and
 * the back control closes the screen.
 */
package com.alrarel.edu.people.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.alrarel.baselib.activity.RequestActivity;
import cn.alrarel.baselib.bean.FailMessage;
import cn.alrarel.baselib.util.HttpRequest;

import com.alrarel.edu.people.R;
import com.alrarel.edu.people.adapter.LearnExamFinishAdapter;
import com.alrarel.edu.people.bean.LearnExam;
import com.alrarel.edu.people.bean.LearnExamAnswer;
import com.alrarel.edu.people.bean.LearnTask;
import com.alrarel.edu.people.bean.TestItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearnExamFinishActivity extends RequestActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.headerTitle)
    TextView tvHeaderTitle;


    private LearnExamFinishAdapter learnExamAdapter;
    /**
     * The adapter holds this same list, so appending here and calling notifyDataSetChanged is how
     * rows appear.
     */
    private List<LearnExam> learnExams;

    private LearnTask learnTask;
    private TestItem item = new TestItem();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_learn_exam_finish);
        ButterKnife.bind(this);
        tvHeaderTitle.setText("试题解析");
        learnTask = (LearnTask) getIntent().getSerializableExtra("learnTask");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        learnExams = new ArrayList<>();
        learnExamAdapter = new LearnExamFinishAdapter(this, learnExams);
        recyclerView.setAdapter(learnExamAdapter);
        // Needs the learnTask extra, because requestApi reads its ids straight away.
        requestApi("findSubject");

    }

    List<LearnExamAnswer> answerList = new ArrayList<LearnExamAnswer>();

    /**
     * whichRequest is sent as the request name and comes back to handleSuccess, where it picks the
     * branch.
     */
    protected void requestApi(String whichRequest) {

        HttpRequest request = new HttpRequest(this, LearnExam.class, 1, 1, false);
        Map<String, String> map = new HashMap<>();
        map.put("topicId", "" + learnTask.getTopicId());
        map.put("planId", "" + learnTask.getPlanId());
        map.put("peopleId", "" + learnTask.getPeople_id());
        request.postAsyn(whichRequest, map);


    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleSuccess(String whichRequest, Object obj) {
        switch (whichRequest) {
            case "findSubject":
                List<LearnExam> data = (List<LearnExam>) obj;
                learnExams.addAll(data);
                learnExamAdapter.notifyDataSetChanged();
                break;
            // Any reply other than findSubject is read as a FailMessage and its text shown.
            default:
                FailMessage fm = (FailMessage) obj;
                Toast.makeText(this, fm.getMessage(), Toast.LENGTH_SHORT).show();
                break;
        }


    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }


}
