/*
 * Lists Replenish items for MyContractDetailActivity, each row pairing a key label with an
 * EditText for its value. Edits are written straight into the objects of the list the caller
 * passed in, so the caller can read entered values back from that same list. The adapter creates
 * one TextWatcher per adapter position the first time that position is bound, caches it in
 * addrWatcherMap and re-attaches it on later binds.
 */
package com.alrarel.edu.driverlib.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.util.MyStringUtil;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.MyContractDetailActivity;
import com.alrarel.edu.driverlib.bean.Replenish;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 补充信息列表适配器
 */
public class ReplenishAdapter extends RecyclerView.Adapter<ReplenishAdapter.MyViewHolder> {

    private MyContractDetailActivity activity;
    private List<Replenish> productList;


    public ReplenishAdapter(MyContractDetailActivity activity, List<Replenish> productList) {
        this.activity = activity;
        this.productList = productList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.it_replenish, parent, false));
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Replenish replenish0 = productList.get(position);

        // 先移除复用视图上的旧监听，避免 setText 把内容写回上一个位置的数据
        Iterator<TextWatcher> iterator2 = addrWatcherMap.values().iterator();
        // Removes every cached watcher instead of tracking which one this holder carries. Removing
        // a watcher that is not attached to this EditText changes nothing.
        while (iterator2.hasNext()) {
            TextWatcher watcher = iterator2.next();
            holder.replenishEdt.removeTextChangedListener(watcher);
        }

        holder.replenishTxt.setText(MyStringUtil.isEmptyToStr(replenish0.getKeyCn()));
        holder.replenishEdt.setText(MyStringUtil.isEmptyToStr(replenish0.getValue()));

        // Watchers are keyed by position. Each one is built once, and the position it writes to is
        // fixed at that first bind.
        if (addrWatcherMap.get(position) == null) {
            TextWatcher myTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Looks the item up in productList again on every edit, so the value lands in
                    // whatever object the list holds at that position now.
                    Replenish replenish01 = productList.get(position);
                        replenish01.setValue(s.toString());
                }
            };
            addrWatcherMap.put(position, myTextWatcher);
        }
        holder.replenishEdt.addTextChangedListener(addrWatcherMap.get(position));

    }


    /**
     * Maps position to watcher. It gains one entry per position ever bound, and nothing in this
     * class removes entries.
     */
    private Map<Integer, TextWatcher> addrWatcherMap = new HashMap<>();


    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Holds one row's label and the editable value field.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView replenishTxt;
        EditText replenishEdt;

        MyViewHolder(View view) {
            super(view);
            replenishTxt = (TextView) view.findViewById(R.id.replenishTxt);
            replenishEdt = (EditText) view.findViewById(R.id.replenishEdt);
        }
    }


}
