/*
 * Binds TrainPeopleDiscern records to list rows that show the title, the creation date, an icon
 * and a coloured type_view, all chosen from keywords in the title. getType turns the title into a
 * category from 0 to 3, or -1 when no keyword matches, and the switch in getView picks the icon
 * and colour from that category. After the switch, the final row hides type_view whatever its
 * category. Inflated rows are reused through a ViewHolder stored in the view's tag.
 */
package com.alrarel.edu.driverlib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrarel.baselibjy.util.UIHelper;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.bean.TrainPeopleDiscern;

import java.util.List;

/**
 * 我的记录
 */

public class MyRecordAdapter extends BaseAdapter {
    private List<TrainPeopleDiscern> lists;

    private Context context;
    public MyRecordAdapter(Context context, List<TrainPeopleDiscern> lists) {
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
        ViewHolder viewHolder=null;
        if (convertView==null){
            convertView = LinearLayout.inflate(context, R.layout.jy_item_my_record, null);
            viewHolder=new ViewHolder();
            viewHolder.type_iv=(ImageView)convertView.findViewById(R.id.type_iv);
            viewHolder.type_name_tv=(TextView)convertView.findViewById(R.id.type_name_tv);
            viewHolder.type_view=convertView.findViewById(R.id.type_view);
            viewHolder.creat_time_tv=(TextView)convertView.findViewById(R.id.creat_time_tv);
            convertView.setTag(viewHolder);

        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        TrainPeopleDiscern trainPeopleDiscern=lists.get(position);
        viewHolder.type_name_tv.setText(trainPeopleDiscern.getTitle());
        viewHolder.creat_time_tv.setText(trainPeopleDiscern.getCreateDate());
        // Categories 0 to 2 each set an icon and a background colour and show type_view.
        switch (getType(trainPeopleDiscern.getTitle())){

            case 0:
                viewHolder.type_iv.setImageResource(R.mipmap.jy_check_in_record);
                viewHolder.type_view.setBackgroundColor(0xffd1f1e8);
                UIHelper.showViews(viewHolder.type_view);
                break;
            case 1:
                viewHolder.type_iv.setImageResource(R.mipmap.jy_verification_record);
                viewHolder.type_view.setBackgroundColor(0xffccedff);
                UIHelper.showViews(viewHolder.type_view);
                break;
            case 2:
                viewHolder.type_iv.setImageResource(R.mipmap.jy_check_off_record);
                viewHolder.type_view.setBackgroundColor(0xffffeacc);
                UIHelper.showViews(viewHolder.type_view);
                break;
            // Category 3 sets no colour and hides type_view instead.
            case 3:
                viewHolder.type_iv.setImageResource(R.mipmap.jy_exam_record);
                UIHelper.invisibleViews(viewHolder.type_view);
                break;
        }
        // Runs after the switch so it overrides it: in a five-item list, a "签到" record at position
        // 4 still ends with type_view invisible.
        if (position==lists.size()-1){
            UIHelper.invisibleViews(viewHolder.type_view);
        }
        return convertView;
    }

    /**
     * Keywords are tested in a fixed order and the first match wins, so a title containing both
     * "签到" and "考核" returns 0. The title must be non-null because contains is called on it.
     */
    int getType(String title){
        if (title.contains("签到")){
            return 0;
        }else if (title.contains("校验")){
            return 1;
        }else if (title.contains("签退")){
            return 2;
        }else if (title.contains("考核")){
            return 3;
        }
        return -1;
    }

   static class ViewHolder{

        ImageView type_iv;
        TextView type_name_tv,creat_time_tv;
        View type_view;

    }

}
