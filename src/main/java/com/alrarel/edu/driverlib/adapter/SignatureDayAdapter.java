/*
 * Lists SignatureDay records for MySignatureActivity, one jy_item_mysign row each. A row shows a
 * caption chosen by the record's type, its creation date, the signature image loaded from its URL,
 * and a status badge. Records with status2 0 get a clickable re-sign badge that passes the record
 * to activity.sign, so the activity decides what signing and refreshing follow. Status2 1 shows a
 * non-clickable badge, and any other value hides the badge. The list is held by reference and read
 * on each bind.
 */
package com.alrarel.edu.driverlib.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.util.ImageLoadUtil;
import cn.alrarel.baselibjy.util.MyStringUtil;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.MySignatureActivity;
import com.alrarel.edu.driverlib.bean.SignatureDay;

import java.util.List;

public class SignatureDayAdapter extends RecyclerView.Adapter<SignatureDayAdapter.MyViewHolder> {
    private List<SignatureDay> list;
    private MySignatureActivity activity;

    public SignatureDayAdapter(List<SignatureDay> list, MySignatureActivity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jy_item_mysign, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SignatureDay testResult = list.get(position);


        // Type 0 captions daily study with the monthly2 value, so monthly2 3 gives "日常学习签名（3月）".
        // Type 1 is pre-job training, and type 2 is a safety meeting named by its title. Any other
        // type leaves the caption a recycled row showed before.
        if (testResult.getType() == 0) {
            holder.sign_day_tv.setText("日常学习签名（" + testResult.getMonthly2() + "月）");

        } else if (testResult.getType() == 1) {
            holder.sign_day_tv.setText("岗前培训签名");
        } else if (testResult.getType() == 2) {
            holder.sign_day_tv.setText("安全会议签名（" + testResult.getTitle() + "）");
        }
        holder.creat_time_tv.setText(testResult.getCreateDate());
        // Each branch sets visibility, text, colors and the listener together, so a reused row
        // carries nothing over from its previous record.
        if (testResult.getStatus2() == 0) {
            holder.status_tv.setVisibility(View.VISIBLE);
            holder.status_tv.setText("重签");
            holder.status_tv.setTextColor(Color.parseColor("#FFFFFFFF"));
            holder.status_tv.setBackgroundColor(Color.parseColor("#FFFF5555"));
            holder.status_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes this row's own record, captured at bind time, to the activity's sign
                    // method.
                    activity.sign(testResult);
                }
            });
        } else if (testResult.getStatus2() == 1) {
            holder.status_tv.setVisibility(View.VISIBLE);
            holder.status_tv.setText("已重签");
            holder.status_tv.setTextColor(Color.parseColor("#FF5DC189"));
            holder.status_tv.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            // The listener has to be cleared because the recycled view may still carry the re-sign
            // handler of another row.
            holder.status_tv.setOnClickListener(null);
        } else {
            holder.status_tv.setVisibility(View.GONE);

        }
        if (MyStringUtil.isNotEmpty(testResult.getUrl())) {
            ImageLoadUtil.intoImageView(testResult.getUrl(), holder.sign_iv);
        } else {
            // Clearing the bitmap keeps a recycled row from showing another record's signature
            // when this record has no URL.
            holder.sign_iv.setImageBitmap(null);
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the four views of one row. As an inner class, each holder also references its
     * adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        View itemview;
        TextView sign_day_tv;
        TextView creat_time_tv;
        ImageView sign_iv;
        TextView status_tv;

        public MyViewHolder(View itemview) {
            super(itemview);
            this.itemview = itemview;
            sign_iv = itemview.findViewById(R.id.sign_iv);
            sign_day_tv = itemview.findViewById(R.id.sign_day_tv);
            creat_time_tv = itemview.findViewById(R.id.creat_time_tv);
            status_tv = itemview.findViewById(R.id.status_tv);
        }
    }
}
