/*
 * Shows a list of StudyNote items as rows with a title and a read-status icon, and opens
 * ScollerWebViewActivity when a title is tapped. The list passed to the constructor is kept by
 * reference and read at bind time. The launch uses request code 10023, so the hosting activity
 * gets the result in its onActivityResult.
 */
package com.alrarel.edu.people.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrarel.edu.people.R;
import com.alrarel.edu.people.activity.ScollerWebViewActivity;
import com.alrarel.edu.people.bean.StudyNote;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

    private List<StudyNote> dataList;
    private Activity activity;

    public NewsAdapter(Activity activity, List<StudyNote> dataList) {
        this.activity = activity;
        this.dataList = dataList;

    }

    @Override
    public NewsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NewsAdapter.MyViewHolder holder = new NewsAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final NewsAdapter.MyViewHolder holder, int position) {
        final StudyNote studyNote = dataList.get(position);
        holder.text.setText(studyNote.getTITLE());
        // A read status of "1" shows the yqr icon and "0" shows the dqr icon; any other value
        // leaves the icon unchanged.
        if (studyNote.getREADSTATUS().equals("1")) {
            holder.newsStatus.setImageResource(R.drawable.yqr);
        } else if (studyNote.getREADSTATUS().equals("0")) {
            holder.newsStatus.setImageResource(R.drawable.dqr);
        }
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The numeric id is turned into a String by appending "". The read status and
                // confirm date go along so the detail screen can show them, and 10023 routes the
                // result back to this activity.
                activity.startActivityForResult(new Intent(activity, ScollerWebViewActivity.class).putExtra("id",studyNote.getID()+"").putExtra("title","详情")
                .putExtra("readStatus",studyNote.getREADSTATUS()).putExtra("time",studyNote.getCONFIRMDATE()),10023);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Finds the title text and the status icon once per inflated row, so later binds only set
     * their contents.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView text;
        ImageView newsStatus;

        MyViewHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.newsTitle);
            newsStatus = (ImageView) view.findViewById(R.id.newsStatus);
        }
    }
}
