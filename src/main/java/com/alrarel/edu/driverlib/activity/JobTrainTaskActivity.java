/*
 * Shows a paged list of job-training tasks from the "jobTrainApi/getJobTrainList" endpoint, and
 * uploads a drawn signature to "jobTrainApi/jobTrainSignature". The activity registers itself as
 * both the success and the failure handler, so each HttpRequest reply comes back through
 * handleSuccessMyObj or handleFail, keyed by endpoint name. pageNumber is shared between
 * onRefresh, onLoadMore and those handlers: it is advanced before a request and stepped back when
 * a later page comes back empty or fails. The info flag decides whether onResume reloads the list.
 * On a successful signature the task is marked signed and JobTrainSurfaceViewPlayerActivity is
 * opened.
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
import com.alrarel.edu.driverlib.adapter.JobTrainTaskAdapter;
import com.alrarel.edu.driverlib.bean.JobTrainTask;
import com.alrarel.edu.driverlib.view.SignatureDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the list's loading listener and both reply interfaces, so pull-to-refresh, load-more
 * and every request result land in this class.
 */
public class JobTrainTaskActivity extends FaceInitActivity implements XRecyclerView.LoadingListener,
        HandleSuccessMyObj, HandleFail {
    TextView tvHeaderTitle;
    Button refreshBtn;

    XRecyclerView xRecyclerView;
    TextView tips_tv;

    /**
     * The adapter is given this same list instance, so it must be changed in place (clear, addAll)
     * rather than reassigned, or the adapter would stop seeing new rows.
     */
    private List<JobTrainTask> learnTaskList;
    private JobTrainTaskAdapter duringMonthTaskAdapter;
    private static final int REQUEST_CODE_SCAN = 0;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    /**
     * While true, onResume triggers a full refresh; the permission callback clears it and
     * handleFail sets it again.
     */
    public boolean info =true;
    //视频签名
    SignatureDialog signatureDialog;
    //定位权限的requestCode
    static final int MY_PERMISSIONS_REQUEST = 2;

    /**
     * Kept from the first videoSignatureDialog call so a retry with (null, 0) and the signature
     * success branch can still use the task and its certification time.
     */
    JobTrainTask learnTask;
    int certificationtime;
    AlertDialog alertDialog;
    AlertDialog gpsAlertDialog;

    /**
     * One-based page index sent to the server.
     */
    private int pageNumber = 1;

    // PERMISSIONS数组,用于判断定位权限是否已经申请  .
    static final String[] PERMISSIONS_ARR = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Becomes false as soon as any requested location permission is reported denied.
     */
    boolean locationOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_during_month_task);
        // Replies from requests made with this activity are dispatched to the two handlers below,
        // which switch on the endpoint name.
        setHandleSuccess(this);
        setHandleFail(this);
        tvHeaderTitle=findViewById(R.id.tvHeaderTitle);
        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        tips_tv = (TextView) findViewById(R.id.tips_tv);
        tvHeaderTitle.setText("本月任务");
        refreshBtn = (Button) findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // XRecyclerView.refresh() calls back into onRefresh through the loading listener
                // set below.
                xRecyclerView.refresh();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLoadingMoreEnabled(true);
        learnTaskList = new ArrayList<>();
        duringMonthTaskAdapter = new JobTrainTaskAdapter(this, learnTaskList);
        xRecyclerView.setAdapter(duringMonthTaskAdapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }
    private void requestPermission(){
        //申请定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_ARR, MY_PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Clears info so the onResume that follows the system permission dialog does not reload
        // the list.
        info=false;
        // For request code 1 only a denial has an effect, a toast; a grant does nothing here.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(JobTrainTaskActivity.this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT).show();
            }
        } else if(requestCode == MY_PERMISSIONS_REQUEST){

            // A single denied entry is enough: for grantResults {GRANTED, DENIED} the loop stops
            // at index 1 with locationOpen false.
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    //如果有权限未开启，提示下用户
                    Toast.makeText(JobTrainTaskActivity.this, "定位未开启", Toast.LENGTH_SHORT).show();
                    locationOpen = false;
                    break;
                }
            }
            // With all permissions granted, the system location switch is checked next; otherwise
            // the app's settings page is opened and this screen closes.
            if (locationOpen) {
                //判断GPS是否开启
                if(!isLocationEnabled()){
                    openGPS();
                }
            }else{
                //不能进入提示
                goIntentSetting();
                finish();
            }
        }
    }

    /**
     * 判断是否开启了GPS或网络定位开关
     *
     * @return true 表示开启
     */
    public boolean isLocationEnabled() {
        int locationMode = 0;
        // From API 19 the LOCATION_MODE setting is read and a missing setting counts as off; older
        // versions treat an empty or null allowed-providers string as off.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * 没有打开Gps时提示
     */
    private void openGPS() {
        // Avoids stacking a second GPS dialog while one is already visible.
        if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
            return;
        }

        // Not cancelable, so the user must pick a button, and both buttons finish this activity;
        // the positive one first launches the location settings screen.
        gpsAlertDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("GPS未开启")
                .setMessage("需开启GPS")
                .setNegativeButton(R.string.jy_cancel,
                        //取消按钮响应事件
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent locationIntent = new
                                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(locationIntent);
                        dialog.dismiss();
                        finish();
                    } }).setCancelable(false)
                .show();
    }

    /**
     * 打开本应用的设置详情页
     */
    private void goIntentSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // The exception is only logged, so a device without this settings screen does not crash
        // the activity.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate never requests data itself, so the first load also comes from this refresh.
        if(info){
            xRecyclerView.refresh();
        }
    }

    public void back() {
        finish();
    }

    protected void requestApi() {
        Map<String, String> params = new HashMap<String, String>();
        // pageSize is fixed at 30, so the second load-more after a refresh sends pageNumber=3 and
        // pageSize=30.
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "30");
        // The TypeReference tells HttpRequest to parse the reply as RetData<Page<JobTrainTask>>;
        // handleSuccessMyObj then receives the Page as retObj.
        new HttpRequest(this, new TypeReference<RetData<Page<JobTrainTask>>>() {
        }).postAsyn("jobTrainApi/getJobTrainList", params);
    }




    @Override
    public void onRefresh() {
        // Hidden here and shown again only by handleFail when the list request fails, as a manual
        // retry.
        refreshBtn.setVisibility(View.GONE);
        pageNumber = 1;
        // Clears old rows before page 1 is fetched so stale and new data never mix.
        learnTaskList.clear();
        duringMonthTaskAdapter.notifyDataSetChanged();
        requestApi();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; the reply handlers undo it when the page is empty or the
        // call fails.
        pageNumber++;
        requestApi();
    }

    @Override
    public void handleSuccessMyObj(String interfaceName, Object retObj, Object params) {
        switch (interfaceName) {
            case "jobTrainApi/getJobTrainList":
                // One handler serves both refresh and load-more, so both spinners are stopped
                // whichever started the call.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                try {
                    Page<JobTrainTask> page = (Page<JobTrainTask>) retObj;
                    // An empty page 1 means no tasks at all; an empty later page means the end, so
                    // pageNumber steps back. For example, page 3 empty returns it to 2, and the
                    // next load-more asks for 3 again.
                    if (page.getList() != null && page.getList().size() >= 1) {
                        learnTaskList.addAll(page.getList());
                        duringMonthTaskAdapter.notifyDataSetChanged();
                    } else {
                        if (page.getPageNumber() == 1) {
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                        } else {
                            pageNumber--;
                            Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                    UIHelper.hideViews(tips_tv);
                } catch (Exception e) {
                    // Reached when retObj is not a usable Page; it is then read as RetData and its
                    // message is shown both as a toast and in tips_tv.
                    if (pageNumber != 1)
                        pageNumber--;
                    RetData retData = (RetData) retObj;
                    if (retData != null) {
                        Toast.makeText(this, retData.getMessage(), Toast.LENGTH_SHORT).show();
                        tips_tv.setText(retData.getMessage());
                        UIHelper.showViews(tips_tv);
                    }
                }
                break;
            case "jobTrainApi/jobTrainSignature":
                // The server accepted the signature, so the task is marked signed and passed on
                // with its certification time before this list closes.
                learnTask.setSignatureStatus("1");
                startActivity(new Intent(this, JobTrainSurfaceViewPlayerActivity.class)
                        .putExtra("learnTask", learnTask)
                        .putExtra("certificationtime", certificationtime));
                finish();
                break;
            default:
                // Any other endpoint rolls back the page counter and stops both spinners.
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
    public void handleSuccess(String interfaceName, Object retObj) {

    }

    @Override
    public void handleFail(String interfaceName, RetData retData) {
        // Shows the server message or a fallback text; dismissing the dialog reopens the signature
        // pad with (null, 0), which keeps the stored task. The return skips the toast and the info
        // reset below.
        if (interfaceName.equals("jobTrainApi/jobTrainSignature")) {
            String failMsg = "需要重试一下看看!!";
            if (retData != null && MyStringUtil.isNotEmpty(retData.getMessage())) {
                failMsg = retData.getMessage();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(failMsg);
            builder.setPositiveButton("去重签", null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    videoSignatureDialog(null,0);
                }
            });
            alertDialog = builder.show();
            return;
        }
        if (interfaceName.equals("jobTrainApi/getJobTrainList")) {
            // Undoes the load-more increment, stops the spinners and shows the refresh button so
            // the user can retry by hand.
            if (pageNumber != 1) {
                pageNumber--;
            }
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
            refreshBtn.setVisibility(View.VISIBLE);
        }
        // Lets the next onResume reload the list after a failure.
        info=true;
        if (retData != null && MyStringUtil.isNotEmpty(retData.getMessage())) {
            UIHelper.toastMessage(this, retData.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void reStartItemActivity() {
        // Delegates to the adapter, which owns the per-item activity launching.
        duringMonthTaskAdapter.reStartItemActivity();
    }

    public void videoSignatureDialog(JobTrainTask learnTask, int certificationtime) {
        // A null task or a zero time means "keep the previous value", which is how the retry path
        // after a failed upload reuses the original task.
        if (learnTask != null)
            this.learnTask = learnTask;
        if (certificationtime != 0)
        this.certificationtime = certificationtime;
        signatureDialog = new SignatureDialog(this);
            signatureDialog.setSubmitText("签名提交");
        //签名提交点击事件
        signatureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Info type 0 is treated as nothing drawn yet and only prompts; any other value
                // takes the bitmap and uploads it if one exists.
                switch (signatureDialog.getInfoType()) {
                    case 0:
                        UIHelper.toastMessage(JobTrainTaskActivity.this, "请先签名");
                        break;
                    default:
                            Bitmap bitmap = signatureDialog.getBitmap();
                            if (bitmap != null) {
                                uploadVideoSignImg(bitmap);
                            }
                        break;
                }
            }
        });

        signatureDialog.show();
    }

    public void uploadVideoSignImg(Bitmap bmp) {
        // The reply is parsed as RetData<String>; the success branch does not read its payload.
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<String>>() {
        }, true);
        Map<String, String> params = new HashMap<String, String>();
        // The signature travels as a Base64 JPEG string in the "imgStr" form field.
        String bitmapStr = BitmapUtils.bitmapToJpegBase64(bmp, 80, 300f);
        params.put("imgStr", bitmapStr);

        request.postAsyn("jobTrainApi/jobTrainSignature", params);

    }

}
