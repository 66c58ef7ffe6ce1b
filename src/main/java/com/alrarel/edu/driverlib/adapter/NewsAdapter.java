/*
 * Shows StudyNote records in a RecyclerView, one jy_item_news row each, with the title, the
 * creating organization, a trimmed creation date and a read-state icon and label. The adapter
 * keeps the list it is given by reference and reads it in onBindViewHolder and getItemCount, so
 * the caller must notify the adapter after changing that list. Tapping a row starts
 * ScollerWebViewActivity for a result with request code 10023. The id, type, read state and
 * confirm date go along as string extras, so the host activity's onActivityResult receives the
 * outcome.
 */
package com.alrarel.edu.driverlib.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.util.MyStringUtil;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.ScollerWebViewActivity;
import com.alrarel.edu.driverlib.bean.StudyNote;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {


	/**
	 * The host activity serves both as the context for the detail Intent and as the receiver of
	 * its result.
	 */
	private FragmentActivity activity;
	private List<StudyNote> dataList;

	/**
	 * 构造函数
	 */
	public NewsAdapter(FragmentActivity activity, List<StudyNote> dataList) {

        this.activity = activity;
		this.dataList = dataList;

	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.jy_item_news, parent, false));
	}


	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {

		final StudyNote studyNote = dataList.get(position);

		holder.text.setText(studyNote.getTITLE());
		holder.createorg_name_tv.setText(studyNote.getCREATEORGNAME());
		// Values longer than nine characters are cut to their first ten, so a yyyy-MM-dd HH:mm:ss
		// value keeps only its yyyy-MM-dd part. Shorter or empty values are shown unchanged.
		if (MyStringUtil.isNotEmpty(studyNote.getCREATEDATE()) && studyNote.getCREATEDATE().length() > 9) {
			holder.time_tv.setText(studyNote.getCREATEDATE().substring(0, 10));
		} else {
			holder.time_tv.setText(studyNote.getCREATEDATE());
		}
		// Read states "1" and "0" each set the icon, label and background together. Any other
		// value leaves whatever a recycled holder showed last.
		if (studyNote.getREADSTATUS().equals("1")) {
			holder.newsStatus.setImageResource(R.drawable.jy_msg_wei);
			holder.newsStatus_tv.setText("已接收");
			holder.newsStatus_tv.setBackgroundResource(R.drawable.jy_full_circle_gray_bg);
		} else if (studyNote.getREADSTATUS().equals("0")) {
			holder.newsStatus.setImageResource(R.drawable.jy_msg_yi);
			holder.newsStatus_tv.setText("未接收");
			holder.newsStatus_tv.setBackgroundResource(R.drawable.jy_full_circle_red_bg);
		}
		// A new listener is set on every bind, so it captures this position's note rather than the
		// note the recycled view showed before.
		holder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivityForResult(new Intent(activity, ScollerWebViewActivity.class).putExtra("id", studyNote.getID() + "")
						.putExtra("type", studyNote.getTYPE() + "").putExtra("title", "详情").putExtra("readStatus", studyNote.getREADSTATUS())
						.putExtra("time", studyNote.getCONFIRMDATE()), 10023);
			}
		});

	}

	@Override
	public int getItemCount() {
		return dataList.size();
	}

	/**
	 * Looks up the row's views once per inflated layout, so binding does no findViewById calls.
	 */
	static class MyViewHolder extends RecyclerView.ViewHolder {

		TextView text;
		TextView createorg_name_tv;
		ImageView newsStatus;
		TextView newsStatus_tv;
		TextView time_tv;
		View item;


		MyViewHolder(View view) {
			super(view);
			item = view;
			text = (TextView) view.findViewById(R.id.newsTitle);
			createorg_name_tv = (TextView) view.findViewById(R.id.createorg_name_tv);
			newsStatus = (ImageView) view.findViewById(R.id.newsStatus_iv);
			newsStatus_tv = (TextView) view.findViewById(R.id.newsStatus_tv);
			time_tv = (TextView) view.findViewById(R.id.time_tv);
		}
	}






}
