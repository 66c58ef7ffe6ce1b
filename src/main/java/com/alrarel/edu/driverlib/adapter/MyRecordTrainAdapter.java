/*
 * Binds OnLineTrain records to list rows showing the duration, the qualified time and a period
 * split into two parts. Position 0 gets its own background drawables and shows new_tv. Every other
 * position gets a second drawable and hides new_tv. getDate splits the period on "-" and returns
 * the first part for type 1 and the second for any other type. The order inside the period string
 * therefore decides what ends up in period_month and what ends up in period_day. Inflated rows are
 * reused through a ViewHolder stored in the view's tag.
 */
package com.alrarel.edu.driverlib.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.bean.OnLineTrain;

import java.util.List;

/**
 * 我的记录
 */

public class MyRecordTrainAdapter extends BaseAdapter {
    private List<OnLineTrain> lists;

    private Context context;

    public MyRecordTrainAdapter(Context context, List<OnLineTrain> lists) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, R.layout.jy_item_my_record_train, null);
            viewHolder = new ViewHolder();
            viewHolder.period_ll = convertView.findViewById(R.id.period_ll);
            viewHolder.period_day = (TextView) convertView.findViewById(R.id.period_day);
            viewHolder.period_month = (TextView) convertView.findViewById(R.id.period_month);
            viewHolder.new_tv = (TextView) convertView.findViewById(R.id.new_tv);
            viewHolder.duration = (TextView) convertView.findViewById(R.id.duration);
            viewHolder.duration_ll = convertView.findViewById(R.id.duration_ll);
            viewHolder.qualifiedTime = (TextView) convertView.findViewById(R.id.qualifiedTime);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OnLineTrain train=lists.get(position);

        // The asset font "DINCond-Bold.otf" is loaded from the context's assets on every bind and
        // applied to both period fields.
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "DINCond-Bold.otf");
        viewHolder.period_day.setTypeface(fontFace);
        viewHolder.period_month.setTypeface(fontFace);
        // Only the first row is marked. Both branches set both backgrounds and new_tv's
        // visibility, so a reused row does not keep the marker.
        if (position == 0) {
            viewHolder.period_ll.setBackgroundResource(R.drawable.jy_normel_line_green_bg_5);
            viewHolder.duration_ll.setBackgroundResource(R.drawable.jy_normel_line_green_bg_5);
            UIHelper.showViews(viewHolder.new_tv);
        } else {
            viewHolder.period_ll.setBackgroundResource(R.drawable.jy_normel_dark_blue_bg);
            viewHolder.duration_ll.setBackgroundResource(R.drawable.jy_normel_dark_blue_bg);
            UIHelper.hideViews(viewHolder.new_tv);
        }

        viewHolder.duration.setText(MyStringUtil.isEmptyToStr(train.getDuration()));

        // The label before the time ends in a full-width colon.
        viewHolder.qualifiedTime.setText("培训时间："+MyStringUtil.isEmptyToStr(train.getQualifiedTime()));
        // A period "x-y" puts "y" in period_day and "x" in period_month. In "x-y-z", the part "z"
        // is never shown.
        viewHolder.period_day.setText(getDate(train.getPeriod(),2));
        viewHolder.period_month.setText(getDate(train.getPeriod(),1));
        return convertView;
    }
     /**
      * Returns "" when MyStringUtil.isEmpty rejects the period or the split yields fewer than two
      * parts. For example, "abc" splits to one element and gives "". Java's split drops trailing
      * empty strings, so "a-" also gives "". With "-b", the parts are "" and "b".
      */
     String getDate(String period,int type){
         if (MyStringUtil.isEmpty(period)) {
             return "";
         }
         String[] dates=null;
         try {
              dates=period.split("-");
         }catch (Exception e){
             return "";
         }
         if (dates==null||dates.length<2){
             return "";
         }
        // Type 1 selects the first part, and any other type value selects the second.
        if (type==1){
            return dates[0];
        }else  {
            return dates[1];
        }

    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {

        TextView qualifiedTime;
        View duration_ll, period_ll;
        TextView period_day, period_month, new_tv, duration;

    }

}
