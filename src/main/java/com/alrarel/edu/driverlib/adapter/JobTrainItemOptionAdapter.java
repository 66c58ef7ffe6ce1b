/*
 * Backs a list of answer options for one JobTrainExam, each row showing a letter chip and the
 * option text. Selections are held in the exam's selected answer ids, keyed by option id rather
 * than by position, and getView paints each chip from that set. A tap toggles the option. For an
 * exam of type "1" it first clears all other selections and refreshes the whole list, so only one
 * option stays selected.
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

public class JobTrainItemOptionAdapter extends BaseAdapter {

    private List<JobTrainExamItemOption> lists;
    private Context context;
    private JobTrainExam jobTrainExam;

    public JobTrainItemOptionAdapter(Context context,JobTrainExam jobTrainExam) {
        this.context = context;
        this.jobTrainExam = jobTrainExam;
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
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;

        // Reuses a recycled row when one is given, taking its cached views from the tag, and
        // inflates a new row only when there is none.
        if (view == null) {
            view = LinearLayout.inflate(context, R.layout.jy_view_job_train_item_option, null);
            holder = new ViewHolder();
            holder.optionSelect = (TextView) view.findViewById(R.id.optionSelect);
            holder.optionSelectTxt = (TextView) view.findViewById(R.id.optionSelectTxt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JobTrainExamItemOption option = lists.get(position);


        // Letters come from the static letter table by position, so position 2 takes the table's
        // third entry. A list longer than that table throws ArrayIndexOutOfBoundsException here.
        String s=JobTrainExamItemOption.letter[position]+"";
        holder.optionSelect.setText(s);

        if(jobTrainExam.getSelectAnswerIds().contains(option.getOptionId())){
            holder.optionSelect.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            holder.optionSelect.setBackgroundResource(R.drawable.jy_shape_option_bg_green);
        }else{
            holder.optionSelect.setTextColor(ContextCompat.getColor(context, R.color.jy_colorOptionGray));
            holder.optionSelect.setBackgroundResource(R.drawable.jy_shape_option_bg_gray);
        }

        ViewHolder viewHolder = holder;
        // The listener is set again on every call, so on a recycled row it toggles the option now
        // at this position, not the one the row first showed.
        holder.optionSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(jobTrainExam.getSelectAnswerIds().contains(option.getOptionId())){
                    jobTrainExam.removeUserAnswer(option.getOptionId());

                    viewHolder.optionSelect.setTextColor(ContextCompat.getColor(context, R.color.jy_colorOptionGray));
                    viewHolder.optionSelect.setBackgroundResource(R.drawable.jy_shape_option_bg_gray);
                }else{
                    // Type "1" exams allow one answer. Clearing the set and notifying repaints the
                    // other rows gray, and then this option is added and painted green.
                    if("1".equals(jobTrainExam.getType())){
                        jobTrainExam.getSelectAnswerIds().clear();
                        JobTrainItemOptionAdapter.this.notifyDataSetChanged();
                    }
                    jobTrainExam.addUserAnswer(option.getOptionId());

                    viewHolder.optionSelect.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                    viewHolder.optionSelect.setBackgroundResource(R.drawable.jy_shape_option_bg_green);
                }
            }
        });


        holder.optionSelectTxt.setText(option.getOptionContext());


        return view;
    }

    static class ViewHolder {
        public TextView optionSelect;
        public TextView optionSelectTxt;
    }

}
