/*
 * Binds a list of training plans into RecyclerView rows, each showing the plan's theme and method,
 * a nested list of its attachments, and an exam entry. onCreateViewHolder inflates one row layout
 * wrapped in MyViewHolderForOnline, and onBindViewHolder casts the holder and hands the plan to
 * forOnline. Tapping an untaken exam opens either the activity's signature dialog or a
 * face-liveness screen, depending on the plan's exam-sign flag. The constructor keeps a reference
 * to the given list rather than a copy, so the list must be changed together with the usual
 * RecyclerView notify calls.
 */
package com.alrarel.edu.driverlib.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.util.MyStringUtil;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.SinoepcTaskActivity;
import com.alrarel.edu.driverlib.activity.renlian.SinFaceLivenessExpActivity;
import com.alrarel.edu.driverlib.bean.SinAttament;
import com.alrarel.edu.driverlib.bean.SinTrainPlan;
import com.alrarel.edu.driverlib.utils.Utils;

import java.util.List;

public class SinoepcTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SinTrainPlan> dataList;
    private SinoepcTaskActivity activity;
    private Intent intent;
    AlertDialog alertDialog;

    public SinoepcTaskAdapter(SinoepcTaskActivity activity, List<SinTrainPlan> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is passed only so the layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jy_ad_sinopec_task, parent, false);
        return new MyViewHolderForOnline(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only MyViewHolderForOnline; adding a
        // second view type means changing both methods.
        forOnline(dataList.get(position), (MyViewHolderForOnline) holder, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    void forOnline(final SinTrainPlan learnTask, MyViewHolderForOnline holder, int position) {
        holder.topic.setText(learnTask.getPlanTheme());
        holder.trainMethod.setText("培训方式："+learnTask.getPlanMethod());

        // Each attachment gets the plan's class hour and trainee id before the nested adapter is
        // built, so the attachments carry those values too. The nested adapter receives the whole
        // plan, not this list.
        List<SinAttament> attamentList = learnTask.getAttamentList();
        if (attamentList != null && attamentList.size() > 0) {
            for (SinAttament attament : attamentList) {
                attament.setClassHour(learnTask.getClassHour());
                attament.setTrainPeopleId(learnTask.getTrainPeopleId());
            }
            SinAttachmentAdapter sinAttachmentAdapter = new SinAttachmentAdapter(activity, learnTask);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            holder.attachmentRv.setLayoutManager(linearLayoutManager);
            holder.attachmentRv.setAdapter(sinAttachmentAdapter);
        } else {
            // Holders are recycled, so without this a row with no attachments would still show the
            // previous plan's attachment list.
            holder.attachmentRv.setAdapter(null);
        }

        // INVISIBLE keeps the exam area's space, so rows stay aligned. The tag and listener are
        // cleared so a recycled holder cannot open an exam for the plan it showed before.
        if (MyStringUtil.isEmpty(learnTask.getTestPaperId())) {
            holder.questionLyt.setVisibility(View.INVISIBLE);
            holder.questionIv.setTag(null);
            holder.questionIv.setOnClickListener(null);
        } else {
            holder.questionLyt.setVisibility(View.VISIBLE);
            // Only an exam status of "0", shown as not yet taken, makes the exam controls
            // clickable; any other non-null value is treated as taken.
            if ("0".equals(learnTask.getExamStatus())) {
                holder.examStatus.setText("未考试");
                holder.questionIv.setTag(learnTask);
                holder.questionIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An exam-sign value of "0" opens the signature dialog with type "1". Any
                        // other value sets up liveness detection and starts the face activity,
                        // passing the plan as the "learnTask" extra with thanType "1".
                        if ("0".equals(learnTask.getExamSign())) {
                            activity.videoSignatureDialog(null, learnTask, "1");
                        } else {
                            Utils.liveFaceConfig(activity);
                            activity.startActivity(new Intent(activity, SinFaceLivenessExpActivity.class)
                                    .putExtra("learnTask", learnTask).putExtra("thanType", "1"));
                        }


                    }
                });
                // The status text runs the same branch as the icon, so tapping either one starts
                // the exam.
                holder.examStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("0".equals(learnTask.getExamSign())) {
                            activity.videoSignatureDialog(null, learnTask, "1");
                        } else {
                            Utils.liveFaceConfig(activity);
                            activity.startActivity(new Intent(activity, SinFaceLivenessExpActivity.class)
                                    .putExtra("learnTask", learnTask).putExtra("thanType", "1"));
                        }


                    }
                });
            } else {
                // All three bindings are cleared, so a recycled holder does not keep a click
                // handler from an untaken exam.
                holder.examStatus.setText("已考试");
                holder.questionIv.setTag(null);
                holder.questionIv.setOnClickListener(null);
                holder.examStatus.setOnClickListener(null);
            }
        }


    }

    //重新开始
    public void reStartItemActivity() {
        if (null != intent) {
            Utils.faceCheck(activity, intent, 0);
        }
    }

    /**
     * Looks up the row's views once per inflation, so binding does not repeat findViewById on
     * every scroll.
     */
    class MyViewHolderForOnline extends RecyclerView.ViewHolder {
        TextView topic;
        TextView trainMethod;
        RecyclerView attachmentRv;
        TextView examStatus;
        ImageView questionIv;
        LinearLayout questionLyt;

        public MyViewHolderForOnline(View itemView) {
            super(itemView);
            topic = (TextView) itemView.findViewById(R.id.tv_tv);
            trainMethod = (TextView) itemView.findViewById(R.id.trainMethod);
            examStatus = (TextView) itemView.findViewById(R.id.examStatus);
            questionIv = (ImageView) itemView.findViewById(R.id.questionIv);
            questionLyt = (LinearLayout) itemView.findViewById(R.id.questionLyt);
            attachmentRv = (RecyclerView) itemView.findViewById(R.id.attachmentRv);

        }
    }

}
