/*
 * Lists an exam's questions in SinExamActivity. Each row shows the question type, a numbered title
 * and a nested MyListView of options. Every bind builds a fresh SinItemOptionAdapter for that
 * question, so how options are shown and chosen is up to that adapter and the SinQuestion object
 * it receives.
 */
package com.alrarel.edu.driverlib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.view.MyListView;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.SinExamActivity;
import com.alrarel.edu.driverlib.bean.SinQuestion;

import java.util.List;

/**
 * 问题列表适配器
 */
public class SinExamAdapter extends RecyclerView.Adapter<SinExamAdapter.MyViewHolder> {


    private SinExamActivity activity;
    private List<SinQuestion> learnExams;

    public SinExamAdapter(SinExamActivity activity, List<SinQuestion> learnExams) {
        this.activity = activity;
        this.learnExams = learnExams;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.jy_ad_job_train_exam, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final SinQuestion learnExam = learnExams.get(position);
        // Type "1" is labeled single choice. Every other value, null included, is labeled multiple
        // choice.
        if ("1".equals(learnExam.getQuestionType())) {
            holder.type_tv.setText("单选题");
        } else {
            holder.type_tv.setText("多选题");
        }
        // Numbering is 1-based, so position 0 shows "1、" before the title.
        holder.question.setText((position + 1) + "、" + learnExam.getTitle());
        // A new option adapter is created on each bind, so a recycled row never keeps the previous
        // question's options.
        SinItemOptionAdapter adapter = new SinItemOptionAdapter(activity, learnExam);
        holder.item_option_mlv.setAdapter(adapter);


    }

    @Override
    public int getItemCount() {
        return learnExams.size();
    }


    /**
     * Inner holder for the option list, question text and type label of one row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public MyListView item_option_mlv;//选项
        public TextView question;//问题
        public TextView type_tv;//题型


        public MyViewHolder(View itemView) {
            super(itemView);
            item_option_mlv = (MyListView) itemView.findViewById(R.id.item_option_mlv);
            question = (TextView) itemView.findViewById(R.id.question);
            type_tv = (TextView) itemView.findViewById(R.id.type_tv);
        }
    }
}
