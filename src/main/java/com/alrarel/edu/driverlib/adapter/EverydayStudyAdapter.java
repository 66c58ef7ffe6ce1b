/*
 * Renders a RecyclerView list of questions, each row showing the question HTML, the HTML of all
 * its options, and one letter chip per option inside a wrapping layout. Binding rebuilds the chips
 * from the item's option count and paints each one green or gray depending on whether its letter
 * is in the item's user answer set. Tapping a chip toggles that letter in the TestItem and
 * repaints the row, so the answers live in the list objects passed to the constructor and are
 * changed in place.
 */
package com.alrarel.edu.driverlib.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.view.WarpLinearLayout;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.bean.TestItem;

import java.util.List;

public class EverydayStudyAdapter extends RecyclerView.Adapter<EverydayStudyAdapter.MyViewHolder> {
    private List<TestItem> checkItemList;
    private AppCompatActivity activity;

    public EverydayStudyAdapter(AppCompatActivity activity, List<TestItem> checkItemList) {
        this.activity = activity;
        this.checkItemList = checkItemList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.jy_ad_everyday_study, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TestItem checkItem = checkItemList.get(position);
        // Rows are recycled, so the chips left by a previous item are cleared before this item's
        // chips are added; otherwise chips would pile up on every bind.
        holder.wlytSelect.removeAllViews();
        holder.tvQuestion.setText(Html.fromHtml(checkItem.getTITLE()));
        holder.tvOptions.setText(Html.fromHtml(checkItem.getALLOPTIONS()));
        // Builds one chip per option: with getOPTIONSNUM of 4, indices 0 to 3 each produce a chip
        // labelled by getLetterChar(i). The label text is also the key looked up in the answer
        // set.
        for (int i = 0; i < checkItem.getOPTIONSNUM(); i++) {
            // The chip is inflated without a parent, so it takes its layout params from the
            // WarpLinearLayout when it is added at the end of the loop.
            View view = LayoutInflater.from(activity).inflate(R.layout.jy_view_select, null);
            TextView tv = view.findViewById(R.id.tv);

            String s = String.valueOf(checkItem.getLetterChar(i));
            tv.setText(s);
            if (checkItem.getUserAnswerSet().contains(s)) {
                tv.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
                tv.setBackgroundResource(R.drawable.jy_shape_option_bg_green);
            } else {
                tv.setTextColor(ContextCompat.getColor(activity, R.color.jy_colorOptionGray));
                tv.setBackgroundResource(R.drawable.jy_shape_option_bg_gray);
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the letter from the tapped view, because that label is the value the
                    // answer set is keyed by.
                    String s = ((TextView) v).getText().toString();
                    if (checkItem.getUserAnswerSet().contains(s)) {
                        checkItem.removeUserAnswer(s);
                    } else {
                        checkItem.addUserAnswer(s);
                    }
                    // Repaints every chip in this row from the answer set, so the whole row
                    // matches the set after the toggle, whatever addUserAnswer or removeUserAnswer
                    // changed.
                    for (int c = 0; c < holder.wlytSelect.getChildCount(); c++) {
                        TextView tv = holder.wlytSelect.getChildAt(c).findViewById(R.id.tv);
                        if (checkItem.getUserAnswerSet().contains(tv.getText())) {
                            tv.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
                            tv.setBackgroundResource(R.drawable.jy_shape_option_bg_green);
                        } else {
                            tv.setTextColor(ContextCompat.getColor(activity, R.color.jy_colorOptionGray));
                            tv.setBackgroundResource(R.drawable.jy_shape_option_bg_gray);
                        }
                    }
                }
            });

            holder.wlytSelect.addView(view);
        }

    }

    @Override
    public int getItemCount() {
        return checkItemList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuestion;
        TextView tvOptions;
        WarpLinearLayout wlytSelect;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvQuestion = itemView.findViewById(R.id.tvQuestion);
            tvOptions = itemView.findViewById(R.id.tvOptions);
            wlytSelect = itemView.findViewById(R.id.wlytSelect);
        }
    }
}
