/*
 * Shows a paged, pull-to-refresh list of meetings, choosing between two server actions by the
 * "type" intent extra (1 for the current list, anything else for past meetings). A refresh resets
 * to page one and clears the shared list, a load-more moves to the next page, and both then call
 * requestApi. The asynchronous result comes back through handleSuccess, which appends rows to the
 * list the adapter shows. onResume asks the list view to refresh, so the list reloads each time
 * the screen returns.
 */
package com.alrarel.edu.driverlib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.alrarel.baselibjy.bean.Page;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;

import com.alibaba.fastjson.TypeReference;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.adapter.MeetingAdapter;
import com.alrarel.edu.driverlib.bean.MeetingBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingActivity extends FaceInitActivity implements XRecyclerView.LoadingListener, HandleSuccess {


    TextView tvHeaderTitle;
    XRecyclerView xRecyclerView;
    TextView lineCount_tv;


    private MeetingAdapter meetingAdapter;
    /**
     * The adapter holds this same list instance, so it is changed in place and never reassigned.
     */
    private List<MeetingBean> learnTaskList;
    public boolean info = true;
    private int pageNumber = 1;
    /**
     * Defaults to 1 and decides the header title, the adapter's mode and which action requestApi
     * posts.
     */
    int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_activity_meeting);
        setHandleSuccess(this);
        tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        lineCount_tv = (TextView) findViewById(R.id.lineCount_tv);
        type = getIntent().getIntExtra("type", 1);
        if (type == 1)
            tvHeaderTitle.setText("会议传达");
        else
            tvHeaderTitle.setText("往期会议");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLoadingMoreEnabled(true);
        learnTaskList = new ArrayList<>();
        meetingAdapter = new MeetingAdapter(this, learnTaskList, type);
        xRecyclerView.setAdapter(meetingAdapter);


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        xRecyclerView.refresh();
    }


    /**
     * Counts lines by putting the text into lineCount_tv and reading that view's line count, which
     * replaces whatever the view showed.
     */
    public int getLineCount(CharSequence modeShareDet) {
        lineCount_tv.setText(modeShareDet);
        return lineCount_tv.getLineCount();
    }

    @Override
    public void handleSuccess(String action, Object object) {
        switch (action) {
            case "offlineMeetingList":
            case "historyMeetingList":
                // Both indicators are stopped whatever the outcome, so neither a refresh nor a
                // load-more stays spinning.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                Page<MeetingBean> dataPage = (Page<MeetingBean>) object;
                if (dataPage == null || dataPage.getList() == null || dataPage.getList().size() < 1) {
                    // An empty page after the first undoes the increment from onLoadMore. For
                    // example, if page 3 is empty, pageNumber goes back to 2, so the next
                    // load-more asks for page 3 again. A null page only shows the no-data toast
                    // and leaves pageNumber as it is.
                    if (dataPage != null && dataPage.getPageNumber() != 1) {
                        pageNumber--;
                        Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                } else {
                    // Appends the rows, relying on onRefresh having cleared the list before page
                    // one was requested.
                    learnTaskList.addAll(dataPage.getList());
                    meetingAdapter.notifyDataSetChanged();
                }
                break;
            default:
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                break;
        }
    }

    public void back() {
        finish();
    }


    protected void requestApi() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNumber", "" + pageNumber);
        HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData<Page<MeetingBean>>>() {
        });
        // Failures show no toast, and they reach handleSuccess only if the request reports them
        // there.
        httpRequest.setFailToast(false);
        if (type == 1)
            httpRequest.postAsyn("offlineMeetingList", params);
        else
            httpRequest.postAsyn("historyMeetingList", params);
    }

    @Override
    public void onRefresh() {
        // Resets the page and clears the rows before requesting, so rows from earlier pages are
        // not shown twice.
        pageNumber = 1;
        learnTaskList.clear();
        meetingAdapter.notifyDataSetChanged();
        requestApi();
    }

    @Override
    public void onLoadMore() {
        // Increments before requesting, and handleSuccess steps back if the page comes back empty.
        pageNumber++;
        requestApi();
    }


}
