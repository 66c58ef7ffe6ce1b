/*
 * Lists the user's unfinished job-training tasks, fetched 30 per page from the server into a list
 * that the activity and its adapter share, with pull-to-refresh, load-more and a retry button.
 * Requests go out through HttpRequest and come back to this activity's handleSuccessMyObj or
 * handleFail, keyed by the API path, where the page counter is advanced or rolled back. A task is
 * signed by drawing in a SignatureDialog whose bitmap is uploaded; success opens the player
 * activity for that task, and failure reopens the dialog. The activity also handles location
 * permission results, sending the user to app or GPS settings when needed.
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
import com.alrarel.edu.driverlib.adapter.JobTrainUnfinishTaskAdapter;
import com.alrarel.edu.driverlib.bean.JobTrainTask;
import com.alrarel.edu.driverlib.view.SignatureDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobTrainUnfinishedTaskActivity extends FaceInitActivity implements XRecyclerView.LoadingListener, HandleSuccessMyObj, HandleFail {

    /**
     * Decoded-content keys for scan results, named with their meaning in the comments beside them.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";//解析内容
    private static final String DECODED_BITMAP_KEY = "codedBitmap";//解析图片
    /**
     * Request code for location permission; onRequestPermissionsResult handles it in its
     * requestCode == 2 branch.
     */
    static final int MY_PERMISSIONS_REQUEST = 2;
    static final String[] PERMISSIONS_ARR = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Gates the automatic refresh in onResume; cleared when a permission result arrives so closing
     * the permission prompt does not reload the list, and set again after a failed request.
     */
    public boolean info =true;
    private List<JobTrainTask> learnTaskList;
    private JobTrainUnfinishTaskAdapter duringMonthTaskAdapter;
    XRecyclerView xRecyclerView;
    SignatureDialog signatureDialog;
    TextView tips_tv,tvHeaderTitle;
    AlertDialog alertDialog;
    AlertDialog gpsAlertDialog;
    private static final int REQUEST_CODE_SCAN = 0;
    Button refreshBtn;
    /**
     * The task and certification time being signed, stored by videoSignatureDialog so the
     * signature callbacks can reuse them.
     */
    JobTrainTask learnTask;
    int certificationtime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_during_month_task);
        // Registers this activity as the receiver for every HttpRequest result below; the
        // callbacks tell requests apart only by API path.
        setHandleSuccess(this);
        setHandleFail(this);
        tvHeaderTitle= (TextView) findViewById(R.id.tvHeaderTitle);
        xRecyclerView= (XRecyclerView) findViewById(R.id.xRecyclerView);
        tips_tv= (TextView) findViewById(R.id.tips_tv);
        tvHeaderTitle.setText("未完成");
        refreshBtn=(Button) findViewById(R.id.refreshBtn);
        // xRecyclerView.refresh() goes through the loading listener to onRefresh, so the retry
        // button reloads from page 1.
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
        learnTaskList=new ArrayList<>();
        // The adapter is built over learnTaskList itself, so adding or clearing that list plus
        // notifyDataSetChanged is how rows change.
        duringMonthTaskAdapter=new JobTrainUnfinishTaskAdapter(this,learnTaskList);
        xRecyclerView.setAdapter(duringMonthTaskAdapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });


    }
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 permissions are granted at install, so nothing is requested there.
            ActivityCompat.requestPermissions(this, PERMISSIONS_ARR, MY_PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        info =false;
        // Code 1 is only for the camera warning; a grant needs no action, so that branch is empty.
        if (requestCode == 1) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            } else {
                Toast.makeText(this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == 2) {
            // One denied entry is enough to treat location as off and stop checking the rest.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this,"定位未开启",Toast.LENGTH_SHORT).show();
                    locationOpen=false;
                    break;
                }
            }
            if(locationOpen){
                if (!isLocationEnabled()) {
                    openGPS();
                }
            }else{
                // With location denied, the user is sent to this app's settings page and the
                // screen closes.
                goIntentSetting();
                finish();
            }

        }
    }
    /**
     * Starts true and is only ever set false, on a denied location permission.
     */
    boolean locationOpen=true;
    /**
     * 判断位置服务是否开启
     * @return true 表示开启
     */
    public boolean isLocationEnabled() {
        int locationMode = 0;
        String locationProviders;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // A missing LOCATION_MODE setting throws and is reported as disabled rather than
                // guessed.
                locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            locationProviders = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Before KitKat, a non-empty allowed-providers string means at least one provider is
            // on.
            return !TextUtils.isEmpty(locationProviders);
        }

    }
    private void openGPS() {
        // Prevents stacking a second GPS dialog over one already shown.
        if(gpsAlertDialog!=null &&gpsAlertDialog.isShowing())
            return;
        gpsAlertDialog=new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("GPS未开启").setMessage("需开启GPS")
                .setNegativeButton(R.string.jy_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setPositiveButton("去开启", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 转到手机设置界面，用户设置GPS
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        dialogInterface.dismiss();
                        finish();
                    }
                }).setCancelable(false).show();

    }
    private void goIntentSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        try {
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(info)
            xRecyclerView.refresh();
    }
     public void back(){
         finish();
     }
    protected void requestApi() {
        Map<String, String> paramsHM = new HashMap<>();
        // pageNumber is 1-based and sent as a string; the response is parsed as RetData wrapping a
        // Page of tasks.
        paramsHM.put("pageNumber", pageNumber + "");
        paramsHM.put("pageSize", "30");
        HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData<Page<JobTrainTask>>>() {
        });
        httpRequest.postAsyn("jobTrainApi/getUnfinishedJobTrainList", paramsHM);
    }

    /**
     * Raised before a load-more request and lowered again when that page is empty or fails, so it
     * always names the last page that loaded.
     */
    private int pageNumber = 1;

    @Override
    public void onRefresh() {
        refreshBtn.setVisibility(View.GONE);
        pageNumber = 1;
        // The list is emptied and the adapter told before the request, so old rows never mix with
        // page 1.
        learnTaskList.clear();
        duringMonthTaskAdapter.notifyDataSetChanged();
        requestApi();
    }

    @Override
    public void onLoadMore() {
        // Incremented optimistically; the result callbacks undo it. For example, on page 3,
        // loading more asks for page 4, and an empty page 4 sets the counter back to 3, so the
        // next load-more asks for 4 again.
        pageNumber++;
        requestApi();
    }

    @Override
    public void handleSuccess(String apiName, Object data) {


    }

    @Override
    public void handleSuccessMyObj(String apiName, Object data, Object obj) {
        if (apiName.equals("jobTrainApi/getUnfinishedJobTrainList")) {
            // Both spinners are stopped because the same callback serves refresh and load-more.
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
            try {
                // A null or non-Page result throws here, so the catch block handles the error form
                // of the response.
                Page<JobTrainTask> page = (Page<JobTrainTask>) data;
                if (page.getList() != null && page.getList().size()>= 1) {
                    learnTaskList.addAll(page.getList());
                    duringMonthTaskAdapter.notifyDataSetChanged();
                } else {
                    // An empty first page means no tasks at all; an empty later page only means
                    // the end, so the counter is stepped back.
                    if (page.getPageNumber() == 1) {
                        Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        pageNumber--;
                        Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                    }
                }
                UIHelper.hideViews(tips_tv);
            } catch (Exception e) {
                if (pageNumber != 1)
                    pageNumber--;
                // In the error case data is read as a RetData, and its message is both toasted and
                // shown in tips_tv; a null value shows nothing.
                RetData<Page<JobTrainTask>> retData = (RetData<Page<JobTrainTask>>) data;
                if (retData != null) {
                    Toast.makeText(this, retData.getMessage(), Toast.LENGTH_SHORT).show();
                    tips_tv.setText(retData.getMessage());
                    UIHelper.showViews(tips_tv);
                }

            }
        } else if (apiName.equals("jobTrainApi/jobTrainSignature")) {
            // The stored task is marked signed locally before it is handed to the player along
            // with its certification time.
            learnTask.setSignatureStatus("1");
            startActivity(new Intent(this, JobTrainSurfaceViewPlayerActivity.class)
                    .putExtra("learnTask", learnTask)
                    .putExtra("certificationtime",certificationtime));
            finish();
        } else {
            // For any other API path the page increment is rolled back and the spinners stopped.
            if (pageNumber != 1)
                pageNumber--;
            UIHelper.hideViews(tips_tv);
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();

        }
    }

    @Override
    public void handleFail(String apiName, RetData retData) {
        if (apiName.equals("jobTrainApi/jobTrainSignature")) {
            // Falls back to a fixed retry prompt when the server gives no message.
            String msg = retData != null && MyStringUtil.isNotEmpty(retData.getMessage())
                    ? retData.getMessage() : "需要重试一下看看!!";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(msg);
            builder.setPositiveButton("去重签",null);
            // Dismissing the prompt in any way reopens the signature dialog for the same stored
            // task and time.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // re-sign the same task after a failed upload
                    videoSignatureDialog(learnTask, certificationtime);
                }
            });
            alertDialog = builder.show();
            // Returns early, so a signature failure neither sets info nor shows the generic toast
            // below.
            return;
        } else if (apiName.equals("jobTrainApi/getUnfinishedJobTrainList")) {
            if (pageNumber != 1)
                pageNumber--;
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
            // Shows the retry button that onRefresh hides again.
            refreshBtn.setVisibility(View.VISIBLE);
        }
        // Re-enables the refresh in onResume after any failure other than a signature upload.
        info =true;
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
        // Passes the restart hook from the face-check base activity on to the adapter.
        duringMonthTaskAdapter.reStartItemActivity();
    }

    /**
     * Each call builds a fresh dialog, and the task and time are kept in fields for
     * handleSuccessMyObj and handleFail.
     */
    public void videoSignatureDialog(JobTrainTask learnTask,int certificationtime) {
        this.learnTask=learnTask;
        this.certificationtime=certificationtime;
        signatureDialog = new SignatureDialog(this);
        signatureDialog.setSubmitText("签名提交");
        signatureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An info type of 0 means nothing has been drawn yet; a null bitmap is silently
                // skipped.
                if (signatureDialog.getInfoType() != 0) {
                    Bitmap bitmap = signatureDialog.getBitmap();
                    if (bitmap != null)
                        uploadVideoSignImg(bitmap);
                } else {
                    UIHelper.toastMessage(JobTrainUnfinishedTaskActivity.this, "请先签名");
                }

            }
        });
        signatureDialog.show();
    }

    public void uploadVideoSignImg(Bitmap bitmap) {
        HttpRequest httpRequest = new HttpRequest(this,
                new TypeReference<RetData<String>>() {
                }, true);

        Map<String, String> paramsHM = new HashMap<>();
        // The signature is sent as JPEG at quality 80, Base64-encoded, under the imgStr key, and
        // is parsed as a RetData holding a String.
        String base64img = BitmapUtils.bitmapToJpegBase64(bitmap, 80, 300f);
        paramsHM.put("imgStr", base64img);
        httpRequest.postAsyn("jobTrainApi/jobTrainSignature", paramsHM);
    }

}
