/*
 * Shows the questions of a job-training exam topic, collects the answers and submits them after a
 * face check. onCreate binds the views and calls initView, which reads the task from the intent
 * and requests the questions. Each HTTP response comes back through handleSuccess, keyed by its
 * API path. Submitting first checks that every question is answered, then starts a face check with
 * request code 1004. Only when onActivityResult sees isOK set does the answer list go to the
 * server. The score decides between a pass dialog and a fail dialog.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.PhoneInfoUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.adapter.JobTrainLearnExamAdapter;
import com.alrarel.edu.driverlib.bean.JobTrainExam;
import com.alrarel.edu.driverlib.bean.JobTrainTask;
import com.alrarel.edu.driverlib.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobTrainLearnExamActivity extends FaceInitActivity implements HandleSuccess,
        View.OnClickListener {
    boolean isDebug;
    RecyclerView recyclerView;
    TextView tvHeaderTitle;
    LinearLayout rel_context;

    /**
     * The adapter is given this same list instance, so responses must add to it in place rather
     * than replace it, or the adapter would keep showing the old list.
     */
    private List<JobTrainExam> learnExams;
    private JobTrainLearnExamAdapter learnExamAdapter;
    private JobTrainTask learnTask;
    private int time = 1;
    /**
     * Cleared before each face check and set again only when the face check reports success;
     * onActivityResult reads it to decide between submitting and showing the face popup.
     */
    private Boolean isOK = true;
    private PopupWindow popupMask;
    private View viewMask;

    /**
     * The response type given to HttpRequest decides what handleSuccess receives, so the
     * getExamInfo branch there can cast retData to a list. Each call appends to learnExams, so
     * calling this twice would show every question twice.
     */
    public void getData() {
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<List<JobTrainExam>>>() {
        });
        Map<String, String> map = new HashMap<>();
        map.put("jobTrainTopicId", learnTask.getJobTrainTopicId());
        request.postAsyn("jobExamApi/getExamInfo", map);
    }

    public void back() {
        time = 0;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes directly without resetting time, unlike the header back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void initView() {
        tvHeaderTitle.setText("试题");
        // When the task extra is missing, the page shows a toast and closes instead of requesting
        // questions, since both requests need IDs from this task.
        learnTask = (JobTrainTask) getIntent().getSerializableExtra("learnTask");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        learnExams = new ArrayList<>();
        learnExamAdapter = new JobTrainLearnExamAdapter(this, learnExams);
        recyclerView.setAdapter(learnExamAdapter);
        if (learnTask != null) {
            getData();
        } else {
            Toast.makeText(getApplication(), "试题信息未获取到！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This method acts only on request code 1004, the code used by submitExamFace; the popup's
        // face check uses 1003, which this method does not handle.
        if (requestCode == 1004 && resultCode == 1004) {
            // A missing or false isOK extra leaves isOK false, because submitExamFace cleared it
            // before starting the check.
            Boolean s = data.getBooleanExtra("isOK", false);
            if (s) {
                isOK = true;
            }
            if (!isOK) {
                // In this branch the face check did not report success, so the answers are not
                // submitted. The user gets the face popup, and a device report is sent with the
                // fixed description and remark.
                initPopup();
                //统计用户提交试卷时, 产生的不可预知的问题
                String s1 = "提交考试试卷";
                String s2 = "不会出现而出现的问题";
                savePhoneInfo(s1, s2);
                return;
            }
            submitExam();
        }
    }

    private void submitExam() {
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<String>>() {
        });
        Map<String, String> map = new HashMap<>();
        map.put("jobTrainPeopleId", learnTask.getJobTrainPeopleId());
        // The whole question list, including the answers the adapter recorded, is serialized to
        // one JSON string. The server's score comes back in the submitExam branch of
        // handleSuccess.
        map.put("jobTrainItemListStr", JSON.toJSONString(learnExams));
        request.postAsyn("jobExamApi/submitExam", map);
    }

    private void initPopup() {
        viewMask = LayoutInflater.from(this).inflate(R.layout.jy_pp_learn_exam, null);
        ImageView imageView = viewMask.findViewById(R.id.pp_face_img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOK = false;
                if (popupMask != null && isActive()) {
                    popupMask.dismiss();
                }
                Intent intent = new Intent();
                intent.putExtra("type", true);
                intent.putExtra("thanType", "1");
                intent.putExtra("actype", 1);
                intent.putExtra("learnTask", learnTask);
                Utils.faceCheck(JobTrainLearnExamActivity.this, intent, 1003, 1);
            }
        });
        // The popup fills the screen, which masks the exam below the rel_context anchor. The
        // transparent background drawable together with outside-touchable lets a touch outside the
        // content close it.
        popupMask = new PopupWindow(viewMask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupMask.setOutsideTouchable(true);
        popupMask.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupMask.showAsDropDown(rel_context);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_job_train_exam);
        // Registered before initView runs, because initView may start the getExamInfo request
        // whose response is delivered here.
        setHandleSuccess(this);
        recyclerView = findViewById(R.id.recyclerView);
        tvHeaderTitle = findViewById(R.id.headerTitle);
        rel_context = findViewById(R.id.rel_context);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.saveSubjectLyt).setOnClickListener(this);
        // The extra defaults to 0 when absent, and the time++ below then makes it 1.
        time = getIntent().getIntExtra("certificationtime", 0);
        isDebug = getIntent().getBooleanExtra("isDebug",false);
        // initView uses recyclerView and tvHeaderTitle, so the findViewById calls above must run
        // first.
        initView();
        time++;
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
    public void handleSuccess(String apiUrl, Object retData) {
        switch (apiUrl) {
            case "jobExamApi/getExamInfo":
                // The API path must match the string passed to postAsyn exactly; a response on any
                // other path falls through the switch and is ignored.
                List<JobTrainExam> list = (List<JobTrainExam>) retData;
                learnExams.addAll(list);
                learnExamAdapter.notifyDataSetChanged();
                break;
            case "jobExamApi/submitExam":
                String score = (String) retData;
                // intValue truncates toward zero, so a score string of "79.9" becomes 79 and
                // fails, while "80" or "80.5" passes. A score that is not numeric would make the
                // BigDecimal constructor throw NumberFormatException.
                BigDecimal a = new BigDecimal(score);
                int i = a.intValue();
                if (i < 80) {
                    String defaultButton = "本次考试不通过";
                    String failScore = "考试得分:" + i + "分，达标分数:80分\n";
                    new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("考试不通过")
                            .setIcon(R.drawable.jy_circle_greed)
                            .setMessage(failScore + defaultButton)
                            .setPositiveButton("暂不考",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                            .setNegativeButton("重新考试  ",
                                    new DialogInterface.OnClickListener() {
                                        // The empty listener only closes the dialog. The page
                                        // stays open with the current answers, so the user can
                                        // change them and submit again.
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                } else {
                    String passScoe = "考试得分:" + i + "分，达标分数:80分\n";
                    new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("考试通过")
                            .setIcon(R.drawable.jy_circle_greed)
                            .setMessage(passScoe + "本次考试通过")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }).show();
                }
                break;
        }
    }

    private void savePhoneInfo(String funcDesc, String remark) {

        // The request is built and sent inside this block. Its response path, savePhoneInfo, has
        // no case in handleSuccess, so the result is not used here.
        HttpRequest request = new HttpRequest(this, false);
        {
            Map map = new HashMap();
            map.put("appPhoneInfo.versionName", PhoneInfoUtil.getVersionName(this));   //软件当前版本
            map.put("appPhoneInfo.versionCode", PhoneInfoUtil.getVersionCode(this));
            map.put("appPhoneInfo.phoneSystemVesion", PhoneInfoUtil.getPhoneSystemVesion());
            map.put("appPhoneInfo.brand", PhoneInfoUtil.getBRAND());    //手机厂家
            map.put("appPhoneInfo.model", PhoneInfoUtil.getMODEL());
            map.put("appPhoneInfo.manufacturer", PhoneInfoUtil.getANUFACTURER());
            map.put("appPhoneInfo.cpuName", PhoneInfoUtil.getCpuName());
            // getsize is called twice; its first and second elements are joined with "*", so
            // values 1080 and 1920 give "1080*1920".
            map.put("appPhoneInfo.px", PhoneInfoUtil.getsize(this)[0] + "*" + PhoneInfoUtil.getsize(this)[1]);//屏幕分辨率

            // Both SD figures have "M" appended as a unit suffix to whatever number PhoneInfoUtil
            // returns.
            map.put("appPhoneInfo.sdCardSize", PhoneInfoUtil.getSDAllSize() + "M");
            map.put("appPhoneInfo.sdCardFreeSpaces", PhoneInfoUtil.getSDFreeSpaces() + "M");

            map.put("appPhoneInfo.mobileSys", "1");
            // When no user is stored, an empty string is sent so the key is still present.
            map.put("appPhoneInfo.userId",DuanAppLib.getUser(this)!=null?DuanAppLib.getUser(this).getId():"");

            map.put("appPhoneInfo.funcDesc", funcDesc);
            map.put("appPhoneInfo.remark", remark);
            request.postAsyn("savePhoneInfo", map);
        }

    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.face_img) {

        } else if (i == R.id.saveSubjectLyt) {
            submitExamFace();
        } else if (i == R.id.back) {
            back();
        }
    }

    private void submitExamFace() {
        // Stops at the first question with no selected answer and shows a toast; a question list
        // that never loaded passes straight to the face check.
        for (JobTrainExam entity : learnExams) {
            if (entity.getSelectAnswerIds().size() == 0) {
                UIHelper.toastMessage(this, "还有题目未作答！");
                return;
            }
        }
        time = 0;
        isOK = false;
        Intent intent = new Intent();
        intent.putExtra("thanType", "1");
        intent.putExtra("learnTask", learnTask);
        // The result of this face check is handled in onActivityResult under request code 1004.
        Utils.faceCheck(this, intent, 1004, 1);
    }
}
