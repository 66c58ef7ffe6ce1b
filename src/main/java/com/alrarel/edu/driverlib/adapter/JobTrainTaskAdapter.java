/*
 * Shows job-training tasks, each row offering a video entry and a question entry whose icons and
 * click behaviour depend on the task's completion rate and assessment score. Clicking the video
 * first checks for a standard photo. It then opens the player directly, starts a face check or
 * asks for a signature, based on face timing read from DuanAppLib. Clicking the questions requires
 * a finished video, then sends scores under 80 through a face check and the others to the result
 * review. The last intent given to a face check is kept so reStartItemActivity can run the check
 * again.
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.IDCardHeadActivity;
import com.alrarel.edu.driverlib.activity.JobTrainLearnExamFinishActivity;
import com.alrarel.edu.driverlib.activity.JobTrainSurfaceViewPlayerActivity;
import com.alrarel.edu.driverlib.activity.JobTrainTaskActivity;
import com.alrarel.edu.driverlib.bean.JobTrainTask;
import com.alrarel.edu.driverlib.utils.Utils;
import com.alrarel.edu.driverlib.view.NormalSubmitView;

import java.util.List;

public class JobTrainTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the most recent intent passed to Utils.faceCheck from a click, and is reused by
     * reStartItemActivity; it stays null until one of those click paths runs.
     */
    private Intent intent;
    private JobTrainTaskActivity activity;
    private List<JobTrainTask> dataList;

    public JobTrainTaskAdapter(JobTrainTaskActivity activity, List<JobTrainTask> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 gets the offline layout and holder; every other type gets the online layout
        // and holder.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jy_ad_during_month_task_for_offline, parent, false);
            return new MyViewHolderForOffline(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jy_ad_during_month_task, parent, false);
        return new MyViewHolderForOnline(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, int position) {
        forOnline(dataList.get(position), (MyViewHolderForOnline) mHolder, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    AlertDialog alertDialog;

    void forOnline(final JobTrainTask learnTask, MyViewHolderForOnline viewHolder, final int position) {

        // The status text uses the raw rate string: exactly "100" means finished, empty or "0"
        // means not started, and anything else, such as "45", means in progress.
        if ("100".equals(learnTask.getCompletionRate())) {
            viewHolder.stateTv.setText("学习完成");
        } else if (MyStringUtil.isEmpty(learnTask.getCompletionRate()) || "0".equals(learnTask.getCompletionRate())) {
            viewHolder.stateTv.setText("未学习");
        } else {
            viewHolder.stateTv.setText("学习中");
        }
        viewHolder.topic.setText(learnTask.getName());
        // Prepending an empty string turns the integer rate into text, so setText does not treat
        // it as a resource id.
        viewHolder.finishRateTv.setText("" + learnTask.getIntCompletionRate());

        viewHolder.progress.setProgress(learnTask.getIntCompletionRate());

        viewHolder.videoIv.setVisibility(View.VISIBLE);
        // The icon uses the integer rate: 100 gives the finished icon, 1 to 99 the gray icon, and
        // 0 or below the default icon.
        if (learnTask.getIntCompletionRate() == 100) {
            viewHolder.videoIv.setImageResource(R.drawable.jy_ad_task_videofinish);
        } else if (learnTask.getIntCompletionRate() > 0) {
            viewHolder.videoIv.setImageResource(R.drawable.jy_ad_task_videogray);
        } else {
            viewHolder.videoIv.setImageResource(R.drawable.jy_ad_task_video);
        }
        viewHolder.videoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A standard photo counts as present only when the flag is not "0", not null and
                // not blank; otherwise the user is sent to upload ID photos.
                if (!"0".equals(DuanAppLib.isHavaStandardImg) && DuanAppLib.isHavaStandardImg != null && DuanAppLib.isHavaStandardImg.trim().length() != 0) {
                    // A video already at 100 opens the player with face detection off and no
                    // further checks.
                    if (learnTask.getIntCompletionRate() == 100) {
                        activity.startActivity(new Intent(activity, JobTrainSurfaceViewPlayerActivity.class)
                                .putExtra("learnTask", learnTask).putExtra("isFaceDetect", false));
                    } else {
                        //获取人脸开关时间
                        int[] times = DuanAppLib.getFaceTime("jobtrainfacetimeu" + DuanAppLib.getUser(activity).getId() + "p" + learnTask.getJobTrainTopicId(), activity);
                        // The timing key combines the user id and the topic id, so timing is
                        // looked up per user and topic. A times[0] of 0 leads to a face check with
                        // thanType "0"; otherwise times[1] is passed on as the certification time.
                        if (times[0] == 0) {
                            intent = new Intent().putExtra("learnTask", learnTask).putExtra("thanType", "0");
                            Utils.faceCheck(activity, intent, 0, 1);
                        } else {
                            // With signature status "0", the activity shows its signature dialog
                            // first; any other status starts the player with face detection on.
                            if ("0".equals(learnTask.getSignatureStatus())) {
                                activity.videoSignatureDialog(learnTask, times[1]);
                            } else {
                                activity.startActivity(new Intent(activity, JobTrainSurfaceViewPlayerActivity.class)
                                        .putExtra("learnTask", learnTask).putExtra("isFaceDetect", true).putExtra("certificationtime", times[1]));
                            }
                        }
                    }
                } else {
                    // 没有标准照时，跳转上传证件照页面
                    Bundle bundle = new Bundle();
                    // Each URL passes through isEmptyToStr before it goes into the bundle for the
                    // ID photo screen.
                    bundle.putString("frontImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getFrontImgUrl()));
                    bundle.putString("reverseImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getReverseImgUrl()));
                    bundle.putString("faceImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getFaceImgUrl()));
                    UIHelper.startActivity(activity, IDCardHeadActivity.class, bundle);
                }
            }
        });

        //培训考题考核情况;80分考试合格，即考卷，否则考题
        if (learnTask.getIntAssessScore() < 80) {
            // Scores under 80 count as not passed: the unfinished question icon shows and class
            // hours read 0 out of the topic duration, such as "0/30". A score of 80 or more shows
            // the pass badge and reads "30/30".
            viewHolder.questionIv.setImageResource(R.drawable.jy_ad_task_questions);
            viewHolder.img1.setVisibility(View.GONE);
            viewHolder.img1.setImageResource(R.drawable.jy_icon_khwtg);
            viewHolder.classHourTv.setText("0" + "/" + MyStringUtil.isEmptyTo0(learnTask.getTopicDuration()));
        } else {
            viewHolder.questionIv.setImageResource(R.drawable.jy_ad_task_questionsfinish);
            viewHolder.img1.setVisibility(View.VISIBLE);
            viewHolder.img1.setImageResource(R.drawable.jy_icon_khtg);
            viewHolder.classHourTv.setText(MyStringUtil.isEmptyTo0(learnTask.getTopicDuration()) + "/" + MyStringUtil.isEmptyTo0(learnTask.getTopicDuration()));
        }

        viewHolder.questionIv.setTag(learnTask);

        // 任务点1题目
        viewHolder.questionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Questions open only after the video reaches 100; before that, a toast says the
                // video is unfinished.
                if (learnTask.getIntCompletionRate() == 100) {
                    // A finished video with a score under 80 goes through a face check tagged
                    // thanType "1"; a score of 80 or more opens the finished-exam review.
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


    /**
     * Gives each passed view one of two looks. Enabled is white text on green and clickable;
     * disabled is gray text on light gray and not clickable. The same color is used for both
     * background arguments.
     */
    void setButtonStatus(boolean fb, NormalSubmitView... tv) {
        int bgColor, frColor;
        for (NormalSubmitView t : tv) {
            if (fb) {
                frColor = 0xFFFFFFFF;
                bgColor = 0xFF00BA8B;
                t.setTextColor(frColor);
                t.setBg(bgColor, bgColor, 999);
                t.setClickable(true);
            } else {
                frColor = 0xFF909399;
                bgColor = 0xFFD8D8D8;
                t.setTextColor(frColor);
                t.setBg(bgColor, bgColor, 999);
                t.setClickable(false);
            }
        }
    }

    /**
     * Runs the face check again with the intent kept from the last click, using the three-argument
     * form of Utils.faceCheck; it does nothing before any such click.
     */
    public void reStartItemActivity() {
        if (null != this.intent) {
            Utils.faceCheck(this.activity, this.intent, 0);
        }
    }

    /**
     * Caches the views of the online task row, so forOnline can set text, progress and icons
     * without repeated lookups.
     */
    class MyViewHolderForOnline extends RecyclerView.ViewHolder {
        TextView source, topic, stateTv, finishRateTv, classHourTv;
        ImageView videoIv, questionIv, img1;
        LinearLayout itemLlyt;
        ProgressBar progress;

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
     * Caches the views of the offline row layout, including the NormalSubmitView buttons that
     * setButtonStatus can enable or disable.
     */
    class MyViewHolderForOffline extends RecyclerView.ViewHolder {
        TextView offlineTitle_tv, offlineAddress_tv, offlineTrainTime_tv, offlineManagerPersonName_tv;
        NormalSubmitView sign_in_tv, check_tv, sign_back_tv, exam_tv, offlineTrainStatus_tv;
        View itemView, exam_view, sign_back_view;

        MyViewHolderForOffline(View view) {
            super(view);
            itemView = view;
            sign_in_tv = (NormalSubmitView) view.findViewById(R.id.sign_in_tv);
            check_tv = (NormalSubmitView) view.findViewById(R.id.check_tv);
            sign_back_tv = (NormalSubmitView) view.findViewById(R.id.sign_back_tv);
            exam_tv = (NormalSubmitView) view.findViewById(R.id.exam_tv);
            offlineTitle_tv = (TextView) view.findViewById(R.id.offlineTitle_tv);
            offlineAddress_tv = (TextView) view.findViewById(R.id.offlineAddress_tv);
            offlineTrainTime_tv = (TextView) view.findViewById(R.id.offlineTrainTime_tv);
            offlineManagerPersonName_tv = (TextView) view.findViewById(R.id.offlineManagerPersonName_tv);
            offlineTrainStatus_tv = (NormalSubmitView) view.findViewById(R.id.offlineTrainStatus_tv);
            sign_back_view = view.findViewById(R.id.sign_back_view);
            exam_view = view.findViewById(R.id.exam_view);
        }
    }
}
