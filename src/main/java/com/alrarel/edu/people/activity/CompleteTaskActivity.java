/*
 * Shows a paged list of finished learning tasks. onCreate wires the XRecyclerView to this activity
 * as its loading listener and starts a refresh. onRefresh and onLoadMore set pageNumber and call
 * requestApi. handleSuccess appends each returned page to the list shared with the adapter, or
 * steps pageNumber back when a later page is empty.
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
import com.alrarel.edu.people.adapter.CompleteTaskAdapter;
import com.alrarel.edu.people.bean.LearnTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompleteTaskActivity extends RequestActivity implements XRecyclerView.LoadingListener {

    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;
    @BindView(R.id.tvHeaderTitle)
    TextView tvHeaderTitle;
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter notified, never
     * replaced after onCreate.
     */
    private List<LearnTask> learnTaskList;
    /**
     * Page being requested, starting at 1; onLoadMore raises it before the request, and it is
     * lowered again only when that page comes back empty.
     */
    private int pageNumber = 1;
    private CompleteTaskAdapter completeTaskAdapter;
    public static CompleteTaskActivity class_this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_complete_task);
        ButterKnife.bind(this);
        // Holds the most recently created instance in a static field, which keeps pointing at it
        // after finish until another instance is created.
        class_this=this;
        tvHeaderTitle.setText("已完成任务");
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLoadingMoreEnabled(true);

        learnTaskList=new ArrayList<>();
        completeTaskAdapter=new CompleteTaskAdapter(this,learnTaskList);
        xRecyclerView.setAdapter(completeTaskAdapter);
        // refresh() must come after the listener and adapter are set, since it calls onRefresh,
        // which loads page 1.
        xRecyclerView.refresh();
    }

    @Override
    public void handleSuccess(String whichRequest, Object obj) {
        switch (whichRequest) {
            case "finishedPlan":
                // Both spinners are stopped whichever of refresh or load-more issued the request.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                Page<LearnTask> page = (Page<LearnTask>) obj;
                if (page.getList() != null && page.getList().size() >= 1) {
                    learnTaskList.addAll(page.getList());
                    completeTaskAdapter.notifyDataSetChanged();
                } else {
                    if (page.getPageNumber() == 1) {
                        Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        // An empty later page undoes the onLoadMore increment: at pageNumber 3
                        // with no rows it drops to 2, so the next load-more asks for page 3 again.
                        pageNumber--;
                        Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Any other request key is treated as a failure whose payload is a FailMessage;
            // pageNumber is left as it is.
            default:
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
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
        HttpRequest request = new HttpRequest(this, LearnTask.class, 2,0,false);
        // The key "finishedPlan" is also the whichRequest value matched in handleSuccess.
        request.postAsyn("finishedPlan", map);
    }

    public void setIntent() {
        // Opens the camera screen for a result under request code 109, passing "carrier" as the
        // mSaveRoot extra.
        startActivityForResult(new Intent(this, CameraActivity.class).putExtra("mSaveRoot","carrier"), 109);
    }


    @Override
    public void onRefresh() {
        pageNumber = 1;
        // Clearing before the request keeps the page-1 rows from being appended after rows of an
        // earlier load.
        learnTaskList.clear();
        completeTaskAdapter.notifyDataSetChanged();
        requestApi();
    }

    @Override
    public void onLoadMore() {
        pageNumber++;
        requestApi();
    }
}
