/*
 * Shows a paged list of manual-paper exams from the manualPaperApi/list endpoint. Loading starts
 * indirectly: onCreate posts a sticky event with code 4, and once onStart registers with EventBus
 * that event reaches onMessageEvent, which calls refresh and so onRefresh. onRefresh and
 * onLoadMore set pageNumber and call requestApi. The asynchronous result comes back through
 * handleSuccessMyObj or handleFail, which append rows or roll pageNumber back when a page yields
 * nothing. learnTaskList is shared with the adapter, so it is changed in place and each change is
 * followed by notifyDataSetChanged.
 */
package com.alrarel.edu.driverlib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.alrarel.baselibjy.bean.Page;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleFail;
import cn.alrarel.baselibjy.util.HandleSuccessMyObj;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.TypeReference;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.adapter.ManualPaperAdapter;
import com.alrarel.edu.driverlib.bean.LearnTask;
import com.alrarel.edu.driverlib.bean.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 人工组卷考试列表
 */
public class ManualPaperActivity extends FaceInitActivity implements XRecyclerView.LoadingListener, HandleSuccessMyObj, HandleFail {


    TextView tvHeaderTitle;
    XRecyclerView xRecyclerView;
    Button refreshBtn;
    TextView tips_tv;

    /**
     * The adapter is built once in onCreate around the same list instance, so that list must only
     * be cleared or appended to and never reassigned.
     */
    private ManualPaperAdapter duringMonthTaskAdapter;
    private List<LearnTask> learnTaskList;
    /**
     * The 1-based page to request next. onLoadMore raises it, and a later page that fails or comes
     * back empty lowers it again.
     */
    private int pageNumber = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_during_month_task);
        setHandleSuccess(this);
        setHandleFail(this);
        tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        tips_tv = (TextView) findViewById(R.id.tips_tv);
        tvHeaderTitle.setText("人工组卷考试");

        refreshBtn = (Button) findViewById(R.id.refreshBtn);
        // Calling refresh on the list view runs the pull-to-refresh flow, which ends in onRefresh,
        // where this button is hidden again.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xRecyclerView.refresh();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLoadingMoreEnabled(true);
        learnTaskList = new ArrayList<>();
        duringMonthTaskAdapter = new ManualPaperAdapter(this, learnTaskList);
        xRecyclerView.setAdapter(duringMonthTaskAdapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // The sticky event is never removed, so each later onStart registration delivers it again
        // and the list reloads whenever the screen returns to the foreground.
        EventBus.getDefault().postSticky(new MessageEvent(4, "人工组卷考试"));
    }

    public void back() {
        finish();
    }

    protected void requestApi() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNumber", "" + pageNumber);
        HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData<Page<LearnTask>>>() {
        }, false);
        // The failure toast is switched off here because handleFail toasts the server message
        // itself.
        httpRequest.setFailToast(false);
        httpRequest.postAsyn("manualPaperApi/list", params);
    }

    @Override
    public void onRefresh() {
        refreshBtn.setVisibility(View.GONE);
        pageNumber = 1;
        // The rows are cleared and the adapter is told before the request is sent, so a refresh
        // never shows old rows mixed with page 1.
        learnTaskList.clear();
        duringMonthTaskAdapter.notifyDataSetChanged();
        requestApi();
    }

    @Override
    public void onLoadMore() {
        // The counter is raised before the request so that requestApi sends the new page; the
        // response handlers undo this if the page is empty or the request fails.
        pageNumber++;
        requestApi();
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onMessageEvent(MessageEvent s) {
        // Only code 4 triggers a reload; any other MessageEvent reaching this subscriber is
        // ignored.
        if (s.code == 4)
            xRecyclerView.refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // This pairs with the register call in onStart; EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }




    @Override
    public void handleSuccess(String api, Object params) {

    }

    @Override
    public void handleSuccessMyObj(String api, Object params, Object human) {
        switch (api) {
            case "manualPaperApi/list":
                // Both indicators are ended because the same request serves both refresh and
                // load-more.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                try {
                    Page<LearnTask> dataPage = (Page<LearnTask>) params;
                    // An empty page 1 means there are no exams. An empty later page means the end
                    // was reached, so pageNumber steps back: if page 3 is empty, pageNumber
                    // returns to 2 and the next load-more asks for page 3 again.
                    if (dataPage.getList() == null || dataPage.getList().size() < 1) {
                        if (dataPage.getPageNumber() == 1)
                            Toast.makeText(ManualPaperActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        else {
                            pageNumber--;
                            Toast.makeText(ManualPaperActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        learnTaskList.addAll(dataPage.getList());
                        duringMonthTaskAdapter.notifyDataSetChanged();
                    }
                    UIHelper.hideViews(tips_tv);
                } catch (Exception e) {
                    // Reached when params cannot be cast to Page. params is then read as a
                    // RetData, the page advance is undone, and its message is shown both as a
                    // toast and in tips_tv.
                    if (pageNumber != 1)
                        pageNumber--;
                    RetData data1 = (RetData) params;
                    if (data1 != null) {
                        Toast.makeText(ManualPaperActivity.this, data1.getMessage(), Toast.LENGTH_SHORT).show();
                        tips_tv.setText(data1.getMessage());
                        UIHelper.showViews(tips_tv);
                    }
                }
                break;
            default:
                // Any other action only undoes the page advance, hides the tip and stops both
                // indicators.
                if (pageNumber != 1)
                    pageNumber--;
                UIHelper.hideViews(tips_tv);
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                break;
        }
    }

    @Override
    public void handleFail(String api, RetData data) {
        // The page rollback applies only to the list request; the toast below runs for any action
        // that carries a non-empty message.
        if ("manualPaperApi/list".equals(api)) {
            if (pageNumber != 1)
                pageNumber--;
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
        }
        if (data != null && MyStringUtil.isNotEmpty(data.getMessage())) {
            UIHelper.toastMessage(ManualPaperActivity.this, data.getMessage());
        }
    }
    @Override
    protected void reStartItemActivity() {
        // Hands the base-class restart hook on to the adapter.
        duringMonthTaskAdapter.reStartItemActivity();
    }
}
