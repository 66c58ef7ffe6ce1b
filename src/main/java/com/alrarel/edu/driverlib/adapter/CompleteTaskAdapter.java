/*
 * Binds a list of learning tasks to a RecyclerView, using an offline-training row or an online
 * (document or video) row for each item. getItemViewType returns 1 when trainWay is "2", and
 * onCreateViewHolder and onBindViewHolder apply the same test, so the holder cast while binding
 * matches the layout that was inflated. Offline rows show training details and four action
 * buttons. Their enabled state comes from the training status and from the sign-in and sign-out
 * statuses that getLearnTask resolves for the account's role. Online rows show progress, and taps
 * open document, PDF, video, exam-result, ID-card or face-check screens through the held activity.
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
import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.CompleteTaskActivity;
import com.alrarel.edu.driverlib.activity.DuringMonthTaskDetailForOfflineActivity;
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

import java.util.ArrayList;
import java.util.List;

public class CompleteTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as the caller passed it, not copied. The item count and every bind read it directly, so
     * any change to the list must be followed by a notify call on this adapter to keep the rows in
     * sync.
     */
    private List<LearnTask> dataList;
    /**
     * Used as the Context for every screen launch, toast and face helper. The offline buttons cast
     * it to CompleteTaskActivity to reach scan.
     */
    private FaceInitActivity activity;

    public CompleteTaskAdapter(FaceInitActivity activity, List<LearnTask> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // View type 1 comes from getItemViewType for trainWay "2". Every other type, including 0,
        // gets the online layout.
        if (i == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.jy_ad_during_month_task_for_offline, viewGroup, false);
            return new MyViewHolderForOffline(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.jy_ad_complete_task, viewGroup, false);
            return new MyViewHolderForOnline(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The isNotEmpty check runs before equals. For example, trainWay "2" gives 1, while null,
        // empty or "3" give 0.
        return MyStringUtil.isNotEmpty(dataList.get(position).getTrainWay()) && dataList.get(position).getTrainWay().equals("2") ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LearnTask learnTask = dataList.get(position);
        // This repeats the getItemViewType test instead of reading holder.getItemViewType(). The
        // two tests must stay identical, or the casts below get a holder of the wrong class and
        // throw ClassCastException.
        if (MyStringUtil.isNotEmpty(dataList.get(position).getTrainWay()) && dataList.get(position).getTrainWay().equals("2")) {
            forOffline(learnTask, (MyViewHolderForOffline) holder, position);
        } else {
            forOnline(learnTask, (MyViewHolderForOnline) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Texts fall back through isEmptyToStr. Listeners are set again on every bind, so a recycled
     * holder always carries the current item's train id.
     */
    void forOffline(LearnTask learnTask, final MyViewHolderForOffline holder, int position) {
        holder.offlineTitle_tv.setText(MyStringUtil.isEmptyToStr(learnTask.getOfflineTitle()));
        holder.offlineAddress_tv.setText(MyStringUtil.isEmptyToStr(learnTask.getOfflineAddress()));
        holder.offlineTrainTime_tv.setText(MyStringUtil.isEmptyToStr(learnTask.getOfflineTrainTime()));
        holder.offlineManagerPersonName_tv.setText(MyStringUtil.isEmptyToStr(learnTask.getOfflineManagerPersonName()));
        // Each button passes the train id and a fixed code to scan: sign_in_tv passes 1,
        // sign_back_tv 2, check_tv 3 and exam_tv 4. Changing a code changes which action the
        // activity takes for that button.
        holder.sign_in_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CompleteTaskActivity) activity).scan(learnTask.getOfflineTrainId(), 1);
            }
        });

        holder.check_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CompleteTaskActivity) activity).scan(learnTask.getOfflineTrainId(), 3);
            }
        });

        holder.sign_back_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CompleteTaskActivity) activity).scan(learnTask.getOfflineTrainId(), 2);
            }
        });
        holder.exam_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CompleteTaskActivity) activity).scan(learnTask.getOfflineTrainId(), 4);
            }
        });

        // getLearnTask maps any manager or supervisor role to flag "0", which hides the sign-back,
        // exam and check controls. Visibility is set both ways on every bind because a recycled
        // holder keeps whatever the previous item left.
        if (getLearnTask(learnTask).getManagerFlag().equals("0")) {
            UIHelper.hideViews(holder.sign_back_view, holder.exam_tv, holder.check_tv, holder.exam_view);
        } else {
            UIHelper.showViews(holder.sign_back_view, holder.exam_tv, holder.check_tv, holder.exam_view);
        }
        // A status other than "0", "1" or "2" matches no case. The status label and all four
        // buttons then keep the state from the holder's previous bind.
        switch (learnTask.getOfflineTrainStatus()) {
            // Not started: only the sign-in button can be enabled, and only while the resolved
            // sign-in status is not "1". The other three buttons are always disabled here.
            case "0":
                holder.offlineTrainStatus_tv.setText("未开始");
                holder.offlineTrainStatus_tv.setTextColor(0xFF909399);
                holder.offlineTrainStatus_tv.setBg(0xFFFFFFFF,0xFF909399,999);
                // getLearnTask builds a fresh LearnTask on each call, so each check here reads the
                // role-specific status, not the task's own signInStatus field.
                if (MyStringUtil.isEmptyToStr(getLearnTask(learnTask).getSignInStatus()).equals("1")) {
                    holder.sign_in_tv.setText("已签到");
                    setButtonStatus(false, holder.sign_in_tv);
                } else {
                    holder.sign_in_tv.setText("签到");
                    setButtonStatus(true, holder.sign_in_tv);
                }
                setButtonStatus(false, holder.check_tv, holder.sign_back_tv, holder.exam_tv);
                break;
            // In progress: exam stays disabled. Check and sign-back open only after sign-in, and
            // sign-back turns off again once the sign-out status is "1".
            case "1":
                holder.offlineTrainStatus_tv.setText("进行中");
                holder.offlineTrainStatus_tv.setTextColor(0xFF25C189);
                holder.offlineTrainStatus_tv.setBg(0xFFFFFFFF,0xFF25C189,999);
                setButtonStatus(false, holder.exam_tv);
                // Example: signIn "1" and signOut "0" give sign-in disabled, check enabled,
                // sign-back enabled with the un-signed label, and exam disabled.
                if (MyStringUtil.isEmptyToStr(getLearnTask(learnTask).getSignInStatus()).equals("1")) {
                    holder.sign_in_tv.setText("已签到");
                    setButtonStatus(false, holder.sign_in_tv);
                    setButtonStatus(true, holder.check_tv);
                    if (MyStringUtil.isEmptyToStr(getLearnTask(learnTask).getSignOutStatus()).equals("1")) {
                        holder.sign_back_tv.setText("已签退");
                        setButtonStatus(false, holder.sign_back_tv);
                    } else {
                        holder.sign_back_tv.setText("签退");
                        setButtonStatus(true, holder.sign_back_tv);
                    }
                } else {
                    holder.sign_in_tv.setText("签到");
                    setButtonStatus(true, holder.sign_in_tv);
                    setButtonStatus(false, holder.check_tv, holder.sign_back_tv);
                }
                break;
            // Ended: sign-in and check are always disabled. Exam opens only after sign-out; until
            // then, sign-back stays available.
            case "2":
                holder.offlineTrainStatus_tv.setText("已结束");
                holder.offlineTrainStatus_tv.setTextColor(0xFF909399);
                holder.offlineTrainStatus_tv.setBg(0xFFFFFFFF,0xFF909399,999);
                if (MyStringUtil.isEmptyToStr(getLearnTask(learnTask).getSignOutStatus()).equals("1")) {
                    holder.sign_back_tv.setText("已签退");
                    setButtonStatus(false, holder.sign_back_tv);
                    setButtonStatus(true, holder.exam_tv);
                } else {
                    holder.sign_back_tv.setText("签退");
                    setButtonStatus(true, holder.sign_back_tv);
                    setButtonStatus(false, holder.exam_tv);
                }
                setButtonStatus(false, holder.check_tv, holder.sign_in_tv);
                break;
        }
        // A tap on the whole row opens the detail screen with the train id and the role-resolved
        // flag and statuses. The detail screen therefore sees the same values that drove the
        // buttons here.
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

    /**
     * trainWay "3" is handled as a document task and every other value as a video task. Both
     * branches reset visibilities and listeners, because holders are reused across both kinds.
     */
    void forOnline(final LearnTask learnTask, final MyViewHolderForOnline holder, final int position) {
        if ("3".equals(learnTask.getTrainWay())) {//图文
            holder.topic.setText(learnTask.getTitle());
            holder.videoIv.setVisibility(View.VISIBLE);
            // Progress is shown only as 0 or 100, never a partial value. A signatureStatus other
            // than "0", including null, counts as finished.
            if ("0".equals(learnTask.getSignatureStatus())) {//待确认
                holder.finishRateTv.setText("0");
                holder.progress.setProgress(0);
                holder.videoIv.setImageResource(R.drawable.jy_ad_task_txt);
            } else {
                holder.finishRateTv.setText("100");
                holder.progress.setProgress(100);
                holder.videoIv.setImageResource(R.drawable.jy_ad_task_txt_finish);
            }

            if ("0".equals(learnTask.getExamStatus())) {
                holder.questionIv.setImageResource(R.drawable.jy_ad_task_questions);
            } else {
                holder.questionIv.setImageResource(R.drawable.jy_ad_task_questionsfinish);
            }
            // The video branch sets these three views visible again, so a holder recycled between
            // the two kinds shows the right fields.
            holder.classHourTv.setVisibility(View.INVISIBLE);
            holder.txtTv1.setVisibility(View.INVISIBLE);
            holder.hourTxtTv.setVisibility(View.INVISIBLE);

            // While unsigned, the face-liveness config is prepared before the liveness document
            // screen opens with the PDF URL and document-people id. Once signed, the plain PDF
            // viewer opens with the same URL.
            holder.videoIv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if ("0".equals(learnTask.getSignatureStatus())) {
                        Utils.liveFaceConfig(activity);
                        //图文
                        activity.startActivity(new Intent(activity, LearnTxtFaceLivenessExpActivity.class).putExtra("pdfUrl", learnTask.getPresignedUrl()).putExtra("trainDocumentPeopleId", learnTask.getTrainDocumentPeopleId()));
                    } else {
                        activity.startActivity(new Intent(activity, PdfActivity.class).putExtra("pdfUrl", learnTask.getPresignedUrl()));
                    }
                }
            });

            // The task is stored on the view and read back in the listener, so a click uses
            // whichever task is bound to this holder when it is clicked.
            holder.questionIv.setTag(learnTask);
            holder.questionIv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LearnTask learnTask = (LearnTask) view.getTag();
                    activity.startActivity(new Intent(activity, LearnExamFinishActivity.class).putExtra("learnTask", learnTask));
                }
            });

        } else {//视频
            //微课堂任务布局

            holder.classHourTv.setVisibility(View.VISIBLE);
            holder.txtTv1.setVisibility(View.VISIBLE);
            holder.hourTxtTv.setVisibility(View.VISIBLE);

            // A null file list is replaced by an empty one, so the loop below runs without a
            // separate null check.
            List<LearnFile> learnFile = learnTask.getLearnFile();
            if (learnFile == null) {
                learnFile = new ArrayList<>();
            }

            // A one-element array holds the chosen media file. If several files have type "media",
            // the last one in list order wins.
            final LearnFile[] learnFileDan = {null};
            for (LearnFile learnFile1 : learnFile) {
                if (learnFile1 == null) continue;
                // The loop changes the LearnFile objects inside the task itself, which are later
                // handed to the player. oldProgress is parsed from learn_duration (for example,
                // "125" becomes 125) or set to 0 when that value is null.
                if (learnFile1.getLearn_duration() == null) {
                    //进度
                    learnFile1.setOldProgress(0);
                } else {
                    //进度
                    learnFile1.setOldProgress(Integer.parseInt(learnFile1.getLearn_duration()));
                }
                learnFile1.setPlanId(learnTask.getPlanId());
                learnFile1.setTopicId(learnTask.getTopicId());
                // Only the media file gets fullUrl, copied from its url. Files of other types keep
                // whatever fullUrl they already had.
                if ("media".equals(learnFile1.getFile_type())) {
                    learnFileDan[0] = learnFile1;
                    //视频地址
                    learnFile1.setFullUrl(learnFile1.getUrl());
                }
            }

            // The comparison is on exact strings. "100" means complete; a non-empty value other
            // than "0", such as "45", means in progress; null, empty or "0" means not started. A
            // value like "100.0" therefore shows as in progress.
            if ("100".equals(learnTask.getCompletion_rate())) {
                holder.stateTv.setText("学习完成");

            } else {
                if (!MyStringUtil.isEmpty(learnTask.getCompletion_rate()) && !"0".equals(learnTask.getCompletion_rate())) {
                    holder.stateTv.setText("学习中");

                } else {
                    holder.stateTv.setText("未学习");

                }
            }

            holder.topic.setText(learnTask.getTopic());
            // This displays the watched duration against the total as one text, for example
            // "30/60". The percentage label and the progress bar share getIntCompletionRate, so
            // they always agree.
            holder.classHourTv.setText(learnTask.getLearn_duration() + "/" + learnTask.getDuration());
            holder.finishRateTv.setText("" + learnTask.getIntCompletionRate());
            holder.progress.setProgress(learnTask.getIntCompletionRate());

            holder.periodTv.setText(learnTask.getPeriod() + "任务");

            // The icon shows finish when learn_finish is "finish", grey when some progress exists
            // (oldProgress > 0), and plain otherwise. Without a media file the icon is hidden.
            if (learnFileDan[0] != null) {
                holder.videoIv.setVisibility(View.VISIBLE);
                final LearnFile finalLearnFileDan = learnFileDan[0];
                holder.videoIv.setTag(finalLearnFileDan);
                if ("finish".equals(finalLearnFileDan.getLearn_finish())) {
                    holder.videoIv.setImageResource(R.drawable.jy_ad_task_videofinish);
                } else {
                    //判断进度
                    if (finalLearnFileDan.getOldProgress() > 0) {
                        holder.videoIv.setImageResource(R.drawable.jy_ad_task_videogray);
                    } else {
                        holder.videoIv.setImageResource(R.drawable.jy_ad_task_video);
                    }
                }
                // The player gets the task and the media file read from the view's tag, with face
                // detection and live streaming both turned off.
                holder.videoIv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        LearnFile learnFile = (LearnFile) view.getTag();
                        activity.startActivity(new Intent(activity, SurfaceViewPlayerActivity.class).putExtra("learnTask", learnTask).putExtra("learnFile", learnFile).putExtra("isFaceDetect", false).putExtra("mIsLiveStreaming", false));
                    }
                });
            } else {
                holder.videoIv.setVisibility(View.GONE);
            }

            // Only hasExam "1" shows the finished icon. The click handler below uses the same test
            // to choose between the results screen and the exam path.
            if ("1".equals(learnTask.getHasExam())) {
                holder.questionIv.setImageResource(R.drawable.jy_ad_task_questionsfinish);
            } else {
                holder.questionIv.setImageResource(R.drawable.jy_ad_task_questions);
            }

            holder.questionIv.setTag(learnTask);
            // b starts true only when the file list is non-null, and a null entry or any file
            // marked "unfinish" clears it. For example, [finish, unfinish] shows the toast, and a
            // null list also shows the toast. An empty list, or files whose learn_finish is null,
            // let the exam open.
            holder.questionIv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LearnTask learnTask = (LearnTask) view.getTag();
                    boolean b = learnTask.getLearnFile() != null;
                    for (LearnFile learnFile1 : b ? learnTask.getLearnFile() : new ArrayList<LearnFile>()) {
                        if (learnFile1 == null || "unfinish".equals(learnFile1.getLearn_finish())) {
                            b = false;
                            break;
                        }
                    }
                    if (b) {
                        if ("1".equals(learnTask.getHasExam())) {
                            activity.startActivity(new Intent(activity, LearnExamFinishActivity.class).putExtra("learnTask", learnTask));
                        } else {
                            // A null, "0" or blank standard image sends the user to the ID-card
                            // screen, prefilled with the stored front, reverse and face image
                            // URLs. Otherwise the face check runs with the task and the
                            // plan-people id.
                            if (DuanAppLib.isHavaStandardImg == null || "0".equals(DuanAppLib.isHavaStandardImg) || DuanAppLib.isHavaStandardImg.trim().length() == 0) {
                                //需要上传登录照：
                                Bundle bundle = new Bundle();
                                bundle.putString("frontImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getFrontImgUrl()));
                                bundle.putString("reverseImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getReverseImgUrl()));
                                bundle.putString("faceImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getFaceImgUrl()));
                                UIHelper.startActivity(activity, IDCardHeadActivity.class, bundle);
                            } else {
                                //签到人脸检测
                                Utils.faceCheck(activity, new Intent().putExtra("learnTask", learnTask).putExtra("actype", 1).putExtra("videoOrTestId", 1).putExtra("trainPlanPeopleId", learnTask.getTrainPlanPeopleId()), 0);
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
     * One call can switch several buttons. The enabled and disabled styles differ only in colours,
     * and clickability is what actually blocks taps. The click listeners stay attached in both
     * states.
     */
    void setButtonStatus(boolean isEnable, NormalSubmitView... normalSubmitViews) {
        for (NormalSubmitView normalSubmitView : normalSubmitViews) {
            if (isEnable) {
                normalSubmitView.setTextColor(0xFFFFFFFF);
                normalSubmitView.setBg(0xFF00BA8B,0xFF00BA8B,999);
                normalSubmitView.setClickable(true);
            } else {
                normalSubmitView.setTextColor(0xFF909399);
                normalSubmitView.setBg(0xFFD8D8D8, 0xFFD8D8D8, 999);
                normalSubmitView.setClickable(false);
            }
        }
    }

    /**
     * Returns a new LearnTask that carries only the flag and the two statuses; the argument is not
     * modified. If both the manager and supervise flags are "0", the manager statuses win. For
     * example, managerFlag "1" with superviseFlag "0" gives flag "0" and the supervise statuses,
     * and no "0" flag gives flag "1" and the task's own statuses.
     */
    LearnTask getLearnTask(LearnTask learnTask) {
        LearnTask learnTaskCopy = new LearnTask();
        if (learnTask.getManagerFlag().equals("0") || learnTask.getSuperviseFlag().equals("0")) {//当前账号有机构管理人员权限或班主任权限
            learnTaskCopy.setManagerFlag("0");
            if (learnTask.getManagerFlag().equals("0")) {
                learnTaskCopy.setSignInStatus(learnTask.getManagerSignInStatus());
                learnTaskCopy.setSignOutStatus(learnTask.getManagerSignOutStatus());
            } else {
                learnTaskCopy.setSignInStatus(learnTask.getSuperviseSignInStatus());
                learnTaskCopy.setSignOutStatus(learnTask.getSuperviseSignOutStatus());
            }
        } else {
            learnTaskCopy.setManagerFlag("1");
            learnTaskCopy.setSignInStatus(learnTask.getSignInStatus());
            learnTaskCopy.setSignOutStatus(learnTask.getSignOutStatus());
        }
        return learnTaskCopy;
    }

    /**
     * Holds the views of jy_ad_during_month_task_for_offline. The status label uses
     * NormalSubmitView so that it can take the same setBg styling as the buttons.
     */
    class MyViewHolderForOffline extends RecyclerView.ViewHolder {
        View itemView;
        NormalSubmitView sign_in_tv;//签到按钮
        NormalSubmitView check_tv;//查看按钮
        NormalSubmitView sign_back_tv;//签退按钮
        NormalSubmitView exam_tv;//考试按钮
        TextView offlineTitle_tv;//任务名称
        TextView offlineAddress_tv;//学习地址
        TextView offlineTrainTime_tv;//学习时间
        TextView offlineManagerPersonName_tv;//负责人
        NormalSubmitView offlineTrainStatus_tv;//状态
        View sign_back_view;
        View exam_view;

        /**
         * Each cast assumes the layout declares that id with the matching view type. A mismatch
         * throws when the holder is created, not when it is bound.
         */
        MyViewHolderForOffline(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            sign_in_tv = (NormalSubmitView) itemView.findViewById(R.id.sign_in_tv);
            check_tv = (NormalSubmitView) itemView.findViewById(R.id.check_tv);
            sign_back_tv = (NormalSubmitView) itemView.findViewById(R.id.sign_back_tv);
            exam_tv = (NormalSubmitView) itemView.findViewById(R.id.exam_tv);
            offlineTitle_tv = (TextView) itemView.findViewById(R.id.offlineTitle_tv);
            offlineAddress_tv = (TextView) itemView.findViewById(R.id.offlineAddress_tv);
            offlineTrainTime_tv = (TextView) itemView.findViewById(R.id.offlineTrainTime_tv);
            offlineManagerPersonName_tv = (TextView) itemView.findViewById(R.id.offlineManagerPersonName_tv);
            offlineTrainStatus_tv = (NormalSubmitView) itemView.findViewById(R.id.offlineTrainStatus_tv);
            sign_back_view = itemView.findViewById(R.id.sign_back_view);
            exam_view = itemView.findViewById(R.id.exam_view);
        }
    }

    /**
     * Holds the views of jy_ad_complete_task that forOnline binds. The topic text comes from the
     * tv_tv id.
     */
    class MyViewHolderForOnline extends RecyclerView.ViewHolder {
        ImageView textIv;
        ImageView videoIv;
        ImageView questionIv;
        TextView topic;
        TextView stateTv;
        ProgressBar progress;
        TextView hourTxtTv;
        TextView source;
        TextView periodTv;
        TextView classHourTv;
        TextView txtSizeTv;
        TextView finishRateTv;
        TextView txtTv1;
        LinearLayout itemLlyt;
        RecyclerView textRv;
        View textFlyt;

        /**
         * Only the views looked up here are filled in. Binding code should use only these fields.
         */
        MyViewHolderForOnline(View itemView) {
            super(itemView);
            hourTxtTv = (TextView) itemView.findViewById(R.id.hourTxtTv);
            txtTv1 = (TextView) itemView.findViewById(R.id.txtTv1);
            source = (TextView) itemView.findViewById(R.id.source);
            topic = (TextView) itemView.findViewById(R.id.tv_tv);
            stateTv = (TextView) itemView.findViewById(R.id.stateTv);
            finishRateTv = (TextView) itemView.findViewById(R.id.finishRateTv);
            classHourTv = (TextView) itemView.findViewById(R.id.classHourTv);
            videoIv = (ImageView) itemView.findViewById(R.id.videoIv);
            questionIv = (ImageView) itemView.findViewById(R.id.questionIv);
            itemLlyt = (LinearLayout) itemView.findViewById(R.id.itemLlyt);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            periodTv = (TextView) itemView.findViewById(R.id.periodTv);
        }
    }
}
