/*
 * Runs a timed exam screen: it loads the questions for the LearnTask in the intent, lets the user
 * answer them in a RecyclerView, grades the answers on the device and, after a face check in
 * FaceInitActivity, posts them to the server. A background thread ticks about once a second while
 * isStart is true. After time_n ticks it posts to viewHandler on the main thread, which opens
 * FaceInitActivity with request code 1003 and sets isOpen so the thread exits. onActivityResult
 * restarts the timer when that check passes, or shows a blocking popup when it fails. Submitting
 * goes saveSubject, showConfirm, commitAnswer, then the 1004 result, which uploads the answers;
 * that upload's success closes the screen.
 */
package com.alrarel.edu.people.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.alrarel.baselib.activity.RequestActivity;
import cn.alrarel.baselib.bean.FailMessage;
import cn.alrarel.baselib.util.HttpRequest;
import cn.alrarel.baselib.util.MyStringUtil;
import cn.alrarel.baselib.util.StrUtil;

import com.google.gson.Gson;
import com.alrarel.edu.people.R;
import com.alrarel.edu.people.activity.renlian.FaceInitActivity;
import com.alrarel.edu.people.adapter.LearnExamAdapter;
import com.alrarel.edu.people.bean.LearnExam;
import com.alrarel.edu.people.bean.LearnExamAnswer;
import com.alrarel.edu.people.bean.LearnTask;
import com.alrarel.edu.people.bean.TestItem;
import com.alrarel.edu.people.util.Arith;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearnExamActivity extends RequestActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.headerTitle)
    TextView tvHeaderTitle;


    private LearnExamAdapter learnExamAdapter;
    /**
     * Shared with learnExamAdapter, so questions appended in handleSuccess appear after
     * notifyDataSetChanged; an empty list means loading has not finished.
     */
    private List<LearnExam> learnExams;

    private LearnTask learnTask;
    private int state;
    private TestItem item = new TestItem();
    private PopupWindow popupMask;
    private View viewMask;
    @BindView(R.id.face_img)
    ImageView face_img;
    @BindView(R.id.rel_context)
    LinearLayout rel_context;
    /**
     * time counts ticks since the last reset, and a check is due once it reaches sleep_time *
     * time_n; with sleep_time 1 and time_n 5 that is about five seconds.
     */
    private int time = 1;
    private int time_n = 1;
    private int sleep_time = 1;
    /**
     * isOK is cleared before each new check and raised again only by a passing result; isStart
     * pauses and resumes counting without ending the thread.
     */
    private Boolean isOK = true;
    private Boolean isLandScape=false;
    private Boolean isStart = false;


    /**
     * Asks for the task's questions by topic, plan and person; the reply arrives in handleSuccess
     * as findSubject. initView calls this only when learnTask is set.
     */
    public void getData() {
        HttpRequest request = new HttpRequest(this, LearnExam.class, 1, 1, false);
        Map<String, String> map = new HashMap<>();
        map.put("topicId", "" + learnTask.getTopicId());
        map.put("planId", "" + learnTask.getPlanId());
        map.put("peopleId", "" + learnTask.getPeople_id());
        request.postAsyn("findSubject", map);
    }


    @OnClick(R.id.saveSubjectLyt)
    public void saveSubject() {
        // Rebuilt on every tap, so repeated submits do not pile up duplicate entries.
        answerList.clear();

        int corretCount = 0;
        for (LearnExam ti : learnExams) {
            LearnExamAnswer an = new LearnExamAnswer();
            an.setTestId(ti.getId());
            an.setCorrectAnswer(ti.getAnswers());
            an.setUserAnswer(ti.getUserAnswerStr());
            // Only answered questions are added, so answerList's size is the answered count; one
            // blank answer blocks submission below.
            if (!"".equals(an.getUserAnswer())) {
                if (answerEqual(an.getUserAnswer(), an.getCorrectAnswer()))
                    corretCount++;
                this.answerList.add(an);
            }

        }


        // An empty question list means loading has not finished, so submission is refused before
        // grading.
        if (this.learnExams.size() < 1) {
            Toast.makeText(this, "题目未获取完成，暂不要提交！", Toast.LENGTH_SHORT).show();

        } else {
            if (this.answerList.size() < this.learnExams.size()) {

                Toast.makeText(this, "您还未做完题目", Toast.LENGTH_SHORT).show();
            } else//已答完,显示做题结果
            {
                // Score is Arith.div of correct count by question count with scale 2, multiplied
                // by 100.
                double assess_score = Arith.div(corretCount, this.learnExams.size(), 2) * 100;

                // The pass mark is 80 and the test is strict, so exactly 80.0 passes; a pass earns
                // the task's full duration as hours and a fail earns 0.
                if (assess_score < 80.0) {
                    getHour = 0;
                    showConfirm(assess_score, this.learnTask.getDuration(), getHour, "不达标");
                } else {
                    getHour = this.learnTask.getDuration();

                    showConfirm(assess_score, this.learnTask.getDuration(), getHour, "达标");
                }


            }
        }
    }
    //判断结果


    private boolean answerEqual(String userAns, String correctAns) {
        // Starts true, so a question whose correct answer is empty counts as right whatever the
        // user chose.
        boolean result = true;

        if (!MyStringUtil.isEmpty(correctAns)) {
            if (MyStringUtil.isEmpty(userAns)) {
                result = false;

            } else {
                // Commas and spaces are stripped first, so "A, C" becomes "AC"; both sides then go
                // through StrUtil.sortString before the equality test.
                String userNoSpace = userAns.replace(",", "").replace(" ", "");
                String correctNoSpace = correctAns.replace(",", "").replace(" ", "");

                if (!StrUtil.sortString(userNoSpace).equals(StrUtil.sortString(correctNoSpace))) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Hours granted for this attempt; saveSubject sets it and the confirm dialog shows it.
     */
    double getHour;

    /**
     * The confirm button starts the face check that comes before upload; the retake button only
     * closes the dialog and leaves the current answers in place.
     */
    private void showConfirm(double score, double planHour, double getHour,String isOk) {
        String msg = "考试得分:" + score + "分，达标分数:80分\n考试结果：" + isOk + " 所得学时:" + getHour;
        new AlertDialog.Builder(this).setTitle("交卷确认?").setIcon(R.drawable.circle_greed).setMessage(msg).setPositiveButton("提交结果", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                commitAnswer();

            }
        }).setNegativeButton("重新考试", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }


    /**
     * Ends the timer loop and resets the count, then asks for a face check with request code 1004
     * and an issubmit extra; the upload runs only in onActivityResult once that check returns.
     */
    private void commitAnswer() {
        this.isOpen = true;
        this.time = 0;
        isOK = false;

        Intent it = new Intent();

        it.setClass(getApplication(), FaceInitActivity.class);
        it.putExtra("type", 1 == 1);
        it.putExtra("videoOrTestId", learnTask.getPlanId() + "");
        it.putExtra("trainPlanPeopleId", learnTask.getPlanId() + "");
        it.putExtra("thanType", "1");
        it.putExtra("issubmit", 1);
        it.putExtra("isLandScape", isLandScape);
        startActivityForResult(it, 1004);
    }


    /**
     * A manual face check on request code 1003, the same path as the timed one, so a passing
     * result restarts the timer.
     */
    @OnClick(R.id.face_img)
    public void faceClick() {
        this.isOpen = true;
        this.time = 0;
        isOK = false;

        Intent it = new Intent();
        it.setClass(getApplication(), FaceInitActivity.class);
        it.putExtra("type", 1 == 1);
        it.putExtra("videoOrTestId", "" + learnTask.getPlanId());
        it.putExtra("trainPlanPeopleId", "" + learnTask.getPlanId());
        it.putExtra("thanType", "1");//是否是考试
        it.putExtra("isLandScape", isLandScape);
        startActivityForResult(it, 1003);

    }


    /**
     * isOpen ends the timer thread's loop and isStart stops counting, so no check can fire after
     * the screen closes.
     */
    @OnClick(R.id.back)
    public void back() {
        this.time = 0;
        this.isStart = false;
        this.isOpen = true;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like the back button and consumed by returning true; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.time = 0;
            this.isStart = false;
            this.isOpen = true;
            finish();
        } else
            return super.onKeyDown(keyCode, event);
        return true;
    }

    /**
     * Without a task there is nothing to request, so the screen shows a message and closes instead
     * of calling getData.
     */
    protected void initView() {
        tvHeaderTitle.setText("试题");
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

    /**
     * answerList is filled by saveSubject and uploaded as JSON. isOpen is set while a check or
     * popup is open and when closing, and the timer thread exits once it is true.
     */
    List<LearnExamAnswer> answerList = new ArrayList<LearnExamAnswer>();
    boolean isOpen = false;

    /**
     * Each call starts a new thread; if isOpen is still true at that point the loop body never
     * runs.
     */
    private void setTimer() {

        new Thread(new Runnable() {

            @Override

            public void run() {


                while (!isOpen) {
                    try {
                        Thread.sleep(1000);//线程暂停1秒，单位毫秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                    if (isStart) {
                        time++;
                        // The product test keeps a zero time_n from ever firing; with time_n 3,
                        // the third tick resets time and sends a message.
                        if (sleep_time * time_n > 0 && time >= sleep_time * time_n) {
                            time = 0;
                            viewHandler.sendEmptyMessage(time);
                        }
                    }
                }
            }
        }).start();
    }


    /**
     * Created on the main thread, so its messages are handled there and it can start activities
     * for the timer thread.
     */
    Handler viewHandler = new Handler() {
        @Override

        public void handleMessage(Message msg) {

            // Skips the check when counting is paused or a check is already open; setting isOpen
            // stops the thread, so one timeout starts one check.
            if (isStart && !isOpen) {

                isOK = false;
                isOpen = true;
                Intent it = new Intent();
                it.setClass(getApplication(), FaceInitActivity.class);
                it.putExtra("type", true);
                it.putExtra("videoOrTestId", "" + learnTask.getPlanId());
                it.putExtra("trainPlanPeopleId", "" + learnTask.getPlanId());
                it.putExtra("thanType", "1");

                it.putExtra("isLandScape", isLandScape);

                startActivityForResult(it, 1003);

            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply counts only when resultCode is 1004; isOK is only raised here, having been
        // cleared before the check began.
        switch (requestCode) {
            case 1003:
                if (resultCode == 1004) {
                    isOpen = data.getBooleanExtra("isOpen", false);
                    boolean ok = data.getBooleanExtra("isOK", false);
                    if (ok) isOK = true;

                    if (isOK) {

                        // The next interval comes from the minutes extra; below 1 it becomes 0 and
                        // isStart stays as it was, so the new thread never fires a check.
                        time_n = data.getIntExtra("minutes", 0);
                        if (time_n < 1) time_n = 0;
                        else
                            isStart = true;

                        time++;//开始计时

                        setTimer();


                    } else {
                        // A failed check shows the mask popup, whose image is the way on to a new
                        // check.
                        initPopup();
                    }

                }
                break;
            case 1004:
                if (resultCode == 1004) {
                    isOpen = data.getBooleanExtra("isOpen", false);
                    boolean ok = data.getBooleanExtra("isOK", false);
                    if (ok) isOK = true;

                    if (isOK) {
                        // After a passing check at submit time, answers go up with plan and
                        // duration; handleSuccess closes the screen on success.
                        HttpRequest request = new HttpRequest(this, Float.class, 0, 1, false);
                        Map<String, String> map = new HashMap<>();
                        map.put("planId", "" + learnTask.getPlanId());
                        map.put("duration", "" + learnTask.getDuration());
                        map.put("data", new Gson().toJson(answerList));

                        request.postAsyn("saveSubject", map);


                    } else {
                        initPopup();
                    }

                }
                break;

        }
    }

    /**
     * Covers the screen with a full-size popup anchored below rel_context; tapping its image
     * closes it and starts another check with code 1003.
     */
    private void initPopup() {
        viewMask = LayoutInflater.from(this).inflate(R.layout.pp_learn_exam, null);
        ImageView pp_face_img = (ImageView) viewMask.findViewById(R.id.pp_face_img);
        pp_face_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramAnonymousView) {


                isOpen = true;
                time = 0;
                isOK = false;
                if (popupMask != null)

                    popupMask.dismiss();


                Intent it = new Intent();
                it.setClass(getApplication(), FaceInitActivity.class);
                it.putExtra("type", true);
                it.putExtra("videoOrTestId", "" + learnTask.getPlanId());
                it.putExtra("trainPlanPeopleId", "" + learnTask.getPlanId());
                it.putExtra("thanType", "1");//是否是考试
                it.putExtra("isLandScape", isLandScape);
                startActivityForResult(it, 1003);
            }
        });
        popupMask = new PopupWindow(viewMask, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        popupMask.setOutsideTouchable(true);

        // Color 0 is fully transparent, so only the inflated layout is visible over the screen.
        popupMask.setBackgroundDrawable(new ColorDrawable(0));

        popupMask.showAsDropDown(rel_context);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_learn_exam);
        ButterKnife.bind(this);
        // First interval from the certificationtime extra; when it is absent it is 0 and the timer
        // started below never fires a check.
        time_n = getIntent().getIntExtra("certificationtime", 0);
        initView();
        time++;
        isStart = true;//开始计时
        setTimer();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Counting pauses in the background; the thread keeps looping and onRestart resumes
        // counting.
        isStart = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isStart = true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleSuccess(String whichRequest, Object obj) {
        // findSubject appends to the adapter's list, and saveSubject means the upload was
        // accepted, so the screen closes. Any other name is read as a FailMessage and its text
        // shown.
        switch (whichRequest) {
            case "findSubject":
                List<LearnExam> data = (List<LearnExam>) obj;
                learnExams.addAll(data);
                learnExamAdapter.notifyDataSetChanged();
                break;
            case "saveSubject":

                finish();
                break;
            default:
                FailMessage fm = (FailMessage) obj;
                Toast.makeText(this, fm.getMessage(), Toast.LENGTH_SHORT).show();
                break;
        }


    }


}
