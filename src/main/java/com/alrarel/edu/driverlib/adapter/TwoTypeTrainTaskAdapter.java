/*
 * Lists training video tasks in a RecyclerView, one card per task, showing a status label,
 * progress and an assessment badge. Tapping the video icon runs a chain of checks before playback.
 * An unpaid task opens a dialog that leads to payment. If no reference ID or face image is stored,
 * the ID card and face upload screen opens with the user's saved image URLs. Otherwise a finished
 * task plays without face checks, and an unfinished one either starts a face check or plays with
 * face detection. The intent built for a face check is kept in a field so that reStartItemActivity
 * can run the check again later.
 */
package com.alrarel.edu.driverlib.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.IDCardHeadActivity;
import com.alrarel.edu.driverlib.activity.TwoTypeExoPlayerActivity;
import com.alrarel.edu.driverlib.activity.TwoTypeTrainTaskActivity;
import com.alrarel.edu.driverlib.bean.JobTrainTask;
import com.alrarel.edu.driverlib.utils.Utils;
import com.alrarel.edu.driverlib.wxapi.WXPayTwoTypeActivity;

import java.util.List;

public class TwoTypeTrainTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<JobTrainTask> dataList;
    private TwoTypeTrainTaskActivity activity;
    private Intent intent;
    /**
     * Holds the last payment dialog shown, so that its cancel button can dismiss it.
     */
    AlertDialog alertDialog;

    public TwoTypeTrainTaskAdapter(TwoTypeTrainTaskActivity activity, List<JobTrainTask> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item uses the same layout, so viewType is ignored and onBindViewHolder can cast
        // every holder to MyViewHolderForOnline.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jy_ad_two_type_study, parent, false);
        return new MyViewHolderForOnline(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        forOnline(dataList.get(position), (MyViewHolderForOnline) holder, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * The status label compares the completion rate as a string, while the progress bar and icon
     * use its int form. For example, "45" gives the studying label, progress 45 and the gray icon.
     * An empty string or "0" gives the not-studied label.
     */
    void forOnline(final JobTrainTask learnTask, MyViewHolderForOnline holder, int position) {
        if ("100".equals(learnTask.getCompletionRate())) {
            holder.stateTv.setText("学习完成");
        } else if (MyStringUtil.isEmpty(learnTask.getCompletionRate()) || "0".equals(learnTask.getCompletionRate())) {
            holder.stateTv.setText("未学习");
        } else {
            holder.stateTv.setText("学习中");
        }
        holder.topic.setText(learnTask.getName());
        holder.finishRateTv.setText("" + learnTask.getIntCompletionRate());
        holder.progress.setProgress(learnTask.getIntCompletionRate());
        holder.videoIv.setVisibility(View.VISIBLE);
        if(learnTask.getIntCompletionRate()==100){
            holder.videoIv.setImageResource(R.drawable.jy_ad_task_videofinish);
        }else if(learnTask.getIntCompletionRate()>0){
            holder.videoIv.setImageResource(R.drawable.jy_ad_task_videogray);
        }else{
            holder.videoIv.setImageResource(R.drawable.jy_ad_task_video);
        }
        holder.videoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pay status of 0 blocks study. The positive button opens the payment screen,
                // and the negative button only closes the dialog.
                if (0 == learnTask.getPayStatus()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("提示");
                    builder.setMessage("您好，您暂未缴费，请缴费后再来学习。");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                    });
                    builder.setPositiveButton("去缴费", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(activity, WXPayTwoTypeActivity.class));

                        }
                    });
                    alertDialog = builder.show();
                } else {
                    // A stored flag that is "0", null or blank means the reference images are
                    // missing. The user must first complete the ID card and face screen, which
                    // receives the user's front, reverse and face image URLs, with empty strings
                    // in place of missing values.
                    if ("0".equals(DuanAppLib.isHavaStandardImg) || null == DuanAppLib.isHavaStandardImg || 0 == DuanAppLib.isHavaStandardImg.trim().length()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("frontImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getFrontImgUrl()));
                        bundle.putString("reverseImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getReverseImgUrl()));
                        bundle.putString("faceImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getFaceImgUrl()));
                        UIHelper.startActivity(activity, IDCardHeadActivity.class, bundle);

                    } else {
                        // A fully watched task replays without face detection.
                        if (learnTask.getIntCompletionRate() == 100) {
                            activity.startActivity(new Intent(activity, TwoTypeExoPlayerActivity.class).putExtra("learnTask", learnTask).putExtra("isFaceDetect", false));
                        } else {
                            // The face-time record is keyed by user and task. For user id 7 and
                            // task 3 the key is "twotypetrainfacetimeu7p3". When times[0] is 0, a
                            // face check runs first. Otherwise the player starts with face
                            // detection, and times[1] is passed as the certification time.
                            int[] times = DuanAppLib.getFaceTime("twotypetrainfacetime" + "u" + DuanAppLib.getUser(activity).getId()
                                    + "p" + learnTask.getId(), activity);
                            if (0 == times[0]) {
                                // The intent is stored in the field before the check, because
                                // reStartItemActivity reuses it to run the check again.
                                intent = new Intent().putExtra("learnTask", learnTask).putExtra("thanType", "0");
                                Utils.faceCheck(activity, intent, 0,2);
                            } else {
                                activity.startActivity(new Intent(activity, TwoTypeExoPlayerActivity.class).putExtra("learnTask", learnTask)
                                        .putExtra("isFaceDetect", true).putExtra("certificationtime", times[1]));
                            }
                        }
                    }
                }
            }
        });
        // A score below 80 hides the badge. The fail icon is still set but is not seen while the
        // view is GONE; a score of 80 or more shows the pass icon.
        if (learnTask.getIntAssessScore() < 80) {
            holder.img1.setVisibility(View.GONE);
            holder.img1.setImageResource(R.drawable.jy_icon_khwtg);
        } else {
            holder.img1.setVisibility(View.VISIBLE);
            holder.img1.setImageResource(R.drawable.jy_icon_khtg);
        }

    }


    //重新开始
    public void reStartItemActivity() {
        // Does nothing until a face check has been started from some card. It then repeats the
        // check with that card's stored intent, through the three-argument faceCheck rather than
        // the four-argument call used above.
        if (null != intent) {
            Utils.faceCheck(activity, intent, 0);
        }
    }

    /**
     * Looks up all the item's child views once, when the card is created, so that binding only
     * sets their values.
     */
    class MyViewHolderForOnline extends RecyclerView.ViewHolder {
        TextView topic;
        LinearLayout itemLlyt;
        TextView stateTv;
        TextView finishRateTv;
        ImageView videoIv;
        ImageView img1;
        ProgressBar progress;

        public MyViewHolderForOnline(View itemView) {
            super(itemView);
            topic = (TextView) itemView.findViewById(R.id.tv_tv);
            stateTv = (TextView) itemView.findViewById(R.id.stateTv);
            finishRateTv = (TextView) itemView.findViewById(R.id.finishRateTv);
            videoIv = (ImageView) itemView.findViewById(R.id.videoIv);
            img1 = (ImageView) itemView.findViewById(R.id.img1);
            itemLlyt = (LinearLayout) itemView.findViewById(R.id.itemLlyt);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);

        }
    }

}
