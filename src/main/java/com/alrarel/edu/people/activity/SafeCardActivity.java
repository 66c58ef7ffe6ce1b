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
import com.alrarel.edu.people.adapter.NewsAdapter;
import com.alrarel.edu.people.bean.StudyNote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SafeCardActivity extends RequestActivity implements XRecyclerView.LoadingListener {


    @BindView(R.id.tvHeaderTitle)
    TextView tvHeaderTitle;


    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;

    NewsAdapter newsAdapter;

    private int pageNumber = 1;
    private List<StudyNote> studyNotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_during_month_task);
        ButterKnife.bind(this);
        class_this = this;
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
        xRecyclerView.refresh();
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    protected void requestApi() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNumber", pageNumber + "");
        map.put("pageSize", "20");
        HttpRequest httpRequest = new HttpRequest(this, StudyNote.class, 2, 0, false);
        httpRequest.postAsyn("safetyNoticeList", map);
    }

    @Override
    public void handleSuccess(String whichRequest, Object object) {

        switch (whichRequest) {
            case "safetyNoticeList":
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                Page<StudyNote> studyNotePage=(Page<StudyNote>)object;

                if (studyNotePage.getList()==null||studyNotePage.getList()!=null&&studyNotePage.getList().size()<1){//没有数据
                    if (studyNotePage.getPageNumber()==1){
                        Toast.makeText(SafeCardActivity.this,"暂无数据",Toast.LENGTH_SHORT).show();
                    }else{
                        pageNumber--;
                        Toast.makeText(SafeCardActivity.this,"暂无更多数据",Toast.LENGTH_SHORT).show();
                    }
                }else if (studyNotePage.getList()!=null&&studyNotePage.getList().size()>0){
                    studyNotes.addAll(studyNotePage.getList());
                    newsAdapter.notifyDataSetChanged();
                }

                break;
            default:
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                FailMessage failMessage = (FailMessage) object;
                Toast.makeText(this, failMessage.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        studyNotes.clear();
        newsAdapter.notifyDataSetChanged();
        requestApi();
    }

    @Override
    public void onLoadMore() {
        pageNumber++;
        requestApi();
    }
}
