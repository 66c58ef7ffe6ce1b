/*
 * Lists the user's unfinished learning tasks in a paged, pull-to-refresh list that reloads from
 * page 1 on every resume. Views and the back button are bound by ButterKnife. onRefresh and
 * onLoadMore set pageNumber and call requestApi, and handleSuccess appends returned tasks to
 * learnTaskList, the list shared with the adapter. A request named "historyUnfinishedPlan" is
 * handled as a page of tasks; any other name is handled as a FailMessage. setIntent opens
 * CameraActivity for a result with request code 109.
 */
package com.alrarel.edu.people.activity;

import android.content.Intent;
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
import cn.alrarel.baselib.camera.activity.CameraActivity;
import cn.alrarel.baselib.util.HttpRequest;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alrarel.edu.people.R;
import com.alrarel.edu.people.adapter.UnfinishedTaskAdapter;
import com.alrarel.edu.people.bean.LearnTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未完成任务
 */

public class UnfinishedTaskActivity extends RequestActivity implements XRecyclerView.LoadingListener {
    /**
     * Public and static; onCreate sets it to the most recently created instance.
     */
    public static UnfinishedTaskActivity class_this;


    @BindView(R.id.tvHeaderTitle)
    TextView tvHeaderTitle;

    private UnfinishedTaskAdapter unfinishedTaskAdapter;
    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;
    /**
     * Reset to 1 by onRefresh, raised by onLoadMore, and lowered when a later page comes back
     * empty.
     */
    private int pageNumber = 1;

    /**
     * Passed to the adapter once and then changed in place, so the adapter always shows this list.
     */
    private List<LearnTask> learnTaskList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_unfinished_task);
        // Must follow setContentView so the @BindView fields and the back click are bound before
        // tvHeaderTitle and xRecyclerView are used.
        ButterKnife.bind(this);
        class_this = this;
        tvHeaderTitle.setText("未完成任务");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLoadingMoreEnabled(true);
        learnTaskList = new ArrayList<>();
        unfinishedTaskAdapter = new UnfinishedTaskAdapter(UnfinishedTaskActivity.this, learnTaskList);
        xRecyclerView.setAdapter(unfinishedTaskAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume triggers onRefresh, so the list restarts at page 1.
        xRecyclerView.refresh();
    }

    @Override
    public void handleSuccess(String whichRequest, Object object) {
        switch (whichRequest) {
            case "historyUnfinishedPlan":
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                Page<LearnTask> learnTaskPage = (Page<LearnTask>) object;
                if (learnTaskPage.getList()==null||learnTaskPage.getList()!=null&&learnTaskPage.getList().size()<1){//没有数据
                    // Uses the page number in the reply. For example, an empty page 2 moves
                    // pageNumber from 2 back to 1 and shows a no-more-data message, so the next
                    // scroll asks for page 2 again.
                    if (learnTaskPage.getPageNumber()==1){
                        Toast.makeText(UnfinishedTaskActivity.this,"暂无数据",Toast.LENGTH_SHORT).show();
                    }else{
                        pageNumber--;
                        Toast.makeText(UnfinishedTaskActivity.this,"暂无更多数据",Toast.LENGTH_SHORT).show();
                    }
                }else if (learnTaskPage.getList()!=null&&learnTaskPage.getList().size()>0){
                    // Appends, since onRefresh emptied the list before page 1 was requested.
                    learnTaskList.addAll(learnTaskPage.getList());
                    unfinishedTaskAdapter.notifyDataSetChanged();
                }

                break;

            // Any other request name is treated as a failure: both indicators stop and the object
            // is cast to FailMessage to show its message.
            default:
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                FailMessage failMessage = (FailMessage) object;
                Toast.makeText(this, failMessage.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ButterKnife attaches this method to the back view during bind in onCreate.
     */
    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    protected void requestApi() {
        Map<String, String> map = new HashMap<>();
        // Only the page number is sent; no page size is given.
        map.put("pageNumber", pageNumber + "");
        // The reply is parsed with LearnTask as the item type.
        HttpRequest httpRequest = new HttpRequest(this, LearnTask.class, 2, 0, false);
        httpRequest.postAsyn("historyUnfinishedPlan", map);
    }

    public void setIntent() {
        // Passes "carrier" as the mSaveRoot extra; request code 109 identifies this camera result
        // when it comes back.
        startActivityForResult(new Intent(UnfinishedTaskActivity.this, CameraActivity.class).putExtra("mSaveRoot", "carrier"), 109);
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        // Clearing and notifying before the request removes old rows at once.
        learnTaskList.clear();
        unfinishedTaskAdapter.notifyDataSetChanged();
        requestApi();
    }

    @Override
    public void onLoadMore() {
        // Incremented first, so requestApi sends the next page.
        pageNumber++;
        requestApi();
    }
}
