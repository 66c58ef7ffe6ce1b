/*
 * Shows a paged list of safety notices that reloads from the first page on every resume and
 * fetches further pages as the user scrolls. onResume refreshes the list, onRefresh resets the
 * page counter and clears the rows, and onLoadMore advances the counter; both then call
 * requestApi. The asynchronous reply reaches handleSuccess or handleFail, which stop the loading
 * indicators and append any returned notices. pageNumber and studyNotes are the state shared
 * between these list callbacks and the reply handlers.
 */
package com.alrarel.edu.driverlib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.Page;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleFail;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;

import com.alibaba.fastjson.TypeReference;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.adapter.NewsAdapter;
import com.alrarel.edu.driverlib.bean.StudyNote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SafeCardActivity extends RequestActivity implements XRecyclerView.LoadingListener, HandleSuccess, HandleFail {


    TextView tvHeaderTitle;


    XRecyclerView xRecyclerView;

    NewsAdapter newsAdapter;

    /**
     * Page sent with the next request: 1 after a refresh, raised by onLoadMore, and lowered again
     * when a later page comes back empty, so the next scroll asks for the same page again.
     */
    private int pageNumber = 1;
    /**
     * The same list object is given to the adapter in onCreate and is only cleared or appended to,
     * never replaced, so the adapter keeps showing its current contents.
     */
    private List<StudyNote> studyNotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_during_month_task);
        class_this = this;
        // Registers this activity as the success and failure handler, so replies to requestApi
        // arrive in handleSuccess and handleFail below.
        setHandleSuccess(this);
        setHandleFail(this);
        tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        tvHeaderTitle.setText("安全资料");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLoadingMoreEnabled(true);
        studyNotes=new ArrayList<>();
        newsAdapter = new NewsAdapter(SafeCardActivity.this, studyNotes);
        xRecyclerView.setAdapter(newsAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reloads from page 1 through
        // onRefresh.
        xRecyclerView.refresh();
    }

    public void back() {
        finish();
    }

    protected void requestApi() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNumber", pageNumber + "");
        // Each request asks for at most 20 notices per page.
        map.put("pageSize", "20");
        // The anonymous TypeReference keeps the full generic type, so the reply is parsed as
        // RetData<Page<StudyNote>>.
        HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData<Page<StudyNote>>>() {
        }, false);
        // The request name "safetyNoticeList" is the key that handleSuccess switches on.
        httpRequest.postAsyn("safetyNoticeList", map);
    }

    @Override
    public void handleSuccess(String whichRequest, Object object) {

        switch (whichRequest) {
            case "safetyNoticeList":
                // Both indicators are stopped because one handler serves both refresh and
                // load-more replies.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                Page<StudyNote> studyNotePage=(Page<StudyNote>)object;

                if (studyNotePage.getList()==null||studyNotePage.getList()!=null&&studyNotePage.getList().size()<1){//没有数据
                    // Uses the page number reported in the reply. For example, an empty page 3
                    // moves pageNumber from 3 back to 2 and shows a no-more-data message, while an
                    // empty page 1 only shows a no-data message.
                    if (studyNotePage.getPageNumber()==1){
                        Toast.makeText(SafeCardActivity.this,"暂无数据",Toast.LENGTH_SHORT).show();
                    }else{
                        pageNumber--;
                        Toast.makeText(SafeCardActivity.this,"暂无更多数据",Toast.LENGTH_SHORT).show();
                    }
                }else if (studyNotePage.getList()!=null&&studyNotePage.getList().size()>0){
                    // Appends rather than replaces, since onRefresh has already emptied the list
                    // before page 1 is requested.
                    studyNotes.addAll(studyNotePage.getList());
                    newsAdapter.notifyDataSetChanged();
                }

                break;
            default:
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
        }
    }

    @Override
    public void handleFail(String whichRequest, RetData retData) {
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
        // A failed request shows the message carried in the returned RetData.
        Toast.makeText(this, retData.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        // Clears and notifies before sending the request, so old rows disappear at once instead of
        // waiting for the reply.
        studyNotes.clear();
        newsAdapter.notifyDataSetChanged();
        requestApi();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so requestApi sends the new page number.
        pageNumber++;
        requestApi();
    }
}
