/*
 * Shows a paged, pull-to-refresh list of two-type staff training tasks fetched from the server,
 * and collects and uploads a handwritten training signature. Requests run through HttpRequest, and
 * their results come back to handleSuccessMyObj or handleFail, which tell them apart by the
 * request path string. The list, the adapter and pageNumber are shared state: refresh clears the
 * list and resets the page, load-more advances the page, and an empty or failed page steps it
 * back. The location permission result can lead to the GPS settings screen or the app details
 * screen, and the info flag decides whether onResume reloads the list.
 */
package com.alrarel.edu.driverlib.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import com.baidu.idl.face.platform.utils.BitmapUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.adapter.TwoTypeTrainTaskAdapter;
import com.alrarel.edu.driverlib.bean.JobTrainTask;
import com.alrarel.edu.driverlib.view.SignatureDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 两类人员学习列表界面
 */
public class TwoTypeTrainTaskActivity extends FaceInitActivity implements XRecyclerView.LoadingListener, HandleSuccessMyObj,HandleFail {
    TextView tvHeaderTitle;
    XRecyclerView xRecyclerView;
    TextView tips_tv;
    Button refreshBtn;

    /**
     * Backing list handed to the adapter by reference, so every change here is followed by
     * notifyDataSetChanged.
     */
    private List<JobTrainTask>  learnTaskList;
    private TwoTypeTrainTaskAdapter duringMonthTaskAdapter;
    /**
     * When true, onResume reloads the list; the permission callback clears it so returning from
     * the permission prompt does not reload, and handleFail sets it again.
     */
    public boolean info = true;
    /**
     * One-based page of the last requested page; it is stepped back whenever a page comes back
     * empty or fails, so the next load-more asks for the same page again.
     */
    private int pageNumber = 1;
    private static final int REQUEST_CODE_SCAN = 0;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    /**
     * Request code matched in onRequestPermissionsResult to pick the location branch.
     */
    static final int MY_PERMISSIONS_REQUEST = 2;

    /**
     * 申请定位权限的权限组
     */
    static final String[] PERMISSIONS_ARR = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Registers this activity as the HttpRequest success and failure handler before any request
     * can be made, then wires the list to its adapter and to this loading listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_during_month_task);
        setHandleSuccess(this);
        setHandleFail(this);
        tvHeaderTitle = (TextView)findViewById(R.id.tvHeaderTitle);
        xRecyclerView = (XRecyclerView)findViewById(R.id.xRecyclerView);
        tips_tv = (TextView)findViewById(R.id.tips_tv);
        tvHeaderTitle.setText("两类人员学习");
        refreshBtn = (Button)findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // XRecyclerView.refresh() calls onRefresh through the loading listener, so the
                // retry button reloads from page one.
                xRecyclerView.refresh();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLoadingMoreEnabled(true);

        learnTaskList = new ArrayList<>();
        duringMonthTaskAdapter = new TwoTypeTrainTaskAdapter(this,learnTaskList);
        xRecyclerView.setAdapter(duringMonthTaskAdapter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }
    /**
     * 申请定位权限
     * 申请失败，可在onRequestPermissionsResult（）中查看申请结果。
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //自API 23级开始，安卓需要在运行时请求权限
            ActivityCompat.requestPermissions(this, PERMISSIONS_ARR, MY_PERMISSIONS_REQUEST);
        }
    }
    /**
     * 权限请求结果处理流程
     */
    //标记，如果用户不激活定位权限，在此标记
    boolean locationOpen = true;
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Clears the flag so the onResume that follows the permission prompt skips the reload.
        info = false;
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT).show();
                }
                break;
            case MY_PERMISSIONS_REQUEST:
                // A value of -1 is PackageManager.PERMISSION_DENIED; one denied entry is enough to
                // treat location as refused.
                for (int i=0; i<grantResults.length; i++ ) {
                    if (grantResults[i] == -1){
                        Toast.makeText(this,"定位未开启",Toast.LENGTH_SHORT).show();
                        locationOpen = false;
                        break;
                    }
                }
                // With permission granted but location services off, the user is sent toward the
                // GPS prompt; with permission refused, the app details screen opens and this
                // activity closes.
                if(locationOpen){//如果是激活权限
                    boolean open = isLocationEnabled();
                    if (!open){//如果用户关闭了gps
                        openGPS();
                    }
                }else {
                    goIntentSetting();
                    this.finish();
                }

                break;
        }
    }

    /**
     * 判断gps是否打开
     * @return boolean 是否打开
     * */
    public boolean isLocationEnabled() {
        // From KitKat on, the single LOCATION_MODE setting decides; a missing setting counts as
        // off.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Before KitKat, location counts as on when the allowed-providers list is non-empty.
            String locationProviders = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    AlertDialog gpsAlertDialog;
    /**
     * 提示打开GPS设置界面
     */
    private void openGPS() {
        // Skips building a second dialog while one is still showing.
        if(null != gpsAlertDialog &&gpsAlertDialog.isShowing()){
            return;
        }
        // The dialog cannot be cancelled, and both buttons close the activity, so the user either
        // leaves or goes to the location settings.
        gpsAlertDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle("GPS未开启")
                .setMessage("需开启GPS")
                .setNegativeButton(R.string.jy_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setPositiveButton("去开启", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 转到手机设置界面，用户设置GPS
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                }).setCancelable(false)
                .show();
    }
    /*
    跳转到系统根据包名设置的应用程序信息界面
    */
    private void goIntentSetting() {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // The catch keeps the activity alive if no settings screen can handle the intent.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (info) {
            xRecyclerView.refresh();
        }
    }
    public void back() {
        finish();
    }

    protected void requestApi() {
        Map<String, String> map = new HashMap<>();
        // Requests 30 rows per page; the reply arrives asynchronously in handleSuccessMyObj or
        // handleFail under the same path string.
        map.put("pageNumber", "" + pageNumber);
        map.put("pageSize", "30");
        new HttpRequest(this, new TypeReference<RetData<Page<JobTrainTask>>>() {

        }).postAsyn("twoTypeApi/getTwoTypeTrainPeopleList", map);

    }
    @Override
    public void onRefresh() {
        // Hides the retry button for the duration of the reload; handleFail shows it again if the
        // list request fails.
        refreshBtn.setVisibility(View.GONE);
        pageNumber = 1;
        // Clearing before the request keeps page one from being appended after stale rows.
        learnTaskList.clear();
        duringMonthTaskAdapter.notifyDataSetChanged();
        requestApi();
    }

    @Override
    public void onLoadMore() {
        // For example, after pages 1 and 2 this asks for page 3; if page 3 is empty,
        // handleSuccessMyObj steps back to 2.
        pageNumber += 1;
        requestApi();
    }

    @Override
    public void handleSuccess(String url, Object obj) {
    }

    @Override
    public void handleSuccessMyObj(String url, Object obj, Object obj1) {
        if (url.equals("twoTypeApi/getTwoTypeTrainPeopleList")) {
            // Both stop calls are made because the reply may answer either a refresh or a
            // load-more.
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
            try {
                // When the payload is not a Page, the cast throws and the catch handles it as a
                // RetData carrying a server message.
                Page page = (Page) obj;
                if (page.getList() != null && page.getList().size() >= 1) {
                    learnTaskList.addAll(page.getList());
                    duringMonthTaskAdapter.notifyDataSetChanged();
                } else if (page.getPageNumber() == 1) {
                    Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                } else {
                    pageNumber--;
                    Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                }
                UIHelper.hideViews(tips_tv);
            } catch (Exception e) {
                // 返回的不是分页数据时，按错误信息处理
                if (pageNumber != 1) {
                    pageNumber--;
                }
                RetData data = (RetData) obj;
                if (data != null) {
                    Toast.makeText(this, data.getMessage(), Toast.LENGTH_SHORT).show();
                    tips_tv.setText(data.getMessage());
                    UIHelper.showViews(tips_tv);
                }
            }
        } else {
            // A reply for any other path still ends the loading indicators and undoes a load-more
            // page step.
            if (pageNumber != 1) {
                pageNumber--;
            }
            UIHelper.hideViews(tips_tv);
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
        }
    }

    @Override
    public void handleFail(String url, RetData obj) {
        // On a failed signature upload, the user is told why, and closing the message reopens the
        // signature dialog.
        if (url.equals("jobTrainApi/jobTrainSignature")) {
            String msg="";
            if(obj!=null && MyStringUtil.isNotEmpty(obj.getMessage())){
                msg=obj.getMessage();
            }else {
                msg="需要重试一下看看!!";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(msg);
            builder.setPositiveButton("去重签", null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Passing null and 0 makes videoSignatureDialog keep the task and
                    // certification time from the earlier call.
                    videoSignatureDialog(null, 0);
                }
            });
            alertDialog = builder.show();
            return;
        }else if (url.equals("twoTypeApi/getTwoTypeTrainPeopleList")) {
            // A failed list load undoes the page step, ends both indicators and shows the retry
            // button.
            if (pageNumber != 1) {
                pageNumber--;
            }
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
            refreshBtn.setVisibility(View.VISIBLE);
        }
        // Re-arms the reload on the next onResume after any non-signature failure.
        info = true;
        if(obj!=null && MyStringUtil.isNotEmpty(obj.getMessage())){
            UIHelper.toastMessage(this, obj.getMessage());
        }
    }
    AlertDialog alertDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void reStartItemActivity() {
        // Hands the restart request to the adapter, which owns the item that started it.
        duringMonthTaskAdapter.reStartItemActivity();
    }

    SignatureDialog signatureDialog;
    /**
     * Task and time from the last videoSignatureDialog call, kept so a retry after a failed upload
     * can reopen the dialog without them.
     */
    JobTrainTask learnTask;
    int certificationtime;
    /**
     * 培训签名
     */
    public void videoSignatureDialog(JobTrainTask jobTrainTask, int certificationtime) {
        // Null or zero arguments leave the stored values unchanged.
        if (jobTrainTask != null) {
            this.learnTask = jobTrainTask;
        }
        if (certificationtime != 0) {
            this.certificationtime = certificationtime;
        }

        signatureDialog = new SignatureDialog(this);
        signatureDialog.setSubmitText("签名提交");
        signatureDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An info type of zero is treated as nothing signed yet, so only a non-zero type
                // leads to an upload.
                if (signatureDialog.getInfoType() != 0) {
                    Bitmap bitmap = signatureDialog.getBitmap();
                    if (bitmap != null) {
                        uploadVideoSignImg(bitmap);

                    }
                } else {
                    UIHelper.toastMessage(TwoTypeTrainTaskActivity.this, "请先签名");
                }
            }
        });
        signatureDialog.show();
    }
    public void uploadVideoSignImg(Bitmap bitmap) {
        HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData<String>>() {
        }, true);
        Map<String, String> params = new HashMap<String, String>();
        // The drawn bitmap is sent as a Base64 JPEG string in the imgStr field; failures come back
        // to handleFail under this path.
        params.put("imgStr", BitmapUtils.bitmapToJpegBase64(bitmap,80,300.0F));
        httpRequest.postAsyn("jobTrainApi/jobTrainSignature", params);
    }
}
