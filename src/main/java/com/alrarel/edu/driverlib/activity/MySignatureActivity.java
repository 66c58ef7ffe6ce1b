/*
 * Lists the user's signatures under two tabs and lets the user sign an entry again. The chosen tab
 * sets tabType. Each refresh resets pageNumber to 1 and posts the list request for that tab;
 * refreshes come from a tab click, from onResume and after a successful upload. handleSuccess
 * takes each parsed reply by its API path, rebuilds the shared list and stops the refresh
 * animation. sign picks a dialog from the entry's type; the dialog's submit posts the drawn bitmap
 * as Base64 JPEG, and that success path dismisses the dialog and refreshes again.
 */
package com.alrarel.edu.driverlib.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.alrarel.edu.driverlib.adapter.SignatureDayAdapter;
import com.alrarel.edu.driverlib.bean.SignatureDay;
import com.alrarel.edu.driverlib.bean.SignatureOther;
import com.alrarel.edu.driverlib.view.SignatureDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**我的签名
 */
public class MySignatureActivity extends RequestActivity implements XRecyclerView.LoadingListener , HandleSuccess {
    TabLayout head_tab;
    TextView headerTitle;
    List<TabBean> itemList = new ArrayList<>();
    /**
     * Shared by both tabs, and the adapter is built around this same reference, so clearing or
     * appending here changes the rows shown once the adapter is notified.
     */
    List<SignatureDay> list = new ArrayList<>();
    SignatureDayAdapter adapter;
    XRecyclerView mRecyclerView;
    /**
     * One-based page index sent with each list request; onRefresh resets it to 1 and only
     * onLoadMore raises it.
     */
    private int pageNumber = 1;
    /**
     * Holds the id of the clicked TabBean: 0 selects the training list request in getData, and any
     * other value selects the other-signature request.
     */
    int tabType = 0;//0日常学习 其他
   /**
    * Most recently opened dialog; each show method replaces it, and handleSuccess dismisses
    * whichever one is held when an upload succeeds.
    */
   SignatureDialog  signatureDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_mysign);
        // Registers this activity as the HandleSuccess callback, so replies are handled in
        // handleSuccess below.
        setHandleSuccess(this);

        headerTitle = (TextView) findViewById(R.id.headerTitle);
        head_tab = (TabLayout) findViewById(R.id.head_tab);
        headerTitle.setText("我的签名");
        // Must run before addView so the tab strip is built from both TabBean items.
        setData();
        head_tab.addView(itemList, 12);
        head_tab.setOnClick(new TabLayout.OnClick() {
            @Override
            public void onClick(TabBean tabBean) {
                tabType = tabBean.getId();
                // mRecyclerView is assigned further down in onCreate, but this runs only on a
                // later click, so it is set by then; the refresh re-runs getData with the new
                // tabType.
                mRecyclerView.refresh();
            }
        });
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(this);
        mRecyclerView = (XRecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setPullRefreshEnabled(true);
        // Only pull-to-refresh is enabled, so paging past the first page depends on onLoadMore
        // being reached.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current tab every time the screen comes back to the front, including the
        // first start right after onCreate.
        mRecyclerView.refresh();
    }

    void  setData(){
        // The third argument becomes the tab id read into tabType, so these two ids, 0 and 1, are
        // the only values the tab click can set.
        itemList.add(new TabBean("日常学习",null,0,true,false));
        itemList.add(new TabBean("其他",null,1,false,false));
    }

    public void handleSuccess(String apiPath, Object object) {
        switch (apiPath) {
            // All three upload paths share one outcome: close the open dialog and reload the list
            // so the new signature shows.
            case "jobTrainApi/jobTrainSignature"://签字
            case "uploadSignInImg":
            case "saveSignature":
                if(signatureDialog != null){
                    signatureDialog.dismiss();
                }
                mRecyclerView.refresh();//刷新

                break;
            case "signatureApi/getTrainSignatureList"://获取签名的日常学习
                // Only the first page clears the list, so later pages are appended after existing
                // rows.
                if(pageNumber == 1){
                    list.clear();
                }
                // The cast matches the TypeReference used for this path in getData.
                Page<SignatureDay> pagt = (Page<SignatureDay>) object;
                if(pagt != null && pagt.getList() != null){
                    list.addAll(pagt.getList());
                }
                // With nothing to show, an existing adapter is still notified so rows from the
                // previous tab or load disappear; before any adapter exists the view is simply
                // left empty.
                if(list.size() == 0){
                    UIHelper.toastMessage(MySignatureActivity.this,"未查询到数据");
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    // Page 1 attaches a fresh adapter around the shared list; later pages only
                    // notify the existing one.
                    if(pageNumber == 1){
                        adapter = new SignatureDayAdapter(list,MySignatureActivity.this);
                        mRecyclerView.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                }
                // Ends the refresh and load-more animations whether or not rows arrived.
                onLoad();
                break;
            case "signatureApi/getOtherSignatureList"://获取签名其他数据
                if(pageNumber == 1){
                    list.clear();
                }
                SignatureOther signL = ( SignatureOther) object;
                //作业指导书
                SignatureDay signDay = signL.getJobTrainSignature();
                // Example: a page-1 reply with one job-guide signature and three meeting
                // signatures yields four rows, the first tagged type 1 and the rest type 2. The
                // job-guide entry is added only on page 1, so later pages would not repeat it.
                if(signDay != null && pageNumber == 1){
                    signDay.setType(1);
                    signDay.setUrl(signDay.getSignatureUrl());
                    list.add(signDay);
                }
                if(signL.getSafetyMeetingSignatureList() != null && signL.getSafetyMeetingSignatureList().size() > 0){
                    List<SignatureDay> sendList = signL.getSafetyMeetingSignatureList();
                    for (SignatureDay day : sendList){
                        // These type tags decide which dialog sign opens for the row.
                        day.setType(2);
                        day.setUrl(day.getSignatureUrl());
                        day.setCreateDate(day.getSignInTime());//以签到时间作为创建时间
                    }
                    list.addAll(signL.getSafetyMeetingSignatureList());
                }
                if(list.size() == 0){
                    UIHelper.toastMessage(MySignatureActivity.this,"未查询到数据");
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    if(pageNumber == 1){
                        adapter = new SignatureDayAdapter(list,MySignatureActivity.this);
                        mRecyclerView.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                }
                onLoad();
                break;
        }
    }

    private void getData() {
        // Both branches send the same paging parameters with 20 rows per page. They differ only in
        // path and in the TypeReference that tells the parser the reply shape cast in
        // handleSuccess.
        if(tabType == 0){
            Map<String, String> param = new HashMap<>();
            param.put("pageNumber", "" + pageNumber);
            param.put("pageSize", "20");
            HttpRequest request = new HttpRequest(this, new TypeReference<RetData<Page<SignatureDay>>>() {
            });
            request.postAsyn("signatureApi/getTrainSignatureList", param);
        }else {
            Map<String, String> param = new HashMap<>();
            param.put("pageNumber", "" + pageNumber);
            param.put("pageSize", "20");
            HttpRequest request = new HttpRequest(this, new TypeReference<RetData<SignatureOther>>() {
            });
            request.postAsyn("signatureApi/getOtherSignatureList", param);
        }

    }



    @Override
    public void onRefresh() {
        // Starting again from page 1 makes handleSuccess clear the list and attach a new adapter.
        pageNumber = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Advances before requesting, so handleSuccess sees a page above 1 and appends.
        pageNumber++;
        getData();
    }
    private void onLoad() {
        // Both are called because the same handler ends either kind of load.
        mRecyclerView.refreshComplete();//刷新成功
        mRecyclerView.loadMoreComplete();//加载完成
    }

    public void  sign( SignatureDay signatureDay){
        // Type 0 entries pass their monthly value as the period for the video signature upload; a
        // type outside 0 to 2 opens nothing.
        if(signatureDay.getType() == 0){//视频
          videoSignatureDialog(signatureDay.getMonthly());
        }else if(signatureDay.getType() == 1){//作业指导书
            videoSignatureDialog();
        }else if(signatureDay.getType() == 2){//班前会
            showSignatureDialog(signatureDay.getSafetyMeetingInfoId(),signatureDay.getSignInType());
        }
    }


    /**
     * Submit is refused with a prompt until getInfoType turns nonzero. A null bitmap sends nothing
     * and leaves the dialog open.
     */
    public void showSignatureDialog(String safetyMeetingInfoId,String type) {
        signatureDialog = new SignatureDialog(this);
        signatureDialog.setSubmitText("签到并接收会议精神");
        signatureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (0 != signatureDialog.getInfoType()) {
                    Bitmap bitmap = signatureDialog.getBitmap();
                    if (bitmap != null) {
                        uploadSignInImg(bitmap,safetyMeetingInfoId,type);
                    }

                } else {
                    UIHelper.toastMessage(MySignatureActivity.this, "请先签名");
                }
            }
        });
        signatureDialog.show();
    }



    /**
     * The period given here is sent unchanged as the "period" parameter of saveSignature.
     */
    public void  videoSignatureDialog(String period){
        signatureDialog = new SignatureDialog(this);
        signatureDialog.setSubmitText("签名提交");
        signatureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (0 != signatureDialog.getInfoType()) {
                    Bitmap bitmap = signatureDialog.getBitmap();
                    if (bitmap != null) {
                        uploadVideoSignImg(period,bitmap);
                    }

                } else {
                    UIHelper.toastMessage(MySignatureActivity.this, "请先签名");
                }
            }
        });
        signatureDialog.show();
    }

    /**
     * The job-guide variant has no period and posts to jobTrainSignature instead.
     */
    public void  videoSignatureDialog(){
        signatureDialog = new SignatureDialog(this);
        signatureDialog.setSubmitText("签名提交");
        signatureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (0 != signatureDialog.getInfoType()) {
                    Bitmap bitmap = signatureDialog.getBitmap();
                    if (bitmap != null) {
                        uploadVideoSignImg(bitmap);
                    }

                } else {
                    UIHelper.toastMessage(MySignatureActivity.this, "请先签名");
                }
            }
        });
        signatureDialog.show();
    }
    public void uploadVideoSignImg(Bitmap bitmap) {
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<String>>() {
        }, true);
        Map<String, String> params = new HashMap<>();
        //转Base64
        String imgStr = BitmapUtils.bitmapToJpegBase64(bitmap, 80, 300.0F);
        params.put("imgStr", imgStr);
        // On success this path lands in the shared upload branch of handleSuccess, which dismisses
        // signatureDialog.
        request.postAsyn("jobTrainApi/jobTrainSignature", params);
    }
    public void uploadSignInImg(Bitmap bitmap,String  safetyMeetingInfoId,String  type) {
        HttpRequest request = new HttpRequest(this,1, new TypeReference<RetData<String>>() {
        }, true);
        Map<String, String> params = new HashMap<>();
        // Ties the signature to the meeting from the tapped row, with its signInType sent
        // alongside.
        params.put("safetyMeetingInfoId",safetyMeetingInfoId);
        //转Base64
        String imgStr = BitmapUtils.bitmapToJpegBase64(bitmap, 80, 300.0F);
        params.put("signImgStr", imgStr);
        params.put("signInType",type);
        request.postAsyn("uploadSignInImg", params);
    }
    public void  uploadVideoSignImg(String  period,Bitmap bitmap){
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<String>>() {
        }, true);
        Map<String, String> params = new HashMap<>();
        params.put("period",period);
        //转Base64
        String imgStr = BitmapUtils.bitmapToJpegBase64(bitmap, 80, 300.0F);
        params.put("imgStr", imgStr);
        // Same encoding as the job-guide upload, plus the period, posted to the path handled with
        // the other upload cases.
        request.postAsyn("saveSignature", params);
    }
}
