/*
 * Lists the user's contracts, showing a signed or unsigned icon and button style for each. The
 * button opens the contract detail screen with the contract id and a signStatus flag that matches
 * the shown state.
 */
package com.alrarel.edu.driverlib.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.MyContractActivity;
import com.alrarel.edu.driverlib.activity.MyContractDetailActivity;
import com.alrarel.edu.driverlib.bean.Contract;

import java.util.List;

/**
 * All rows use the single layout jy_item_mycontract.
 */
public class ContractAdapter extends RecyclerView.Adapter<ContractAdapter.MyViewHolder> {

    private List<Contract> list;

    private MyContractActivity activity;


    public ContractAdapter(List<Contract> list, MyContractActivity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jy_item_mycontract, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Held in a final local so the click listeners below keep this row's contract.
        final Contract contract = list.get(position);

        // Only a signatureStatus of exactly "0" counts as unsigned. Null or any other value is
        // treated as signed and opens the detail screen with signStatus "1".
        if ("0".equals(contract.getSignatureStatus())) {//待签署
            holder.status_iv.setImageResource(R.drawable.contract_sign_not);
            holder.btn.setBackgroundColor(Color.parseColor("#FF4D4F"));
            holder.btn.setText("查看并签订合同");

            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // signStatus "0" tells the detail screen that the contract still needs
                    // signing.
                    activity.startActivity(new Intent(activity, MyContractDetailActivity.class).putExtra("id",contract.getId()).putExtra("signStatus","0"));
                }
            });
        } else {//已签署
            holder.status_iv.setImageResource(R.drawable.contract_sign);
            holder.btn.setBackgroundColor(Color.parseColor("#00C657"));
            holder.btn.setText("查看合同");

            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startActivity(new Intent(activity, MyContractDetailActivity.class).putExtra("id",contract.getId()).putExtra("signStatus","1"));
                }
            });
        }
        // Set for both states, so a recycled holder never keeps the previous contract's texts.
        holder.title_tv.setText(contract.getTitle());
        holder.agencyName_tv.setText(contract.getAgencyName());
        holder.creat_time_tv.setText(contract.getCreateDate());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Caches the contract row's views once per holder. The button is both the styled status
     * indicator and the tap target.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView status_iv;
        TextView title_tv;
        TextView agencyName_tv;
        TextView creat_time_tv;
        Button btn;
        View itemview;

        public MyViewHolder(View itemview) {
            super(itemview);
            this.itemview = itemview;
            status_iv = (ImageView) itemview.findViewById(R.id.status_iv);
            title_tv = (TextView) itemview.findViewById(R.id.title_tv);
            agencyName_tv = (TextView) itemview.findViewById(R.id.agencyName_tv);
            creat_time_tv = (TextView) itemview.findViewById(R.id.creat_time_tv);
            btn = (Button) itemview.findViewById(R.id.btn);
        }
    }
}
