/*
 * Lists job-training tasks in a RecyclerView, choosing a layout by view type and filling each row
 * through forOnline. Each row shows status text, a progress bar and completion-rate icons. Its
 * video button first checks for standard ID images, then either plays the video or runs a face
 * check. Its questions button leads on only after full completion. Intents sent to a face check
 * are kept in a shared field so that reStartItemActivity can repeat the latest one.
 * setButtonStatus paints NormalSubmitView buttons as enabled or disabled.
 */
package com.alrarel.edu.driverlib.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.IDCardHeadActivity;
import com.alrarel.edu.driverlib.activity.JobTrainCompleteTaskActivity;
import com.alrarel.edu.driverlib.activity.JobTrainLearnExamFinishActivity;
import com.alrarel.edu.driverlib.activity.JobTrainSurfaceViewPlayerActivity;
import com.alrarel.edu.driverlib.bean.JobTrainTask;
import com.alrarel.edu.driverlib.utils.Utils;
import com.alrarel.edu.driverlib.view.NormalSubmitView;

import java.util.List;

public class JobTrainFinishTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private JobTrainCompleteTaskActivity activity;
    private List<JobTrainTask> dataList;

    AlertDialog alertDialog;
    /**
     * Holds the latest intent passed to a face check by any row's click, whichever row it came
     * from. It stays null until the first such click, and reStartItemActivity reads it.
     */
    private Intent intent;

    public JobTrainFinishTaskAdapter(JobTrainCompleteTaskActivity activity, List<JobTrainTask> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // A view type of 1 inflates the offline layout; every other value inflates the online one.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jy_ad_during_month_task_for_offline, parent, false);
            return new MyViewHolderForOffline(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jy_ad_during_month_task, parent, false);
            return new MyViewHolderForOnline(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        forOnline(dataList.get(position), (MyViewHolderForOnline) holder, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    //==================forOnline===========================================================================
    void forOnline(JobTrainTask leanTask, MyViewHolderForOnline vholder, final int position) {
        // Status text comes from the raw completion string: "100" means finished, empty or "0"
        // means not started, and any other value, such as "45", means in progress. The icons below
        // use the integer form instead.
        if ("100".equals(leanTask.getCompletionRate())) {
            vholder.stateTv.setText("学习完成");
        } else {
            if (MyStringUtil.isEmpty(leanTask.getCompletionRate()) || "0".equals(leanTask.getCompletionRate())) {
                vholder.stateTv.setText("未学习");
            } else {
                vholder.stateTv.setText("学习中");
            }
        }
        vholder.topic.setText(leanTask.getName());

        vholder.finishRateTv.setText("" + leanTask.getIntCompletionRate());
        vholder.progress.setProgress(leanTask.getIntCompletionRate());
        vholder.videoIv.setVisibility(View.VISIBLE);
        // The video icon has three states from the integer rate: 100 gets the finished icon, a
        // value above 0 other than 100 gets the gray one, and 0 or less gets the plain one.
        if (leanTask.getIntCompletionRate() == 100) {
            vholder.videoIv.setImageResource(R.drawable.jy_ad_task_videofinish);
        } else {
            if (leanTask.getIntCompletionRate() > 0) {
                vholder.videoIv.setImageResource(R.drawable.jy_ad_task_videogray);
            } else {
                vholder.videoIv.setImageResource(R.drawable.jy_ad_task_video);
            }
        }
        vholder.videoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A flag of "0", null or blank means the standard images are missing. In that case
                // the user goes to IDCardHeadActivity with the stored front, reverse and face
                // image URLs. The null test comes before trim, so short-circuit evaluation keeps a
                // null flag from being trimmed.
                if ("0".equals(DuanAppLib.isHavaStandardImg) || DuanAppLib.isHavaStandardImg == null
                        || DuanAppLib.isHavaStandardImg.trim().length() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("frontImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getFrontImgUrl()));
                    bundle.putString("reverseImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getReverseImgUrl()));
                    bundle.putString("faceImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getFaceImgUrl()));
                    UIHelper.startActivity(activity, IDCardHeadActivity.class, bundle);
                } else {
                    // A fully watched video replays with face detection turned off.
                    if (leanTask.getIntCompletionRate() == 100) {
                        activity.startActivity(new Intent(activity, JobTrainSurfaceViewPlayerActivity.class)
                                .putExtra("learnTask", leanTask)
                                .putExtra("isFaceDetect", false)
                        );
                    } else {
                        // Face time is looked up under a key built from the user id and topic id;
                        // user 12 and topic 7 give "jobtrainfacetimeu12p7". A first element of 0
                        // stores an intent with thanType "0" and starts a face check. Otherwise
                        // the player opens with face detection on and the second element as the
                        // certification time, but only when the signature status is not "0". A "0"
                        // status makes the tap do nothing.
                        int faceTimeInt[] = DuanAppLib.getFaceTime("jobtrainfacetimeu" + DuanAppLib.getUser(activity).getId() + "p" + leanTask.getJobTrainTopicId(), activity);
                        if (faceTimeInt[0] == 0) {
                            intent = new Intent()
                                    .putExtra("learnTask", leanTask)
                                    .putExtra("thanType", "0");
                            Utils.faceCheck(activity, intent, 0, 1);
                        } else if (!"0".equals(leanTask.getSignatureStatus())) {
                            activity.startActivity(new Intent(activity, JobTrainSurfaceViewPlayerActivity.class)
                                    .putExtra("learnTask", leanTask)
                                    .putExtra("isFaceDetect", true)
                                    .putExtra("certificationtime", faceTimeInt[1])
                            );
                        }
                    }
                }
            }
        });
        // The assessment passes at a score of 80. Below 80 the badge is hidden and the class hours
        // read "0/" plus the duration. At 80 or above the badge shows and the hours read duration
        // over duration, for example "45/45".
        if (leanTask.getIntAssessScore() < 80) {
            vholder.questionIv.setImageResource(R.drawable.jy_ad_task_questions);
            vholder.img1.setVisibility(View.GONE);
            vholder.img1.setImageResource(R.drawable.jy_icon_khwtg);
            vholder.classHourTv.setText("0/" + MyStringUtil.isEmptyTo0(leanTask.getTopicDuration()));
        } else {
            vholder.questionIv.setImageResource(R.drawable.jy_ad_task_questionsfinish);
            vholder.img1.setVisibility(View.VISIBLE);
            vholder.img1.setImageResource(R.drawable.jy_icon_khtg);
            vholder.classHourTv.setText(MyStringUtil.isEmptyTo0(leanTask.getTopicDuration()) + "/" + MyStringUtil.isEmptyTo0(leanTask.getTopicDuration()));
        }
        vholder.questionIv.setTag(leanTask);
        vholder.questionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The exam only opens once the video rate is 100. An assessment score below 80
                // stores an intent with thanType "1" and runs a face check, a passing score opens
                // the result screen, and any rate short of 100 shows a toast instead.
                if (leanTask.getIntCompletionRate() == 100) {
                    if (leanTask.getIntAssessScore() < 80) {
                        intent = new Intent()
                                .putExtra("learnTask", leanTask)
                                .putExtra("thanType", "1");
                        Utils.faceCheck(activity, intent, 0, 1);

                    } else {
                        // 考试结果界面
                        activity.startActivity(new Intent(activity, JobTrainLearnExamFinishActivity.class)
                                .putExtra("learnTask", leanTask));
                    }

                } else {
                    Toast.makeText(activity, "视频未学习完", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    class MyViewHolderForOnline extends RecyclerView.ViewHolder {

        TextView source;
        TextView topic;
        TextView stateTv;
        TextView finishRateTv;
        TextView classHourTv;
        ImageView videoIv;
        ImageView questionIv;
        ImageView img1;
        LinearLayout itemLlyt;
        ProgressBar progress;

        MyViewHolderForOnline(@NonNull View itemView) {
            super(itemView);
            source = itemView.findViewById(R.id.source);
            topic = itemView.findViewById(R.id.tv_tv);
            stateTv = itemView.findViewById(R.id.stateTv);
            finishRateTv = itemView.findViewById(R.id.finishRateTv);
            classHourTv = itemView.findViewById(R.id.classHourTv);
            videoIv = itemView.findViewById(R.id.videoIv);
            questionIv = itemView.findViewById(R.id.questionIv);
            img1 = itemView.findViewById(R.id.img1);
            itemLlyt = itemView.findViewById(R.id.itemLlyt);
            progress = itemView.findViewById(R.id.progress);
        }
    }


    //==================forOffline===========================================================================
    class MyViewHolderForOffline extends RecyclerView.ViewHolder {

        TextView offlineTitle_tv;
        TextView offlineAddress_tv;
        TextView offlineTrainTime_tv;
        TextView offlineManagerPersonName_tv;
        NormalSubmitView offlineTrainStatus_tv;
        NormalSubmitView sign_in_tv;
        NormalSubmitView check_tv;
        View sign_back_view;
        NormalSubmitView sign_back_tv;
        View exam_view;
        NormalSubmitView exam_tv;
        View itemView;

        MyViewHolderForOffline(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            sign_in_tv = itemView.findViewById(R.id.sign_in_tv);
            check_tv = itemView.findViewById(R.id.check_tv);
            sign_back_tv = itemView.findViewById(R.id.sign_back_tv);
            exam_tv = itemView.findViewById(R.id.exam_tv);
            offlineTitle_tv = itemView.findViewById(R.id.offlineTitle_tv);
            offlineAddress_tv = itemView.findViewById(R.id.offlineAddress_tv);
            offlineTrainTime_tv = itemView.findViewById(R.id.offlineTrainTime_tv);
            offlineManagerPersonName_tv = itemView.findViewById(R.id.offlineManagerPersonName_tv);
            offlineTrainStatus_tv = itemView.findViewById(R.id.offlineTrainStatus_tv);
            sign_back_view = itemView.findViewById(R.id.sign_back_view);
            exam_view = itemView.findViewById(R.id.exam_view);
        }
    }


    /**
     * Enabled buttons get white text on a green fill and become clickable. Disabled ones get gray
     * text on a light gray fill and stop taking clicks. Each view passed is changed, and an empty
     * argument list does nothing.
     */
    void setButtonStatus(boolean isTrue, NormalSubmitView... v) {
        for (NormalSubmitView nsv : v) {
            if (isTrue) {
                nsv.setTextColor(0xffffffff);
                nsv.setBg(0xff00ba8b, 0xff00ba8b, 999);
                nsv.setClickable(true);
            } else {
                nsv.setTextColor(0xff909399);
                nsv.setBg(0xffd8d8d8, 0xffd8d8d8, 999);
                nsv.setClickable(false);
            }
        }
    }

    /**
     * Repeats a face check with the last stored intent, using the three-argument form of
     * faceCheck. It does nothing until some row's click has stored an intent.
     */
    public void reStartItemActivity() {
        if (intent != null) {
            Utils.faceCheck(activity, intent, 0);
        }
    }
}
