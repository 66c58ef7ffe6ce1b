/*
 * Shows a paged list of the current month's learning tasks and reloads it from page 1 every time
 * the screen resumes. onRefresh and onLoadMore set pageNumber and call requestApi. handleSuccess
 * appends the page to the list the adapter reads, and it rolls pageNumber back when a later page
 * is empty or the request fails.
 */
package com.alrarel.edu.people.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.alrarel.baselib.activity.RequestActivity;
import cn.alrarel.baselib.bean.FailMessage;
import cn.alrarel.baselib.bean.Page;
import cn.alrarel.baselib.util.HttpRequest;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alrarel.edu.people.R;
import com.alrarel.edu.people.adapter.DuringMonthTaskAdapter;
import com.alrarel.edu.people.bean.LearnTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuringMonthTaskActivity extends RequestActivity implements XRecyclerView.LoadingListener {

    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;
    @BindView(R.id.tvHeaderTitle)
    TextView tvHeaderTitle;
    private List<LearnTask> learnTaskList;
    private int pageNumber = 1;
    private DuringMonthTaskAdapter duringMonthTaskAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_during_month_task);
        ButterKnife.bind(this);
        class_this=this;
        tvHeaderTitle.setText("本月任务");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLoadingMoreEnabled(true);

        learnTaskList = new ArrayList<>();
        duringMonthTaskAdapter = new DuringMonthTaskAdapter(this, learnTaskList);
        // No request is made here; onResume triggers the first load.
        xRecyclerView.setAdapter(duringMonthTaskAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume clears the list and reloads it from page 1, so it is rebuilt
        // every time the screen returns to the front.
        xRecyclerView.refresh();
    }

    @Override
    public void handleSuccess(String whichRequest, Object obj) {
        switch (whichRequest) {
            case "currentMonthPlan":
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                Page<LearnTask> page = (Page<LearnTask>) obj;
                if (page.getList() != null && page.getList().size() >= 1) {
                    learnTaskList.addAll(page.getList());
                    duringMonthTaskAdapter.notifyDataSetChanged();
                } else {
                    if (page.getPageNumber() == 1) {
                        Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        // An empty later page undoes the onLoadMore increment, so the same page is
                        // asked for again on the next load-more.
                        pageNumber--;
                        Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                // On failure a load-more increment is undone too: a failed request for page 3
                // leaves pageNumber at 2, while at 1 it stays 1.
                if(pageNumber!=1){
                    pageNumber--;
                }
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                // Every key other than "currentMonthPlan" is treated as a failure carrying a
                // FailMessage.
                FailMessage fm = (FailMessage) obj;
                Toast.makeText(this, fm.getMessage(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @OnClick(R.id.back)
    public void back(){
        finish();
    }

    protected void requestApi() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNumber", pageNumber + "");
        HttpRequest request = new HttpRequest(this, LearnTask.class, 2,0, false);
        request.postAsyn("currentMonthPlan", map);
    }


    @Override
    public void onRefresh() {
        pageNumber = 1;
        // The list is emptied before the request so the page-1 response replaces the earlier rows
        // instead of extending them.
        learnTaskList.clear();
        duringMonthTaskAdapter.notifyDataSetChanged();
        requestApi();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; handleSuccess lowers it again if that page is empty or
        // the request fails.
        pageNumber++;
        requestApi();
    }
}
