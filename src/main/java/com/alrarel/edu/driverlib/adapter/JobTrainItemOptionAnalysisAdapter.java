/*
 * Renders the answer options of one exam question on the result-analysis screen, as a ListView
 * adapter. The constructor takes the option list from the exam. For each row, getView shows a
 * letter label chosen by the row's position and the option text. The letter badge is styled green
 * when the option's id is among the exam's selected answer ids, and gray otherwise. Rows are
 * recycled through a ViewHolder stored in the view's tag.
 */
package com.alrarel.edu.driverlib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.bean.JobTrainExam;
import com.alrarel.edu.driverlib.bean.JobTrainExamItemOption;

import java.util.List;

/**
 * 考题分析试题选项adapter
 */
public class JobTrainItemOptionAnalysisAdapter extends BaseAdapter {
    private Context context;
    private List<JobTrainExamItemOption> lists;
    /**
     * Kept so getView can check each option against the exam's selected answer ids.
     */
    private JobTrainExam jobTrainExam;

    public JobTrainItemOptionAnalysisAdapter(Context context, JobTrainExam jobTrainExam) {
        this.context = context;
        this.jobTrainExam = jobTrainExam;
        // The row count and each row's content come from the list the exam returns at construction
        // time.
        this.lists = jobTrainExam.getItemOptionList();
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, R.layout.jy_view_job_train_item_option_analysis, null);
            holder = new ViewHolder();
            holder.optionSelect = (TextView) convertView.findViewById(R.id.optionSelect);
            holder.optionSelectTxt = (TextView) convertView.findViewById(R.id.optionSelectTxt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JobTrainExamItemOption mResult = lists.get(position);

        // The label is read from JobTrainExamItemOption.letter by row index, so position 2 uses
        // letter[2]; a position past the end of that array would throw.
        String lastName = JobTrainExamItemOption.letter[position] + "";
        holder.optionSelect.setText(lastName);

        if (jobTrainExam.getSelectAnswerIds().contains(mResult.getOptionId())) {//所选答案，正确或者错误都改变样式
            holder.optionSelect.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            holder.optionSelect.setBackgroundResource(R.drawable.jy_shape_option_bg_green);//选项样式
        } else {
            holder.optionSelect.setTextColor(ContextCompat.getColor(context, R.color.jy_colorOptionGray));
            holder.optionSelect.setBackgroundResource(R.drawable.jy_shape_option_bg_gray);//选项样式
        }

        holder.optionSelectTxt.setText(mResult.getOptionContext());

        return convertView;
    }

    static class ViewHolder {
        TextView optionSelect, optionSelectTxt;
    }
}
