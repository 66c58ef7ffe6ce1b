/*
 * Shows the answer options of one question as a list of rows, each with a letter badge and the
 * option text, and lets the user tick options by tapping the badge. The selection lives in each
 * option's isCorrectNew flag ("1" means ticked), on the same option objects the question holds, so
 * the caller can read the answer back from the question after taps. getView draws each row from
 * that flag. The badge's click handler changes the flag and redraws. Question type "1" keeps at
 * most one option ticked; any other type lets each option toggle on its own.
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
import com.alrarel.edu.driverlib.bean.JobTrainExamItemOption;
import com.alrarel.edu.driverlib.bean.SinQuestion;
import com.alrarel.edu.driverlib.bean.SinQuestionContent;

import java.util.List;

public class SinItemOptionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Taken once from the question in the constructor, so the adapter reads and changes the
     * question's own option objects rather than a separate list.
     */
    private List<SinQuestionContent> lists;
    private SinQuestion jobTrainExam;

    public SinItemOptionAdapter(Context context, SinQuestion jobTrainExam) {
        this.context = context;
        this.jobTrainExam = jobTrainExam;
        this.lists = jobTrainExam.getQuestionContentList();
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
        // Recycles rows through a ViewHolder kept in the view's tag, so findViewById runs only
        // when a row is first inflated.
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LinearLayout.inflate(context, R.layout.jy_view_job_train_item_option, null);
            holder = new ViewHolder();
            holder.optionSelect = (TextView) convertView.findViewById(R.id.optionSelect);
            holder.optionSelectTxt = (TextView) convertView.findViewById(R.id.optionSelectTxt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SinQuestionContent questionContent = lists.get(position);
        final ViewHolder viewHolder = holder;
        // The badge letter is looked up by row position, so the option count must not exceed the
        // length of the letter array, or this indexing throws.
        viewHolder.optionSelect.setText("" + JobTrainExamItemOption.letter[position]);
        // The colours are set again on every bind because a recycled row still carries the
        // previous item's look; for example, a reused green badge for an unticked option turns
        // gray here.
        if ("1".equals(questionContent.getIsCorrectNew())) {
            viewHolder.optionSelect.setTextColor(ContextCompat.getColor(context,android.R.color.white));
            viewHolder.optionSelect.setBackgroundResource(R.drawable.jy_shape_option_bg_green);
        } else {
            viewHolder.optionSelect.setTextColor(ContextCompat.getColor(context,R.color.jy_colorOptionGray));
            viewHolder.optionSelect.setBackgroundResource(R.drawable.jy_shape_option_bg_gray);
        }
        // A new listener is attached on each bind so it holds this row's option, not the option of
        // whatever row the view showed before.
        viewHolder.optionSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" keeps a single choice: tapping ticked B unticks it, tapping C ticks C
                // and clears A, B and D, and then the whole list is redrawn so the other badges
                // show the change.
                if ("1".equals(jobTrainExam.getQuestionType())) {
                    if ("1".equals(questionContent.getIsCorrectNew())) {
                        questionContent.setIsCorrectNew("0");
                    } else {
                        questionContent.setIsCorrectNew("1");
                    }
                    for (SinQuestionContent temp : lists) {
                        if (temp != questionContent) {
                            temp.setIsCorrectNew("0");
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    // Other types toggle only this option and repaint just this badge, so no full
                    // redraw is needed.
                    if ("1".equals(questionContent.getIsCorrectNew())) {
                        questionContent.setIsCorrectNew("0");
                        viewHolder.optionSelect.setTextColor(ContextCompat.getColor(context,R.color.jy_colorOptionGray));
                        viewHolder.optionSelect.setBackgroundResource(R.drawable.jy_shape_option_bg_gray);
                    } else {
                        questionContent.setIsCorrectNew("1");
                        viewHolder.optionSelect.setTextColor(ContextCompat.getColor(context,android.R.color.white));
                        viewHolder.optionSelect.setBackgroundResource(R.drawable.jy_shape_option_bg_green);
                    }
                }
            }
        });
        holder.optionSelectTxt.setText(questionContent.getQuestionContent());
        return convertView;
    }

    static class ViewHolder {
        TextView optionSelect;
        TextView optionSelectTxt;
    }
}
