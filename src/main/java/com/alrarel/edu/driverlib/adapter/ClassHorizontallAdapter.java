/*
 * Builds the horizontal list of course cards from TrainTopicBean items. Each card shows a numbered
 * title, the library name, the estimated hours, a completion percentage and a progress bar. Two
 * duration views hold the same text, and one of them is chosen from the combined text length.
 * Because holders are recycled, every toggle sets both states.
 */
package com.alrarel.edu.driverlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.bean.TrainTopicBean;
import com.alrarel.edu.driverlib.utils.CommonUtils;
import com.alrarel.edu.driverlib.view.NormalSubmitView;

import java.util.List;


public class ClassHorizontallAdapter extends RecyclerView.Adapter<ClassHorizontallAdapter.ViewHolder> {


    private Context context;
    private List<TrainTopicBean> lists;

    public ClassHorizontallAdapter(Context context, List<TrainTopicBean> lists) {

        this.context = context;
        this.lists = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.jy_item_class_horizontall, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TrainTopicBean item = lists.get(position);
        // Only the first card shows view0. The else branch is needed so a recycled holder that
        // last showed position 0 hides it again.
        if (position == 0) {
            UIHelper.showViews(holder.view0);
        } else {
            UIHelper.hideViews(holder.view0);
        }
        // The 1-based position is converted as a string. For example, position 0 passes "1" to
        // toChinese, followed by a colon, a line break and the topic name.
        holder.title_tv.setText("课件"+ CommonUtils.toChinese((position+1)+"")+":\n"+item.getTopicName());
        holder.trainLibName_tv.setText(MyStringUtil.isEmptyToStr(item.getTrainLibName()));
        holder.duration_tv.setText("预计" + MyStringUtil.isEmptyToStr(item.getDuration()) + "学时");
        holder.duration2_tv.setText("预计" + MyStringUtil.isEmptyToStr(item.getDuration()) + "学时");
        holder.completion_rate_tv.setText("学习进度：" + MyStringUtil.isEmptyTo0(item.getCompletion_rate()) + "%");

        // For example, a 12-character library name plus "预计2学时" (5 characters) totals 17 and stays
        // on duration_tv. A 14-character name totals 19 and switches to duration2_tv.
        if(holder.trainLibName_tv.getText().toString().length()+holder.duration_tv.getText().toString().length()>18){
            UIHelper.showViews(holder.duration2_tv);
            UIHelper.hideViews(holder.duration_tv);
        }else {
            UIHelper.hideViews(holder.duration2_tv);
            UIHelper.showViews(holder.duration_tv);
        }
        // The rate is parsed as a double and truncated, so "45.8" gives 45. Text that cannot be
        // parsed resets the bar to 0, while the percentage label still shows the raw text.
        try {
            double progressD = Double.parseDouble(MyStringUtil.isEmptyTo0(item.getCompletion_rate()));
            holder.progress.setProgress(new Double(progressD).intValue());
        } catch (Exception e) {
            holder.progress.setProgress(0);
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the card's views once, including the two NormalSubmitView duration slots.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title_tv;
        ProgressBar progress;
        View view0;
        NormalSubmitView trainLibName_tv;
        NormalSubmitView duration_tv;
        NormalSubmitView duration2_tv;
        TextView completion_rate_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            view0 = itemView.findViewById(R.id.view0);
            trainLibName_tv = (NormalSubmitView) itemView.findViewById(R.id.trainLibName_tv);
            duration_tv = (NormalSubmitView) itemView.findViewById(R.id.duration_tv);
            duration2_tv = (NormalSubmitView) itemView.findViewById(R.id.duration2_tv);
            completion_rate_tv = (TextView) itemView.findViewById(R.id.completion_rate_tv);
        }
    }
}
