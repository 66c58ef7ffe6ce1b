/*
 * Shows a paged list of check templates next to a photo grid. onRefresh resets pageNumber to 1 and
 * empties the list, and onLoadMore increments it. Both then call requestApi, which posts
 * "getCheckTemplate" with the page number. handleSuccess appends the returned page to the shared
 * list and tells the adapter which rows were inserted. The photo grid is fed from a list of
 * UploadImage entries in which a trailing null acts as the add slot. addImage opens CameraActivity
 * with request code 109, and a result code of 666 replaces the list with up to 9 returned images.
 */
package com.alrarel.edu.people.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.alrarel.baselib.activity.RequestActivity;
import cn.alrarel.baselib.bean.Page;
import cn.alrarel.baselib.bean.UploadImage;
import cn.alrarel.baselib.camera.activity.CameraActivity;
import cn.alrarel.baselib.util.HttpRequest;
import cn.alrarel.baselib.view.CustomPhotoGridView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alrarel.edu.people.R;
import com.alrarel.edu.people.adapter.SelectCheckTemplateAdapter;
import com.alrarel.edu.people.bean.CheckTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可选择检查模板
 */

public class SelectCheckTemplateActivity extends RequestActivity implements XRecyclerView.LoadingListener {
    /**
     * Holds the most recently created instance; it is set in onCreate.
     */
    public static SelectCheckTemplateActivity class_this;
    @BindView(R.id.tvHeaderTitle)
    TextView tvHeaderTitle;
    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;

    private int pageNumber = 1;
    private SelectCheckTemplateAdapter selectCheckTemplateAdapter;
    private List<CheckTemplate> selectCheckTemplateList;
    @BindView(R.id.gv1)
    CustomPhotoGridView gv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_select_check_template);
        ButterKnife.bind(this);
        class_this = this;
        // A single null entry gives the grid only its add slot. This local list is separate from
        // the paths field, which stays empty until a camera result arrives.
        List<UploadImage> paths = new ArrayList<>();
        paths.add(null);
        gv1.setData(paths);
        tvHeaderTitle.setText("执行检查");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLoadingMoreEnabled(true);
        selectCheckTemplateList = new ArrayList<>();
        selectCheckTemplateAdapter = new SelectCheckTemplateAdapter(SelectCheckTemplateActivity.this, selectCheckTemplateList);
        xRecyclerView.setAdapter(selectCheckTemplateAdapter);
        // Starts the first load, and the request for page 1 is made through onRefresh.
        xRecyclerView.refresh();

    }

    @Override
    public void handleSuccess(String whichRequest, Object object) {
        // The same callback serves both refresh and load-more, so both loading states are ended
        // here.
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
        Page<CheckTemplate> p = (Page<CheckTemplate>) object;
        // Rows are appended after the current end: with 10 templates shown and a page of 10
        // returned, rows 10 to 19 are inserted.
        int startModifyIndex = selectCheckTemplateList.size();
        selectCheckTemplateList.addAll(p.getList());
        selectCheckTemplateAdapter.notifyItemRangeInserted(startModifyIndex, p.getList().size());
    }

    protected void requestApi(String whichRequest) {
        switch (whichRequest) {
            case "getCheckTemplate":
                Map<String, String> map = new HashMap<>();
                map.put("pageNumber", pageNumber + "");
                HttpRequest httpRequest = new HttpRequest(this, CheckTemplate.class, 2, 0);
                httpRequest.postAsyn(whichRequest, map);
                break;
        }
    }
    public void setIntent() {
        startActivityForResult(new Intent(SelectCheckTemplateActivity.this, CameraActivity.class).putExtra("mSaveRoot","carrier"), 109);
    }
    @Override
    public void onRefresh() {
        pageNumber = 1;
        // Clearing the list and notifying the adapter before the request makes the first returned
        // page start at index 0.
        selectCheckTemplateList.clear();
        selectCheckTemplateAdapter.notifyDataSetChanged();
        requestApi("getCheckTemplate");

    }

    @Override
    public void onLoadMore() {
        // The page number is incremented before requesting, so the call fetches the page after the
        // last one loaded.
        pageNumber++;
        requestApi("getCheckTemplate");
    }
    List<UploadImage> paths = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 109:
                switch (resultCode) {
                    case 666:
                        List<UploadImage> rpaths = (List<UploadImage>) data.getSerializableExtra("paths");
                        this.paths.clear();
                        // Nine or more returned images are cut to the first 9 with no add slot.
                        // Fewer are all kept plus a trailing null, so 4 images give 5 entries.
                        if (rpaths.size() >= 9) {
                            for (int i = 0; i < 9; i++) {
                                paths.add(rpaths.get(i));
                            }
                        } else {
                            paths.addAll(rpaths);
                            paths.add(null);
                        }
                        gv1.setData(paths);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void addImage() {
        super.addImage();
        if (paths.size() > 9) {
            Toast.makeText(SelectCheckTemplateActivity.this, "图片不允许超过9张", Toast.LENGTH_LONG).show();
        }
        // Request code 109 is the one onActivityResult handles.
        setIntent();
    }

    @Override
    public void deleteImage(int position) {
        super.deleteImage(position);
        paths.remove(position);
        // If the grid was full without an add slot, deleting an image restores the slot: 9 images
        // become 8 plus a trailing null.
        if (!paths.contains(null)) {
            paths.add(paths.size(), null);
        }
    }
}
