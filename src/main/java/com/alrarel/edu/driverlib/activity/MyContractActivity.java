/*
 * Shows the user's contracts in a two-column paged list, filtered by tabs for all, signed and
 * unsigned. It also opens signature dialogs whose drawn image is uploaded as a base64 JPEG. Every
 * resume triggers a refresh, which resets pageNumber to 1 and calls getData. The
 * contractInfoApi/list response arrives in handleSuccess, which replaces or extends the list and
 * ends both loading indicators. The chosen tab is kept in tabType and read by getData on every
 * request. sign picks one of three dialogs from the SignatureDay type, and each dialog's submit
 * button posts the signature to its own endpoint.
 */
package com.alrarel.edu.driverlib.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.Page;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.UIHelper;
import cn.alrarel.baselibjy.view.TabBean;
import cn.alrarel.baselibjy.view.TabLayout;

import com.alibaba.fastjson.TypeReference;
import com.baidu.idl.face.platform.utils.BitmapUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.adapter.ContractAdapter;
import com.alrarel.edu.driverlib.bean.Contract;
import com.alrarel.edu.driverlib.bean.SignatureDay;
import com.alrarel.edu.driverlib.view.SignatureDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyContractActivity extends RequestActivity implements XRecyclerView.LoadingListener, HandleSuccess {

    TextView headerTitle;
    XRecyclerView mRecyclerView;
    TabLayout head_tab;
    /**
     * Tab ids double as the filter value: id 2 sends no type at all, while ids 1 and 0 are sent as
     * the type parameter.
     */
    List<TabBean> itemList = new ArrayList<>();
    List<Contract> list = new ArrayList<>();
    ContractAdapter adapter;
    private int pageNumber = 1;
    /**
     * Starts at 2 to match the tab that setData marks as selected.
     */
    int tabType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_mysign);
        setHandleSuccess(this);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        head_tab = (TabLayout) findViewById(R.id.head_tab);
        headerTitle.setText("我的合同");
        setData();
        head_tab.addView(itemList, 12);
        head_tab.setOnClick(new TabLayout.OnClick() {
            @Override
            public void onClick(TabBean bean) {
                tabType = bean.getId();
                // Before the first non-empty result there is no adapter yet, so the choice is only
                // stored and takes effect on the next refresh.
                if (adapter == null) return;
                // Going back to page 1 makes handleSuccess clear the list and build a fresh
                // adapter for the filtered rows.
                pageNumber = 1;
                getData();
            }
        });
        mRecyclerView = (XRecyclerView) findViewById(R.id.mRecyclerView);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen is shown, including the first time, so onCreate sends no
        // request of its own.
        mRecyclerView.refresh();
    }

    void setData() {
        itemList.add(new TabBean("全部", null, 2, true, false));
        itemList.add(new TabBean("已签字", null, 1, false, false));
        itemList.add(new TabBean("未签字", null, 0, false, false));
    }

    @Override
    public void handleSuccess(String action, Object object) {
        switch (action) {
            case "contractInfoApi/list":
                // A page-1 result replaces the list, and later pages append to it.
                if (pageNumber == 1) list.clear();
                Page<Contract> data = (Page<Contract>) object;
                if (data != null && data.getList() != null) list.addAll(data.getList());
                // When the list ends up empty, an existing adapter is told to redraw it empty and
                // the user is told nothing was found; no adapter is created in this case.
                if (list == null || list.size() == 0) {
                    if (adapter != null) adapter.notifyDataSetChanged();
                    UIHelper.toastMessage(this, "未查询到数据");
                } else {
                    // A page-1 result gets a new adapter bound to the same list, and later pages
                    // only notify it, which relies on page 1 having created one.
                    if (pageNumber == 1) {
                        adapter = new ContractAdapter(list, this);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Ends both indicators whichever branch ran; the switch acts only on the list
                // action, so upload responses cause nothing here.
                onLoad();
                break;
        }
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // With tabType 2 the type key is left out; the unsigned tab, for example, sends type=0,
        // pageNumber=1 and pageSize=20.
        if (tabType != 2) params.put("type", tabType + "");
        params.put("pageNumber", pageNumber + "");
        params.put("pageSize", "20");
        new HttpRequest(this, new TypeReference<RetData<Page<Contract>>>() {
        }).postAsyn("contractInfoApi/list", params);
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        getData();

    }

    @Override
    public void onLoadMore() {
        // The counter is raised before getData so the request carries the next page, and
        // handleSuccess appends that page because it is no longer 1.
        pageNumber++;
        getData();
    }

    private void onLoad() {
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
    }

    /**
     * Holds the most recently opened dialog. Each open replaces it, and the submit listeners read
     * this field when clicked.
     */
    SignatureDialog signatureDialog;

    public void sign(SignatureDay signatureDay) {
        // Type 0 signs with the monthly value, type 1 signs without one, and type 2 signs in to a
        // safety meeting; any other type does nothing.
        if (signatureDay.getType() == 0) {
            videoSignatureDialog(signatureDay.getMonthly());
        } else if (signatureDay.getType() == 1) {
            videoSignatureDialog();
        } else if (signatureDay.getType() == 2) {
            showSignatureDialog(signatureDay.getSafetyMeetingInfoId(), signatureDay.getSignInType());
        }

    }

    public void showSignatureDialog(String safetyMeetingInfoId, String signInType) {
        signatureDialog = new SignatureDialog(this);
        signatureDialog.setSubmitText("签到并接收会议精神");
        signatureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An info type of 0 blocks submission with a prompt to sign first, and a null
                // bitmap is simply not sent.
                if (signatureDialog.getInfoType() == 0) {
                    UIHelper.toastMessage(MyContractActivity.this, "请先签名");
                    return;
                }
                Bitmap bitmap = signatureDialog.getBitmap();
                if (bitmap != null) {
                    uploadSignInImg(bitmap, safetyMeetingInfoId, signInType);
                }
            }
        });
        signatureDialog.show();
    }

    /**
     * Same check-then-upload flow as the meeting dialog, but the result goes to saveSignature
     * together with the given monthly value.
     */
    public void videoSignatureDialog(String monthly) {
        signatureDialog = new SignatureDialog(this);
        signatureDialog.setSubmitText("签名提交");
        signatureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signatureDialog.getInfoType() == 0) {
                    UIHelper.toastMessage(MyContractActivity.this, "请先签名");
                    return;
                }
                Bitmap bitmap = signatureDialog.getBitmap();
                if (bitmap != null) {
                    uploadVideoSignImg(monthly, bitmap);
                }
            }
        });
        signatureDialog.show();
    }

    /**
     * Variant with no period, whose signature goes to jobTrainApi/jobTrainSignature.
     */
    public void videoSignatureDialog() {
        signatureDialog = new SignatureDialog(this);
        signatureDialog.setSubmitText("签名提交");
        signatureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signatureDialog.getInfoType() == 0) {
                    UIHelper.toastMessage(MyContractActivity.this, "请先签名");
                    return;
                }
                Bitmap bitmap = signatureDialog.getBitmap();
                if (bitmap != null) {
                    uploadVideoSignImg(bitmap);
                }
            }
        });
        signatureDialog.show();
    }


    public void uploadVideoSignImg(Bitmap bitmap) {
        HttpRequest httpRequest = new HttpRequest(MyContractActivity.this, new TypeReference<RetData<String>>() {
        }, true);
        Map<String, String> params = new HashMap<>();
        // All three uploads convert the drawn bitmap with the same call and send the result as a
        // string parameter.
        String base64Str = BitmapUtils.bitmapToJpegBase64(bitmap, 80, 300.0f);
        params.put("imgStr", base64Str);
        httpRequest.postAsyn("jobTrainApi/jobTrainSignature", params);
    }

    public void uploadSignInImg(Bitmap bitmap, String safetyMeetingInfoId, String signInType) {
        HttpRequest httpRequest = new HttpRequest(MyContractActivity.this, 1, new TypeReference<RetData<String>>() {
        }, true);
        Map<String, String> params = new HashMap<>();
        // The meeting id and sign-in type are passed through unchanged from the SignatureDay that
        // sign received.
        params.put("safetyMeetingInfoId", safetyMeetingInfoId);
        String base64Str = BitmapUtils.bitmapToJpegBase64(bitmap, 80, 300.0f);
        params.put("signImgStr", base64Str);
        params.put("signInType", signInType);
        httpRequest.postAsyn("uploadSignInImg", params);
    }

    public void uploadVideoSignImg(String period, Bitmap bitmap) {
        HttpRequest httpRequest = new HttpRequest(MyContractActivity.this, new TypeReference<RetData<String>>() {
        }, true);
        Map<String, String> params = new HashMap<>();
        // The monthly value from SignatureDay is sent under the key period.
        params.put("period", period);
        String base64Str = BitmapUtils.bitmapToJpegBase64(bitmap, 80, 300.0f);
        params.put("imgStr", base64Str);
        httpRequest.postAsyn("saveSignature", params);
    }
}
