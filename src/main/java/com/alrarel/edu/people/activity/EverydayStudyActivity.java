/*
 * Runs a daily quiz screen. onCreate checks for an app update, then requests the day's test, and
 * handleSuccess fills the item list the adapter renders or closes the screen when there is nothing
 * to answer. Submitting sends the answers of every viewType-0 item together with the stored
 * testId. On success the day is recorded in preferences for the current user, and the submit
 * button is replaced by one that opens SelectCheckTemplateActivity.
 */
package com.alrarel.edu.people.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.alrarel.baselib.activity.RequestActivity;
import cn.alrarel.baselib.config.App;
import cn.alrarel.baselib.util.HttpRequest;
import cn.alrarel.baselib.util.MyStringUtil;
import cn.alrarel.baselib.util.ParseJson;
import cn.alrarel.baselib.util.VersionUtil;

import com.alrarel.edu.people.R;
import com.alrarel.edu.people.adapter.EverydayStudyAdapter;
import com.alrarel.edu.people.bean.EverydayAnswer;
import com.alrarel.edu.people.bean.EverydayStudy;
import com.alrarel.edu.people.bean.TestItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日学
 */

public class EverydayStudyActivity extends RequestActivity {
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.rvTest)
    RecyclerView rvTest;
    @BindView(R.id.tvSource)
    TextView tvSource;
    @BindView(R.id.tvTotalHour)
    TextView tvTotalHour;
    @BindView(R.id.tvMonthHour)
    TextView tvMonthHour;
    @BindView(R.id.ivSubmit)
    ImageView ivSubmit;
    @BindView(R.id.ivEnterMain)
    ImageView ivEnterMain;

    /**
     * Items filled in place from the getAddTest response; the adapter renders this same list, and
     * saveAnswer reads the answers back from it.
     */
    private List<TestItem> checkItemList = new ArrayList<>();
    private EverydayStudyAdapter everydayStudyAdapter;
    /**
     * Test id from the getAddTest response, sent back with the answers; it stays 0 until that
     * response arrives.
     */
    private int testId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_everyday_study);
        ButterKnife.bind(this);
        VersionUtil.checkUpdate(this,2,false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvTest.setLayoutManager(layoutManager);
        everydayStudyAdapter = new EverydayStudyAdapter(this, checkItemList);
        rvTest.setAdapter(everydayStudyAdapter);
        requestApi("getAddTest");
        getClassHour();

    }

    @OnClick(R.id.ivSubmit)
    public void ivSubmit() {
        requestApi("saveAnswer");
    }

    @OnClick(R.id.ivEnterMain)
    public void ivEnterMain() {
        startActivity(new Intent(this,SelectCheckTemplateActivity.class));
        // Finishing right after the start keeps Back from returning to the quiz.
        finish();
    }

    public void getTest(){

    }

    public void getClassHour(){

    }

    @Override
    public void handleSuccess(String whichRequest, Object obj) {
        // Request keys other than these two fall through with no effect.
        switch (whichRequest) {
            case "getAddTest":
                EverydayStudy study = (EverydayStudy) obj;
                // A null study or an empty item list closes the screen, since there is nothing to
                // answer.
                if (study != null && study.getItemList() != null && study.getItemList().size() > 0) {
                    testId = study.getTestId();
                    checkItemList.addAll(study.getItemList());
                    everydayStudyAdapter.notifyDataSetChanged();
                } else {
                    finish();
                }
                break;


            case "saveAnswer":
                SharedPreferences sp = getSharedPreferences("time", MODE_PRIVATE);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String str = formatter.format(curDate);
                SharedPreferences.Editor editor = sp.edit();
                // The day is stored as an eight-digit yyyyMMdd string under the user's id followed
                // by "date", so entries for different user ids do not collide; commit writes it
                // synchronously.
                editor.putString(App.instance().getUser_2().getId() + "date", str);
                editor.commit();
                getClassHour();
                // Swapping the buttons stops a second submission and offers the way into the next
                // screen.
                ivSubmit.setVisibility(View.GONE);
                ivEnterMain.setVisibility(View.VISIBLE);
                break;

        }
    }


    protected void requestApi(String whichRequest) {
        HttpRequest request;
        switch (whichRequest) {
            case "getAddTest":
                request = new HttpRequest(this, EverydayStudy.class, 0, 1);
                request.postAsyn(whichRequest);
                break;
            case "saveAnswer":
                List<EverydayAnswer> answerList = new ArrayList<>();
                // Only items with viewType 0 are checked and sent; one unanswered item of that
                // type aborts the whole submission with a toast before any request is made.
                for (TestItem ci : checkItemList) {
                    if (ci.getViewType() == 0) {
                        if (MyStringUtil.isEmpty(ci.getUserAnswerStr())) {
                            Toast.makeText(this, "题未做完", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        EverydayAnswer ca = new EverydayAnswer();
                        ca.setTestId(ci.getITEMID());
                        ca.setUserAnswer(ci.getANSWERS());
                        answerList.add(ca);
                    }
                }
                Map<String, String> map = new HashMap<>();
                map.put("testId", testId + "");
                // The answers go as a Gson-serialized JSON array in the data parameter, next to
                // testId as a decimal string.
                map.put("data", ParseJson.gson.toJson(answerList));
                request = new HttpRequest(this, String.class, 0, 1);
                request.postAsyn(whichRequest, map);
                break;
        }
    }
}
