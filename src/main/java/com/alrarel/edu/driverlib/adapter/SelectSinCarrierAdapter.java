/*
 * Shows Carrier records as radio-button rows for SelectSinCarrierActivity and highlights in red
 * the first occurrence of the current search text inside each agency name. The search text is only
 * read while binding. After calling setSearchStr, the activity therefore has to refresh the list
 * for the new highlight to appear. Tapping a row's radio button hands that carrier back through
 * activity.selectedCarrier. Every bind resets the button to enabled and fully opaque and hides the
 * vech_q text.
 */
package com.alrarel.edu.driverlib.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.util.MyStringUtil;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.SelectSinCarrierActivity;
import com.alrarel.edu.driverlib.bean.Carrier;

import java.util.List;

/**
 * 合作企业列表适配器
 */
public class SelectSinCarrierAdapter extends RecyclerView.Adapter<SelectSinCarrierAdapter.ViewHolder> {

    private SelectSinCarrierActivity activity;
    private List<Carrier> carrierList;
    /**
     * Starts empty. For an empty search text indexOf returns 0 and the span covers zero
     * characters, so nothing is colored.
     */
    private String searchStr = "";

    public SelectSinCarrierAdapter(SelectSinCarrierActivity activity, List<Carrier> carrierList) {
        this.activity = activity;
        this.carrierList = carrierList;
    }

    public String getSearchStr() {
        return searchStr;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.it_carrier, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Carrier carrier = carrierList.get(position);

        String vehicleCode = MyStringUtil.isEmptyToStr(carrier.getAgencyName());
        // Example: name "abcdef" with search "cd" gives start 2 and end 4, so characters 2 and 3
        // turn red. No match (-1) shows the plain name.
        int position1 = vehicleCode.indexOf(searchStr);
        if (position1 > -1) {
            int position2 = position1 + searchStr.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(vehicleCode);
            // SPAN_EXCLUSIVE_INCLUSIVE extends the color to text inserted right after the match
            // and allows the zero-length span of an empty search.
            builder.setSpan(new ForegroundColorSpan(Color.RED), position1, position2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.vechNoTv.setText(builder);
        } else {
            holder.vechNoTv.setText(vehicleCode);
        }
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.selectedCarrier(carrier);
            }
        });

        // These values are reset on every bind, so a recycled row does not keep a disabled or
        // faded radio button.
        holder.radioButton.setEnabled(true);
        holder.radioButton.setAlpha(1);
        holder.vech_q.setVisibility(View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        return carrierList.size();
    }


    /**
     * This is an inner holder, and its public itemView field hides the base class field of the
     * same name.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView vechNoTv;
        public TextView vech_q;
        public RadioButton radioButton;
        public View itemView;


        public ViewHolder(View view) {
            super(view);
            itemView = view;
            radioButton = (RadioButton) view.findViewById(R.id.radioButton);
            vechNoTv = (TextView) view.findViewById(R.id.vechNoTv);
            vech_q = (TextView) view.findViewById(R.id.vech_q);

            // Tapping the row outside the radio button only makes the row view unclickable and
            // disabled. Binding resets only the radio button, so this state stays with the holder
            // when it is reused.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.setClickable(false);
                    itemView.setEnabled(false);
                }
            });
        }
    }




}
