/*
 * Adapter for key operation rows in the on-the-job training record, showing each entry's training
 * content and a pass or fail label. Rows are reused through a ViewHolder kept in the view's tag; a
 * null list shows as empty.
 */
package com.alrarel.edu.driverlib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrarel.baselibjy.util.MyStringUtil;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.bean.OperationDetail;

import java.util.List;

/**
 * 我的档案-在岗培训关键工序
 */

public class MyRecordJopTrainAdapter extends BaseAdapter {
    private List<OperationDetail> lists;

    private Context context;

    public MyRecordJopTrainAdapter(Context context, List<OperationDetail> lists) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list can be set before data arrives.
        return lists == null ? 0 : lists.size();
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
            convertView = LinearLayout.inflate(context, R.layout.jy_ad_my_record_job_train, null);
            viewHolder = new ViewHolder();
            viewHolder.trainContext = (TextView) convertView.findViewById(R.id.trainContext);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OperationDetail detail = lists.get(position);
        // isEmptyToStr is applied to the content before it is shown.
        viewHolder.trainContext.setText(MyStringUtil.isEmptyToStr(detail.getTrainContext()));
        // Only a status equal to 1 shows "合格"; null, 0 and any other value show "不合格", and the
        // Integer.equals call avoids unboxing a null status.
        viewHolder.status.setText(Integer.valueOf(1).equals(detail.getStatus()) ? "合格" : "不合格");
        return convertView;
    }

    static class ViewHolder {
        TextView trainContext, status;
    }

}
