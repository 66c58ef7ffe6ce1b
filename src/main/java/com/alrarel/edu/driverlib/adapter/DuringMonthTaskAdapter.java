/*
 * Binds a month's learning tasks into a RecyclerView, using one of two row layouts chosen by each
 * task's train way. Rows whose train way is "2" take the offline layout: sign-in, check, sign-back
 * and exam buttons that call scan on the host activity with a task id and an action code. Every
 * other row takes the online layout, with two branches: train way "3" (text study plus exam) and
 * the rest (video files plus exam). Online clicks run a chain of gates before launching a player,
 * PDF or exam screen: can-learn, payment, finish state, face binding, then face check. The last
 * face-check intent is kept in a field so reStartItemActivity can replay it.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.DuringMonthTaskActivity;
import com.alrarel.edu.driverlib.activity.DuringMonthTaskDetailForOfflineActivity;
import com.alrarel.edu.driverlib.activity.ExoPlayerActivity;
import com.alrarel.edu.driverlib.activity.IDCardHeadActivity;
import com.alrarel.edu.driverlib.activity.LearnExamFinishActivity;
import com.alrarel.edu.driverlib.activity.PdfActivity;
import com.alrarel.edu.driverlib.activity.SurfaceViewPlayerActivity;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.activity.renlian.LearnTxtFaceLivenessExpActivity;
import com.alrarel.edu.driverlib.bean.LearnFile;
import com.alrarel.edu.driverlib.bean.LearnTask;
import com.alrarel.edu.driverlib.utils.Utils;
import com.alrarel.edu.driverlib.view.NormalSubmitView;
import com.alrarel.edu.driverlib.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Row view type 1 is the offline layout and 0 is the online one, and each type has its own
 * ViewHolder class.
 */
public class DuringMonthTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Host used to start every activity and to show toasts and dialogs; several listeners also
     * cast it to DuringMonthTaskActivity, so the host must be that subclass for those clicks to
     * work.
     */
    private FaceInitActivity activity;
    /**
     * Held by reference and read on every bind, so changes made by the caller only show after the
     * adapter is notified.
     */
    private List<LearnTask> dataList;
    /**
     * Most recent payment dialog, shared by both payment branches so their close and cancel
     * buttons can dismiss the dialog that is showing.
     */
    AlertDialog alertDialog;

    public DuringMonthTaskAdapter(FaceInitActivity activity, List<LearnTask> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, where 1 means the task's train way is "2".
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jy_ad_during_month_task_for_offline, parent, false);
            return new MyViewHolderForOffline(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jy_ad_during_month_task, parent, false);
            return new MyViewHolderForOnline(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The emptiness check runs first so equals is never called on a null train way; for
        // example "2" gives 1, while "3", null or "" give 0.
        if (MyStringUtil.isNotEmpty(dataList.get(position).getTrainWay()) && dataList.get(position).getTrainWay().equals("2")) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LearnTask learnTask = dataList.get(position);
        // Repeats the getItemViewType test so the cast matches the holder that onCreateViewHolder
        // built for this position; if the two tests drifted apart, the casts would throw
        // ClassCastException.
        if (MyStringUtil.isNotEmpty(dataList.get(position).getTrainWay()) && dataList.get(position).getTrainWay().equals("2")) {
            forOffline(learnTask, (MyViewHolderForOffline) holder, position);
        } else {
            forOnline(learnTask, (MyViewHolderForOnline) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Every list entry becomes one row, with no header or footer.
        return dataList.size();
    }

    ///================线上任务================

    class MyViewHolderForOnline extends RecyclerView.ViewHolder {
        /**
         * The view references are looked up once here so that rebinding a recycled row needs no
         * further findViewById calls.
         */
        TextView topic, classHourTv, source, stateTv, finishRateTv, hourTxtTv, txtTv1;
        ImageView videoIv, questionIv, img1;
        LinearLayout itemLlyt;
        ProgressBar progress;

        MyViewHolderForOnline(@NonNull View itemView) {
            super(itemView);
            hourTxtTv = itemView.findViewById(R.id.hourTxtTv);
            txtTv1 = itemView.findViewById(R.id.txtTv1);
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

    /**
     * Because holders are recycled, each branch must set the visibility, image and listener of
     * every view it uses, or a row could keep the state of the task it showed before. The int p is
     * not read.
     */
    void forOnline(LearnTask learnTask, MyViewHolderForOnline holder, int p) {
        if ("3".equals(learnTask.getTrainWay())) {//文本学习
            holder.topic.setText(learnTask.getTitle());
            holder.videoIv.setVisibility(View.VISIBLE);
            // A text task counts as fully done (100) once it has a signature id, and as 0 until
            // then; there are no partial values.
            if (MyStringUtil.isEmpty(learnTask.getSignatureId())) {
                holder.finishRateTv.setText("0");
                holder.progress.setProgress(0);
                holder.videoIv.setImageResource(R.drawable.jy_ad_task_txt);
            } else {
                holder.finishRateTv.setText("100");
                holder.progress.setProgress(100);
                holder.videoIv.setImageResource(R.drawable.jy_ad_task_txt_finish);
            }
            // An exam status of "0" hides the result badge and shows the plain exam icon; any
            // other value, null included, shows the finished icon and the badge.
            if ("0".equals(learnTask.getExamStatus())) {
                holder.img1.setVisibility(View.INVISIBLE);
                holder.questionIv.setImageResource(R.drawable.jy_ad_task_questions);
            } else {
                holder.img1.setVisibility(View.VISIBLE);
                holder.questionIv.setImageResource(R.drawable.jy_ad_task_questionsfinish);
            }
            // The hour views are hidden for text tasks; the video branch makes them visible again
            // for recycled holders.
            holder.classHourTv.setVisibility(View.INVISIBLE);
            holder.txtTv1.setVisibility(View.INVISIBLE);
            holder.hourTxtTv.setVisibility(View.INVISIBLE);

            // An unsigned text task goes through the face-liveness screen with the PDF URL and
            // document id, while a signed task opens the PDF directly.
            holder.videoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyStringUtil.isEmpty(learnTask.getSignatureId())) {
                        // Face configuration is applied before the liveness activity starts.
                        Utils.liveFaceConfig(activity);
                        activity.startActivity(new Intent(activity, LearnTxtFaceLivenessExpActivity.class)
                                .putExtra("pdfUrl", learnTask.getPresignedUrl()).
                                        putExtra("trainDocumentPeopleId", learnTask.getTrainDocumentPeopleId()));
                    } else {
                        activity.startActivity(new Intent(activity, PdfActivity.class)
                                .putExtra("pdfUrl", learnTask.getPresignedUrl()));
                    }
                }
            });
            // The task is stored as the tag, and the click handler reads it back from the clicked
            // view.
            holder.questionIv.setTag(learnTask);
            holder.questionIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyStringUtil.isEmpty(learnTask.getSignatureId())) {
                        UIHelper.toastMessage(activity, "请先学习文本再考试");
                    } else {
                        LearnTask task = (LearnTask) view.getTag();
                        // A signed text task whose exam status is "1" opens the finished-exam
                        // screen; any other status lets the host's judgeExam decide.
                        if ("1".equals(learnTask.getExamStatus())) {
                            activity.startActivity(new Intent(activity, LearnExamFinishActivity.class).putExtra("learnTask", task));
                        } else {
                            ((DuringMonthTaskActivity) activity).judgeExam(task);
                        }
                    }
                }
            });
        } else {//视频和PDF学习
            // These views are re-shown because a recycled holder may have been bound to a text
            // task that hid them.
            holder.classHourTv.setVisibility(View.VISIBLE);
            holder.txtTv1.setVisibility(View.VISIBLE);
            holder.hourTxtTv.setVisibility(View.VISIBLE);
            // A null file list is treated as empty, so the loop below does nothing and no video
            // icon appears.
            List<LearnFile> learnFileList = learnTask.getLearnFile();
            if (learnFileList == null) {
                learnFileList = new ArrayList<>();
            }
            // every file gets its progress and ids; the last media file is shown
            LearnFile mediaLearnFile = null;
            // Each file is changed in place. A learn_duration of "120" becomes oldProgress 120,
            // null becomes 0, and a non-numeric string makes Integer.parseInt throw
            // NumberFormatException.
            for (LearnFile lf : learnFileList) {
                if (lf != null) {
                    if (lf.getLearn_duration() == null) {
                        lf.setOldProgress(0);
                    } else {
                        lf.setOldProgress(Integer.parseInt(lf.getLearn_duration()));
                    }
                    // The plan id copied here later forms part of the face-time key built in the
                    // video click handler.
                    lf.setPlanId(learnTask.getPlanId());
                    lf.setTopicId(learnTask.getTopicId());
                    if ("media".equals(lf.getFile_type())) {
                        lf.setFullUrl(lf.getUrl());
                        // The loop does not stop at the first match, so if several files are
                        // "media" the last one in the list becomes the row's video.
                        mediaLearnFile = lf;
                    }
                }
            }
            // The completion rate is compared as a string: "100" means done, null, "" or "0" mean
            // not started, and anything else, such as "45", means in progress.
            if ("100".equals(learnTask.getCompletion_rate())) {
                holder.stateTv.setText("学习完成");
            } else if (MyStringUtil.isEmpty(learnTask.getCompletion_rate()) || "0".equals(learnTask.getCompletion_rate())) {
                holder.stateTv.setText("未学习");
            } else {
                holder.stateTv.setText("学习中");
            }
            holder.topic.setText(learnTask.getTopic());
            // Shown as learned over total, for example "30/60", with both values concatenated as
            // they are.
            holder.classHourTv.setText(learnTask.getLearn_duration() + "/" + learnTask.getDuration());
            holder.finishRateTv.setText(learnTask.getIntCompletionRate() + "");
            holder.progress.setProgress(learnTask.getIntCompletionRate());
            // The video icon and its handler exist only when at least one media file was found;
            // otherwise the icon is removed from the layout.
            if (null != mediaLearnFile) { //视频存在
                holder.videoIv.setVisibility(View.VISIBLE);
                holder.videoIv.setTag(mediaLearnFile);
                // Icon priority: a finished file shows the finished icon, a started file with
                // oldProgress above 0 shows the grey icon, and an untouched file shows the plain
                // icon.
                if ("finish".equals(mediaLearnFile.getLearn_finish())) {
                    holder.videoIv.setImageResource(R.drawable.jy_ad_task_videofinish);
                } else {
                    if (mediaLearnFile.getOldProgress() > 0) {
                        holder.videoIv.setImageResource(R.drawable.jy_ad_task_videogray);
                    } else {
                        holder.videoIv.setImageResource(R.drawable.jy_ad_task_video);
                    }
                }
                // The click passes through gates in order, and each gate can stop it: the
                // can-learn flag, the payment status, the finished replay, face binding, and then
                // the face-time check.
                holder.videoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if ("3".equals(learnTask.getTrainWay())) {
                            activity.startActivity(new Intent(activity, PdfActivity.class)
                                    .putExtra("pdfUrl", learnTask.getPresignedUrl()));
                        } else { //视频链接
                            // When the task cannot be learned, the server-supplied message is
                            // shown and nothing starts.
                            if (!learnTask.isCanLearn()) {
                                Toast.makeText(activity, learnTask.getCanLearnMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                // A pay status of 0 blocks playback. Pay type 0 shows a close-only
                                // notice, while any other pay type also offers a button that opens
                                // the WeChat pay screen for the task's period.
                                if (learnTask.getPayStatus() == 0) {
                                    if (learnTask.getPayType() == 0) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                        builder.setTitle("提示");
                                        builder.setMessage("您好，您所在企业本月未续费，请联系企业负责人续费后才能继续学习。");
                                        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (alertDialog != null && alertDialog.isShowing()) {
                                                    alertDialog.dismiss();
                                                }
                                            }
                                        });
                                        // The dialog is stored so the button listeners above can
                                        // check whether it is showing and dismiss it.
                                        alertDialog = builder.show();
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                        builder.setTitle("提示");
                                        builder.setMessage("您好，您本月暂未续费，请续费后再来学习。");
                                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (alertDialog != null && alertDialog.isShowing()) {
                                                    alertDialog.dismiss();
                                                }
                                            }
                                        });
                                        builder.setPositiveButton("去缴费", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // The task's period goes to the pay screen as the
                                                // "month" extra.
                                                activity.startActivity(new Intent(activity, WXPayEntryActivity.class)
                                                        .putExtra("month", learnTask.getPeriod()));
                                            }
                                        });
                                        alertDialog = builder.show();
                                    }
                                    // Stops the click here so nothing plays while payment is
                                    // outstanding.
                                    return;
                                }


                                // A file already marked "finish" replays in the SurfaceView player
                                // with face detection turned off, and skips the binding and face
                                // checks.
                                if ("finish".equals(((LearnFile) view.getTag()).getLearn_finish())) {
                                    LearnFile tag = (LearnFile) view.getTag();

                                    activity.startActivity(new Intent(activity, SurfaceViewPlayerActivity.class).
                                            putExtra("learnTask", learnTask).putExtra("learnFile", tag).
                                            putExtra("isFaceDetect", false));
                                } else {
                                    //判断用户是否关联过人脸，没有则选择绑定人脸
                                    if ("0".equals(DuanAppLib.isHavaStandardImg) ||
                                            DuanAppLib.isHavaStandardImg == null ||
                                            DuanAppLib.isHavaStandardImg.trim().length() == 0) {

                                        // A standard-image flag of "0", null or blank sends the
                                        // user to the ID-card screen. The user's front, reverse
                                        // and face image URLs go with them, each passed through
                                        // isEmptyToStr.
                                        Bundle id = new Bundle();
                                        id.putString("frontImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getFrontImgUrl()));
                                        id.putString("reverseImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getReverseImgUrl()));
                                        id.putString("faceImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getFaceImgUrl()));
                                        UIHelper.startActivity(activity, IDCardHeadActivity.class, id);

                                        // Playback does not continue until the face binding has
                                        // been done.
                                        return;
                                    }


                                    LearnFile tag = (LearnFile) view.getTag();
                                    // The key combines user, plan and file ids; for example, user
                                    // 7, plan 3 and file 12 give "facetimeu7p3v12".
                                    String faceKey = "facetimeu" + DuanAppLib.getUser(activity).getId() + "p" + tag.getPlanId() + "v" + tag.getId();
                                    // Only the first two slots are read: slot 0 picks the path,
                                    // and slot 1 is passed on as the certification time.
                                    int[] faceTime = DuanAppLib.getFaceTime(faceKey, activity);

                                    // When slot 0 is 0, the intent is stored in the shared field
                                    // before Utils.faceCheck runs, so reStartItemActivity can
                                    // replay this exact request later.
                                    if (faceTime[0] == 0) {
                                        intent = new Intent().putExtra("learnTask", learnTask).putExtra("learnFile", tag);
                                        Utils.faceCheck(activity, intent,0);
                                    } else {//播放判断是否需要人脸验证
                                        // A signature status of "0" lets the host show its
                                        // signature dialog with the period, file, task and time;
                                        // any other status opens the Exo player with face
                                        // detection on and the same certification time.
                                        if ("0".equals(learnTask.getSignatureStatus())) {//未电签
                                            ((DuringMonthTaskActivity) activity).videoSignatureDialog(learnTask.getPeriod(), tag, learnTask, faceTime[1]);
                                        } else {//电签
                                            activity.startActivity(new Intent(activity, ExoPlayerActivity.class).
                                                    putExtra("learnTask", learnTask).putExtra("learnFile", tag).
                                                    putExtra("isFaceDetect", true).putExtra("certificationtime", faceTime[1]));
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                // GONE is used rather than INVISIBLE, so no space is kept for the missing video
                // icon.
                holder.videoIv.setVisibility(View.GONE);
            }
            // The exam icon depends only on hasExam being "1".
            if ("1".equals(learnTask.getHasExam())) {//考试已通过
                holder.questionIv.setImageResource(R.drawable.jy_ad_task_questionsfinish);
            } else {
                holder.questionIv.setImageResource(R.drawable.jy_ad_task_questions);
            }
            // The tag is reset on every bind so the exam handler reads the task currently shown in
            // this recycled row.
            holder.questionIv.setTag(learnTask);
            holder.questionIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The exam unlocks only when the file list is non-null and has no null or
                    // "unfinish" entries. An empty list counts as all finished, while a null list
                    // does not.
                    LearnTask task = (LearnTask) view.getTag();

                    boolean b = task.getLearnFile() != null;
                    for (LearnFile lf : b ? task.getLearnFile() : new ArrayList<LearnFile>()) {
                        if (lf == null || "unfinish".equals(lf.getLearn_finish())) {
                            b = false;
                            break;
                        }
                    }

                    // If any file is unfinished, a toast is shown instead of the exam.
                    if (b) {
                        if ("1".equals(learnTask.getHasExam())) {//考试已通过
                            activity.startActivity(new Intent(activity, LearnExamFinishActivity.class)
                                    .putExtra("learnTask", task));
                        } else {
                            // An exam count of "-1" means there is no limit. Otherwise, the count
                            // taken so far (empty becomes "0") must be below the limit: 2 taken of
                            // 3 allowed passes, while 3 of 3 shows the max-attempts toast.
                            if ("-1".equals(learnTask.getExamNum()) ||
                                    Integer.parseInt(MyStringUtil.isEmptyTo0(learnTask.getAlreadyExamNum())) < Integer.parseInt(learnTask.getExamNum())) {//可以考试

                                //判断用户是否关联过人脸，没有则选择绑定人脸
                                if ("0".equals(DuanAppLib.isHavaStandardImg) ||
                                        DuanAppLib.isHavaStandardImg == null ||
                                        DuanAppLib.isHavaStandardImg.trim().length() == 0) {

                                    // The same face-binding gate as the video path: without a
                                    // standard image, the user goes to the ID-card screen and the
                                    // exam does not start.
                                    Bundle id = new Bundle();
                                    id.putString("frontImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getFrontImgUrl()));
                                    id.putString("reverseImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getReverseImgUrl()));
                                    id.putString("faceImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getFaceImgUrl()));
                                    UIHelper.startActivity(activity, IDCardHeadActivity.class, id);

                                    return;
                                }



                                // actype 1 marks this intent as an exam request. It is stored in
                                // the shared field before the face check so it can be replayed.
                                intent = new Intent().putExtra("learnTask", task).putExtra("actype", 1);

                                Utils.faceCheck(activity, intent,0);
                            } else {
                                // The toast includes the attempt limit, for example "最多只能考试3次".
                                Toast.makeText(activity, "最多只能考试" + learnTask.getExamNum() + "次", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(activity, "您还未学习完所有视频", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The badge shows the pass icon when the exam has been passed, stays hidden while
            // attempts remain, and shows the fail icon once the limit is used up.
            if ("1".equals(learnTask.getHasExam())) {  // 1 考试通过
                holder.img1.setVisibility(View.VISIBLE);
                holder.img1.setImageResource(R.drawable.jy_icon_khtg);
            } else {
                // Must match the test in the exam click handler so the badge and the click agree
                // on whether an attempt is left.
                if ("-1".equals(learnTask.getExamNum()) ||
                        Integer.parseInt(MyStringUtil.isEmptyTo0(learnTask.getAlreadyExamNum())) < Integer.parseInt(learnTask.getExamNum())) {
                    holder.img1.setVisibility(View.INVISIBLE);
                } else {
                    holder.img1.setVisibility(View.VISIBLE);
                    holder.img1.setImageResource(R.drawable.jy_icon_khwtg);
                }
            }
        }
    }

    ///================线下任务================
    LearnTask getLearnTask(LearnTask learnTask) {
        // Builds a new LearnTask holding just one role flag and that role's sign-in and sign-out
        // status. Both flags on the input must be non-null, since equals is called on them
        // directly.
        LearnTask learnTaskForFlag = new LearnTask();
        // Either flag equal to "0" gives the result flag "0".
        if (learnTask.getManagerFlag().equals("0") || learnTask.getSuperviseFlag().equals("0")) {
            learnTaskForFlag.setManagerFlag("0");
            // When both flags are "0", the manager statuses win over the supervise ones.
            if (learnTask.getManagerFlag().equals("0")) {
                learnTaskForFlag.setSignInStatus(learnTask.getManagerSignInStatus());
                learnTaskForFlag.setSignOutStatus(learnTask.getManagerSignOutStatus());
            } else {
                learnTaskForFlag.setSignInStatus(learnTask.getSuperviseSignInStatus());
                learnTaskForFlag.setSignOutStatus(learnTask.getSuperviseSignOutStatus());
            }
        } else {
            // With neither flag at "0", the result flag is "1" and the task's own sign statuses
            // are used.
            learnTaskForFlag.setManagerFlag("1");
            learnTaskForFlag.setSignInStatus(learnTask.getSignInStatus());
            learnTaskForFlag.setSignOutStatus(learnTask.getSignOutStatus());
        }
        // A new object is returned on every call, so forOffline and its click listener each
        // compute it again from the current task.
        return learnTaskForFlag;
    }

    class MyViewHolderForOffline extends RecyclerView.ViewHolder {
        /**
         * The action buttons are NormalSubmitViews so that setButtonStatus can restyle them and
         * turn their clicks on or off.
         */
        NormalSubmitView sign_in_tv, check_tv, sign_back_tv, exam_tv, offlineTrainStatus_tv;
        TextView offlineTitle_tv, offlineAddress_tv, offlineTrainTime_tv, offlineManagerPersonName_tv;
        View sign_back_view, exam_view, itemView;

        MyViewHolderForOffline(@NonNull View itemView) {
            super(itemView);
            // This field hides the inherited itemView but refers to the same root view, which
            // forOffline uses for the row click.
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
     * Applies one style to every button passed in: enabled buttons get white text and a single
     * fill colour and accept clicks; disabled ones get grey text and fill and ignore clicks. An
     * empty argument list does nothing.
     */
    void setButtonStatus(boolean status, NormalSubmitView... views) {
        for (NormalSubmitView view : views) {
            if (status) {
                view.setTextColor(0xffffffff);
                view.setBg(0xff00ba8b, 0xff00ba8b, 999);
                view.setClickable(true);
            } else {
                view.setTextColor(0xff909399);
                view.setBg(0xffd8d8d8, 0xffd8d8d8, 999);
                view.setClickable(false);
            }
        }
    }


    void forOffline(LearnTask learnTask, MyViewHolderForOffline holder, int p) {
        // Each text value is passed through isEmptyToStr before it is shown.
        holder.offlineTitle_tv.setText(MyStringUtil.isEmptyToStr(learnTask.getOfflineTitle()));
        holder.offlineAddress_tv.setText(MyStringUtil.isEmptyToStr(learnTask.getOfflineAddress()));
        holder.offlineTrainTime_tv.setText(MyStringUtil.isEmptyToStr(learnTask.getOfflineTrainTime()));
        holder.offlineManagerPersonName_tv.setText(MyStringUtil.isEmptyToStr(learnTask.getOfflineManagerPersonName()));
        // Each button calls the host's scan with the offline train id and its own code: sign-in 1,
        // sign-back 2, check 3, exam 4. Whether the click goes through depends on the clickable
        // state set below.
        holder.sign_in_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DuringMonthTaskActivity) activity).scan(learnTask.getOfflineTrainId(), 1);
            }
        });
        holder.check_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DuringMonthTaskActivity) activity).scan(learnTask.getOfflineTrainId(), 3);
            }
        });
        holder.sign_back_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DuringMonthTaskActivity) activity).scan(learnTask.getOfflineTrainId(), 2);
            }
        });
        holder.exam_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DuringMonthTaskActivity) activity).scan(learnTask.getOfflineTrainId(), 4);
            }
        });

        // With a derived flag of "0", the sign-back divider, exam button, check button and exam
        // divider are hidden; they are shown again otherwise because rows are recycled.
        if (getLearnTask(learnTask).getManagerFlag().equals("0")) {
            UIHelper.hideViews(holder.sign_back_view, holder.exam_tv, holder.check_tv, holder.exam_view);
        } else {
            UIHelper.showViews(holder.sign_back_view, holder.exam_tv, holder.check_tv, holder.exam_view);
        }

        // Each status case sets the badge text, the colours and every button's enabled state.
        // Values other than "0", "1" and "2" match no case, so those views are not updated.
        switch (learnTask.getOfflineTrainStatus()) {//课程状态
            case "0"://未开始
                holder.offlineTrainStatus_tv.setText("未开始");
                holder.offlineTrainStatus_tv.setTextColor(0xff909399);
                holder.offlineTrainStatus_tv.setBg(0xffffffff, 0xff909399, 999);
                // Before the course starts, only sign-in can be enabled, and only until the user
                // has signed in.
                if (MyStringUtil.isEmptyToStr(getLearnTask(learnTask).getSignInStatus()).equals("1")) {//已签到
                    holder.sign_in_tv.setText("已签到");
                    setButtonStatus(false, holder.sign_in_tv);
                } else {
                    holder.sign_in_tv.setText("签到");
                    setButtonStatus(true, holder.sign_in_tv);
                }
                // Check, sign-back and exam stay disabled until the course is running.
                setButtonStatus(false, holder.check_tv, holder.sign_back_tv, holder.exam_tv);
                break;
            case "1"://进行中
                holder.offlineTrainStatus_tv.setText("进行中");
                holder.offlineTrainStatus_tv.setTextColor(0xff25c189);
                holder.offlineTrainStatus_tv.setBg(0xffffffff, 0xff25c189, 999);
                // The exam is never available while the course is in progress.
                setButtonStatus(false, holder.exam_tv);

                if (MyStringUtil.isEmptyToStr(getLearnTask(learnTask).getSignInStatus()).equals("1")) {//已签到
                    holder.sign_in_tv.setText("已签到");
                    setButtonStatus(false, holder.sign_in_tv);
                    // Check becomes available once the user has signed in.
                    setButtonStatus(true, holder.check_tv);

                    // Sign-back is offered only after sign-in and until a sign-out is recorded.
                    if (MyStringUtil.isEmptyToStr(getLearnTask(learnTask).getSignOutStatus()).equals("1")) {
                        holder.sign_back_tv.setText("已签退");
                        setButtonStatus(false, holder.sign_back_tv);
                    } else {
                        holder.sign_back_tv.setText("签退");
                        setButtonStatus(true, holder.sign_back_tv);
                    }
                } else {
                    // Without a sign-in, only the sign-in button is enabled.
                    holder.sign_in_tv.setText("签到");
                    setButtonStatus(true, holder.sign_in_tv);
                    setButtonStatus(false, holder.check_tv, holder.sign_back_tv);
                }
                break;
            case "2"://已结束
                holder.offlineTrainStatus_tv.setText("已结束");
                holder.offlineTrainStatus_tv.setTextColor(0xff909399);
                holder.offlineTrainStatus_tv.setBg(0xffffffff, 0xff909399, 999);
                // After the course ends, the exam unlocks only once a sign-out is recorded; until
                // then, sign-back stays available.
                if (MyStringUtil.isEmptyToStr(getLearnTask(learnTask).getSignOutStatus()).equals("1")) {
                    holder.sign_back_tv.setText("已签退");
                    setButtonStatus(false, holder.sign_back_tv);
                    setButtonStatus(true, holder.exam_tv);
                } else {
                    holder.sign_back_tv.setText("签退");
                    setButtonStatus(true, holder.sign_back_tv);
                    setButtonStatus(false, holder.exam_tv);
                }
                // Sign-in and check are closed after the course ends.
                setButtonStatus(false, holder.check_tv, holder.sign_in_tv);
                break;
        }
        // The row click opens the detail screen with the train id and the derived role flag and
        // sign statuses, recomputed from the task at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("offlineTrainId", learnTask.getOfflineTrainId());
                bundle.putString("managerFlag", getLearnTask(learnTask).getManagerFlag());
                bundle.putString("signInStatus", getLearnTask(learnTask).getSignInStatus());
                bundle.putString("signOutStatus", getLearnTask(learnTask).getSignOutStatus());
                UIHelper.startActivity(activity, DuringMonthTaskDetailForOfflineActivity.class, bundle);
            }
        });
    }

    //=======================人脸=====================
    private Intent intent;

    /**
     * Replays the face check for the last video or exam intent stored by a click, and does nothing
     * if no click has stored one yet.
     */
    public void reStartItemActivity() {
        if (intent != null) {
            Utils.faceCheck(activity, intent,0);
        }
    }
}
