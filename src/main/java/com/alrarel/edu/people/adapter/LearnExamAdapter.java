/*
 * Shows exam questions in a RecyclerView. Each row holds a numbered question, the option text and
 * a wrapping row of letter buttons. The selection lives in each LearnExam's user answer set, not
 * in the views. bindData rebuilds the buttons on every bind and colors them from that set, so a
 * recycled row always shows the answers stored for its question. A button click first changes the
 * set and then repaints every button in the row from it.
 */
package com.alrarel.edu.people.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alrarel.baselib.view.WarpLinearLayout;

import com.alrarel.edu.people.R;
import com.alrarel.edu.people.activity.LearnExamActivity;
import com.alrarel.edu.people.bean.LearnExam;

import java.util.List;

//考试的对象 
public class LearnExamAdapter extends RecyclerView.Adapter<LearnExamAdapter.MyViewHolder> {
    private LearnExamActivity activity;
    /**
     * Held by reference; answers chosen through the buttons are written into these LearnExam
     * objects.
     */
    private List<LearnExam> learnExams;

    public LearnExamAdapter(LearnExamActivity activity, List<LearnExam> learnExams) {
        this.activity = activity;
        this.learnExams = learnExams;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.ad_learn_exam, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final LearnExam learnExam = learnExams.get(position);
        // The number is 1-based, so position 0 with subject "X" renders "1、X", and HTML in the
        // subject is interpreted.
        holder.question.setText(Html.fromHtml((position + 1) + "、" + learnExam.getSubject()));
        holder.options.setText(Html.fromHtml(learnExam.getAllOptions()));
        bindData(holder, learnExam);
    }

    @Override
    public int getItemCount() {
        return learnExams.size();
    }

    public void bindData(final MyViewHolder viewHolder, final LearnExam learnExamPara) {
        // Holders are reused, so old buttons must be removed or the previous question's letters
        // would pile up in this row.
        viewHolder.optionLlyt.removeAllViews();
        for (int i = 0; i < learnExamPara.getOptionsNum(); i++) {
            View optionView = LayoutInflater.from(activity)
                    .inflate(R.layout.view_select, null);
            final TextView tv = (TextView) optionView.findViewById(R.id.tv);
            // The letter text is both the button label and the value stored in the answer set, so
            // the set lookups compare against these labels.
            String letterStr = String.valueOf(learnExamPara.getLetterChar(i));
            tv.setText(letterStr);
            // Selected letters are shown as white on green and the others as gray on gray.
            if (learnExamPara.getUserAnswerSet().contains(letterStr)) {
                tv.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
                tv.setBackgroundResource(R.drawable.shape_option_bg_green);
            } else {
                tv.setTextColor(ContextCompat.getColor(activity, R.color.colorOptionGray));
                tv.setBackgroundResource(R.drawable.shape_option_bg_gray);
            }
            //增加点击事件
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a "single" question every button is grayed and the set is cleared before
                    // toggling. A click on an already chosen letter therefore keeps it chosen:
                    // with the set at {"A"}, clicking A clears it to {} and then adds "A" back.
                    // Other types just toggle the clicked letter.
                    if ("single".equals(learnExamPara.getType())) {
                        int count = viewHolder.optionLlyt.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View otView = viewHolder.optionLlyt.getChildAt(i);
                            TextView cv = (TextView) otView.findViewById(R.id.tv);
                            cv.setTextColor(ContextCompat.getColor(activity, R.color.colorOptionGray));
                            cv.setBackgroundResource(R.drawable.shape_option_bg_gray);
                        }
                        learnExamPara.getUserAnswerSet().clear();
                    }
                    // The clicked button's own text gives the letter to toggle.
                    String s = ((TextView) v).getText().toString();
                    if (learnExamPara.getUserAnswerSet().contains(s)) {
                        learnExamPara.removeUserAnswer(s);
                    } else {
                        learnExamPara.addUserAnswer(s);
                    }
                    // All buttons are repainted from the updated set so the colors match the
                    // answers stored after any add, remove or clear.
                    for (int j = 0; j < viewHolder.optionLlyt.getChildCount(); j++) {
                        View view = viewHolder.optionLlyt.getChildAt(j);
                        TextView tv = (TextView) view.findViewById(R.id.tv);
                        if (learnExamPara.getUserAnswerSet().contains(tv.getText())) {
                            tv.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
                            tv.setBackgroundResource(R.drawable.shape_option_bg_green);
                        } else {
                            tv.setTextColor(ContextCompat.getColor(activity, R.color.colorOptionGray));
                            tv.setBackgroundResource(R.drawable.shape_option_bg_gray);
                        }
                    }
                }
            });
            viewHolder.optionLlyt.addView(optionView);
        }
    }

    /**
     * Caches the option container and the question and option text views found in ad_learn_exam.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public WarpLinearLayout optionLlyt;
        public TextView question;
        public TextView options;

        public MyViewHolder(View itemView) {
            super(itemView);
            optionLlyt = (WarpLinearLayout) itemView.findViewById(R.id.optionLlyt);
            question = (TextView) itemView.findViewById(R.id.question);
            options = (TextView) itemView.findViewById(R.id.options);
        }
    }
}
