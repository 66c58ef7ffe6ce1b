/*
 * Base for paged list screens. The XRecyclerView refresh and load-more callbacks set the page
 * counter and ask the subclass's getData for that page. The subclass hands results back through
 * addData and stops both spinners with requestComplete. A subclass must call setRecyclerAdapter
 * before any data arrives, because addData works on the stored adapter.
 */
package cn.alrarel.baselibjy.activity;

import cn.alrarel.baselibjy.adapter.BaseRecyclerAdapter;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 列表页基类：下拉刷新、上拉加载
 */
public abstract class BaseXRecyclerViewActivity extends RequestActivity implements XRecyclerView.LoadingListener {
    protected XRecyclerView xRecyclerView;
    private BaseRecyclerAdapter recyclerAdapter;
    /**
     * Starts at 1. onRefresh resets it to 1, and onLoadMore increments it before requesting, so
     * the first load-more asks for page 2.
     */
    private int pageNumber = 1;

    public abstract void getData(int pageNumber);

    public int getPageNumber() {
        return pageNumber;
    }

    public void setRecyclerAdapter(BaseRecyclerAdapter adapter) {
        recyclerAdapter = adapter;
        xRecyclerView.setAdapter(adapter);
    }

    public void addData(List data) {
        // Page 1 means a first load or a refresh, so the old rows are dropped instead of having
        // the new ones appended.
        if (pageNumber == 1) {
            recyclerAdapter.getDataList().clear();
        }
        recyclerAdapter.addData(data);
        recyclerAdapter.notifyDataSetChanged();
    }

    public void requestComplete() {
        // Both are ended because this one call closes either a refresh or a load-more.
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        getData(pageNumber);
    }

    @Override
    public void onLoadMore() {
        getData(++pageNumber);
    }
}
