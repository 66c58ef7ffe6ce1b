/*
 * Turns a list of learning tasks into rows with a title, a status text, a completion bar, a
 * content icon and a quiz icon, and sets what each icon's click opens. Every row uses the same
 * layout and holder, and onBindViewHolder passes each task to forOnline. forOnline takes one of
 * two paths: train way "4" is a signed-document task with an exam, and any other value is a
 * video-lesson task whose clicks pass payment, standard-photo and face-check gates. Clicks that
 * start a face check keep their Intent in the shared intent field, so that reStartItemActivity can
 * run the same check again later.
 */
package com.alrarel.edu.driverlib.adapter;

import android.content.DialogInterface;
import android.content.Intent;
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

import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.DuringMonthTaskActivity;
import com.alrarel.edu.driverlib.activity.ExoPlayerActivity;
import com.alrarel.edu.driverlib.activity.LearnExamActivity;
import com.alrarel.edu.driverlib.activity.LearnExamFinishActivity;
import com.alrarel.edu.driverlib.activity.PdfActivity;
import com.alrarel.edu.driverlib.activity.SurfaceViewPlayerActivity;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.activity.renlian.LearnTxtFaceLivenessExpActivity;
import com.alrarel.edu.driverlib.bean.LearnFile;
import com.alrarel.edu.driverlib.bean.LearnTask;
import com.alrarel.edu.driverlib.utils.Utils;
import com.alrarel.edu.driverlib.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 纸质手册
 */
public class ManualPaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Host screen, used as the context for starting activities, toasts and dialogs, and handed to
     * the Utils face-check helpers.
     */
    private FaceInitActivity activity;
    /**
     * Stored by reference, not copied, and indexed directly by position, so the caller must notify
     * the adapter after changing it.
     */
    private List<LearnTask> dataList;
    /**
     * Holds the most recently shown payment dialog, so that its button listeners can dismiss
     * whatever dialog this field holds when they are clicked.
     */
    AlertDialog alertDialog;
    /**
     * Pending face-check Intent. Each click that reaches Utils.faceCheck overwrites it, and
     * reStartItemActivity replays it.
     */
    private Intent intent;

    public ManualPaperAdapter(FaceInitActivity activity, List<LearnTask> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType inflates the same layout. attachToRoot is false because the RecyclerView
        // attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jy_ad_manual_paper, parent, false);
        return new MyViewHolderForOnline(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 only when trainWay is "2" and 0 otherwise, including for null or empty values.
        // The isNotEmpty test runs first so that equals is never called on null.
        return MyStringUtil.isNotEmpty(dataList.get(position).getTrainWay()) && dataList.get(position).getTrainWay().equals("2") ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MyViewHolderForOnline.
        forOnline(dataList.get(position), (MyViewHolderForOnline) holder, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Binds one task to a recycled holder. Each branch sets the visibility of the hour fields and
     * the icons' click listeners again, so that settings left by a row of the other kind do not
     * carry over.
     */
    void forOnline(final LearnTask learnTask, MyViewHolderForOnline holder, int position) {
        // Document task: completion follows the signature alone. An empty signatureId shows 0 and
        // the unread icon, and any signatureId shows 100 and the finished icon.
        if ("4".equals(learnTask.getTrainWay())) {
            holder.topic.setText(learnTask.getName());
            holder.videoIv.setVisibility(View.VISIBLE);
            if (MyStringUtil.isEmpty(learnTask.getSignatureId())) {
                holder.finishRateTv.setText("0");
                holder.progress.setProgress(0);
                holder.videoIv.setImageResource(R.drawable.jy_ad_task_txt);
            } else {
                holder.finishRateTv.setText("100");
                holder.progress.setProgress(100);
                holder.videoIv.setImageResource(R.drawable.jy_ad_task_txt_finish);
            }

            // Exam status "0" hides img1 and shows the open-quiz icon. Any other value, null
            // included, marks the row complete and forces 100, whatever the signature state.
            if("0".equals(learnTask.getExamStatus())) {
                holder.img1.setVisibility(View.INVISIBLE);
                holder.questionIv.setImageResource(R.drawable.jy_ad_task_questions);
            }else{
                holder.stateTv.setText("学习完成");
                holder.finishRateTv.setText("100");
                holder.progress.setProgress(100);
                holder.img1.setVisibility(View.VISIBLE);
                holder.questionIv.setImageResource(R.drawable.jy_ad_task_questionsfinish);
            }
            // INVISIBLE rather than GONE, so the hidden hour fields keep their space and the row
            // keeps its layout.
            holder.classHourTv.setVisibility(View.INVISIBLE);
            holder.txtTv1.setVisibility(View.INVISIBLE);
            holder.hourTxtTv.setVisibility(View.INVISIBLE);
            holder.videoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 未签名时先做活体检测再阅读文档
                    if (MyStringUtil.isEmpty(learnTask.getSignatureId())) {
                        // Liveness settings are applied on the host before the liveness screen
                        // starts. That screen gets both the document URL and
                        // trainDocumentPeopleId, while a signed document opens straight in
                        // PdfActivity with only the URL.
                        Utils.liveFaceConfig(activity);
                        Intent intentPdf = new Intent(activity, LearnTxtFaceLivenessExpActivity.class);
                        intentPdf.putExtra("pdfUrl", learnTask.getPresignedUrl()).putExtra("trainDocumentPeopleId",learnTask.getTrainDocumentPeopleId());
                        activity.startActivity(intentPdf);
                    } else {
                        Intent intentPdf = new Intent(activity, PdfActivity.class);
                        intentPdf.putExtra("pdfUrl", learnTask.getPresignedUrl());
                        activity.startActivity(intentPdf);
                    }
                }
            });
            // The task is stored as the view tag. The listener reads the intent extra from the tag
            // but the exam status from the captured learnTask, and here both are the same object.
            holder.questionIv.setTag(learnTask);
            holder.questionIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LearnTask ltag = (LearnTask) view.getTag();
                    if("0".equals(learnTask.getExamStatus())) {
                        activity.startActivity(new Intent(activity, LearnExamActivity.class).putExtra("learnTask", ltag));
                    }else{
                        activity.startActivity(new Intent(activity, LearnExamFinishActivity.class).putExtra("learnTask", ltag));
                    }
                }
            });
        } else {
            // Shows the hour fields again, because a recycled holder may have hidden them for a
            // type-4 row.
            holder.classHourTv.setVisibility(View.VISIBLE);
            holder.txtTv1.setVisibility(View.VISIBLE);
            holder.hourTxtTv.setVisibility(View.VISIBLE);
            // Prepares each lesson file in place. A null list counts as empty, null entries are
            // skipped, and oldProgress is parsed from learn_duration, which throws
            // NumberFormatException if the text is not an integer. Plan and topic ids are copied
            // from the task.
            List<LearnFile> learnFile = learnTask.getLearnFile();
            LearnFile learnFile1 = null;
            if (learnFile == null) learnFile = new ArrayList<>();
            for (LearnFile lf : learnFile) {
                if (lf == null) {
                    continue;
                }
                if (lf.getLearn_duration() == null) {
                    lf.setOldProgress(0);
                } else {
                    lf.setOldProgress(Integer.parseInt(lf.getLearn_duration()));
                }
                lf.setPlanId(learnTask.getPlanId());
                lf.setTopicId(learnTask.getTopicId());
                if ("media".equals(lf.getFile_type())) {
                    lf.setFullUrl(lf.getUrl());
                    // When several files are media, the last one wins: [media A, doc, media B]
                    // gives learnFile1 = B.
                    learnFile1 = lf;
                }
            }
            // The rate is compared as a string: "100" gives 学习完成, null, empty or "0" gives 未学习,
            // and anything else, for example "45", gives 学习中.
            if ("100".equals(learnTask.getCompletion_rate())) {
                holder.stateTv.setText("学习完成");
            } else if (MyStringUtil.isEmpty(learnTask.getCompletion_rate()) || "0".equals(learnTask.getCompletion_rate())) {
                holder.stateTv.setText("未学习");
            } else {
                holder.stateTv.setText("学习中");
            }
            holder.topic.setText(learnTask.getTopic());
            // Shows learned over total duration, for example "30/45".
            holder.classHourTv.setText(learnTask.getLearn_duration() + "/" + learnTask.getDuration());
            // The same integer rate drives both the text and the bar, and adding "" turns the int
            // into text.
            holder.finishRateTv.setText(learnTask.getIntCompletionRate() + "");
            holder.progress.setProgress(learnTask.getIntCompletionRate());
            // The icon for the chosen media file has three states: "finish" shows the finished
            // icon, any saved progress above 0 shows the grey icon, and otherwise the plain video
            // icon shows. With no media file the icon is GONE.
            if (learnFile1 != null) {
                holder.videoIv.setVisibility(View.VISIBLE);
                holder.videoIv.setTag(learnFile1);
                if ("finish".equals(learnFile1.getLearn_finish())) {
                    holder.videoIv.setImageResource(R.drawable.jy_ad_task_videofinish);
                } else if (learnFile1.getOldProgress() > 0) {
                    holder.videoIv.setImageResource(R.drawable.jy_ad_task_videogray);
                } else {
                    holder.videoIv.setImageResource(R.drawable.jy_ad_task_video);
                }
                holder.videoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Train way "3" opens the task's PDF directly, before any payment or face
                        // gate.
                        if ("3".equals(learnTask.getTrainWay())) {
                            Intent intentPdf = new Intent(activity, PdfActivity.class);
                            intentPdf.putExtra("pdfUrl", learnTask.getPresignedUrl());
                            activity.startActivity(intentPdf);
                        }else {
                            // The gates run in order (can-learn, payment, already finished,
                            // standard photo, face timing), and each failing gate ends the click
                            // after telling the user why.
                            if (!learnTask.isCanLearn()) {
                                Toast.makeText(activity, learnTask.getCanLearnMsg(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // An unpaid task never opens the player. Pay type 0 shows a close-only
                            // notice to contact the company, and any other pay type offers a
                            // personal payment.
                            if (learnTask.getPayStatus() == 0) {
                                if (learnTask.getPayType() == 0) {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                    alertDialogBuilder.setTitle("提示");
                                    alertDialogBuilder.setMessage("您好，您所在企业本月未续费，请联系企业负责人续费后才能继续学习。");
                                    alertDialogBuilder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if (alertDialog != null && alertDialog.isShowing()) {
                                                alertDialog.dismiss();
                                            }
                                        }
                                    });
                                    // The returned dialog is kept so that the close button's
                                    // listener can dismiss it.
                                    alertDialog = alertDialogBuilder.show();
                                } else {
                                    //个人付款
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                                    alertDialogBuilder.setTitle("提示");
                                    alertDialogBuilder.setMessage("您好，您本月暂未续费，请续费后再来学习。");
                                    alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if (alertDialog != null && alertDialog.isShowing()) {
                                                alertDialog.dismiss();
                                            }
                                        }
                                    });
                                    alertDialogBuilder.setPositiveButton("去缴费", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Opens the WeChat pay screen with the task period as
                                            // "month". AlertDialog's own button handling closes
                                            // the dialog.
                                            activity.startActivity(new Intent(activity, WXPayEntryActivity.class).putExtra("month", learnTask.getPeriod()));
                                        }
                                    });
                                    alertDialog = alertDialogBuilder.show();
                                }
                                return;
                            }
                            // The tag is learnFile1, set on this view during binding.
                            LearnFile f = (LearnFile) view.getTag();
                            // A lesson already finished replays in SurfaceViewPlayerActivity with
                            // isFaceDetect false, so no standard-photo or face check runs.
                            if ("finish".equals(f.getLearn_finish())) {
                                LearnFile file = (LearnFile) view.getTag();
                                //学习过当前课时
                                activity.startActivity(new Intent(activity, SurfaceViewPlayerActivity.class).putExtra("learnTask", learnTask).putExtra("learnFile", file).putExtra("isFaceDetect", false));
                            } else if ("0".equals(DuanAppLib.isHavaStandardImg) || DuanAppLib.isHavaStandardImg == null || DuanAppLib.isHavaStandardImg.trim().length() == 0) {//1有标准照 0无标准照
                                // The standard-photo flag counts as missing when it is "0", null
                                // or blank. "0".equals runs first and returns false on null, and
                                // trim is reached only when the flag is not null.
                                Toast.makeText(activity, "标准照未采集？请先返回首页再来试试！", Toast.LENGTH_SHORT).show();
                            } else {
                                LearnFile file = (LearnFile) view.getTag();
                                // The face-time key joins user, plan and file ids: user 12, plan
                                // 7, file 3 gives "12p7v3", which is looked up as
                                // "facetimeu12p7v3".
                                String time = DuanAppLib.getUser(activity).getId() + "p" + file.getPlanId() + "v" + file.getId();
                                int[] ret = DuanAppLib.getFaceTime("facetimeu" + time, activity);
                                // ret[0] == 0 sends the user through a fresh face check, and the
                                // Intent is kept for reStartItemActivity. Otherwise ret[1] is
                                // passed on as the certification time.
                                if (ret[0] == 0) {
                                    intent = new Intent().putExtra("learnTask", learnTask).putExtra("learnFile", file);
                                    Utils.faceCheck(activity, intent, 0);
                                } else {
                                    // Signature status "0" hands over to the host's signature
                                    // dialog, which requires the host to actually be a
                                    // DuringMonthTaskActivity.
                                    if ("0".equals(learnTask.getSignatureStatus())) {
                                        ((DuringMonthTaskActivity) activity).videoSignatureDialog(learnTask.getPeriod(), file, learnTask, ret[1]);
                                        return;
                                    }
                                    // Otherwise the lesson plays in ExoPlayerActivity with face
                                    // detection on and the stored certification time.
                                    activity.startActivity(new Intent(activity, ExoPlayerActivity.class).putExtra("learnTask", learnTask).putExtra("learnFile", file).putExtra("isFaceDetect", true).putExtra("certificationtime", ret[1]));
                                }
                            }
                        }
                    }
                });
            } else {
                holder.videoIv.setVisibility(View.GONE);
            }

            // The quiz icon shows the finished image only when hasExam is "1".
            if ("1".equals(learnTask.getHasExam())) {
                holder.questionIv.setImageResource(R.drawable.jy_ad_task_questionsfinish);
            } else {
                holder.questionIv.setImageResource(R.drawable.jy_ad_task_questions);
            }

            holder.questionIv.setTag(learnTask);
            holder.questionIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LearnTask ltag = (LearnTask) view.getTag();
                    //课时视频是否完成 finish unfinish
                    boolean videoFinish = ltag.getLearnFile() != null;
                    for (LearnFile f : videoFinish ? ltag.getLearnFile() : new ArrayList<LearnFile>()) {
                        if (f == null || "unfinish".equals(f.getLearn_finish())) {
                            videoFinish = false;
                            break;
                        }
                    }
                    if (videoFinish) {
                        // A task with an exam shows the pass icon and opens the result screen.
                        // Otherwise img1 shows the fail icon and, if a standard photo exists, the
                        // exam starts behind a face check.
                        if ("1".equals(learnTask.getHasExam())) {
                            //是否考试 1:是
                            holder.img1.setImageResource(R.drawable.jy_icon_khtg);
                            activity.startActivity(new Intent(activity, LearnExamFinishActivity.class).putExtra("learnTask", ltag));
                        } else {
                            holder.img1.setImageResource(R.drawable.jy_icon_khwtg);
                            if ("0".equals(DuanAppLib.isHavaStandardImg) || DuanAppLib.isHavaStandardImg == null || DuanAppLib.isHavaStandardImg.trim().length() == 0) {//1有标准照 0无标准照
                                Toast.makeText(activity, "标准照未采集？请先返回首页再来试试！", Toast.LENGTH_SHORT).show();
                            } else {
                                // actype 1 marks this face check as leading to the exam rather
                                // than to a video, and the Intent is stored for replay.
                                intent = new Intent().putExtra("learnTask", ltag).putExtra("actype", 1);
                                Utils.faceCheck(activity, intent, 0);
                            }
                        }
                    } else {
                        Toast.makeText(activity, "您还未学习完所有视频", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    /**
     * Runs the most recent pending face check again with the same extras, and does nothing if no
     * click has stored one yet.
     */
    public void reStartItemActivity() {
        if (intent != null) {
            Utils.faceCheck(activity, intent, 0);
        }
    }


    /**
     * Looks up every child view of jy_ad_manual_paper by id once when the holder is created, so
     * that binding only sets values on these cached views.
     */
    class MyViewHolderForOnline extends RecyclerView.ViewHolder {
        TextView topic, stateTv, finishRateTv, classHourTv, source;
        TextView txtTv1,hourTxtTv;
        ImageView videoIv, questionIv, img1;
        ProgressBar progress;
        LinearLayout itemLlyt;

        MyViewHolderForOnline(View view) {
            super(view);
            hourTxtTv = view.findViewById(R.id.hourTxtTv);
            txtTv1 = view.findViewById(R.id.txtTv1);
            source = view.findViewById(R.id.source);
            topic = view.findViewById(R.id.tv_tv);
            stateTv = view.findViewById(R.id.stateTv);
            finishRateTv = view.findViewById(R.id.finishRateTv);
            classHourTv = view.findViewById(R.id.classHourTv);
            videoIv = view.findViewById(R.id.videoIv);
            questionIv = view.findViewById(R.id.questionIv);
            img1 = view.findViewById(R.id.img1);
            itemLlyt = view.findViewById(R.id.itemLlyt);
            progress = view.findViewById(R.id.progress);
        }
    }

}
