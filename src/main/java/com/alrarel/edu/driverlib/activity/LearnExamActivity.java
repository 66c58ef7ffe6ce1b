/*
 * Runs a quiz screen for a training task. It loads the task's questions from one of three
 * endpoints, chosen by the task's train way, and shows them in a list. It scores the answers
 * locally and, after a result dialog, submits them. While the screen is open, a background thread
 * counts one-second ticks and every time_n ticks posts to viewHandler, which launches a face
 * check. The flags isOpen, isStart and isOK and the counter time are shared by that thread, the
 * click handlers and onActivityResult. Check results return under request codes 1003 (timed or
 * manual check) and 1004 (check before submitting).
 */
package com.alrarel.edu.driverlib.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.PhoneInfoUtil;
import cn.alrarel.baselibjy.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.adapter.LearnExamAdapter;
import com.alrarel.edu.driverlib.bean.LearnExam;
import com.alrarel.edu.driverlib.bean.LearnExamAnswer;
import com.alrarel.edu.driverlib.bean.LearnTask;
import com.alrarel.edu.driverlib.bean.TestItem;
import com.alrarel.edu.driverlib.util.Arith;
import com.alrarel.edu.driverlib.utils.Utils;
import com.alrarel.edu.driverlib.view.BottomStyleDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearnExamActivity extends FaceInitActivity implements HandleSuccess, View.OnClickListener {
    RecyclerView recyclerView;
    ImageView face_img;
    LinearLayout rel_context;
    TextView tvHeaderTitle;
    private LearnExamAdapter learnExamAdapter;
    /**
     * Starts empty, is filled by handleSuccess when a findSubject reply arrives, and is shared
     * with the adapter, so it is appended to rather than replaced.
     */
    private List<LearnExam> learnExams;
    private LearnTask learnTask;
    private int state;
    private PopupWindow popupMask;
    private View viewMask;
    private TestItem item = new TestItem();
    /**
     * Tick counter read and reset by the timer thread; every code path that launches a face check
     * sets it back to 0 so the next interval starts fresh.
     */
    private int time = 1;//计时（秒）
    /**
     * Number of ticks between automatic face checks, taken from the "certificationtime" extra and
     * later from the "minutes" extra of a 1003 result; 0 disables the automatic check.
     */
    private int time_n = 1;//子线程倒计时分钟数
    private int sleep_time = 1;
    private Boolean isOK = true;//人脸验证是否通过
    private Boolean isLandScape = false;//是否为横屏
    /**
     * Starts false because it copies isLandScape; ticks only count while this is true.
     */
    private Boolean isStart = isLandScape;//是否开始计时
    /**
     * While false the timer thread keeps looping; setting it true both ends that loop and stops
     * viewHandler from launching another check.
     */
    boolean isOpen = isLandScape;//悬浮按钮是否打开
    boolean isDebug;
    /**
     * Rebuilt on each saveSubject call and sent as JSON by every submit path, so a submit always
     * carries the answers from the last scoring.
     */
    List<LearnExamAnswer> answerList = new ArrayList<>();
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread the Handler was created on, so the face check is started from
            // there and not from the timer thread.
            if (isStart) {
                // Setting isOpen here ends the timer loop; timing only restarts when a verified
                // 1003 result calls setTimer again.
                if (!isDebug && !isOpen) {
                    isOK = false;
                    isOpen = true;
                    Intent intent = new Intent();
                    intent.putExtra("type", true);
                    intent.putExtra("videoOrTestId", "" + learnTask.getPlanId());
                    intent.putExtra("planId", "" + learnTask.getPlanId());
                    intent.putExtra("trainPlanPeopleId", "" + learnTask.getTrainPlanPeopleId());
                    intent.putExtra("thanType", "1");
                    intent.putExtra("isLandScape", isLandScape);
                    intent.putExtra("actype", 1);
                    intent.putExtra("learnTask", learnTask);
                    Utils.faceCheck(LearnExamActivity.this, intent, 1003);
                }

            }
        }
    };


    /**
     * The request's response type is a list of questions for every branch, and the path string
     * passed to postAsyn is the key handleSuccess later switches on.
     */
    public void getData() {
        // Train way "4" hides the face icon, so a manual check cannot be started on this screen
        // for that way.
        if ("4".equals(learnTask.getTrainWay())) {
            //隐藏人脸验证图标
            face_img.setVisibility(View.GONE);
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
            // Any train way other than "3" or "4", including null, uses the topic and plan ids.
            Map map = new HashMap<>();
            map.put("topicId", "" + learnTask.getTopicId());
            map.put("planId", "" + learnTask.getPlanId());
            new HttpRequest(this, new TypeReference<RetData<List<LearnExam>>>() {
            }).postAsyn("findSubject", map);
        }
    }

    double getHour;

    /**
     * Scores the current answers and opens the result dialog; it does not submit anything by
     * itself.
     */
    public void saveSubject() {
        answerList.clear();
        int true_count = 0;
        for (LearnExam learnExam : learnExams) {
            LearnExamAnswer learnExamAnswer = new LearnExamAnswer();
            learnExamAnswer.setTestId(learnExam.getId());
            learnExamAnswer.setCorrectAnswer(learnExam.getAnswers());
            learnExamAnswer.setUserAnswer(learnExam.getUserAnswerStr());
            // Unanswered questions are skipped, so they neither score nor enter answerList, and
            // the size check below then blocks the dialog.
            if ("".equals(learnExamAnswer.getUserAnswer())) {
                continue;
            }
            if (answerEqual(learnExamAnswer.getUserAnswer(), learnExamAnswer.getCorrectAnswer())) {
                true_count++;
            }
            answerList.add(learnExamAnswer);
        }
        // Checked after the loop: with no questions loaded the loop adds nothing, and this toast
        // is shown instead of the unfinished one.
        if (learnExams.size() < 1) {
            Toast.makeText(this, "题目未获取完成，暂不要提交！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (answerList.size() < learnExams.size()) {
            Toast.makeText(this, "您还未做完题目", Toast.LENGTH_SHORT).show();
            return;
        }
        // Score is the share of correct answers scaled to 100; for example 8 correct of 10 gives
        // 0.8, which becomes 80.0 and passes, because the threshold is strict below 80.
        double passGrade = Arith.div(true_count, learnExams.size(), 2) * 100;
        if (passGrade < 80) {
            // A failing score earns no hours, so 0 is shown whatever the task's duration is.
            getHour = 0;
            showConfirm(passGrade, learnTask.getDuration(), getHour, "不达标");
        } else {
            getHour = 0;
            try {
                // A duration that is not a number leaves the hours at 0 rather than failing the
                // dialog.
                getHour = Double.parseDouble(learnTask.getDuration());
            } catch (Exception e) {
            }
            showConfirm(passGrade, learnTask.getDuration(), getHour, "达标");
        }
    }

    /**
     * Both branches build the same controls from different layouts: re-examine and close only
     * dismiss the dialog, leaving the answers editable, while submit goes on to commitAnswer.
     */
    private void showConfirm(double passGrade, String duration, double getHour, String confirmFinishDialog_result) {
        BigDecimal bigDecimal = null;
        bigDecimal = new BigDecimal(passGrade);
        // Rounds away binary error from the multiply by 100; for example 0.58 * 100 is
        // 57.99999999999999 as a double and shows as 58.0 after rounding to two places half up.
        passGrade = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (passGrade < 80) {
            View view = getLayoutInflater().inflate(R.layout.jy_dg_exam_passno, null);
            ImageView closeIv = view.findViewById(R.id.closeIv);
            TextView scoreTv = view.findViewById(R.id.scoreTv);
            TextView hourTv = view.findViewById(R.id.hourTv);
            ImageView reexamBtn = view.findViewById(R.id.reexamBtn);
            ImageView submitBtn = view.findViewById(R.id.submitBtn);
            scoreTv.setText("" + passGrade);
            hourTv.setText("" + getHour);
            final BottomStyleDialog bottomStyleDialog = new BottomStyleDialog(this, view, Gravity.CENTER, false, true);
            bottomStyleDialog.show();
            reexamBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomStyleDialog.dismiss();
                }
            });
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commitAnswer();

                }
            });
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomStyleDialog.dismiss();
                }
            });
        } else {
            View view = getLayoutInflater().inflate(R.layout.jy_dg_exam_pass, null);
            ImageView closeIv = view.findViewById(R.id.closeIv);
            TextView scoreTv = view.findViewById(R.id.scoreTv);
            TextView hourTv = view.findViewById(R.id.hourTv);
            ImageView reexamBtn = view.findViewById(R.id.reexamBtn);
            ImageView submitBtn = view.findViewById(R.id.submitBtn);
            scoreTv.setText("" + passGrade);
            hourTv.setText("" + getHour);
            final BottomStyleDialog bottomStyleDialog = new BottomStyleDialog(this, view, Gravity.CENTER, false, true);
            bottomStyleDialog.show();
            reexamBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomStyleDialog.dismiss();
                }
            });
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commitAnswer();
                }
            });
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomStyleDialog.dismiss();
                }
            });
        }
    }

    //判断答案是否相同
    private boolean answerEqual(String ques, String ans) {
        // An empty correct answer matches anything, so such a question always counts as correct.
        if (MyStringUtil.isEmpty(ans)) {
            return true;
        }
        if (MyStringUtil.isEmpty(ques)) {
            return false;
        }
        // Commas and spaces are stripped before comparing; for example "A, B" and "A,B" both
        // become "AB" before sortString is applied to each.
        ques = ques.replace(",", "").replace(" ", "");
        ans = ans.replace(",", "").replace(" ", "");
        if (StrUtil.sortString(ques).equals(StrUtil.sortString(ans))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Train ways "3" and "4" post the answers straight away; every other way first needs a face
     * check, and the actual post happens in onActivityResult under request code 1004.
     */
    private void commitAnswer() {
        if ("3".equals(learnTask.getTrainWay())) {
            Map<String, String> map = new HashMap<>();
            map.put("trainDocumentPeopleId", learnTask.getTrainDocumentPeopleId());
            map.put("data", JSON.toJSONString(answerList));
            new HttpRequest(this, new TypeReference<RetData<Float>>() {
            }).postAsyn("trainDocumentApi/saveSubject", map);
        } else if ("4".equals(learnTask.getTrainWay())) {
            Map<String, String> map = new HashMap<>();
            map.put("manualPeopleId", learnTask.getManualPeopleId());
            map.put("data", JSON.toJSONString(answerList));
            new HttpRequest(this, new TypeReference<RetData<Float>>() {
            }).postAsyn("manualPaperApi/saveSubject", map);
        }else {
            //暂停子线程
            isOpen = true;//悬浮图标不能点击
            time = 0;//用以计时
            isOK = false;
            Intent intent = new Intent();
            intent.putExtra("type", true);
            intent.putExtra("videoOrTestId", "" + learnTask.getPlanId());
            intent.putExtra("planId", "" + learnTask.getPlanId());
            intent.putExtra("trainPlanPeopleId", "" + learnTask.getTrainPlanPeopleId());
            intent.putExtra("thanType", "1");
            intent.putExtra("issubmit", 1);
            intent.putExtra("isLandScape", isLandScape);
            intent.putExtra("actype", 1);
            intent.putExtra("learnTask", learnTask);
            intent.putExtra("commitAnswer", true);
            Utils.faceCheck(this, intent, 1004);
        }
    }

    /**
     * Same launch as the timed check in viewHandler, but started by the face icon, and it also
     * resets the tick counter.
     */
    public void faceClick() {
        //暂停子线程
        isOpen = true;//悬浮图标不能点击
        time = 0;//用以计时
        isOK = false;
        Intent intent = new Intent();
        intent.putExtra("type", true);
        intent.putExtra("videoOrTestId", "" + learnTask.getPlanId());
        intent.putExtra("planId", "" + learnTask.getPlanId());
        intent.putExtra("trainPlanPeopleId", "" + learnTask.getTrainPlanPeopleId());
        intent.putExtra("thanType", "1");
        intent.putExtra("isLandScape", isLandScape);
        intent.putExtra("actype", 1);
        intent.putExtra("learnTask", learnTask);
        Utils.faceCheck(this, intent, 1003);
    }

    /**
     * Stops counting and ends the timer loop before closing, so the thread does not post a check
     * to a finished screen.
     */
    public void back() {
        //暂停子线程
        time = 0;//用以计时
        isStart = false;//阻止时间流逝
        isOpen = true;//悬浮图标不能点击
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through back() so the timer is stopped the same way as with
        // the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    protected void initView() {
        tvHeaderTitle.setText("试题");

        // Read before getData is called, which depends on it; a missing task closes the screen
        // with a toast instead of loading.
        learnTask = (LearnTask) getIntent().getSerializableExtra("learnTask");
        state = getIntent().getIntExtra("state", 0);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        learnExams = new ArrayList<>();
        learnExamAdapter = new LearnExamAdapter(this, learnExams);
        recyclerView.setAdapter(learnExamAdapter);
        if (learnTask != null) {
            getData();
        } else {
            Toast.makeText(getApplication(), "试题信息未获取到！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    //子线程
    private void setTimer() {
        // Each call starts a new thread that lives until isOpen becomes true, so callers set
        // isOpen false (through the result extras) before calling this again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isOpen) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isStart) {
                        time++;
                        // Fires once time reaches the interval; for example with time_n 5 and
                        // sleep_time 1, the message is sent on the fifth counted tick and time
                        // goes back to 0. With time_n 0 the product is 0 and it never fires.
                        if (sleep_time * time_n > 0 && time >= sleep_time * time_n) {
                            time = 0;
                            viewHandler.sendEmptyMessage(time);
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes expect resultCode 1004; any other result code, such as the check
        // screen closing without one, leaves the flags untouched.
        switch (requestCode) {
            case 1004:
                if (resultCode == 1004) {
                    // The check screen decides whether the timer may run again; isOK only becomes
                    // true here when the extra says so, since every launch path set it false.
                    isOpen = data.getBooleanExtra("isOpen", false);
                    if (data.getBooleanExtra("isOK", false)) {
                        isOK = true;
                    } //是否提交
                    if (isOK) { //是否提交
                        // Reached only for train ways other than "4", since commitAnswer posts way
                        // "4" directly; the non-"3" branch also sends the task duration.
                        if ("3".equals(learnTask.getTrainWay())) {
                            Map<String, String> map = new HashMap<>();
                            map.put("trainDocumentPeopleId", learnTask.getTrainDocumentPeopleId());
                            map.put("data", JSON.toJSONString(answerList));
                            new HttpRequest(this, new TypeReference<RetData<Float>>() {
                            }).postAsyn("trainDocumentApi/saveSubject", map);
                        } else {
                            Map map = new HashMap<>();
                            map.put("planId", "" + learnTask.getPlanId());
                            map.put("duration", "" + learnTask.getDuration());
                            map.put("data", JSON.toJSONString(answerList));
                            new HttpRequest(this, new TypeReference<RetData<Float>>() {
                            }).postAsyn("saveSubject", map);
                        }

                    } else {
                        //弹出浮层窗口（防作弊）
                        initPopup();
                        savePhoneInfo("提交考试试卷", "不会出现而出现的问题");
                    }
                }
                break;
            case 1003:
                if (resultCode == 1004) {
                    isOpen = data.getBooleanExtra("isOpen", false);
                    if (data.getBooleanExtra("isOK", false)) {
                        isOK = true;
                    }
                    if (isOK) {
                        // The check screen returns the next interval; a value below 1 leaves
                        // isStart as it was and sets the interval to 0, so the restarted thread
                        // never triggers another check.
                        time_n = data.getIntExtra("minutes", 0);//剩余时间
                        if (time_n < 1) {
                            time_n = 0;
                        } else {
                            isStart = true;
                        }
                        // Runs even when the interval is 0, and the new timer thread loops until
                        // isOpen is set true.
                        time++;
                        setTimer();
                    } else {

                        //弹出浮层窗口（防作弊）
                        initPopup();
                        savePhoneInfo("提交考试试卷", "中途不会出现而出现的问题");

                    }
                }
                break;
        }
    }

    /**
     * Posts the current answerList with plan id and duration, the same request as the non-"3"
     * branch after a 1004 check.
     */
    public void answer() {
        HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData<Float>>() {
        });
        Map<String, String> map = new HashMap<>();
        map.put("planId", "" + learnTask.getPlanId());
        map.put("duration", "" + learnTask.getDuration());
        map.put("data", JSON.toJSONString(answerList));
        httpRequest.postAsyn("saveSubject", map);
    }

    /***
     * 弹出气泡
     */
    private void initPopup() {
        // The popup's face icon is the way out of the mask: it dismisses the popup only if the
        // activity is still active, then launches a new 1003 check.
        viewMask = LayoutInflater.from(this).inflate(R.layout.jy_pp_learn_exam, null);
        ((ImageView) viewMask.findViewById(R.id.pp_face_img)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isOpen = true;
                time = 0;//用以计时
                isOK = false;
                if (popupMask != null && isActive()) {
                    popupMask.dismiss();
                }
                Intent intent = new Intent();
                intent.putExtra("type", true);
                intent.putExtra("videoOrTestId", "" + learnTask.getPlanId());
                intent.putExtra("planId", "" + learnTask.getPlanId());
                intent.putExtra("trainPlanPeopleId", "" + learnTask.getTrainPlanPeopleId());
                intent.putExtra("thanType", "1");
                intent.putExtra("isLandScape", isLandScape);
                intent.putExtra("actype", 1);
                intent.putExtra("learnTask", learnTask);
                Utils.faceCheck(LearnExamActivity.this, intent, 1003);
            }
        });
        // Full-size popup with a transparent background, anchored below rel_context so it covers
        // the content area.
        popupMask = new PopupWindow(viewMask,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupMask.setOutsideTouchable(true);
        popupMask.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupMask.showAsDropDown(rel_context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_learn_exam);
        // Registered before initView so the findSubject reply from getData reaches handleSuccess.
        setHandleSuccess(this);
        recyclerView = findViewById(R.id.recyclerView);
        face_img = findViewById(R.id.face_img);;
        face_img.setOnClickListener(this);
        rel_context = findViewById(R.id.rel_context);;
        tvHeaderTitle = findViewById(R.id.headerTitle);;
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.saveSubjectLyt).setOnClickListener(this);


        //接受时间间隔
        time_n = getIntent().getIntExtra("certificationtime", 0);
        isDebug = getIntent().getBooleanExtra("isDebug", false);
        // initView may call finish when the task is missing, but the timer is still started
        // afterwards.
        initView();
        //开启子线程
        time++;
        isStart = true;
        setTimer();
    }

    //重写暂停与重启函数
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops counting without ending the thread; the loop keeps sleeping until isOpen
        // is true.
        isStart = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Counting resumes when the activity comes back from being stopped.
        isStart = true;
    }

    @Override
    public void handleSuccess(String api, Object object) {
        // The api string is the path given to postAsyn, so each case must match a path used in
        // getData, commitAnswer, onActivityResult or answer.
        switch (api) {
            case "findSubject":
            case "manualPaperApi/findSubject":
            case "trainDocumentApi/findSubject":
                List<LearnExam> learnExamList = (List<LearnExam>) object;
                // Appends, so a second findSubject reply would add its questions after the first
                // set.
                learnExams.addAll(learnExamList);
                learnExamAdapter.notifyDataSetChanged();
                break;
            case "saveSubject":
            case "manualPaperApi/saveSubject":
            case "trainDocumentApi/saveSubject":
                // Setting isOpen lets the timer thread leave its loop before the screen closes.
                isOpen = true;//停止子线程
                finish();
                break;
        }
    }

    /**
     * 功能描述：保存设备基本信息
     */
    private void savePhoneInfo(String funcDesc, String remark) {
        HttpRequest httpRequest = new HttpRequest(this, false);
        Map params = new HashMap<>();
        params.put("appPhoneInfo.versionName", PhoneInfoUtil.getVersionName(this));
        params.put("appPhoneInfo.versionCode", PhoneInfoUtil.getVersionCode(this));
        params.put("appPhoneInfo.phoneSystemVesion", PhoneInfoUtil.getPhoneSystemVesion());
        params.put("appPhoneInfo.brand", PhoneInfoUtil.getBRAND());
        params.put("appPhoneInfo.model", PhoneInfoUtil.getMODEL());
        params.put("appPhoneInfo.manufacturer", PhoneInfoUtil.getANUFACTURER());
        params.put("appPhoneInfo.cpuName", PhoneInfoUtil.getCpuName());
        // Screen size is sent as the two values returned by getsize joined with "*".
        params.put("appPhoneInfo.px", PhoneInfoUtil.getsize(this)[0] + "*" + PhoneInfoUtil.getsize(this)[1]);
        params.put("appPhoneInfo.sdCardSize", PhoneInfoUtil.getSDAllSize() + "M");
        params.put("appPhoneInfo.sdCardFreeSpaces", PhoneInfoUtil.getSDFreeSpaces() + "M");
        params.put("appPhoneInfo.mobileSys", "1");//手机系统
        params.put("appPhoneInfo.userId", DuanAppLib.getUser(this) != null ? DuanAppLib.getUser(this).getId() : "");//用户id
        params.put("appPhoneInfo.funcDesc", funcDesc);//功能描述
        params.put("appPhoneInfo.remark", remark);//备注
        httpRequest.postAsyn("savePhoneInfo", params);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.saveSubjectLyt){
            saveSubject();
        }else if(id == R.id.face_img){
            faceClick();
        }else if(id == R.id.back){
            back();
        }
    }
}
