/*
 * Lists PopupWindowItem names as plain text rows inside a PopupSelectView's popup. Binding reports
 * any item already flagged as selected to the view through changeStatus, and a tap marks the item
 * selected, hands it to the view's listener and dismisses the popup.
 */
package cn.alrarel.baselibjy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.activity.BaseActivity;
import cn.alrarel.baselibjy.bean.PopupWindowItem;
import cn.alrarel.baselibjy.util.CommonUtil;
import cn.alrarel.baselibjy.view.PopupSelectView;

import java.util.List;

public class PopupWindowAdapter extends BaseRecyclerAdapter<PopupWindowItem, PopupWindowAdapter.ViewHolder>
{
    private PopupSelectView popupSelectView;

    public PopupWindowAdapter(BaseActivity activity, List<PopupWindowItem> dataList, PopupSelectView popupSelectView) {
        super(activity, dataList);
        this.popupSelectView = popupSelectView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        //---------------这里动态创建一个样式-----------------//
        TextView tv = new TextView(activity);
        // Rows are plain TextViews built in code, full width, with 16sp text and 10dp padding on
        // each side, so no item layout is inflated.
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTextSize(16);
        int padding = CommonUtil.dp2px(10, tv.getContext());
        tv.setPadding(padding, padding, padding, padding);
        ViewHolder holder = new ViewHolder(tv);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        PopupWindowItem info = dataList.get(position);
        holder.tv.setText(info.getName());
        // Tagging the item lets the one click handler read whichever item the row is currently
        // bound to, even after recycling.
        holder.tv.setTag(info);
        if(info.isSelect())//默认选择
        {
            // Runs on each bind of a selected item, so scrolling such a row back into view reports
            // it again.
            popupSelectView.changeStatus(info);
        }
        holder.tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PopupWindowItem item = (PopupWindowItem)v.getTag();
                item.setSelect(true);
                // The listener is read at tap time, so the view must have one set by then.
                popupSelectView.getPopupWindowSelectListener().onSelect(item);
                popupSelectView.getPopupWindow().dismiss();
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv;

        public ViewHolder(TextView tv)
        {
            super(tv);
            this.tv = tv;
        }
    }
}
