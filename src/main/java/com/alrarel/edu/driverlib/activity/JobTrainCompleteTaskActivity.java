/*
 * Shows the trainee's finished job-training tasks as a paged list in an XRecyclerView, fetched
 * from "jobTrainApi/getFinishedJobTrainList". A refresh resets to page 1, clears the shared list
 * and sends a request, while load-more moves to the next page first. handleSuccessMyObj appends
 * the returned page, or takes the page number back when nothing came back, and handleFail does the
 * same rollback and shows a refresh button. onResume refreshes only while the info flag is set,
 * and the permission callback clears that flag. The location-permission path runs from
 * onRequestPermissionsResult into either the GPS dialog or the app settings screen, and both end
 * the activity.
 */
package com.alrarel.edu.driverlib.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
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
import com.alrarel.edu.driverlib.adapter.JobTrainFinishTaskAdapter;
import com.alrarel.edu.driverlib.bean.JobTrainTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobTrainCompleteTaskActivity extends FaceInitActivity implements XRecyclerView.LoadingListener, HandleSuccessMyObj, HandleFail {
    /**
     * Gates the automatic refresh in onResume; onRequestPermissionsResult clears it, so the resume
     * that follows a permission dialog does not reload the list, and handleFail sets it back to
     * true.
     */
    public boolean info = true;
    //扫码
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    private static final int REQUEST_CODE_SCAN = 0;
    //当前页码
    private int pageNumber = 1;

    TextView tvHeaderTitle;
    XRecyclerView xRecyclerView;

    /**
     * The same list instance is handed to the adapter, so clearing or appending here and then
     * calling notifyDataSetChanged is what updates the screen; replacing the reference would
     * detach it from the adapter.
     */
    private List<JobTrainTask> learnTaskList;
    private JobTrainFinishTaskAdapter duringMonthTaskAdapter;
    TextView tips_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_during_month_task);
        // Hands this activity, which implements both callback interfaces, to the base class before
        // any request is sent, so responses reach handleSuccessMyObj and handleFail.
        setHandleSuccess(this);
        setHandleFail(this);
        tvHeaderTitle=(TextView)findViewById(R.id.tvHeaderTitle);
        xRecyclerView = (XRecyclerView)findViewById(R.id.xRecyclerView);
        tips_tv = (TextView)findViewById(R.id.tips_tv);

        tvHeaderTitle.setText("已完成");

        refreshBtn = (Button)findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refresh() goes through the loading listener set below and ends in onRefresh,
                // which resets to page 1.
                xRecyclerView.refresh();
            }
        });

        //xRecyclerView显示为线性列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLoadingMoreEnabled(true);


        learnTaskList = new ArrayList<>();
        duringMonthTaskAdapter = new JobTrainFinishTaskAdapter(this, learnTaskList);
        xRecyclerView.setAdapter(duringMonthTaskAdapter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                back();
            }
        });

    }

    /**
     * Request code 2 marks the location request; code 1 is handled separately in the result
     * callback as the camera request.
     */
    static final String[] PERMISSIONS_ARR = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION};
    static final int MY_PERMISSIONS_REQUEST = 2;

    private void requestPermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_ARR, MY_PERMISSIONS_REQUEST);
        }
    }

    boolean locationOpen = true;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cleared here so that the onResume that follows the system permission dialog skips its
        // refresh.
        info = false;
        // 1: camera permission request for scanning
        if (requestCode == 1) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST) {
            // The first denied entry marks location as off and stops the loop; an empty result
            // array leaves the flag unchanged.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "定位未开启", Toast.LENGTH_SHORT).show();
                    locationOpen = false;
                    break;
                }
            }

            if (locationOpen) {
                if (!isLocationEnabled()) {
                    openGPS();
                }
            } else {

                // Denial sends the user to this app's details page in system settings and then
                // closes the list.
                goIntentSetting();
                JobTrainCompleteTaskActivity.this.finish();
            }
        }
    }

    public boolean isLocationEnabled() {
        int locationMode = 0;
        String locationProviders;
        // From KitKat on, location state is read from LOCATION_MODE, and a missing setting counts
        // as disabled; older versions check the allowed-providers string, where an empty or null
        // value means no provider is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }else{
            locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    AlertDialog gpsAlertDialog;

    private void openGPS(){
        // Returns early so that repeated permission results do not stack a second GPS dialog on
        // top of a visible one.
        if(gpsAlertDialog != null && gpsAlertDialog.isShowing()){
            return;
        }
        // The dialog cannot be dismissed by back or outside touch; both buttons finish the
        // activity, and the positive one opens location settings first.
        gpsAlertDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("GPS未开启")
                .setMessage("需开启GPS")
                .setNegativeButton(R.string.jy_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                        JobTrainCompleteTaskActivity.this.finish();
                    }
                })
                .setCancelable(false)
                .show();

    }

    private void goIntentSetting() {
        Intent intent=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri=Uri.fromParts("package",getPackageName(),null);
        intent.setData(uri);
        // Guards against devices where no activity handles the settings intent, so the caller can
        // still finish normally.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(info) {
            xRecyclerView.refresh();
        }
    }

    public void back() {
        finish();
    }

    protected void requestApi() {
        // Parameters go as strings; the page size is fixed at 30 and pageNumber has already been
        // set by onRefresh or onLoadMore.
        Map<String, String> params = new HashMap<>();
        //当前页码
        params.put("pageNumber", "" + pageNumber);
        //每页显示记录数
        params.put("pageSize", "30");
        //获取已完成的到岗培训任务列表接口
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<Page<JobTrainTask>>>(){});
        request.postAsyn("jobTrainApi/getFinishedJobTrainList",params);
    }

    Button refreshBtn;

    @Override
    public void onRefresh() {
        // Hidden at the start of each refresh; handleFail shows it again so the user can retry
        // after an error.
        refreshBtn.setVisibility(View.GONE);
        pageNumber = 1;
        learnTaskList.clear();
        duringMonthTaskAdapter.notifyDataSetChanged();
        requestApi();
    }

    @Override
    public void onLoadMore() {
        // Moved forward before the request and taken back by the result handlers on an empty page
        // or failure: if page 3 comes back empty, pageNumber returns to 2, so the next load-more
        // asks for 3 again.
        pageNumber++;
        requestApi();
    }

    @Override
    public void handleSuccess(String request, Object o) {
    }

    @Override
    public void handleSuccessMyObj(String request, Object o, Object obj) {
        switch (request) {
            //获取已完成的到岗培训任务列表接口
            case "jobTrainApi/getFinishedJobTrainList":
                // Both are completed because the response may answer either a pull-to-refresh or a
                // load-more.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                try {
                    // If the result is not a Page, the cast throws and the catch block reads it as
                    // a RetData error message instead.
                    Page<JobTrainTask> page = (Page<JobTrainTask>)o;
                    if(page.getList() == null || page.getList().size()<1){
                        // The server's own page number tells an empty first page, which shows "no
                        // data", apart from the end of a longer list, which rolls the counter
                        // back.
                        if(page.getPageNumber()==1){
                            Toast.makeText(JobTrainCompleteTaskActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        }else {
                            pageNumber--;
                            Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        List<JobTrainTask> list = page.getList();
                        learnTaskList.addAll(list);
                        duringMonthTaskAdapter.notifyDataSetChanged();
                    }
                    UIHelper.hideViews(tips_tv);
                }catch (Exception e){
                    // Page 1 is never taken back, so the counter stays at 1 or above.
                    if(pageNumber != 1) {
                        pageNumber--;
                    }
                    RetData data = (RetData)o;
                    if(data != null) {
                        Toast.makeText(JobTrainCompleteTaskActivity.this, data.getMessage(),Toast.LENGTH_SHORT).show();
                        tips_tv.setText(data.getMessage());
                        UIHelper.showViews(tips_tv);
                    }
                }
                break;
            // Any other request key only rolls back the page counter, hides the tip text and stops
            // both loading indicators.
            default:
                if (pageNumber != 1) {
                    pageNumber--;
                }
                UIHelper.hideViews(tips_tv);
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                break;
        }
    }

    @Override
    public void handleFail(String request, RetData data) {
        // Only the list request touches paging and the indicators; the message toast below applies
        // to every failed request.
        if(request.equals("jobTrainApi/getFinishedJobTrainList")){
            if (pageNumber != 1) {
                pageNumber--;
            }
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
            refreshBtn.setVisibility(View.VISIBLE);
        }
        // Set back to true so the next onResume reloads the list after a failure.
        info = true;
        if(data != null && MyStringUtil.isNotEmpty(data.getMessage())) {
            UIHelper.toastMessage(this, data.getMessage());
        }

    }

    //重写onActivityResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void reStartItemActivity() {
        // Passes the base class's restart hook on to the adapter, which owns the item screens.
        duringMonthTaskAdapter.reStartItemActivity();
    }
}
