/*
 * Loads a test paper for the training plan passed in the "learnTask" extra, lists its questions
 * and submits the paper back to the server. initView runs after onCreate has found the views, and
 * either finishes at once when the extra is missing or calls getData. handleSuccess tells the two
 * requests apart by API path: the paper response fills learnExams for the adapter, and a saved
 * record closes the screen. The submit button asks for confirmation before submitExam posts the
 * whole paper as JSON, and every failure passed to handleFail shows the server's message in a
 * dialog.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleFail;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.adapter.SinExamAdapter;
import com.alrarel.edu.driverlib.bean.SinPaperData;
import com.alrarel.edu.driverlib.bean.SinQuestion;
import com.alrarel.edu.driverlib.bean.SinTrainPlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SinExamActivity extends FaceInitActivity implements HandleSuccess, HandleFail, View.OnClickListener {


    TextView tvHeaderTitle;
    RecyclerView recyclerView;
    LinearLayout rel_context;


    /**
     * Backing list shared with the adapter by reference; it is filled with addAll and never
     * reassigned.
     */
    private List<SinQuestion> learnExams;
    private SinExamAdapter learnExamAdapter;

    private SinTrainPlan learnTask;
    /**
     * Kept whole so submitExam can send it back; null until the paper loads.
     */
    private SinPaperData sinPaperData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_sin_exam);
        setHandleSuccess(this);
        setHandleFail(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvHeaderTitle = (TextView) findViewById(R.id.headerTitle);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.saveSubjectLyt).setOnClickListener(this);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void handleSuccess(String apiUrl, Object obj) {
        switch (apiUrl) {
            case "sinoepc/getTestPaper":
                sinPaperData = (SinPaperData) obj;
                // Questions are appended, so a second paper response would add to the ones already
                // shown.
                learnExams.addAll(sinPaperData.getQuestionList());
                learnExamAdapter.notifyDataSetChanged();
                break;
            // Once the record is saved the screen closes; the String payload is not read.
            case "sinoepc/saveExamRecord": {
                finish();
                break;
            }
        }
    }

    @Override
    public void handleFail(String apiurl, RetData retData) {
        // Both buttons have null listeners, so either one only dismisses the dialog; the message
        // comes straight from the failed response.
        AlertDialog.Builder dialogFail;
        dialogFail = new AlertDialog.Builder(this);
        dialogFail.setTitle("提示");
        dialogFail.setMessage(retData.getMessage());
        dialogFail.setNegativeButton("返回",null);
        dialogFail.setPositiveButton("重新考试",null );
        dialogFail.show();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.saveSubjectLyt) {
            AlertDialog.Builder dialogSave;
            dialogSave = new AlertDialog.Builder(this);
            dialogSave.setTitle("提示");
            dialogSave.setMessage("确定要提交试卷？");
            dialogSave.setNegativeButton("取消", null);
            dialogSave.setPositiveButton("提交", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // alertDialog is the dialog returned by show() below; the check covers it
                    // being absent or already closed.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    submitExam();
                }
            });
            alertDialog = dialogSave.show();
        } else if (viewId == R.id.back) {
            back();
        }
    }

    AlertDialog alertDialog;

    public void back() {
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Leaving by the header back button or the back key finishes without submitting;
            // returning true consumes the key event.
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void initView() {
        tvHeaderTitle.setText("试题");
        // Null when the caller sent no "learnTask" extra, handled below by closing the screen.
        learnTask = (SinTrainPlan) getIntent().getSerializableExtra("learnTask");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        learnExams = new ArrayList<>();
        learnExamAdapter = new SinExamAdapter(this, learnExams);
        recyclerView.setAdapter(learnExamAdapter);
        // getData dereferences learnTask, so it runs only when the extra was present.
        if (learnTask != null) {
            getData();
        } else {
            Toast.makeText(getApplication(), "试题信息未获取到！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void getData() {
        TypeReference<RetData<SinPaperData>> typeReference = new TypeReference<RetData<SinPaperData>>() {
        };
        HttpRequest req = new HttpRequest(this, typeReference);
        Map<String, String> params = new HashMap<>();
        // The paper is fetched by the plan's test paper id; the response is parsed as a single
        // SinPaperData.
        params.put("testPaperId", learnTask.getTestPaperId());
        req.postAsyn("sinoepc/getTestPaper", params);
    }

    private void submitExam() {
        TypeReference<RetData<String>> typeReference = new TypeReference<RetData<String>>() {
        };
        HttpRequest req = new HttpRequest(this,typeReference);
        Map<String, String> params = new HashMap<>();
        params.put("trainPlanId", learnTask.getTrainPlanId());
        // The paper object held in sinPaperData is serialized whole with fastjson and sent
        // together with the plan id.
        params.put("paperJson", JSON.toJSONString(sinPaperData));
        req.postAsyn("sinoepc/saveExamRecord", params);
    }

}
