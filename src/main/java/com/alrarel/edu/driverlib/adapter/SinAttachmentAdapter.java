/*
 * Lists a SinTrainPlan's attachments for SinoepcTaskActivity and routes a tap to viewing, signing
 * or face verification. Each row shows the file name and a study-state label. Tapping a .pdf or
 * .mp4 file opens SinPdfActivity or SinExoPlayerActivity directly once it is finished (study
 * status "2"). Otherwise the tap opens the activity's signature dialog when sign is "0", or sets
 * up face liveness and starts SinFaceLivenessExpActivity with thanType "0". The attachment travels
 * as the learnFile extra, which putExtra only accepts because SinAttament is Serializable or
 * Parcelable. Names with any other ending do nothing on tap.
 */
package com.alrarel.edu.driverlib.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.SinExoPlayerActivity;
import com.alrarel.edu.driverlib.activity.SinPdfActivity;
import com.alrarel.edu.driverlib.activity.SinoepcTaskActivity;
import com.alrarel.edu.driverlib.activity.renlian.SinFaceLivenessExpActivity;
import com.alrarel.edu.driverlib.bean.SinAttament;
import com.alrarel.edu.driverlib.bean.SinTrainPlan;
import com.alrarel.edu.driverlib.utils.Utils;

import java.util.List;

/**
 * 附件列表适配器
 */
public class SinAttachmentAdapter extends RecyclerView.Adapter<SinAttachmentAdapter.MyViewHolder> {


    private SinoepcTaskActivity activity;
    private List<SinAttament> urlList;
    private SinTrainPlan learnTask;


    public SinAttachmentAdapter(SinoepcTaskActivity activity, SinTrainPlan learnTask) {
        this.activity = activity;
        // The list is taken from the plan once, at construction. If the plan later gets a new list
        // object, this adapter does not see it.
        this.urlList = learnTask.getAttamentList();
        this.learnTask = learnTask;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.it_sin_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final SinAttament testResult = urlList.get(position);
        holder.attachmentName.setText(testResult.getName());
        // Status "0", null and any unknown value all show not studied. "1" means partly studied
        // and "2" finished. Calling equals on the constant keeps a null status from throwing.
        if ("0".equals(testResult.getStudyStatus())) {
            holder.attachmentStatus.setText("未学习");
        } else if ("1".equals(testResult.getStudyStatus())) {
            holder.attachmentStatus.setText("未学完");
        } else if ("2".equals(testResult.getStudyStatus())) {
            holder.attachmentStatus.setText("已学完");
        } else {
            holder.attachmentStatus.setText("未学习");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extension check is case-insensitive, so "Lesson.PDF" counts as a PDF.
                if (testResult.getName().toLowerCase().endsWith(".pdf")) {
                    if("2".equals(testResult.getStudyStatus())){//已学完直接打开
                        activity.startActivity(new Intent(activity, SinPdfActivity.class).putExtra("learnFile", testResult));
                    }else {
                        // Sign "0" goes to the activity's signature dialog together with the plan
                        // and the flag "0". Any other sign value, null included, goes to face
                        // verification.
                        if ("0".equals(testResult.getSign())) {
                            activity.videoSignatureDialog(testResult,learnTask,"0");
                        } else {
                            //跳转人脸识别
                            Utils.liveFaceConfig(activity);
                            activity.startActivity(new Intent(activity, SinFaceLivenessExpActivity.class).putExtra("learnFile", testResult).putExtra("thanType", "0"));

                        }
                    }

                } else if (testResult.getName().toLowerCase().endsWith(".mp4")) {
                    if("2".equals(testResult.getStudyStatus())){//已学完直接播放
                        activity.startActivity(new Intent(activity, SinExoPlayerActivity.class).putExtra("learnFile", testResult));
                    }else {
                        // Routing here matches the PDF branch. Only the screen opened for finished
                        // files differs.
                        if ("0".equals(testResult.getSign())) {
                            activity.videoSignatureDialog(testResult,learnTask,"0");
                        } else {
                            //跳转人脸识别
                            Utils.liveFaceConfig(activity);
                            activity.startActivity(new Intent(activity, SinFaceLivenessExpActivity.class).putExtra("learnFile", testResult).putExtra("thanType", "0"));

                        }
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return urlList.size();
    }


    /**
     * Holds the name and status labels. The click listener is set on the base class itemView,
     * which is the row root.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView attachmentName;
        TextView attachmentStatus;

        MyViewHolder(View view) {
            super(view);
            attachmentName = (TextView) view.findViewById(R.id.attachmentName);
            attachmentStatus = (TextView) view.findViewById(R.id.attachmentStatus);
        }
    }






}
