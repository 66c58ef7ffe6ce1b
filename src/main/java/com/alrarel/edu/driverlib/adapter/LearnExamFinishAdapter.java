/*
 * Shows a finished exam's questions as a scrolling list with one row per LearnExam: the numbered
 * question, its options, the learner's answer, the reference answer and the analysis. The activity
 * supplies the context for inflating rows and the list, and each bind reads the item at that row's
 * position.
 */
package com.alrarel.edu.driverlib.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.util.MyStringUtil;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.LearnExamFinishActivity;
import com.alrarel.edu.driverlib.bean.LearnExam;

import java.util.List;

public class LearnExamFinishAdapter extends RecyclerView.Adapter<LearnExamFinishAdapter.MyViewHolder> {
    private LearnExamFinishActivity activity;
    /**
     * Held by reference, so the list's size and order decide the row count and content.
     */
    private List<LearnExam> learnExams;

    public LearnExamFinishAdapter(LearnExamFinishActivity activity, List<LearnExam> learnExams) {
        this.activity = activity;
        this.learnExams = learnExams;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies layout params.
        return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.jy_ad_learn_exam_finish, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        LearnExam learnExam = learnExams.get(position);
        // Numbering is one-based: position 0 shows "1、" before the subject, and the text is parsed
        // as HTML.
        holder.question.setText(Html.fromHtml((position+1) + "、" + learnExam.getSubject()));
        if (learnExam.getAllOptions() != null) {
            holder.options.setText(Html.fromHtml(learnExam.getAllOptions()));
        } else {
            // Rows are recycled, so options are cleared here; otherwise a row could keep the
            // previous item's options.
            holder.options.setText("");
        }
        holder.youAnswerTv.setText("我的答案：" + MyStringUtil.isEmptyToStr(learnExam.getPeopleAnswers()));
        // Plain string concatenation, so a null answer or analysis prints as "null".
        holder.correctAnswerTv.setText("参考答案：" + learnExam.getAnswers());
        holder.parseTv.setText("解析：" + learnExam.getExamAnalysis());
    }

    @Override
    public int getItemCount() {
        return learnExams.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView youAnswerTv;
        public TextView correctAnswerTv;
        public TextView parseTv;
        public TextView question;
        public TextView options;

        public MyViewHolder(View view) {
            super(view);
            youAnswerTv = (TextView)view.findViewById(R.id.youAnswerTv);
            correctAnswerTv = (TextView)view.findViewById(R.id.correctAnswerTv);
            parseTv = (TextView)view.findViewById(R.id.parseTv);
            question = (TextView)view.findViewById(R.id.question);
            options = (TextView)view.findViewById(R.id.options);
        }
    }
}
