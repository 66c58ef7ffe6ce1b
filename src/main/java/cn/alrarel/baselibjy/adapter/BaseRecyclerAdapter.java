/*
 * Base for RecyclerView adapters that hold a host activity and a caller-supplied item list;
 * subclasses create and bind holders, while item count and appends work directly on that list.
 */
package cn.alrarel.baselibjy.adapter;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrarel.baselibjy.activity.BaseActivity;

import java.util.List;

public abstract class BaseRecyclerAdapter<D, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {
    protected BaseActivity activity;
    /**
     * Holds the caller's list itself, not a copy, so changes made on either side are seen by both.
     */
    protected List<D> dataList;
    protected int actype;//点击事件类别

    public BaseRecyclerAdapter(BaseActivity activity, List<D> dataList) {
        this.activity = activity;
        this.dataList = dataList;

    }

    public BaseRecyclerAdapter(BaseActivity activity, List<D> dataList, int actype) {
        this.actype = actype;
        this.activity = activity;
        this.dataList = dataList;
    }

    /*
     * 为了 某些 adapter  没有使用 activity 传参*/
    public BaseRecyclerAdapter(List<D> dataList) {
        this.dataList = dataList;

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Only changes the list; RecyclerView redraws once the caller invokes one of its notify
     * methods.
     */
    public void addData(List<D> data) {
        dataList.addAll(data);
    }

    public void addData(D data) {
        dataList.add(data);
    }

    public List<D> getDataList() {
        return dataList;
    }
}
