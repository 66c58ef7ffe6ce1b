/*
 * Binds a list of meeting records to RecyclerView rows. The adapter runs in one of two modes
 * chosen by the type field. In type 1, a row shows a countdown or expiry notice for the validity
 * time, a completion rate, and a receive button that opens a confirm dialog. In every other type,
 * a row shows when the meeting was received; tapping the whole row opens MeetVideoPlayActivity
 * only when type is 2. onBindViewHolder and setTime write "true" or "false" into the tag of
 * time_tv, and showTipsDialog later reads that tag to pick where to go.
 */
package com.alrarel.edu.driverlib.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.MeetVideoPlayActivity;
import com.alrarel.edu.driverlib.activity.MeetingActivity;
import com.alrarel.edu.driverlib.bean.MeetingBean;
import com.alrarel.edu.driverlib.utils.Utils;
import com.alrarel.edu.driverlib.view.BottomStyleDialog;
import com.alrarel.edu.driverlib.view.NormalSubmitView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MeetingAdapter extends RecyclerView.Adapter<MeetingAdapter.ViewHolder> {
    /**
     * Stored as the list passed in; getItemCount and onBindViewHolder read it directly.
     */
    private List<MeetingBean> dataList;
    /**
     * Mode flag: 1 selects the countdown-and-rate layout, any other value the received layout, and
     * 2 also enables the row click.
     */
    int type;

    /**
     * Used only by setTime to parse the validity time; a string in another pattern makes parse
     * throw, and setTime then hides the time view.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    MeetingActivity activity;

    public MeetingAdapter(MeetingActivity activity, List<MeetingBean> data, int type) {
        this.activity = activity;
this.dataList = data;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jy_item_meeting, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int location = position;
        final MeetingBean meetingBean = dataList.get(location);


        // Both agenda views get the same text; shou_tv toggles which of the two is visible.
        holder.agenda_tv.setText(Html.fromHtml(MyStringUtil.isEmptyToStr(meetingBean.getAgenda())));
        holder.agenda2_tv.setText(Html.fromHtml(MyStringUtil.isEmptyToStr(meetingBean.getAgenda())));

        holder.categoryName_tv.setText(MyStringUtil.isEmptyToStr(meetingBean.getCategoryName()));
        holder.title_tv.setText(MyStringUtil.isEmptyToStr(meetingBean.getTitle()));
        holder.hostName_tv.setText("主持人："+MyStringUtil.isEmptyToStr(meetingBean.getHostName()));
        String date = MyStringUtil.isEmptyToStr(meetingBean.getMeetingEndTime());
        // The rendered line count of the agenda decides whether the more/collapse toggle is
        // offered; two lines or fewer hide it.
        int line = activity.getLineCount(Html.fromHtml(MyStringUtil.isEmptyToStr(meetingBean.getAgenda())));
        if (line > 2) {
            UIHelper.showViews(holder.shou_tv);
        } else {
            UIHelper.hideViews(holder.shou_tv);
        }
        // A full "yyyy-MM-dd HH:mm:ss" end time (19 chars) keeps only its last 8, the "HH:mm:ss"
        // part, so the range reads start-time plus clock time. A 10-char date-only value stays
        // whole.
        if (date.length() > 10) {
            date = date.substring(date.length() - 8, date.length());
        }
        holder.meetingStartTime_tv.setText(MyStringUtil.isEmptyToStr(meetingBean.getMeetingStartTime()) + "-" + date);
        if (type == 1) {
            // Only validStatus "1" gets the live countdown; any other value, including null, is
            // shown as expired.
            if ("1".equals(meetingBean.getValidStatus())) {
                setTime(holder.time_tv, meetingBean.getValidityTime(), holder.rate_ll);
            } else {
                UIHelper.hideViews(holder.rate_ll);
                // The "false" tag makes the confirm dialog send this meeting to playback with type
                // 2 instead of the sign-in path.
                holder.time_tv.setTag("false");
                holder.time_tv.setBg(0xffffe5e5, 0xffffe5e5);
                holder.time_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                String date1 = MyStringUtil.isEmptyToStr(meetingBean.getValidityTime());
                // Cutting the last 3 chars turns "yyyy-MM-dd HH:mm:ss" into "yyyy-MM-dd HH:mm";
                // strings of 4 chars or fewer are left as they are.
                if (date1.length() > 4) {
                    date1 = date1.substring(0, date1.length() - 3);
                }
                String expiredText = date1 + " 已过期，未及时接收";
                UIHelper.stringInterceptionChangeRed(holder.time_tv, expiredText, date1, null);
            }
            holder.rate_tv.setText(MyStringUtil.isEmptyTo0(meetingBean.getCompletionRate()) + "%");
            // The rate string must be a whole number, since parseInt rejects decimals or other
            // text with NumberFormatException.
            holder.progress.setProgress(Integer.parseInt(MyStringUtil.isEmptyTo0(meetingBean.getCompletionRate())));
                // An existing sign-in time changes the button label; the dialog uses the same test
                // to skip face check.
                if (MyStringUtil.isNotEmpty(meetingBean.getSignInTime())){
                    holder.jieshou_tv.setText("继续接收会议精神");
                }else {
                    holder.jieshou_tv.setText( "接收会议精神");
                }

        } else {
            UIHelper.hideViews(holder.rate_ll);
            holder.time_tv.setBg(0xffe5f8f3, 0xffe5f8f3);
            holder.time_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            String date1 = MyStringUtil.isEmptyToStr(meetingBean.getOnlinePartakeTime());
            String isXianchang=" 已远程接收会议精神";
            // The null check guards the unboxing of getPartakeType. Value 1 switches the label to
            // on-site and takes the time from the sign-in field instead of the online time.
            if (meetingBean.getPartakeType() != null && meetingBean.getPartakeType() == 1) {
                isXianchang=" 已现场接收会议精神";
                date1 = MyStringUtil.isEmptyToStr(meetingBean.getSignInTime());
            }
            if (date1.length() > 4) {
                date1 = date1.substring(0, date1.length() - 3);
            }
            String string=" <font color='#00BA8B'>"+date1+"</font> ";
            string+=isXianchang;

            holder.time_tv.setText(Html.fromHtml(string ));
        }


        // A new listener is attached on each bind, replacing the one left on a reused holder. The
        // next state is decided by the toggle's current text.
        holder.shou_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.shou_tv.getText().toString().equals("更多")) {
                    holder.shou_tv.setText("收起");
                    UIHelper.showViews(holder.agenda2_tv);
                    UIHelper.hideViews(holder.agenda_tv);
                } else {
                    holder.shou_tv.setText("更多");
                    UIHelper.hideViews(holder.agenda2_tv);
                    UIHelper.showViews(holder.agenda_tv);
                }
            }
        });
        holder.jieshou_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type 1 reacts to the receive button.
                if (type == 1) {
                    showTipsDialog(holder,meetingBean);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Row taps open playback only in type 2, passing the record and the type.
                if (type == 2) {
                    Bundle bundleSign= new Bundle();
                    bundleSign.putSerializable("meetingBean",meetingBean);
                    bundleSign.putInt("type",type);
                    UIHelper.startActivity(activity, MeetVideoPlayActivity.class,bundleSign);
                }
            }
        });
    }

    /**
     * Parses vailDate and measures the milliseconds left until it. A past time gets the red
     * expired styling and tag "false". Otherwise the method sets tag "true", shows rate_ll and
     * writes the remaining days, hours and minutes as HTML. Any exception, such as a null or badly
     * formatted date, only hides time_tv.
     */
    public void setTime(NormalSubmitView time_tv, String vailDate, View rate_ll) {
        UIHelper.showViews(time_tv);
        try {
            String date = vailDate;
            Date dt = format.parse(date);
            Long diffValue = dt.getTime() - System.currentTimeMillis();
            // Negative means the validity time has already passed.
            if (diffValue < 0) {
                time_tv.setTag("false");
                UIHelper.hideViews(rate_ll);
                time_tv.setBg(0xffffe5e5, 0xffffe5e5);
                time_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                String date1 = MyStringUtil.isEmptyToStr(vailDate);
                if (date1.length() > 4) {
                    date1 = date1.substring(0, date1.length() - 3);
                }
                UIHelper.stringInterceptionChangeRed(time_tv, date1 + " 已过期，未及时接收", date1, null);
                return;
            }
            time_tv.setTag("true");
            UIHelper.showViews(rate_ll);
            time_tv.setBg(0xffe5f8f3, 0xffe5f8f3);
            time_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            Long diffXiaoshi = 0l;
            Long diffFen = 0l;
            date = "";
            // Example: 90,061,000 ms left gives 1 day. Hours are 90,061,000/3,600,000 = 25, minus
            // 24, so 1. Minutes are 1501 - 1440 = 61, minus 60, so 1. The text reads " 1 天 1 时 1 分
            // 后到期". The divisors fit in int, and the division is done in long.
            Long diffTian = diffValue / (1000 * 60 * 60 * 24);
            if (diffTian > 0) {
                date += " <font color='#00BA8B'>" + diffTian + "</font> 天";
            }
            diffXiaoshi = diffValue / (1000 * 60 * 60) - diffTian * 24;
            if (diffXiaoshi > 0) {
                date += " <font color='#00BA8B'>" + diffXiaoshi + "</font> 时";
            }

            diffFen = diffValue / (1000 * 60) - diffTian * 24 * 60;
            // Hours are never negative here because diffValue is at least 0, so the guard only
            // skips a subtraction of zero.
            if (diffXiaoshi > 0) {
                diffFen -= diffXiaoshi * 60;
            }
            // The "后到期" suffix is added only with a nonzero minute count. A whole number of hours
            // shows no suffix, and less than one minute left leaves the text empty.
            if (diffFen > 0) {
                date += " <font color='#00BA8B'>" + diffFen + "</font> 分 后到期";
                time_tv.setText(Html.fromHtml(date));
            } else {
                time_tv.setText(Html.fromHtml(date));
            }
        } catch (Exception e) {
            UIHelper.hideViews(time_tv);
        }


    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    public void log(TextView textView) {
        String str = textView.getText().toString();// str为TextView的文本内容
        int lineCount = textView.getLineCount();// 获得总行数
        textView.getLineCount();
    }

    /**
     * Shows a centered confirm dialog. Confirming dismisses it, then routes by the tag that
     * binding left on time_tv and by the record's status.
     */
    void showTipsDialog(ViewHolder holder, MeetingBean meetingBean) {
        View view = activity.getLayoutInflater().inflate(R.layout.jy_dialog_common_tip, null);
        BottomStyleDialog dialog = new BottomStyleDialog(activity, view, Gravity.CENTER, true, true);
        view.findViewById(R.id.submit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type == 1) {
                    // Requires both a live countdown (tag "true") and validStatus "1". With a
                    // recorded sign-in, playback opens directly. Without one, Utils.faceCheck is
                    // called with the record, its id and request code 1. Every other case opens
                    // playback with type forced to 2.
                    if ("true".equals(holder.time_tv.getTag())&&"1".equals(meetingBean.getValidStatus())) {
                        if (MyStringUtil.isNotEmpty(meetingBean.getSignInTime())){
                            Bundle bundleSign= new Bundle();
                            bundleSign.putSerializable("meetingBean",meetingBean);
                            bundleSign.putInt("type",type);
                            UIHelper.startActivity(activity, MeetVideoPlayActivity.class,bundleSign);
                        }else {
                            Utils.faceCheck(activity, new Intent().putExtra("actype", 100).putExtra("meetingBean", meetingBean).putExtra("type", type).putExtra("safetyMeetingInfoId",meetingBean.getId()).putExtra("recognitionType","2"), 1);//人脸识别

                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("meetingBean", meetingBean);
                        bundle.putInt("type", 2);
                        UIHelper.startActivity(activity, MeetVideoPlayActivity.class, bundle);
                    }
                }

            }


        });

        dialog.show();
    }

    /**
     * Looks up each row view once, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName_tv,title_tv,hostName_tv,agenda2_tv,shou_tv,meetingStartTime_tv,agenda_tv;
        /**
         * This itemView is the same view given to super; it is stored again here as a
         * package-private field.
         */
        View rate_ll,itemView;
        /**
         * These are NormalSubmitView because binding calls setBg on time_tv and setTextSize on it,
         * and reads its tag.
         */
        NormalSubmitView jieshou_tv,time_tv,rate_tv;
        ProgressBar progress;

        ViewHolder(View itemView) {
            super(itemView);
            // 得到控件
            this.itemView = itemView;
            rate_ll = itemView.findViewById(R.id.rate_ll);
              agenda_tv = (TextView) itemView.findViewById(R.id.agenda_tv);
            hostName_tv = (TextView) itemView.findViewById(R.id.hostName_tv);
              meetingStartTime_tv = (TextView) itemView.findViewById(R.id.meetingStartTime_tv);
            categoryName_tv = (TextView) itemView.findViewById(R.id.categoryName_tv);
              title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            agenda2_tv = (TextView) itemView.findViewById(R.id.agenda2_tv);
              shou_tv = (TextView) itemView.findViewById(R.id.shou_tv);
            jieshou_tv = (NormalSubmitView) itemView.findViewById(R.id.jieshou_tv);
            time_tv = (NormalSubmitView) itemView.findViewById(R.id.time_tv);
            rate_tv = (NormalSubmitView) itemView.findViewById(R.id.rate_tv);
            progress =  itemView.findViewById(R.id.progress);
        }
    }


}
