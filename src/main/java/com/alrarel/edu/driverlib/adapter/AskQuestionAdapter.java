/*
 * Shows one row per AskQuestion entry, with the question and the answer rendered from HTML and a
 * face image loaded into the row. The adapter keeps the list it was given and reads it on each
 * bind and count. The activity is used only as the context for inflating rows.
 */
package com.alrarel.edu.driverlib.adapter;

import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.util.MyStringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.SurfaceViewPlayerActivity;
import com.alrarel.edu.driverlib.bean.AskQuestion;

import java.util.List;

public class AskQuestionAdapter extends RecyclerView.Adapter<AskQuestionAdapter.MyViewHolder> {

    private List<AskQuestion> learnExams;
    private SurfaceViewPlayerActivity activity;

    public AskQuestionAdapter(SurfaceViewPlayerActivity activity, List<AskQuestion> learnExams) {
        this.activity = activity;
        this.learnExams = learnExams;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.jy_ad_ask_question, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        AskQuestion learnExam = learnExams.get(position);
        // API 24 (N) and later take a mode flag for Html.fromHtml, so FROM_HTML_MODE_LEGACY is
        // passed there. Older versions use the one-argument form, which is deprecated from N
        // onward. The same split is repeated for the answer below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.question_tv.setText(Html.fromHtml((MyStringUtil.isEmptyToStr(learnExam.getIssue())), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.question_tv.setText(Html.fromHtml((MyStringUtil.isEmptyToStr(learnExam.getIssue()))));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.answer_tv.setText(Html.fromHtml((MyStringUtil.isEmptyToStr(learnExam.getAnswer())), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.answer_tv.setText(Html.fromHtml((MyStringUtil.isEmptyToStr(learnExam.getAnswer()))));
        }
        // ImageLoader loads the image asynchronously into head_iv, so a recycled row can briefly
        // show an older image until the new one arrives.
        ImageLoader.getInstance().displayImage(learnExam.getFaceImageUrl(), holder.head_iv);
    }

    @Override
    public int getItemCount() {
        // The count is the live size of the stored list, so that list must not be null.
        return learnExams.size();
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not search the layout
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView head_iv;
        public TextView question_tv, answer_tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            head_iv = (ImageView) itemView.findViewById(R.id.head_iv);
            question_tv = (TextView) itemView.findViewById(R.id.question_tv);
            answer_tv = (TextView) itemView.findViewById(R.id.answer_tv);
        }
    }
}
