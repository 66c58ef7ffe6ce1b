/*
 * Lists answered exam questions for review once an exam is finished. Each row shows the numbered
 * subject and a nested option list built by JobTrainItemOptionAnalysisAdapter that marks the
 * chosen options. It also shows whether the answer was right or wrong, and the explanation text.
 */
package com.alrarel.edu.driverlib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.view.MyListView;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.JobTrainLearnExamFinishActivity;
import com.alrarel.edu.driverlib.bean.JobTrainExam;

import java.util.List;

public class JobTrainLearnExamAnalysisAdapter extends RecyclerView.Adapter<JobTrainLearnExamAnalysisAdapter.MyViewHolder> {
    private JobTrainLearnExamFinishActivity activity;
    private List<JobTrainExam> learnExams;

    public JobTrainLearnExamAnalysisAdapter(JobTrainLearnExamFinishActivity activity, List<JobTrainExam> learnExams) {
        this.activity = activity;
        this.learnExams = learnExams;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.jy_ad_job_train_exam_analysis, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final JobTrainExam learnExam = learnExams.get(position);
        // Numbered from one, so position 4 shows "5、" and then the subject.
        holder.question.setText((position + 1) + "、" + learnExam.getSubject());

        // Built anew on every bind, so the nested list always reflects the question now at this
        // position.
        JobTrainItemOptionAnalysisAdapter optionAnalysisAdapter = new JobTrainItemOptionAnalysisAdapter(activity, learnExam);
        holder.item_option_mlv.setAdapter(optionAnalysisAdapter);
        // Only rightFlag "1" reads as correct (对); any other value, null included, reads as wrong
        // (错).
        holder.youAnswerTv.setText("答题结果：" + ("1".equals(learnExam.getRightFlag()) ? "对" : "错"));
        // The explanation is passed through MyStringUtil.isEmptyToStr before it is appended after
        // the label.
        holder.parseTv.setText("解析：" + MyStringUtil.isEmptyToStr(learnExam.getExamAnalysis()));
    }

    @Override
    public int getItemCount() {
        return learnExams.size();
    }

    /**
     * Caches the four views found in the analysis row layout, so binding skips repeated lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView question, youAnswerTv, parseTv;
        public MyListView item_option_mlv;

        public MyViewHolder(View view) {
            super(view);
            item_option_mlv = (MyListView) view.findViewById(R.id.item_option_mlv);
            question = (TextView) view.findViewById(R.id.question);
            youAnswerTv = (TextView) view.findViewById(R.id.youAnswerTv);
            parseTv = (TextView) view.findViewById(R.id.parseTv);
        }
    }
}
