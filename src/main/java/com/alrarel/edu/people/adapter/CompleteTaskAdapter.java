/*
 * Binds each LearnTask in the list to a row showing its learning state, hours, completion rate and
 * progress bar, plus icons for its video and its exam. During binding, the task's learn files are
 * walked and each one gets the task's plan and topic ids and a starting progress taken from its
 * learn duration; the last non-null "media" file becomes the row's video. Tapping the video icon
 * opens the player with that file. Tapping the exam icon opens either the exam-finish screen or
 * face verification, but only after every file is finished; face verification also needs
 * App.isHavaStandardImg to be set.
 */
package com.alrarel.edu.people.adapter;

import android.app.Activity;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 已经完成列表
 */
public class CompleteTaskAdapter extends RecyclerView.Adapter<CompleteTaskAdapter.MyViewHolder> {
    /**
     * Context used to launch every screen and toast from the click listeners.
     */
    private Activity activity;
    /**
     * Indexed directly by adapter position; its size is the item count.
     */
    private List<LearnTask> dataList;

    public CompleteTaskAdapter(Activity activity, List<LearnTask> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView source, topic, stateTv, finishRateTv, classHourTv;
        ImageView videoIv, questionIv;
        LinearLayout itemLlyt;
        View textFlyt;
        RecyclerView textRv;
        TextView txtSizeTv;
        ImageView textIv;
        ProgressBar progress;

        MyViewHolder(View view) {
            super(view);

            source = (TextView) view.findViewById(R.id.source);
            topic = (TextView) view.findViewById(R.id.tv_tv);
            stateTv = (TextView) view.findViewById(R.id.stateTv);
            finishRateTv = (TextView) view.findViewById(R.id.finishRateTv);
            classHourTv = (TextView) view.findViewById(R.id.classHourTv);
            videoIv = (ImageView) view.findViewById(R.id.videoIv);
            questionIv = (ImageView) view.findViewById(R.id.questionIv);
            itemLlyt = (LinearLayout) view.findViewById(R.id.itemLlyt);
            progress = (ProgressBar) view.findViewById(R.id.progress);
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ad_complete_task, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Binding changes the LearnFile objects held by the task, so every rebind writes these
        // values again.
        final LearnTask learnTask = dataList.get(position);
        List<LearnFile> learnFiles = learnTask.getLearnFile();
        LearnFile video = null;
        List<LearnFile> textList = new ArrayList<>();
        TestItem testItem = new TestItem();
        // Null entries are skipped; if several files are "media", the last one wins as the video.
        for (LearnFile f : learnFiles) {
            if (f != null) {
                //设置oldprogress
                if (f.getLearn_duration() == null) {
                    f.setOldProgress(0);
                } else {
                    // A non-numeric duration makes parseInt throw NumberFormatException, so
                    // binding fails on that row.
                    f.setOldProgress(Integer.parseInt(f.getLearn_duration()));
                }
                f.setPlanId(learnTask.getPlanId());
                f.setTopicId(learnTask.getTopicId());
                if ("media".equals(f.getFile_type())) {
                    video = f;
                    f.setFullUrl(f.getUrl());
                }
            }
        }
        // Only the exact string "100" counts as complete; empty or "0" means not started, and any
        // other value, e.g. "45" or "100.0", shows as in progress.
        if ("100".equals(learnTask.getCompletion_rate())) {
            holder.stateTv.setText("学习完成");
        } else {
            if (MyStringUtil.isEmpty(learnTask.getCompletion_rate()) || "0".equals(learnTask.getCompletion_rate())) {
                holder.stateTv.setText("未学习");
            } else {
                holder.stateTv.setText("学习中");
            }
        }
        holder.topic.setText(learnTask.getTopic());
        // Shows learned versus total duration, e.g. "30/45"; a null part prints as "null".
        holder.classHourTv.setText(learnTask.getLearn_duration() + "/" + learnTask.getDuration());
        holder.finishRateTv.setText(learnTask.getIntCompletionRate() + "");
        holder.progress.setProgress(learnTask.getIntCompletionRate());
        if (video != null) {
            holder.videoIv.setVisibility(View.VISIBLE);
            // The file is stored in the tag so the listener reads it back from the clicked view.
            holder.videoIv.setTag(video);
            // A "finish" flag shows the finished icon; otherwise a saved progress above zero shows
            // the gray partial icon, and zero shows the plain icon.
            if ("finish".equals(video.getLearn_finish())) {
                holder.videoIv.setImageResource(R.drawable.ad_task_videofinish);
            } else {
                if (video.getOldProgress() > 0) {
                    holder.videoIv.setImageResource(R.drawable.ad_task_videogray);
                } else {
                    holder.videoIv.setImageResource(R.drawable.ad_task_video);
                }
            }
            holder.videoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LearnFile learnFile = (LearnFile) v.getTag();
                    // Playback starts with face detection and live streaming both turned off.
                    activity.startActivity(new Intent(activity, VideoPlayerActivity.class)
                            .putExtra("learnFile", learnFile).putExtra("isFaceDetect",false).putExtra("mIsLiveStreaming", false));
                }
            });
        } else {
            // Rows without a media file hide the icon, so a recycled row does not keep an earlier
            // row's video icon.
            holder.videoIv.setVisibility(View.GONE);
        }
        // "1" shows the completed-exam icon; any other value, null included, shows the plain one.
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
                // A null entry or an "unfinish" flag blocks the exam; any other flag, null
                // included, counts as finished, and an empty file list passes.
                for (LearnFile f : fileList) {
                    if (f == null) {
                        allFinish = false;
                        break;
                    }
                    if ("unfinish".equals(f.getLearn_finish())) {
                        allFinish = false;
                        break;
                    }
                }
                if (allFinish) {
                    // The exam state is read from the task captured at bind time, while the extras
                    // send the task taken from the tag.
                    if ("1".equals(learnTask.getHasExam())) {
                        activity.startActivity(new Intent(activity, LearnExamFinishActivity.class).putExtra("learnTask", learnTaskTemp));
                    } else {
                        // "0" is compared first, which is safe with null, and the null check comes
                        // before trim, so a missing, "0" or blank flag all lead to the toast.
                        if ("0".equals(App.isHavaStandardImg) || App.isHavaStandardImg == null || App.isHavaStandardImg.trim().length() == 0) {
                            Toast.makeText(activity, "您还未采集人脸标准照，请联系运维人员", Toast.LENGTH_SHORT).show();
                        } else {
                            // The extras ask FaceInitActivity for activity type 1 with
                            // video-or-test id 1.
                            activity.startActivity(new Intent(activity, FaceInitActivity.class).putExtra("learnTask", learnTaskTemp).putExtra("actype", 1).putExtra("videoOrTestId",1));
                        }
                    }
                } else {
                    Toast.makeText(activity, "您还未学习完所有视频", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
