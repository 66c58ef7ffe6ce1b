/*
 * Renders a list of LearnTask rows in two layouts: offline training rows (trainWay "2") and online
 * rows, which are either document tasks (trainWay "3") or video-plus-exam tasks. getItemViewType
 * and onBindViewHolder apply the same trainWay test, so the holder that onCreateViewHolder builds
 * always matches the bind method that casts it. Offline rows get their button states from a
 * normalized copy built by getLearnTask. Their buttons call the host's scan method with an action
 * code. Online rows open player, PDF, exam, payment or face-check screens based on task flags. The
 * last face-check Intent is kept in a field so reStartItemActivity can repeat it.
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.DuringMonthTaskDetailForOfflineActivity;
import com.alrarel.edu.driverlib.activity.ExoPlayerActivity;
import com.alrarel.edu.driverlib.activity.IDCardHeadActivity;
import com.alrarel.edu.driverlib.activity.LearnExamActivity;
import com.alrarel.edu.driverlib.activity.LearnExamFinishActivity;
import com.alrarel.edu.driverlib.activity.PdfActivity;
import com.alrarel.edu.driverlib.activity.SurfaceViewPlayerActivity;
import com.alrarel.edu.driverlib.activity.UnfinishedTaskActivity;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.activity.renlian.LearnTxtFaceLivenessExpActivity;
import com.alrarel.edu.driverlib.bean.LearnFile;
import com.alrarel.edu.driverlib.bean.LearnTask;
import com.alrarel.edu.driverlib.utils.Utils;
import com.alrarel.edu.driverlib.view.NormalSubmitView;
import com.alrarel.edu.driverlib.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class UnfinishedTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Host used as the Context for inflating dialogs, toasts and screen launches; listeners cast
     * it to UnfinishedTaskActivity to reach scan and videoSignatureDialog.
     */
    private FaceInitActivity activity;
    /**
     * Kept as the caller's list, not copied, so getItemCount and every bind read the caller's
     * current contents.
     */
    private List<LearnTask> dataList;
    /**
     * The payment prompt shown most recently; each new prompt overwrites it, and the prompt's own
     * buttons dismiss it through this field.
     */
    AlertDialog alertDialog;
    /**
     * The last Intent handed to Utils.faceCheck from a video or exam tap; it stays null until the
     * first such tap and is reused by reStartItemActivity.
     */
    private Intent intent;

    public UnfinishedTaskAdapter(FaceInitActivity activity, List<LearnTask> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    /**
     * Returns 1 only when trainWay is non-empty and exactly "2"; null, empty, "3" or any other
     * value give 0, for example "2" gives 1 and null gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (MyStringUtil.isNotEmpty(dataList.get(position).getTrainWay()) && dataList.get(position).getTrainWay().equals("2")) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 gets the offline layout; attachToRoot is false because RecyclerView attaches
        // the row itself.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.jy_ad_during_month_task_for_offline, parent, false);
            return new MyViewHolderForOffline(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.jy_ad_unfinished_task, parent, false);
        return new MyViewHolderForOnline(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LearnTask learnTask = dataList.get(position);
        // This repeats the getItemViewType test; if the two ever disagree, the holder cast below
        // throws ClassCastException.
        if (MyStringUtil.isNotEmpty(dataList.get(position).getTrainWay()) && dataList.get(position).getTrainWay().equals("2")) {
            forOffline(learnTask, (MyViewHolderForOffline) holder, position);
        } else {
            forOnline(learnTask, (MyViewHolderForOnline) holder, position);
        }
    }

    /**
     * Fills an offline row and sets its four action buttons from the normalized flags that
     * getLearnTask returns.
     */
    void forOffline(final LearnTask learnTask, MyViewHolderForOffline holder, int position) {
        holder.offlineTitle_tv.setText(MyStringUtil.isEmptyToStr(learnTask.getOfflineTitle()));
        holder.offlineAddress_tv.setText(MyStringUtil.isEmptyToStr(learnTask.getOfflineAddress()));
        holder.offlineTrainTime_tv.setText(MyStringUtil.isEmptyToStr(learnTask.getOfflineTrainTime()));
        holder.offlineManagerPersonName_tv.setText(MyStringUtil.isEmptyToStr(learnTask.getOfflineManagerPersonName()));
        // Each button passes offlineTrainId plus an action code: sign-in 1, sign-out 2, check 3,
        // exam 4. The listeners are set here, before setButtonStatus runs, because
        // setOnClickListener makes a view clickable again; setting clickable afterwards keeps
        // disabled buttons inert on recycled holders.
        holder.sign_in_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UnfinishedTaskActivity) activity).scan(learnTask.getOfflineTrainId(), 1);
            }
        });
        holder.check_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UnfinishedTaskActivity) activity).scan(learnTask.getOfflineTrainId(), 3);
            }
        });
        holder.sign_back_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UnfinishedTaskActivity) activity).scan(learnTask.getOfflineTrainId(), 2);
            }
        });
        holder.exam_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UnfinishedTaskActivity) activity).scan(learnTask.getOfflineTrainId(), 4);
            }
        });


        // A derived managerFlag of "0" hides the sign-out, check and exam parts, so only sign-in
        // is shown; getLearnTask gives "1" only when both the raw manager and supervise flags
        // differ from "0".
        if (getLearnTask(learnTask).getManagerFlag().equals("0")) {
            UIHelper.hideViews(holder.sign_back_view, holder.exam_tv, holder.check_tv, holder.exam_view);
        } else {
            UIHelper.showViews(holder.sign_back_view, holder.exam_tv, holder.check_tv, holder.exam_view);
        }
        // Status "0" is not started, "1" is in progress and "2" is ended. A value outside these
        // matches no case, so this bind does not change the label or the buttons.
        switch (learnTask.getOfflineTrainStatus()) {
            // Not started: only sign-in can be enabled, and only while the derived sign-in status
            // is not "1"; check, sign-out and exam stay disabled.
            case "0":
                holder.offlineTrainStatus_tv.setText("未开始");
                holder.offlineTrainStatus_tv.setTextColor(0xff909399);
                holder.offlineTrainStatus_tv.setBg(0xffffffff, 0xff909399, 999);
                if (MyStringUtil.isEmptyToStr(getLearnTask(learnTask).getSignInStatus()).equals("1")) {
                    holder.sign_in_tv.setText("已签到");
                    setButtonStatus(false, holder.sign_in_tv);
                } else {
                    holder.sign_in_tv.setText("签到");
                    setButtonStatus(true, holder.sign_in_tv);
                }
                setButtonStatus(false, holder.check_tv, holder.sign_back_tv, holder.exam_tv);
                break;
            // In progress: exam is closed. After sign-in, check opens and sign-out stays open
            // until done. For example, sign-in "1" and sign-out empty gives a disabled "signed in"
            // button, an enabled check and an enabled "sign out".
            case "1":
                holder.offlineTrainStatus_tv.setText("进行中");
                holder.offlineTrainStatus_tv.setTextColor(0xff25c189);
                holder.offlineTrainStatus_tv.setBg(0xffffffff, 0xff25c189, 999);
                setButtonStatus(false, holder.exam_tv);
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
            // Ended: sign-in and check are closed. Exam opens only after sign-out is "1"; until
            // then sign-out stays enabled and exam stays disabled.
            case "2":
                holder.offlineTrainStatus_tv.setText("已结束");
                holder.offlineTrainStatus_tv.setTextColor(0xff909399);
                holder.offlineTrainStatus_tv.setBg(0xffffffff, 0xff909399, 999);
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


        // The detail screen receives the normalized flags and statuses from getLearnTask, not the
        // task's raw manager or supervise fields.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Fills an online row. Document tasks get a two-state progress driven by signatureStatus;
     * other tasks get video progress, a video launcher with payment and face-check gates, and an
     * exam launcher.
     */
    void forOnline(final LearnTask learnTask, MyViewHolderForOnline holder, int position) {
        //资料
        if ("3".equals(learnTask.getTrainWay())) {
            // Progress is all or nothing: signatureStatus "0" shows 0%, and any other value,
            // including null, shows 100% with the finished icon.
            holder.topic.setText(learnTask.getTitle());
            holder.videoIv.setVisibility(View.VISIBLE);
            if ("0".equals(learnTask.getSignatureStatus())) {
                holder.finishRateTv.setText("0");
                holder.progress.setProgress(0);
                holder.videoIv.setImageResource(R.drawable.jy_ad_task_txt);
            } else {
                holder.finishRateTv.setText("100");
                holder.progress.setProgress(100);
                holder.videoIv.setImageResource(R.drawable.jy_ad_task_txt_finish);
            }
            // examStatus "0" hides the result marker; any other value, including null, shows it
            // with the finished exam icon.
            if ("0".equals(learnTask.getExamStatus())) {
                holder.img1.setVisibility(View.INVISIBLE);
                holder.questionIv.setImageResource(R.drawable.jy_ad_task_questions);
            } else {
                holder.img1.setVisibility(View.VISIBLE);
                holder.questionIv.setImageResource(R.drawable.jy_ad_task_questionsfinish);
            }
            // The hour fields are made INVISIBLE so they keep their layout space; the non-document
            // branch makes them VISIBLE again because holders are reused across task types.
            holder.classHourTv.setVisibility(View.INVISIBLE);
            holder.txtTv1.setVisibility(View.INVISIBLE);
            holder.hourTxtTv.setVisibility(View.INVISIBLE);
            // An unsigned document first applies the liveness configuration and opens the liveness
            // screen with the PDF URL and the people id; a signed one opens the PDF viewer
            // directly.
            holder.videoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(learnTask.getSignatureStatus())) {
                        Utils.liveFaceConfig(activity);
                        activity.startActivity(new Intent(activity, LearnTxtFaceLivenessExpActivity.class).
                                putExtra("pdfUrl", learnTask.getPresignedUrl()).
                                putExtra("trainDocumentPeopleId", learnTask.getTrainDocumentPeopleId()));
                    } else {
                        activity.startActivity(new Intent(activity, PdfActivity.class).
                                putExtra("pdfUrl", learnTask.getPresignedUrl()));
                    }
                }
            });

            // The task is stored in the view tag, and the listener reads it back from there; the
            // tag is overwritten on each bind.
            holder.questionIv.setTag(learnTask);
            holder.questionIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The exam stays blocked with a toast until the document is signed, that is,
                    // while signatureStatus is "0".
                    if ("0".equals(learnTask.getSignatureStatus())) {
                        UIHelper.toastMessage(activity, "请先学习文本再考试");
                    } else {
                        LearnTask task = (LearnTask) v.getTag();
                        activity.startActivity(new Intent(activity, LearnExamActivity.class).putExtra("learnTask", task));
                    }
                }
            });
        } else {
            holder.classHourTv.setVisibility(View.VISIBLE);
            holder.txtTv1.setVisibility(View.VISIBLE);
            holder.hourTxtTv.setVisibility(View.VISIBLE);
            // A null file list is treated as empty, so there is no video file and the video icon
            // is hidden below.
            List<LearnFile> files = learnTask.getLearnFile();
            if (files == null) {
                files = new ArrayList<>();
            }
            LearnFile videoFile = null;
            for (LearnFile file : files) {
                if (file == null) {
                    continue;
                }
                // oldProgress comes from learn_duration: null gives 0, and a numeric string is
                // parsed; a non-numeric string makes parseInt throw during the bind.
                if (file.getLearn_duration() == null) {
                    file.setOldProgress(0);
                } else {
                    file.setOldProgress(Integer.parseInt(file.getLearn_duration()));
                }
                // Plan and topic ids are written onto each file bean; the video tap later builds
                // its face-time order number from the file's planId.
                file.setPlanId(learnTask.getPlanId());
                file.setTopicId(learnTask.getTopicId());
                // If several files are "media", the last one in the list becomes videoFile.
                if ("media".equals(file.getFile_type())) {
                    videoFile = file;
                    videoFile.setFullUrl(file.getUrl());
                }
            }

            // completion_rate is compared as text: "100" is finished, and null, empty or "0" is
            // not started. Anything else, for example "45", is in progress.
            if ("100".equals(learnTask.getCompletion_rate())) {
                holder.stateTv.setText("学习完成");
            } else if (MyStringUtil.isEmpty(learnTask.getCompletion_rate()) || "0".equals(learnTask.getCompletion_rate())) {
                holder.stateTv.setText("未学习");
            } else {
                holder.stateTv.setText("学习中");
            }
            holder.topic.setText(learnTask.getTopic());
            holder.periodTv.setText(learnTask.getPeriod() + "任务");
            holder.classHourTv.setText(learnTask.getLearn_duration() + "/" + learnTask.getDuration());
            // The numeric rate from getIntCompletionRate drives both the percentage text and the
            // progress bar.
            holder.finishRateTv.setText(learnTask.getIntCompletionRate() + "");
            holder.progress.setProgress(learnTask.getIntCompletionRate());

            if (videoFile != null) {
                holder.videoIv.setVisibility(View.VISIBLE);
                // The tag carries the chosen media file to the click handler, which reads it back
                // instead of capturing the loop variable.
                holder.videoIv.setTag(videoFile);

                // Icon order: "finish" wins, then any saved progress above 0 shows the partly
                // watched icon, otherwise the fresh video icon is shown.
                if ("finish".equals(videoFile.getLearn_finish())) {
                    holder.videoIv.setImageResource(R.drawable.jy_ad_task_videofinish);
                } else if (videoFile.getOldProgress() > 0) {
                    holder.videoIv.setImageResource(R.drawable.jy_ad_task_videogray);
                } else {
                    holder.videoIv.setImageResource(R.drawable.jy_ad_task_video);
                }

                holder.videoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The gates are checked in order: the task must be learnable, history
                        // make-up must not be switched off ("0"), and payment must be made. Only
                        // then does playback or face verification start.
                        if (!learnTask.isCanLearn()) {
                            Toast.makeText(activity, learnTask.getCanLearnMsg(), Toast.LENGTH_SHORT).show();
                        } else if ("0".equals(learnTask.getHistoryTrainSwitch())) {
                            Toast.makeText(activity, "您所在的企业未开通补学历史月份课件的功能!", Toast.LENGTH_LONG).show();
                        } else {
                            // Unpaid with payType 0 shows a close-only notice; any other payType
                            // offers cancel or a move to the payment screen.
                            if (learnTask.getPayStatus() == 0) {//未缴费
                                if (learnTask.getPayType() == 0) {//企业付费
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("提示");
                                    builder.setMessage("您好，您所在企业本月未续费，请联系企业负责人续费后才能继续学习。");
                                    builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (alertDialog != null && alertDialog.isShowing())
                                                alertDialog.dismiss();
                                        }
                                    });
                                    alertDialog = builder.show();
                                } else {//个人付费
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("提示");
                                    builder.setMessage("您好，您本月暂未续费，请续费后再来学习。");
                                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (alertDialog != null && alertDialog.isShowing())
                                                alertDialog.dismiss();
                                        }
                                    });
                                    builder.setPositiveButton("去缴费", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The payment screen receives the task's period as the
                                            // month extra.
                                            activity.startActivity(new Intent(activity, WXPayEntryActivity.class).putExtra("month", learnTask.getPeriod()));
                                        }
                                    });
                                    alertDialog = builder.show();
                                }
                            } else {
                                // Finished videos replay in SurfaceViewPlayerActivity with
                                // isFaceDetect and mIsLiveStreaming set to false; unfinished ones
                                // go through the standard-image and face-time checks.
                                LearnFile file = (LearnFile) v.getTag();
                                if ("finish".equals(file.getLearn_finish())) {
                                    LearnFile f2 = (LearnFile) v.getTag();
                                    activity.startActivity(new Intent(activity, SurfaceViewPlayerActivity.class).
                                            putExtra("learnFile", f2).
                                            putExtra("learnTask", learnTask).
                                            putExtra("isFaceDetect", false).
                                            putExtra("mIsLiveStreaming", false));
                                } else {
                                    // "0", null or blank all mean there is no standard face image.
                                    // The "0".equals test is null-safe, and the null test runs
                                    // before trim. This case opens ID-card capture with the user's
                                    // stored image URLs, using empty strings when a URL is absent.
                                    if ("0".equals(DuanAppLib.isHavaStandardImg) || DuanAppLib.isHavaStandardImg == null || DuanAppLib.isHavaStandardImg.trim().length() == 0) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("frontImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getFrontImgUrl()));
                                        bundle.putString("reverseImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getReverseImgUrl()));
                                        bundle.putString("faceImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getFaceImgUrl()));
                                        UIHelper.startActivity(activity, IDCardHeadActivity.class, bundle);
                                    } else {
                                        LearnFile file1 = (LearnFile) v.getTag();
                                        // The key joins user id, plan id and file id, for example
                                        // user 7, plan 12, file 30 gives "facetimeu7p12v30".
                                        String orderNo = "facetimeu" + DuanAppLib.getUser(activity).getId() + "p" + file1.getPlanId() + "v" + file1.getId();
                                        // getFaceTime returns an array. Element 0 equal to 0 sends
                                        // the user to face check first and saves the Intent for
                                        // reStartItemActivity. Otherwise an unsigned task gets the
                                        // signature dialog, and a signed one plays in
                                        // ExoPlayerActivity; both receive element 1 as the
                                        // certification time.
                                        int[] certificationTime = DuanAppLib.getFaceTime(orderNo, activity);
                                        if (certificationTime[0] == 0) {
                                            intent = new Intent().putExtra("learnTask", learnTask).putExtra("learnFile", file1);
                                            Utils.faceCheck(activity, intent, 0);
                                        } else if ("0".equals(learnTask.getSignatureStatus())) {
                                            ((UnfinishedTaskActivity) activity).videoSignatureDialog(learnTask.getPeriod(), file1, learnTask, certificationTime[1]);
                                        } else {
                                            activity.startActivity(new Intent(activity, ExoPlayerActivity.class).
                                                    putExtra("learnTask", learnTask).
                                                    putExtra("learnFile", file1).
                                                    putExtra("isFaceDetect", true).
                                                    putExtra("certificationtime", certificationTime[1]));
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                // Without a media file the video icon is removed from the layout with GONE, not
                // just hidden.
                holder.videoIv.setVisibility(View.GONE);
            }
            // hasExam "1" shows the finished exam icon; the visibility of this icon is decided
            // separately further down.
            if ("1".equals(learnTask.getHasExam())) {
                holder.questionIv.setImageResource(R.drawable.jy_ad_task_questionsfinish);
            } else {
                holder.questionIv.setImageResource(R.drawable.jy_ad_task_questions);
            }
            holder.questionIv.setTag(learnTask);
            holder.questionIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // videoFinish starts true only when the file list is non-null, and any null
                    // entry or one marked "unfinish" clears it. An empty list therefore counts as
                    // finished; for example, files marked finish and unfinish give false and the
                    // toast.
                    LearnTask task = (LearnTask) v.getTag();
                    boolean videoFinish = task.getLearnFile() != null;
                    for (LearnFile file : videoFinish ? task.getLearnFile() : new ArrayList<LearnFile>()) {
                        if (file == null || "unfinish".equals(file.getLearn_finish())) {
                            videoFinish = false;
                            break;
                        }
                    }
                    if (videoFinish) {
                        // A passed exam opens the result screen; otherwise the same standard-image
                        // check as the video path runs before the face check.
                        if ("1".equals(learnTask.getHasExam())) {
                            activity.startActivity(new Intent(activity, LearnExamFinishActivity.class).putExtra("learnTask", task));
                        } else {
                            if ("0".equals(DuanAppLib.isHavaStandardImg) || DuanAppLib.isHavaStandardImg == null || DuanAppLib.isHavaStandardImg.trim().length() == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("frontImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getFrontImgUrl()));
                                bundle.putString("reverseImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getReverseImgUrl()));
                                bundle.putString("faceImgUrl", MyStringUtil.isEmptyToStr(DuanAppLib.getUser(activity).getFaceImgUrl()));
                                UIHelper.startActivity(activity, IDCardHeadActivity.class, bundle);
                            } else {
                                // This Intent carries actype 1 and the task but no learnFile,
                                // unlike the video path's Intent; it is also saved in the field
                                // for reStartItemActivity.
                                intent = new Intent().putExtra("learnTask", task).putExtra("actype", 1);
                                Utils.faceCheck(activity, intent, 0);
                            }
                        }
                    } else {
                        Toast.makeText(activity, "您还未学习完所有视频", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The pass icon appears when hasExam is "1" and learn_duration equals duration,
            // compared as strings via "" + so null matches null. Otherwise the exam stays open
            // when examNum is "-1" or the attempts used (empty counts as 0) are below examNum. For
            // example, examNum "3" with 3 used hides the exam and shows the fail icon. A null or
            // non-numeric examNum makes parseInt throw.
            if ("1".equals(learnTask.getHasExam()) && (""+learnTask.getLearn_duration()).equals(""+learnTask.getDuration())) {
                holder.questionIv.setVisibility(View.VISIBLE);
            holder.img1.setVisibility(View.VISIBLE);
            holder.img1.setImageResource(R.drawable.jy_icon_khtg);
            }else if ("-1".equals(learnTask.getExamNum()) || (Integer.parseInt(MyStringUtil.isEmptyTo0(learnTask.getAlreadyExamNum())) < Integer.parseInt(learnTask.getExamNum()))){
                holder.questionIv.setVisibility(View.VISIBLE);
                holder.img1.setVisibility(View.GONE);
            }else{
                holder.questionIv.setVisibility(View.GONE);
                holder.img1.setVisibility(View.VISIBLE);
                holder.img1.setImageResource(R.drawable.jy_icon_khwtg);
            }
        }
    }

    /**
     * The count comes from the live list, so a size change without the matching notify call leaves
     * RecyclerView out of step.
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * true gives white text on a green fill and makes the view clickable; false gives grey on grey
     * and makes it unclickable. The same state is applied to every view passed in.
     */
    void setButtonStatus(boolean status, NormalSubmitView... views) {
        for (int i = 0, len = views.length; i < len; i++) {
            NormalSubmitView view = views[i];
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

    /**
     * Holds the online row's views, looked up once per inflated row and reused across binds.
     */
    class MyViewHolderForOnline extends RecyclerView.ViewHolder {
        TextView source, topic, periodTv, stateTv, finishRateTv, classHourTv, hourTxtTv,txtTv1;
        ImageView videoIv, questionIv, textIv,img1;
        LinearLayout itemLlyt;
        ProgressBar progress;
        RecyclerView textRv;
        View textFlyt;

        MyViewHolderForOnline(View v) {
            super(v);
            hourTxtTv = v.findViewById(R.id.hourTxtTv);
            txtTv1=v.findViewById(R.id.txtTv1);
            source = v.findViewById(R.id.source);
            topic = v.findViewById(R.id.tv_tv);
            periodTv = v.findViewById(R.id.periodTv);
            stateTv = v.findViewById(R.id.stateTv);
            finishRateTv = v.findViewById(R.id.finishRateTv);
            classHourTv = v.findViewById(R.id.classHourTv);
            videoIv = v.findViewById(R.id.videoIv);
            questionIv = v.findViewById(R.id.questionIv);
            itemLlyt = v.findViewById(R.id.itemLlyt);
            progress = v.findViewById(R.id.progress);
            img1=v.findViewById(R.id.img1);
        }
    }

    /**
     * Repeats the most recent face check with its saved Intent; it does nothing if no video or
     * exam tap has reached a face check yet.
     */
    public void reStartItemActivity() {
        if (intent != null) {
            Utils.faceCheck(activity, intent, 0);
        }
    }
    /**
     * Holds the offline row's views; its own itemView field is set to the same root view the
     * superclass stores, and the row-tap listener is attached to it.
     */
    class MyViewHolderForOffline extends RecyclerView.ViewHolder {
        View itemView;
        NormalSubmitView sign_in_tv, check_tv, sign_back_tv, exam_tv, offlineTrainStatus_tv;
        TextView offlineTitle_tv, offlineAddress_tv, offlineTrainTime_tv, offlineManagerPersonName_tv;
        View sign_back_view, exam_view;

        MyViewHolderForOffline(View v) {
            super(v);
            itemView = v;
            sign_in_tv = (NormalSubmitView) v.findViewById(R.id.sign_in_tv);
            check_tv = (NormalSubmitView) v.findViewById(R.id.check_tv);
            sign_back_tv = (NormalSubmitView) v.findViewById(R.id.sign_back_tv);
            exam_tv = (NormalSubmitView) v.findViewById(R.id.exam_tv);
            offlineTitle_tv = v.findViewById(R.id.offlineTitle_tv);
            offlineAddress_tv = v.findViewById(R.id.offlineAddress_tv);
            offlineTrainTime_tv = v.findViewById(R.id.offlineTrainTime_tv);
            offlineManagerPersonName_tv = v.findViewById(R.id.offlineManagerPersonName_tv);
            offlineTrainStatus_tv = v.findViewById(R.id.offlineTrainStatus_tv);
            sign_back_view = v.findViewById(R.id.sign_back_view);
            exam_view = v.findViewById(R.id.exam_view);
        }
    }

    /**
     * Returns a new LearnTask each call and leaves the source unchanged. When both the manager and
     * supervise flags differ from "0", the result gets flag "1" and the plain sign statuses.
     * Otherwise it gets flag "0": manager statuses when managerFlag is "0", else supervise
     * statuses. For example, manager "1" and supervise "0" gives flag "0" with the supervise
     * statuses. A null managerFlag or superviseFlag throws NullPointerException at the equals
     * calls.
     */
    LearnTask getLearnTask(LearnTask learnTask) {
        LearnTask myLearnTask = new LearnTask();
        if (!learnTask.getManagerFlag().equals("0") && !learnTask.getSuperviseFlag().equals("0")) {
            myLearnTask.setManagerFlag("1");
            myLearnTask.setSignInStatus(learnTask.getSignInStatus());
            myLearnTask.setSignOutStatus(learnTask.getSignOutStatus());
            return myLearnTask;
        } else {
            myLearnTask.setManagerFlag("0");
            if (learnTask.getManagerFlag().equals("0")) {
                myLearnTask.setSignInStatus(learnTask.getManagerSignInStatus());
                myLearnTask.setSignOutStatus(learnTask.getManagerSignOutStatus());
            } else {
                myLearnTask.setSignInStatus(learnTask.getSuperviseSignInStatus());
                myLearnTask.setSignOutStatus(learnTask.getSuperviseSignOutStatus());
            }
            return myLearnTask;
        }
    }
}
