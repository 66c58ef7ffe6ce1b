/*
 * Binds a list of job-training tasks to rows that show learning state, progress and quiz status,
 * and turns taps on a row's video and quiz icons into navigation. onCreateViewHolder picks an
 * offline or online layout from the view type, while onBindViewHolder fills every row through
 * forOnline. The tap handlers store the last face-check Intent in the shared intent field, so
 * reStartItemActivity can run the face check again for the same task later. Progress comes from
 * each task's completion rate, read both as a string and as an int, and quiz state comes from its
 * assessment score, with 80 as the pass line.
 */
package com.alrarel.edu.driverlib.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.IDCardHeadActivity;
import com.alrarel.edu.driverlib.activity.JobTrainLearnExamFinishActivity;
import com.alrarel.edu.driverlib.activity.JobTrainSurfaceViewPlayerActivity;
import com.alrarel.edu.driverlib.activity.JobTrainUnfinishedTaskActivity;
import com.alrarel.edu.driverlib.bean.JobTrainTask;
import com.alrarel.edu.driverlib.utils.Utils;
import com.alrarel.edu.driverlib.view.NormalSubmitView;

import java.util.List;

public class JobTrainUnfinishTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Last Intent handed to Utils.faceCheck by a video or quiz tap; it stays null until the first
     * such tap, and each later tap overwrites it.
     */
    private Intent intent;
    /**
     * Host screen, used as the Context for starting screens and for its videoSignatureDialog.
     */
    private JobTrainUnfinishedTaskActivity activity;
    private List<JobTrainTask> dataList;

    public JobTrainUnfinishTaskAdapter(JobTrainUnfinishedTaskActivity activity, List<JobTrainTask> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 selects the offline layout and holder; any other value gives the online
        // ones.
        if (1 == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jy_ad_during_month_task_for_offline, parent, false);
            return new MyViewHolderForOffline(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jy_ad_during_month_task, parent, false);
            return new MyViewHolderForOnline(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding casts to the online holder, so rows bound here are expected to come from the
        // online branch of onCreateViewHolder.
        forOnline(dataList.get(position), (MyViewHolderForOnline) holder, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Caches the views of one online-task row so forOnline can set them without repeated lookups.
     */
    class MyViewHolderForOnline extends RecyclerView.ViewHolder {
        ProgressBar progress;
        TextView source;
        TextView topic;
        TextView stateTv;
        TextView finishRateTv;
        TextView classHourTv;
        ImageView videoIv;
        ImageView questionIv;
        ImageView img1;
        LinearLayout itemLlyt;

        MyViewHolderForOnline(View view) {
            super(view);
            source = (TextView) view.findViewById(R.id.source);
            topic = (TextView) view.findViewById(R.id.tv_tv);
            stateTv = (TextView) view.findViewById(R.id.stateTv);
            finishRateTv = (TextView) view.findViewById(R.id.finishRateTv);
            classHourTv = (TextView) view.findViewById(R.id.classHourTv);
            videoIv = (ImageView) view.findViewById(R.id.videoIv);
            questionIv = (ImageView) view.findViewById(R.id.questionIv);
            img1 = (ImageView) view.findViewById(R.id.img1);
            itemLlyt = (LinearLayout) view.findViewById(R.id.itemLlyt);
            progress = (ProgressBar) view.findViewById(R.id.progress);
        }
    }

    /**
     * Caches the sign-in, check, sign-back and exam controls plus the text fields of an
     * offline-training row.
     */
    class MyViewHolderForOffline extends RecyclerView.ViewHolder {
        NormalSubmitView sign_in_tv;
        NormalSubmitView check_tv;
        NormalSubmitView sign_back_tv;
        NormalSubmitView exam_tv;
        TextView offlineTitle_tv;
        TextView offlineAddress_tv;
        TextView offlineTrainTime_tv;
        TextView offlineManagerPersonName_tv;
        NormalSubmitView offlineTrainStatus_tv;
        View sign_back_view;
        View exam_view;
        View itemView;


        MyViewHolderForOffline(View itemView) {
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
     * Fills one online row from learnTask and attaches its tap handlers; the handlers capture
     * learnTask, so a recycled holder gets fresh listeners on each call.
     */
    void forOnline(final JobTrainTask learnTask, MyViewHolderForOnline online, final int position) {
        // The label is chosen from the raw rate string: "100" means finished, any other non-empty
        // value except "0" means in progress, and an empty value or "0" means not started, so "45"
        // gives the in-progress label.
        if ("100".equals(learnTask.getCompletionRate())) {
            online.stateTv.setText("学习完成");
        } else if (!MyStringUtil.isEmpty(learnTask.getCompletionRate()) && !"0".equals(learnTask.getCompletionRate())) {
            online.stateTv.setText("学习中");
        } else online.stateTv.setText("未学习");

        online.topic.setText(learnTask.getName());
        // The int form of the rate feeds both the number text and the progress bar.
        online.finishRateTv.setText(learnTask.getIntCompletionRate() + "");
        online.progress.setProgress(learnTask.getIntCompletionRate());
        online.videoIv.setVisibility(View.VISIBLE);
        // Icon choice: 100 gives the finished video icon, 1 to 99 the gray one, and 0 or below the
        // plain one.
        if (learnTask.getIntCompletionRate() == 100) online.videoIv.setImageResource(R.drawable.jy_ad_task_videofinish);
        else if (learnTask.getIntCompletionRate() > 0) online.videoIv.setImageResource(R.drawable.jy_ad_task_videogray);
        else online.videoIv.setImageResource(R.drawable.jy_ad_task_video);
        online.videoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "0" comparison is null-safe and the null test runs before trim, so a null,
                // blank or "0" flag falls through to the ID-card branch, which sends the user to
                // capture images first.
                if (!"0".equals(DuanAppLib.isHavaStandardImg) && DuanAppLib.isHavaStandardImg != null && DuanAppLib.isHavaStandardImg.trim().length() != 0) {
                    // A fully watched task opens the player with face detection off.
                    if (learnTask.getIntCompletionRate() == 100) {
                        activity.startActivity(new Intent(activity, JobTrainSurfaceViewPlayerActivity.class)
                                .putExtra("learnTask", learnTask).putExtra("isFaceDetect", false));
                    } else {
                        // The key combines the user id and the topic id, so user 12 and topic 7
                        // give "jobtrainfacetimeu12p7", and each user-topic pair has its own
                        // stored face-check state.
                        String str = "jobtrainfacetimeu" + DuanAppLib.getUser(activity).getId() + "p" + learnTask.getJobTrainTopicId();
                        int[] values = DuanAppLib.getFaceTime(str, activity);
                        // A values[0] of 0 sends the user to a face check first, with thanType "0"
                        // and the Intent kept in the intent field; otherwise values[1] is passed
                        // on as the certification time.
                        if (values[0] == 0) {
                            intent = new Intent().putExtra("learnTask", learnTask).putExtra("thanType", "0");
                            Utils.faceCheck(activity, intent, 0, 1);
                        } else {
                            // An unsigned task (signature status "0") first shows the signature
                            // dialog; a signed one starts the player with face detection on.
                            if ("0".equals(learnTask.getSignatureStatus())) activity.videoSignatureDialog(learnTask, values[1]);
                            else
                                activity.startActivity(new Intent(activity, JobTrainSurfaceViewPlayerActivity.class)
                                        .putExtra("learnTask", learnTask)
                                        .putExtra("isFaceDetect", true)
                                        .putExtra("certificationtime", values[1]));
                        }
                    }
                } else {
                    // Passes the user's stored front, reverse and face image URLs, each run
                    // through isEmptyToStr, to the ID-card capture screen.
                    Bundle bundle = new Bundle();
                    bundle.putString("frontImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getFrontImgUrl()));
                    bundle.putString("reverseImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getReverseImgUrl()));
                    bundle.putString("faceImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getFaceImgUrl()));
                    UIHelper.startActivity(activity, IDCardHeadActivity.class, bundle);
                }
            }
        });
        // Scores below 80 show the unfinished quiz icon, hide the pass badge and report zero class
        // hours; 80 or more shows the passed icon, the badge and full hours, so a duration of "30"
        // gives "0/30" at score 79 and "30/30" at score 80.
        if (learnTask.getIntAssessScore() < 80) {
            online.questionIv.setImageResource(R.drawable.jy_ad_task_questions);
            online.img1.setVisibility(View.GONE);
            online.img1.setImageResource(R.drawable.jy_icon_khwtg);
            online.classHourTv.setText("0/" + MyStringUtil.isEmptyTo0(learnTask.getTopicDuration()));
        } else {
            online.questionIv.setImageResource(R.drawable.jy_ad_task_questionsfinish);
            online.img1.setVisibility(View.VISIBLE);
            online.img1.setImageResource(R.drawable.jy_icon_khtg);
            online.classHourTv.setText(MyStringUtil.isEmptyTo0(learnTask.getTopicDuration()) + "/" + MyStringUtil.isEmptyTo0(learnTask.getTopicDuration()));
        }

        online.questionIv.setTag(learnTask);
        online.questionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quiz opens only after the video reaches 100. Below a score of 80 it goes
                // through a face check with thanType "1"; otherwise the finished-exam screen is
                // shown. An unfinished video gets a toast instead.
                if (learnTask.getIntCompletionRate() == 100) {
                    if (learnTask.getIntAssessScore() < 80) {
                        intent = new Intent().putExtra("learnTask", learnTask).putExtra("thanType", "1");
                        Utils.faceCheck(activity, intent, 0, 1);
                    } else {
                        activity.startActivity(new Intent(activity, JobTrainLearnExamFinishActivity.class).putExtra("learnTask", learnTask));
                    }
                } else {
                    Toast.makeText(activity, "视频未学习完", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    AlertDialog alertDialog;

    /**
     * Styles each given button as enabled (white text on a green fill, clickable) or disabled
     * (gray text on a light gray fill, not clickable); with no buttons passed it does nothing.
     */
    void setButtonStatus(boolean isEnable, NormalSubmitView... btns) {
        for (NormalSubmitView nsv : btns) {
            if (isEnable) {
                nsv.setTextColor(Color.WHITE);
                nsv.setBg(0xFF00BA8B, 0xFF00BA8B, 999);
                nsv.setClickable(true);
            } else {
                nsv.setTextColor(0xFF909399);
                nsv.setBg(0xFFD8D8D8, 0xFFD8D8D8, 999);
                nsv.setClickable(false);
            }
        }
    }

    /**
     * Runs the face check again with the Intent stored by the last video or quiz tap, using the
     * three-argument faceCheck overload; it does nothing if no tap has set the Intent.
     */
    public void reStartItemActivity() {
        if (intent != null)
            Utils.faceCheck(activity, intent, 0);
    }
}
