/*
 * Lists the questions of a learning exam in a RecyclerView. Each bound row shows a type label and
 * a numbered subject line. It also holds a nested MyListView whose adapter is a new
 * JobTrainItemOptionAdapter built from the activity and that question.
 */
package com.alrarel.edu.driverlib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.view.MyListView;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.JobTrainLearnExamActivity;
import com.alrarel.edu.driverlib.bean.JobTrainExam;

import java.util.List;

public class JobTrainLearnExamAdapter extends RecyclerView.Adapter<JobTrainLearnExamAdapter.MyViewHolder> {
    private JobTrainLearnExamActivity activity;
    private List<JobTrainExam> learnExams;

    public JobTrainLearnExamAdapter(JobTrainLearnExamActivity activity, List<JobTrainExam> learnExams) {
        this.activity = activity;
        this.learnExams = learnExams;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.jy_ad_job_train_exam, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final JobTrainExam learnExam = learnExams.get(position);
        // Type "1" shows the single-choice label; every other value, null included, shows the
        // multiple-choice label.
        if ("1".equals(learnExam.getType())){
            holder.type_tv.setText("单选题");
        }else {
            holder.type_tv.setText("多选题");
        }

        // Numbering starts at one from the adapter position, so position 0 reads "1、" followed by
        // the subject.
        holder.question.setText((position + 1) + "、" + learnExam.getSubject());

        // A fresh option adapter is set on every bind, so a recycled row never keeps the options
        // of the question it showed before.
        JobTrainItemOptionAdapter optionAdapter = new JobTrainItemOptionAdapter(activity, learnExam);
        holder.item_option_mlv.setAdapter(optionAdapter);
    }

    @Override
    public int getItemCount() {
        return learnExams.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public MyListView item_option_mlv;
        public TextView question,type_tv;

        public MyViewHolder(View view) {
            super(view);

            item_option_mlv = (MyListView) view.findViewById(R.id.item_option_mlv);
            question = (TextView) view.findViewById(R.id.question);
            type_tv = (TextView) view.findViewById(R.id.type_tv);
        }
    }
}
