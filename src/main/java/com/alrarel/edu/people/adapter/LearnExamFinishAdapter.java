/*
 * Shows the finished exam for review in a RecyclerView, one row per LearnExam. Each row shows the
 * numbered question, the option text, the user's answer, the reference answer and the analysis,
 * each with its own label. Binding only reads the LearnExam objects; nothing is clickable and
 * nothing is changed.
 */
package com.alrarel.edu.people.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alrarel.baselib.util.MyStringUtil;

import com.alrarel.edu.people.R;
import com.alrarel.edu.people.activity.LearnExamFinishActivity;
import com.alrarel.edu.people.bean.LearnExam;

import java.util.List;

//考试的对象 
public class LearnExamFinishAdapter extends RecyclerView.Adapter<LearnExamFinishAdapter.MyViewHolder> {
    private LearnExamFinishActivity activity;
    /**
     * The caller's list is stored, not copied, and its size sets the row count.
     */
    private List<LearnExam> learnExams;

    public LearnExamFinishAdapter(LearnExamFinishActivity activity, List<LearnExam> learnExams) {
        this.activity = activity;
        this.learnExams = learnExams;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.ad_learn_exam_finish, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        LearnExam learnExam = learnExams.get(position);
        // Numbering matches the exam screen, so position 2 renders as "3、" followed by the
        // subject.
        holder.question.setText(Html.fromHtml((position + 1) + "、" + learnExam.getSubject()));
        holder.options.setText(Html.fromHtml(learnExam.getAllOptions()));
        // The user's answer passes through MyStringUtil.isEmptyToStr before it gets its label.
        holder.youAnswerTv.setText("我的答案：" + MyStringUtil.isEmptyToStr(learnExam.getPeopleAnswers()));
        // The reference answer and the analysis are joined by plain string concatenation, so a
        // null value would show as the text "null".
        holder.correctAnswerTv.setText("参考答案：" + learnExam.getAnswers());
        holder.parseTv.setText("解析：" + learnExam.getExamAnalysis());
    }

    @Override
    public int getItemCount() {
        return learnExams.size();
    }

    /**
     * Caches the five text views found in ad_learn_exam_finish, so binding doesn't search the row
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView youAnswerTv;
        public TextView correctAnswerTv;
        public TextView parseTv;
        public TextView question;
        public TextView options;

        public MyViewHolder(View itemView) {
            super(itemView);
            youAnswerTv = (TextView) itemView.findViewById(R.id.youAnswerTv);
            correctAnswerTv = (TextView) itemView.findViewById(R.id.correctAnswerTv);
            parseTv = (TextView) itemView.findViewById(R.id.parseTv);
            question = (TextView) itemView.findViewById(R.id.question);
            options = (TextView) itemView.findViewById(R.id.options);
        }
    }
}
