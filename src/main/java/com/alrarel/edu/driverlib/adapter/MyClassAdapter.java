/*
 * Supplies list rows for a list of TrainTopicBean, each showing a numbered courseware title, a
 * pass/fail badge set from the assessment score, and a highlight on one selected position. The
 * selected index lives in weizhi; setWeizhi replaces it and redraws the list. getView also writes
 * back into each bean whether its answer may be shown, so that flag reflects only beans whose rows
 * have been bound. Inflated rows are reused through a ViewHolder kept in the view's tag.
 */
package com.alrarel.edu.driverlib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrarel.baselibjy.util.UIHelper;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.bean.TrainTopicBean;
import com.alrarel.edu.driverlib.utils.CommonUtils;
import com.alrarel.edu.driverlib.view.NormalSubmitView;

import java.util.List;

/**
 * 我的课程
 */

public class MyClassAdapter extends BaseAdapter {
    /**
     * Held by reference; changes to this list appear only after notifyDataSetChanged.
     */
    private List<TrainTopicBean> lists;

    private Context context;
    public MyClassAdapter(Context context, List<TrainTopicBean> lists) {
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

    /**
     * Highlighted row index; -1 matches no position, so nothing is highlighted until setWeizhi is
     * called.
     */
    int weizhi=-1;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // Rows are recycled, so each one reaches the code below carrying another item's state, and
        // every view field must be set again on each branch.
        if (convertView==null){
            convertView = LinearLayout.inflate(context, R.layout.jy_item_my_class, null);
            viewHolder=new ViewHolder();
            viewHolder.bg_view=convertView.findViewById(R.id.bg_view);
            viewHolder.select_iv=(ImageView)convertView.findViewById(R.id.select_iv);
            viewHolder.title_tv=(TextView)convertView.findViewById(R.id.title_tv);
            viewHolder.type_tv=(NormalSubmitView)convertView.findViewById(R.id.type_tv);
            convertView.setTag(viewHolder);

        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        TrainTopicBean trainTopicBean=lists.get(position);
       // Both branches set background, icon visibility and title colour so a reused row drops the
       // highlight of an earlier position.
       if (weizhi==position){
           viewHolder.bg_view.setBackgroundColor(0xffe9f8f3);
           UIHelper.showViews(viewHolder.select_iv);
           viewHolder.title_tv.setTextColor(0xff25c189);

       }else{

           viewHolder.bg_view.setBackgroundColor(Color.WHITE);
           UIHelper.invisibleViews(viewHolder.select_iv);
           viewHolder.title_tv.setTextColor(0xff606266);

       }



        // A null score hides the badge and denies answers; any other value is parsed as a double,
        // and a non-numeric string makes Double.valueOf throw NumberFormatException.
        if (trainTopicBean.getAssess_score()==null){
            UIHelper.invisibleViews(viewHolder.type_tv);
            trainTopicBean.setShowAnswer(false);
        }else {
            UIHelper.showViews(viewHolder.type_tv);
            // Strict threshold: 79.5 gives "不合格" with answers hidden, while 80 gives "合格" and
            // setShowAnswer(true).
            if (Double.valueOf(trainTopicBean.getAssess_score())<80) {
                trainTopicBean.setShowAnswer(false);
                viewHolder.type_tv.setText("不合格");
                viewHolder.type_tv.setTextColor(0xffff0000);
                viewHolder.type_tv.setBg(0xffffe5e5,0xffff0000);
            }else {
                trainTopicBean.setShowAnswer(true);
                viewHolder.type_tv.setText("合格");
                viewHolder.type_tv.setTextColor(0xff25c189);
                viewHolder.type_tv.setBg(0xffe9f8f3,0xff00ba8b);
            }
        }
        // Numbering is 1-based: position 0 yields "课件", then CommonUtils.toChinese("1"), a colon,
        // a line break and the topic name.
        viewHolder.title_tv.setText("课件"+CommonUtils.toChinese((position+1)+"")+":\n"+trainTopicBean.getTopicName());



        return convertView;
    }

    /**
     * notifyDataSetChanged makes visible rows rebind, so the previous row loses its highlight and
     * the new one gains it.
     */
    public void setWeizhi(int weizhi){
        this.weizhi=weizhi;
        notifyDataSetChanged();
    }

   static class ViewHolder{

        View  bg_view;
        TextView title_tv;
        ImageView select_iv;
        NormalSubmitView type_tv;
    }

}
