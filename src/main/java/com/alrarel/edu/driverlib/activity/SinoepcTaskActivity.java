/*
 * Shows a paged list of training plans fetched from "sinoepc/getTrainByPhone", and lets the user
 * sign before a face liveness screen is opened. The list is loaded on resume, on pull-to-refresh,
 * on the retry button and on load-more. All of these go through onRefresh or onLoadMore into
 * requestApi. Server replies come back through handleSuccessMyObj or handleFail, which branch on
 * the request URL. Those handlers share pageNumber, adjusting or rolling it back as pages arrive
 * or fail. videoSignatureDialog must run before uploadVideoSignImg, because it stores the
 * attachment, plan and type that the upload and the signature success branch read.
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
import com.alrarel.edu.driverlib.activity.renlian.SinFaceLivenessExpActivity;
import com.alrarel.edu.driverlib.adapter.SinoepcTaskAdapter;
import com.alrarel.edu.driverlib.bean.SinAttament;
import com.alrarel.edu.driverlib.bean.SinTrainPlan;
import com.alrarel.edu.driverlib.utils.Utils;
import com.alrarel.edu.driverlib.view.SignatureDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the loading listener for the list and as the receiver of both success and failure
 * callbacks, so one activity handles paging and signature uploads.
 */
public class SinoepcTaskActivity extends FaceInitActivity implements XRecyclerView.LoadingListener, HandleSuccessMyObj, HandleFail {
    TextView tvHeaderTitle,tips_tv;

    XRecyclerView xRecyclerView;
    private SinoepcTaskAdapter duringMonthTaskAdapter;
    private List<SinTrainPlan> learnTaskList;
    /**
     * The 1-based page most recently requested. onLoadMore raises it before sending, and empty,
     * failed or unexpected replies step it back. For example, on page 3 a load-more asks for 4; if
     * page 4 is empty it returns to 3, so the next load-more asks for 4 again.
     */
    private int pageNumber=1;
    Button refreshBtn;

    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    private static final int REQUEST_CODE_SCAN = 0;

    AlertDialog alertDialog,gpsAlertDialog;
    SignatureDialog signatureDialog;
    /**
     * Cleared when a location permission result comes back denied; it decides between the GPS
     * check and sending the user to app settings.
     */
    boolean locationOpen =true;

    /**
     * sinAttament, learnTask and thanType describe the pending signature: set in
     * videoSignatureDialog, then read by the upload and by the "sinoepc/signature" success branch.
     */
    SinAttament sinAttament;
    SinTrainPlan learnTask;
    String thanType;
    /**
     * Only coarse location is requested, and its result is handled under MY_PERMISSIONS_REQUEST.
     */
    static final String[] PERMISSIONS_ARR = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    static final int MY_PERMISSIONS_REQUEST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_sinopec_task);
        // Registers this activity with the base class as the success and failure receiver used by
        // the HTTP requests built below.
        setHandleSuccess(this);
        setHandleFail(this);
        tvHeaderTitle = findViewById(R.id.tvHeaderTitle);

        xRecyclerView = findViewById(R.id.xRecyclerView);
        tips_tv = findViewById(R.id.tips_tv);
        tvHeaderTitle.setText("中石化学习任务");

        refreshBtn=findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the loading listener to onRefresh, which restarts at page 1.
                xRecyclerView.refresh();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLoadingMoreEnabled(true);

        learnTaskList = new ArrayList<SinTrainPlan>();
        duringMonthTaskAdapter=new SinoepcTaskAdapter(this,learnTaskList);
        xRecyclerView.setAdapter(duringMonthTaskAdapter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Location permission is asked on every creation; the outcome arrives in
        // onRequestPermissionsResult.
        requestPermission();

    }

    private void requestPermission() {
        // Below API 23 no request is made, so the permission callback and its GPS check do not run
        // from here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_ARR, MY_PERMISSIONS_REQUEST);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 only shows a camera-denial toast; the location request made here uses code 2.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                Toast.makeText(this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST) {

            for (int i = 0; i < grantResults.length; i++) {
                // -1 is PERMISSION_DENIED; the first denial clears locationOpen and stops the
                // scan.
                if (grantResults[i] == -1) {
                    Toast.makeText(this,"定位未开启",Toast.LENGTH_SHORT).show();
                    locationOpen = false;
                    break;
                }
            }
            // If granted and location services are on, nothing more happens. If granted but off,
            // the GPS dialog is shown. If denied, app settings open and this screen closes.
            if (locationOpen) {
                if (isLocationEnabled()){
                    return;
                }
                openGPS();

            } else {
                goIntentSetting();
                finish();
            }
        }

    }

    /**
     * From API 19 the LOCATION_MODE setting is read, and a missing setting counts as off. Older
     * versions treat an empty or null allowed-provider list as off.
     */
    public boolean isLocationEnabled() {
        int locationMode = 0;
        String locationProviders;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            locationProviders = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    private void openGPS(){
        // Prevents stacking a second GPS dialog over one already on screen.
        if (null != gpsAlertDialog && gpsAlertDialog.isShowing()) return;
        // The dialog is not cancelable, so the user must pick a button; both finish this activity,
        // and the positive one first opens the system location settings.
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
                        Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        SinoepcTaskActivity.this.startActivity(gpsIntent);
                        dialog.dismiss();
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
    private void goIntentSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // startActivity throws when nothing handles the intent; the exception is printed and
        // ignored, and the caller still finishes.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground reloads from page 1, including the first display after
        // onCreate.
        xRecyclerView.refresh();
    }
    public void back(){

        finish();
    }

    protected void requestApi() {

        // Page size is fixed at 30. The TypeReference makes the reply arrive as
        // RetData<Page<SinTrainPlan>> in handleSuccessMyObj, under the same URL string.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + 30);
        HttpRequest request = new HttpRequest(this,new TypeReference<RetData<Page<SinTrainPlan>>>(){});
        request.postAsyn("sinoepc/getTrainByPhone", params);
    }

    @Override
    public void onRefresh() {
        // Hides the retry button and clears rows at once, so stale entries do not stay visible
        // while page 1 loads.
        refreshBtn.setVisibility(View.GONE);
        pageNumber=1;
        learnTaskList.clear();
        duringMonthTaskAdapter.notifyDataSetChanged();
        requestApi();
    }

    @Override
    public void onLoadMore() {
        pageNumber=pageNumber+1;
        requestApi();
    }

    @Override
    public void handleSuccessMyObj(String url, Object retData, Object extData) {
        switch (url) {
            case "sinoepc/getTrainByPhone":
                // Both loading indicators are stopped whether this reply came from a refresh or a
                // load-more.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                try{
                    // If retData is not a Page, or is null, the cast or getList throws and the
                    // catch branch handles it instead.
                    Page<SinTrainPlan> page=(Page<SinTrainPlan>) retData;
                    if (page.getList()==null||page.getList().size()<1){
                        // An empty first page only shows a no-data toast; an empty later page
                        // rolls pageNumber back so the same page is asked for again.
                        if (page.getPageNumber()==1){
                            Toast.makeText(this,"暂无数据",Toast.LENGTH_SHORT).show();
                        }else {
                            pageNumber=pageNumber-1;
                            Toast.makeText(this,"暂无更多数据",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        learnTaskList.addAll(page.getList());
                        duringMonthTaskAdapter.notifyDataSetChanged();
                    }
                    UIHelper.hideViews(tips_tv);
                } catch ( Exception e){
                    // Unexpected reply: roll the page back unless on page 1, then show the server
                    // message both as a toast and in tips_tv.
                    if (pageNumber!=1){
                        pageNumber=pageNumber-1;
                    }
                    RetData retData2=(RetData)retData;
                    if (retData2!=null){
                        Toast.makeText(this,retData2.getMessage(),Toast.LENGTH_SHORT).show();
                        tips_tv.setText(retData2.getMessage());
                        UIHelper.showViews(tips_tv);
                    }
                }
                break;
            case "sinoepc/signature":

                // Once the signature is accepted, the liveness screen is configured and opened
                // with either the plan or the attachment, matching thanType, and this list closes.
                if ("1".equals(thanType)){
                    Utils.liveFaceConfig(this);
                    startActivity(new Intent(this, SinFaceLivenessExpActivity.class).putExtra("learnTask",learnTask).putExtra("thanType","1"));
                }else {
                    Utils.liveFaceConfig(this);
                    startActivity(new Intent(this, SinFaceLivenessExpActivity.class).putExtra("learnFile",sinAttament).putExtra("thanType","0"));
                }
                finish();
                break;

            default:
                // Any other URL rolls the page back and stops the indicators without touching the
                // list.
                if (pageNumber!=1){
                    pageNumber=pageNumber-1;
                }
                UIHelper.hideViews(tips_tv);
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
        }
    }

    /**
     * Left empty; this activity acts only on handleSuccessMyObj.
     */
    @Override
    public void handleSuccess(String url, Object retData) {

    }


    @Override
    public void handleFail(String url, RetData data) {

        // For an empty URL, a dialog shows the server message or a default retry text. Its
        // null-listener button simply dismisses it.
        if (url.equals("")) {
            String message = "需要重试一下看看!!";
            if (data != null && MyStringUtil.isNotEmpty(data.getMessage())) {
                message = data.getMessage();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setPositiveButton("去重签", (DialogInterface.OnClickListener) null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            alertDialog = builder.show();

        } else {
            // A list failure rolls the page back, stops the indicators and reveals refreshBtn, so
            // the user can retry by hand.
            if (url.equals("sinoepc/getTrainByPhone")) {
                if (pageNumber!=1){
                    pageNumber=pageNumber-1;
                }
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                refreshBtn.setVisibility(View.VISIBLE);
            }
            // Any failure carrying a non-empty server message also shows it as a toast.
            if (data != null && MyStringUtil.isNotEmpty(data.getMessage())) {
                UIHelper.toastMessage(this,data.getMessage());
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void reStartItemActivity() {
        // Passes the base class's restart request on to the list adapter.
        duringMonthTaskAdapter.reStartItemActivity();
    }



    /**
     * Stores the signing context before showing the dialog, so the submit listener, upload and
     * success branch all see the same item.
     */
    public void videoSignatureDialog(SinAttament learnFile, SinTrainPlan learnTask, String thanType) {
        sinAttament=learnFile;
        this.learnTask=learnTask;
        this.thanType=thanType;
        signatureDialog = new SignatureDialog(this);
        signatureDialog.setSubmitText("签名提交");
        signatureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // info type 0 means nothing has been signed yet
                if (signatureDialog.getInfoType() != 0) {
                    // A null bitmap sends nothing, so submitting has no effect.
                    Bitmap bitmap = signatureDialog.getBitmap();
                    if (bitmap != null)
                        uploadVideoSignImg(bitmap);
                } else {
                    UIHelper.toastMessage(SinoepcTaskActivity.this,"请先签名");
                }
            }
        });
        signatureDialog.show();

    }


    public void uploadVideoSignImg(Bitmap bitmap) {
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<String>>(){}, true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("thanType", thanType);
        // trainPeopleId always comes from learnTask, so learnTask must be set for both types.
        params.put("trainPeopleId", learnTask.getTrainPeopleId());
        // videoId carries the test paper id when thanType is "1", and the attachment id for any
        // other value.
        if ("1".equals(thanType)){
            params.put("videoId",learnTask.getTestPaperId());
        }else {
            params.put("videoId", sinAttament.getAttachmentId());
        }
        // The signature travels as a Base64 JPEG string in the imgStr form field.
        params.put("imgStr", BitmapUtils.bitmapToJpegBase64(bitmap,80,300));
        // A successful reply reaches the "sinoepc/signature" case, which moves on to the liveness
        // check.
        request.postAsyn("sinoepc/signature", params);
    }

}
