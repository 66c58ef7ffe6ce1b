/*
 * Binds each LearnTask to a card showing its state, period, hours and completion rate, plus a
 * video button and an exam button. At bind time it walks the task's files, stamps each one with
 * the task's plan id, topic id and earlier watched duration, and picks the file of type "media" as
 * the video. Tapping the video checks whether the task can be learned and then its pay status, and
 * either shows a renewal dialog or opens a player or face check. Tapping the exam requires every
 * file to be present and not "unfinish". The alertDialog field holds the most recently shown
 * dialog so its buttons can dismiss it.
 */
package com.alrarel.edu.people.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrarel.baselib.config.App;
import cn.alrarel.baselib.util.MyStringUtil;

import com.alrarel.edu.people.R;
import com.alrarel.edu.people.activity.LearnExamFinishActivity;
import com.alrarel.edu.people.activity.VideoPlayerActivity;
import com.alrarel.edu.people.activity.renlian.FaceInitActivity;
import com.alrarel.edu.people.bean.LearnFile;
import com.alrarel.edu.people.bean.LearnTask;
import com.alrarel.edu.people.bean.TestItem;
import com.alrarel.edu.people.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class UnfinishedTaskAdapter extends RecyclerView.Adapter<UnfinishedTaskAdapter.MyViewHolder> {

    private List<LearnTask> dataList;
    private Activity activity;
    /**
     * Shared by all rows: each video click that hits the unpaid branch replaces it with the new
     * dialog, and the dialog buttons dismiss whatever it currently holds.
     */
    AlertDialog alertDialog;

    public UnfinishedTaskAdapter(Activity activity, List<LearnTask> dataList) {
        this.activity = activity;
        this.dataList = dataList;

    }

    @Override
    public UnfinishedTaskAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unfinished_task, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final UnfinishedTaskAdapter.MyViewHolder holder, int position) {
        final LearnTask learnTask = dataList.get(position);
        List<LearnFile> learnFiles = learnTask.getLearnFile();
        LearnFile video = null;
        List<TestItem> testItemList = new ArrayList<>();
        TestItem testItem = new TestItem();
        // Prepares every non-null file before it is handed to other activities as an extra. If
        // several files have type "media", the last one becomes the video.
        for (LearnFile f : learnFiles) {
            if (f != null) {
                // A null learn_duration counts as 0 watched. Otherwise the string is parsed, so
                // "120" gives an oldProgress of 120; a non-numeric value makes parseInt throw
                // NumberFormatException.
                if(f.getLearn_duration()==null){
                    f.setOldProgress(0);
                }else {
                f.setOldProgress(Integer.parseInt(f.getLearn_duration()));}
                // The plan and topic ids are copied onto each file so that the file alone carries
                // them when passed to the player or face screens.
                f.setPlanId(learnTask.getPlanId());
                f.setTopicId(learnTask.getTopicId());
                if ("media".equals(f.getFile_type())) {
                    video = f;
                    f.setFullUrl(f.getUrl());
                }
            }
        }

        // The completion rate is compared as a string: "100" picks the first label, an empty value
        // or "0" picks the second, and anything else, such as "45", picks the third.
        if ("100".equals(learnTask.getCompletion_rate())) {
            holder.stateTv.setText("\u5B66\u4E60\u5B8C\u6210");
        } else if (MyStringUtil.isEmpty(learnTask.getCompletion_rate()) || "0".equals(learnTask.getCompletion_rate())) {
            holder.stateTv.setText("\u672A\u5B66\u4E60");
        } else {
            holder.stateTv.setText("\u5B66\u4E60\u4E2D");
        }
        holder.topic.setText(learnTask.getTopic());
        holder.periodTv.setText(learnTask.getPeriod() + "\u4EFB\u52A1");
        // Shows watched hours against total hours, for example "30/60". String concatenation turns
        // a null value into the text "null".
        holder.classHourTv.setText(learnTask.getLearn_duration() + "/" + learnTask.getDuration());
        // The integer is prefixed with "" because TextView.setText(int) would treat a bare int as
        // a string resource id.
        holder.finishRateTv.setText("" + learnTask.getIntCompletionRate());
        holder.progress.setProgress(learnTask.getIntCompletionRate());

        if (video != null) {
            holder.videoIv.setVisibility(View.VISIBLE);
            // The video file is stored as the view's tag, and the click handler below reads it
            // back from the clicked view.
            holder.videoIv.setTag(video);
            // A "finish" flag picks the finished icon. Otherwise any earlier progress above 0
            // picks the gray icon, and an untouched video picks the plain one.
            if ("finish".equals(video.getLearn_finish())) {
                holder.videoIv.setImageResource(R.drawable.ad_task_videofinish);
            } else if (video.getOldProgress() > 0) {
                holder.videoIv.setImageResource(R.drawable.ad_task_videogray);
            } else {
                holder.videoIv.setImageResource(R.drawable.ad_task_video);
            }
            holder.videoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checks run in order: learnability first, then pay status, then finish
                    // state. Each failure shows a message and stops.
                    if (!learnTask.isCanLearn()) {// tip of can not learn
                        Toast.makeText(activity, learnTask.getCanLearnMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        if (learnTask.getPayStatus()==0) {//未续费
                            // A pay type of 0 gets a dialog with only a close button. Any other
                            // pay type gets cancel and pay buttons, and the pay button opens
                            // WXPayEntryActivity with the task period as "month".
                            if (learnTask.getPayType() == 0) {//单位申请，企业负责人未续费
                                AlertDialog.Builder normalDialog = new AlertDialog.Builder(activity);
                                normalDialog.setTitle("提示");
                                normalDialog.setMessage("您好，您所在企业本月未续费，请联系企业负责人续费后才能继续学习。");
                                normalDialog.setPositiveButton("关闭",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (alertDialog != null && alertDialog.isShowing()) {
                                                    alertDialog.dismiss();
                                                }
                                            }
                                        });
                                // show() returns the dialog it created, and that dialog is kept
                                // here so the button handler can dismiss it.
                                alertDialog = normalDialog.show();
                            } else {//个人申请，未续费
                                AlertDialog.Builder normalDialog = new AlertDialog.Builder(activity);
                                normalDialog.setTitle("提示");
                                normalDialog.setMessage("您好，您本月暂未续费，请续费后再来学习。");
                                normalDialog.setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (alertDialog != null && alertDialog.isShowing()) {
                                                    alertDialog.dismiss();
                                                }
                                            }
                                        });
                                normalDialog.setPositiveButton("去缴费",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                             activity.startActivity(new Intent(activity, WXPayEntryActivity.class)
                                             .putExtra("month",learnTask.getPeriod()));
                                            }
                                        });
                                alertDialog = normalDialog.show();
                            }
                        } else {//已缴费
                            // A finished video replays directly in VideoPlayerActivity with face
                            // detection and live streaming turned off.
                            if ("finish".equals(((LearnFile) view.getTag()).getLearn_finish())) {
                                LearnFile learnFile = (LearnFile) view.getTag();
                                activity.startActivity(new Intent(activity, VideoPlayerActivity.class)
                                        .putExtra("learnFile", learnFile).putExtra("isFaceDetect", false)
                                        .putExtra("mIsLiveStreaming", false));
                            } else {
                                // Face verification needs App.isHavaStandardImg to be non-null,
                                // non-blank and not "0". A null value passes the "0" test but
                                // fails the null check, so it ends in the toast.
                                if (!"0".equals(App.isHavaStandardImg) && App.isHavaStandardImg != null
                                        && App.isHavaStandardImg.trim().length() != 0) {
                                    LearnFile learnFile = (LearnFile) view.getTag();
                                    activity.startActivity(new Intent(activity, FaceInitActivity.class)
                                            .putExtra("learnTask", learnTask).putExtra("learnFile", learnFile)
                                            .putExtra("videoOrTestId", 1));
                                } else {
                                    Toast.makeText(activity, "标准照未采集，请先返回首页再过来试试！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            });
        } else {
            // With no media file, the video button is hidden and has no listener set in this bind.
            holder.videoIv.setVisibility(View.GONE);
        }

        // A hasExam value of "1" marks the exam as already taken and shows the finished icon.
        if ("1".equals(learnTask.getHasExam())) {
            holder.questionIv.setImageResource(R.drawable.ad_task_questionsfinish);
        } else {
            holder.questionIv.setImageResource(R.drawable.ad_task_questions);
        }
        holder.questionIv.setTag(learnTask);
        holder.questionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LearnTask learnTaskTemp = (LearnTask) v.getTag();
                List<LearnFile> fileList = learnTaskTemp.getLearnFile();
                boolean allFinish = true;
                // Any null file or any file flagged "unfinish" blocks the exam. Other flag values
                // count as finished, and an empty file list lets the exam through.
                for (LearnFile f : fileList) {
                    if (f == null){
                        allFinish = false;
                        break;
                    }
                    if ("unfinish".equals(f.getLearn_finish())) {
                        allFinish = false;
                        break;
                    }
                }
                if (allFinish) {
                    // A task whose exam is already taken opens the result screen. Otherwise the
                    // exam starts with face verification, with actype 1 and videoOrTestId 1.
                    if ("1".equals(learnTask.getHasExam())) {
                        holder.img1.setImageResource(R.drawable.icon_khtg);
                        activity.startActivity(new Intent(activity, LearnExamFinishActivity.class)
                                .putExtra("learnTask", learnTaskTemp));
                    } else {
                        holder.img1.setImageResource(R.drawable.icon_khwtg);
                        if (!"0".equals(App.isHavaStandardImg) && App.isHavaStandardImg != null
                                && App.isHavaStandardImg.trim().length() != 0) {
                            activity.startActivity(new Intent(activity, FaceInitActivity.class)
                                    .putExtra("learnTask", learnTaskTemp).putExtra("actype",1).putExtra("videoOrTestId", 1));
                        } else {
                            Toast.makeText(activity, "标准照未采集？请先返回首页再来试试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(activity, "您还未学习完所有视频", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Both durations are turned into strings before comparing, so "60" and "60" match and two
        // nulls match as "null". The badge shows only when the exam is taken and the watched time
        // equals the total, and every bind resets the image set by the exam click.
        if("1".equals(learnTask.getHasExam())&&(""+learnTask.getLearn_duration()).equals(""+learnTask.getDuration())){
            holder.img1.setVisibility(View.VISIBLE);
            holder.img1.setImageResource(R.drawable.icon_khtg);
        }else{
            holder.img1.setVisibility(View.GONE);
            holder.img1.setImageResource(R.drawable.icon_khwtg);
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the card's views by id once per inflated row; fields with no lookup here stay null.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView source;
        TextView topic;
        TextView periodTv;
        TextView stateTv;
        TextView finishRateTv;
        TextView classHourTv;
        ImageView videoIv;
        ImageView questionIv;
        LinearLayout itemLlyt;
        ProgressBar progress;
        View textFlyt;
        ImageView textIv;
        ImageView img1;
        RecyclerView textRv;
        MyViewHolder(View view) {
            super(view);
            source = (TextView) view.findViewById(R.id.source);
            topic = (TextView) view.findViewById(R.id.tv_tv);
            periodTv = (TextView) view.findViewById(R.id.periodTv);
            stateTv = (TextView) view.findViewById(R.id.stateTv);
            finishRateTv = (TextView) view.findViewById(R.id.finishRateTv);
            classHourTv = (TextView) view.findViewById(R.id.classHourTv);
            videoIv = (ImageView) view.findViewById(R.id.videoIv);
            questionIv = (ImageView) view.findViewById(R.id.questionIv);
            itemLlyt = (LinearLayout) view.findViewById(R.id.itemLlyt);
            progress = (ProgressBar)view.findViewById(R.id.progress);
            img1 = (ImageView) view.findViewById(R.id.img1);
        }
    }
}
