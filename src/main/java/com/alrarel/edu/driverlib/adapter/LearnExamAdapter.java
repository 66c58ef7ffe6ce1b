/*
 * Shows a numbered list of exam questions, each with its options text and a row of letter buttons
 * that record the user's answers on the LearnExam item itself. onBindViewHolder renders the
 * question and options as HTML, then bindData rebuilds the letter buttons and wires their taps.
 * Selections are kept in each item's user answer set, so they survive scrolling and are redrawn
 * from that set whenever a row is bound again.
 */
package com.alrarel.edu.driverlib.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.view.WarpLinearLayout;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.LearnExamActivity;
import com.alrarel.edu.driverlib.bean.LearnExam;

import java.util.List;

public class LearnExamAdapter extends RecyclerView.Adapter<LearnExamAdapter.MyViewHolder> {
    private LearnExamActivity activity;
    private List<LearnExam> learnExams;

    public LearnExamAdapter(LearnExamActivity activity, List<LearnExam> learnExams) {
        this.activity = activity;
        this.learnExams = learnExams;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.jy_ad_learn_exam, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        LearnExam learnExam = learnExams.get(position);
        // Numbers are one-based, so position 0 shows as "1、" before the subject.
        holder.question.setText(Html.fromHtml((position+1) + "、" + learnExam.getSubject()));
        holder.options.setText(Html.fromHtml(learnExam.getAllOptions()));
        bindData(holder, learnExam);
    }

    @Override
    public int getItemCount() {
        return learnExams.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public  WarpLinearLayout optionLlyt;
        public  TextView question;
        public  TextView options;

        public MyViewHolder(View view) {
            super(view);
            optionLlyt = (WarpLinearLayout)view.findViewById(R.id.optionLlyt);
            question = (TextView)view.findViewById(R.id.question);
            options = (TextView)view.findViewById(R.id.options);
        }
    }

    public void bindData(MyViewHolder viewHolder, LearnExam learnExamPara) {
        // Holders are recycled, so buttons left from the previously bound question are removed
        // before new ones are added.
        viewHolder.optionLlyt.removeAllViews();
        // One button is added per option; the letter for index i comes from getLetterChar, and its
        // first color shows whether that letter is already in the answer set.
        for (int i = 0; i < learnExamPara.getOptionsNum(); i++) {
            final View childView = LayoutInflater.from(activity).inflate(R.layout.jy_view_select,null);
            TextView tv = (TextView) childView.findViewById(R.id.tv);
            String letter = String.valueOf(learnExamPara.getLetterChar(i));
            tv.setText(letter);
            if (learnExamPara.getUserAnswerSet().contains(letter)) {
                tv.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
                tv.setBackgroundResource(R.drawable.jy_shape_option_bg_green);
            } else {
                tv.setTextColor(ContextCompat.getColor(activity, R.color.jy_colorOptionGray));
                tv.setBackgroundResource(R.drawable.jy_shape_option_bg_gray);
            }

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Single-choice questions reset every button to gray and empty the answer set
                    // before the toggle below, so at most one letter stays chosen; tapping the
                    // chosen letter again clears it and adds it back, leaving it selected.
                    if ("single".equals(learnExamPara.getType())) {
                        int childCount = viewHolder.optionLlyt.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View child = viewHolder.optionLlyt.getChildAt(i);
                            TextView childTv = (TextView) child.findViewById(R.id.tv);
                            childTv.setTextColor(ContextCompat.getColor(activity, R.color.jy_colorOptionGray));
                            childTv.setBackgroundResource(R.drawable.jy_shape_option_bg_gray);
                        }
                        learnExamPara.getUserAnswerSet().clear();
                    }

                    String clickedLetter = ((TextView) view).getText().toString();
                    // Toggle for multiple choice: with A chosen, tapping B gives A and B, and
                    // tapping A then leaves only B.
                    if (learnExamPara.getUserAnswerSet().contains(clickedLetter)) {
                        learnExamPara.removeUserAnswer(clickedLetter);
                    } else {
                        learnExamPara.addUserAnswer(clickedLetter);
                    }
                    // All buttons are recolored from the updated set so the view matches the
                    // stored answers.
                    for (int i = 0; i < viewHolder.optionLlyt.getChildCount(); i++) {
                        View child = viewHolder.optionLlyt.getChildAt(i);
                        TextView childTv = (TextView) child.findViewById(R.id.tv);
                        if (learnExamPara.getUserAnswerSet().contains(childTv.getText())) {
                            childTv.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
                            childTv.setBackgroundResource(R.drawable.jy_shape_option_bg_green);
                        } else {
                            childTv.setTextColor(ContextCompat.getColor(activity, R.color.jy_colorOptionGray));
                            childTv.setBackgroundResource(R.drawable.jy_shape_option_bg_gray);
                        }
                    }
                }
            });

            viewHolder.optionLlyt.addView(childView);
        }
    }
}
