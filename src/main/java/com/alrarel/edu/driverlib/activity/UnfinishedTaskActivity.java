/*
 * Shows the signed-in user's unfinished training plans as a paged pull-to-refresh list and drives
 * the offline training check-in flow from it. Pages come from the "historyUnfinishedPlan" request
 * and are appended to one shared list, while pageNumber is moved back whenever a page fails or
 * comes back empty. A sign-in or sign-out goes through several steps in order: scan posts
 * "locationCheck" with the current coordinates, its success opens the QR scanner, the decoded code
 * is matched against the requested train and type, a face check runs, and only then does scanApi
 * post "trainSignInOrSignOut". Type 4 instead loads the train's exam papers into a bottom dialog.
 * Request results arrive in handleSuccessMyObj or handleFail, switched on the same names given to
 * postAsyn, and the list is refreshed by a sticky EventBus event, a broadcast, or a successful
 * sign-in or sign-out.
 */
package com.alrarel.edu.driverlib.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.alrarel.baselibjy.activity.CameraActivity;
import cn.alrarel.baselibjy.bean.Page;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleFail;
import cn.alrarel.baselibjy.util.HandleSuccessMyObj;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.idl.face.platform.utils.BitmapUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.adapter.MyClassAdapter;
import com.alrarel.edu.driverlib.adapter.UnfinishedTaskAdapter;
import com.alrarel.edu.driverlib.bean.LearnFile;
import com.alrarel.edu.driverlib.bean.LearnTask;
import com.alrarel.edu.driverlib.bean.MessageEvent;
import com.alrarel.edu.driverlib.bean.ScanBean;
import com.alrarel.edu.driverlib.bean.TrainTopicBean;
import com.alrarel.edu.driverlib.utils.Utils;
import com.alrarel.edu.driverlib.view.BottomStyleDialog;
import com.alrarel.edu.driverlib.view.SignatureDialog;
import com.alrarel.edu.driverlib.zxing.android.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*未完成任务*/
public class UnfinishedTaskActivity extends FaceInitActivity implements XRecyclerView.LoadingListener, HandleSuccessMyObj, HandleFail {
    /**
     * Extra key that carries the scanner's Base64 text back in the result Intent, read in
     * onActivityResult.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    /**
     * Request code for CaptureActivity in goScan, checked together with RESULT_OK in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN = 0;

    /**
     * Permissions requested by requestPermission when scan finds no coordinates yet.
     */
    static final String[] PERMISSIONS_ARR = {Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Request code 2 separates the location permission result from the camera request, which uses
     * code 1.
     */
    static final int MY_PERMISSIONS_REQUEST = 2;
    XRecyclerView xRecyclerView;

    TextView tvHeaderTitle;

    private IntentFilter intentFilter;
    private MyReceiver recevier;

    /**
     * The same list instance is handed to UnfinishedTaskAdapter, so it is cleared or appended in
     * place and then followed by notifyDataSetChanged.
     */
    private List<LearnTask> learnTaskList;

    /**
     * One-based page index sent as "pageNumber". onLoadMore raises it before the request, and a
     * failure or an empty later page lowers it again.
     */
    private int pageNumber = 1;
    private UnfinishedTaskAdapter unfinishedTaskAdapter;
    /**
     * Filled from the "getTrainTopicList" result and shared by reference with the MyClassAdapter
     * built in showClassDialog.
     */
    private List<TrainTopicBean> classLists=new ArrayList<>();
    /**
     * Exam chosen by the last item click in the class dialog. It is read when the go-exam text is
     * clicked.
     */
    private TrainTopicBean mTrainTopicBean;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Kept as text because both values go straight into request parameters and Intent extras. They
     * stay null until the first successful fix, which scan checks through longitude.
     */
    String longitude, latitude;
    /**
     * Cleared when any location permission is denied. A cleared value sends the user to the app
     * settings page and closes this screen.
     */
    boolean locationOpen = true;
    /**
     * Set in onCreate to the running instance so this activity can be reached statically.
     */
    public static UnfinishedTaskActivity class_this;
    AlertDialog gpsAlertDialog;//GPS打开弹窗

    /**
     * Only a fix with error code 0 overwrites the coordinates, so a failed update keeps the last
     * good position.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                longitude = aMapLocation.getLongitude() + "";
                latitude = aMapLocation.getLatitude() + "";
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The success and fail handlers are registered before any request is made, so results
        // posted later from this screen are delivered to this activity.
        setContentView(R.layout.jy_ac_unfinished_task);
        setHandleSuccess(this);
        setHandleFail(this);
        class_this = this;
        tvHeaderTitle = findViewById(R.id.tvHeaderTitle);
        xRecyclerView = findViewById(R.id.xRecyclerView);
        tvHeaderTitle.setText("未完成");
        // Location is set up only when the user's locationSign is 1. The same check guards
        // startLocation in onStart and stopLocation in onStop, which are the only places
        // mLocationClient is used.
        if (DuanAppLib.getUser(this).getLocationSign() == 1) {
            // Privacy consent is reported to the AMap SDK before the client is built. The
            // constructor is wrapped because it can throw.
            AMapLocationClient.updatePrivacyAgree(this, true);
            AMapLocationClient.updatePrivacyShow(this, true, true);
            try {
                mLocationClient = new AMapLocationClient(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLocationOption = new AMapLocationClientOption();
            // Marks the request as a sign-in purpose location and, together with the next
            // settings, asks for a high-accuracy latest fix.
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocationLatest(true);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //设置定位回调
            mLocationClient.setLocationListener(mLocationListener);
        }

        // The recycler shows learnTaskList through UnfinishedTaskAdapter, and this activity
        // handles its refresh and load-more callbacks.
        LinearLayoutManager layoutManager = new LinearLayoutManager(UnfinishedTaskActivity.this);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLoadingMoreEnabled(true);
        learnTaskList = new ArrayList<>();
        unfinishedTaskAdapter = new UnfinishedTaskAdapter(this,learnTaskList);
        xRecyclerView.setAdapter(unfinishedTaskAdapter);

        // Any broadcast with the action "UnfinishedTaskActivity" refreshes the list. The receiver
        // is unregistered in onDestroy.
        recevier = new MyReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("UnfinishedTaskActivity");
        registerReceiver(recevier, intentFilter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // 发送一个EventBus事件，第一个参数代表发出去的事件类型，第二个参数代表一个附带的参数信息
        EventBus.getDefault().postSticky(new MessageEvent(1,"刷新本月或未完成任务列表"));
    }

    //申请定位权限
    private void requestPermission() {
        // Runtime permission requests exist only from API 23. On older systems nothing is asked
        // here.
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_ARR, MY_PERMISSIONS_REQUEST);
        }
    }

    //申请的权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 1 is the camera request made in the "locationCheck" branch. A denial only shows a
        // toast.
        if (requestCode == 1) {
            if (!(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                //权限被禁用
                Toast.makeText(this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST) {
            // The first denied entry marks location as unavailable and stops the loop. For
            // example, results {GRANTED, DENIED} set locationOpen to false at index 1.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    //定位未开启
                    Toast.makeText(this, "定位未开启", Toast.LENGTH_SHORT).show();
                    locationOpen = false;
                    break;
                }
            }
            // With permission granted, the system location switch is checked next, and the GPS
            // dialog appears only when it is off. With permission denied, the app details page
            // opens and this screen closes.
            if (locationOpen) {
                if (!isLocationEnabled()) {
                    //未开启定位
                    openGPS();
                }
            } else {
                //跳转去权限页面
                goIntentSetting();
                finish();
            }

        }
    }

    /**
     * From KitKat on, the result comes from the global LOCATION_MODE setting, and a missing
     * setting counts as off. Older systems read the allowed-provider list, and an empty list means
     * off.
     */
    public boolean isLocationEnabled(){
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            try {
                int locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode!=Settings.Secure.LOCATION_MODE_OFF;
            } catch(Settings.SettingNotFoundException e){
                e.printStackTrace();
                return false;
            }
        }else{
            String locationProviders= Settings.Secure.getString(this.getContentResolver(),Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    //提示GPS未开启
    private void openGPS() {
        // An already visible GPS dialog is left as it is, so repeated calls never stack dialogs.
        if(gpsAlertDialog!=null&&gpsAlertDialog.isShowing()){
        }else{
            // The dialog cannot be cancelled, and both buttons finish this activity. The positive
            // button first opens the system location source settings.
            gpsAlertDialog = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("GPS未开启")
                    .setMessage("需开启GPS")
                    .setNegativeButton(R.string.jy_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    })
                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //转到定位页面
                            Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(i);
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    //跳转设置页面
    private void goIntentSetting() {
        // The URI "package:<this package>" targets this app's details page. A failure to start it
        // is only logged, so a missing settings screen cannot crash the flow.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog built after a failed signature upload.
     */
    AlertDialog alertDialog;
    /**
     * learnFile, learnTask, certificationtime and period keep the last values given to
     * videoSignatureDialog. They are reused when a failed upload reopens the dialog, and they are
     * sent to SurfaceViewPlayerActivity after success.
     */
    LearnFile learnFile;
    LearnTask learnTask;
    //签名：
    SignatureDialog signatureDialog;
    int certificationtime;
    String period;
    @Override
    public void handleFail(String url, RetData retData) {
        // A failed signature upload shows the server message, or a default text if there is none.
        // Dismissing it reopens the signature dialog with null and 0 arguments, so the stored
        // values are kept. The early return skips the generic toast below.
        if (url.equals("saveSignature")) {
            String message="需要重试一下看看!!";
            if (retData != null && MyStringUtil.isNotEmpty(retData.getMessage())) {
                message=retData.getMessage();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(UnfinishedTaskActivity.this);
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setPositiveButton("去重签", null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    videoSignatureDialog(null,null,null,0);
                }
            });
            alertDialog = builder.show();
            return;
        }
        // A failed page stops both spinners and steps pageNumber back. For example, a failed load
        // of page 3 leaves pageNumber at 2, so the next load more asks for page 3 again. Page 1 is
        // never lowered.
        if (url.equals("historyUnfinishedPlan")) {
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
            if (pageNumber > 1) {
                pageNumber--;
            }
        }
        // Any other failure, including a failed list request, shows the server message only when
        // one is present.
        if (retData != null && MyStringUtil.isNotEmpty(retData.getMessage())) {
            UIHelper.toastMessage(this, retData.getMessage());
        }
    }

    /**
     * Left empty. The results of this screen's requests are handled in handleSuccessMyObj.
     */
    @Override
    public void handleSuccess(String url, Object object) {
    }

    public void back() {
        finish();
    }

    long time;
    /**
     * Calls that come within 500 ms of the previous call are dropped. For example, a call at
     * t=1000 and another at t=1300 send only the first request. The page size is not sent, and
     * versionNum is always "1".
     */
    protected void requestApi() {
        if(System.currentTimeMillis() - time < 500){
            return;
        }
        time = System.currentTimeMillis();
        Map<String,String> map = new HashMap<>();
        map.put("pageNumber",pageNumber+"");
        map.put("versionNum","1");
        new HttpRequest(UnfinishedTaskActivity.this, new TypeReference<RetData<Page<LearnTask>>>() {
        },false).postAsyn("historyUnfinishedPlan", map);
    }

    /**
     * Opens CameraActivity with a "mSaveRoot" of "carrier" and request code 109.
     */
    public void setIntent() {
        startActivityForResult(new Intent(this, CameraActivity.class).putExtra("mSaveRoot", "carrier"), 109);
    }

    /*签到打卡*/

    public void scan(final String offlineTrainId,final int type) {
        if(MyStringUtil.isEmpty(longitude)){
            UIHelper.toastMessage(this, "未获取到位置信息，请确保定位权限已开启");
            if(DuanAppLib.getUser(this).getLocationSign() == 1){
                requestPermission();
            }
            return;
        }


        Map<String, String> params = new HashMap<>();
        params.put("offlineTrainId", offlineTrainId);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        Map myObjMap = new HashMap();
        myObjMap.put("offlineTrainId", offlineTrainId);
        myObjMap.put("type", ""+type);
        HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData>() {
        },false);
        httpRequest.setFailToast(true);
        httpRequest.setMyObj(myObjMap);
        httpRequest.postAsyn("locationCheck", params);
    }

    @Override
    public void onRefresh() {

        // Refresh restarts at page 1 and empties the list before the request, so the new first
        // page replaces the old rows instead of being added after them.
        pageNumber = 1;
        learnTaskList.clear();
        unfinishedTaskAdapter.notifyDataSetChanged();
        requestApi();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request. handleFail or an empty page result lowers it
        // again.
        pageNumber ++;
        requestApi();
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registerReceiver call in onCreate.
        super.onDestroy();
        if (recevier != null) {
            unregisterReceiver(recevier);
        }
    }

    @Override
    public void handleSuccessMyObj(String url, Object object, Object myObj) {

        switch (url) {
            case "historyUnfinishedPlan":
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                Page<LearnTask> historyPlan = (Page<LearnTask>) object;
                // A non-empty page is appended. An empty first page shows a no-data toast. An
                // empty later page steps pageNumber back so the next load more asks for the same
                // page again.
                if (historyPlan.getList() != null && historyPlan.getList().size() >= 1) {
                    learnTaskList.addAll(historyPlan.getList());
                    unfinishedTaskAdapter.notifyDataSetChanged();
                }else if(historyPlan.getPageNumber() == 1){
                    Toast.makeText(this,"暂无数据",Toast.LENGTH_SHORT).show();
                }else{
                    pageNumber--;
                    Toast.makeText(this,"暂无更多数据",Toast.LENGTH_SHORT).show();
                }
                break;

            case "locationCheck":
                Map map = (Map) myObj;
                // The type comes back from its string form. Type 4 loads the exam papers instead
                // of scanning.
                int type = Integer.parseInt((String) map.get("type"));
                String offlineTrainId = (String) map.get("offlineTrainId");
                if(type == 4){
                    getTrainTopicList(offlineTrainId);
                    return;
                }
                // Without camera permission only the request with code 1 is made, and the scanner
                // does not open in this call. The user has to start scan again after granting it.
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    //动态申请相机权限
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},
                            1);
                }else{
                    goScan(offlineTrainId,type);
                }
                break;
            // A completed sign-in or sign-out reloads the list from page 1 through refresh.
            case "trainSignInOrSignOut":
                xRecyclerView.refresh();
                break;
            // After the signature is saved, the dialog closes and the video player opens with the
            // file, task and certification time stored by videoSignatureDialog.
            case "saveSignature":
                signatureDialog.dismiss();
                startActivity(new Intent(UnfinishedTaskActivity.this, SurfaceViewPlayerActivity.class)
                        .putExtra("learnFile",learnFile)
                        .putExtra("learnTask",learnTask)
                        .putExtra("certificationtime",certificationtime)
                );
                break;
            // A null result leaves classLists as it was and only shows a toast. The dialog is
            // shown in both cases.
            case "getTrainTopicList"://获取考试列表
                List<TrainTopicBean> mTrainTopicBeans = (List<TrainTopicBean>) object;
                if (mTrainTopicBeans != null) {
                    classLists.clear();
                    classLists.addAll(mTrainTopicBeans);
                } else {
                    UIHelper.toastMessage(this, "无考试试卷");
                }
                showClassDialog();
                break;

            // Any other request name only stops both spinners.
            default:
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                break;
        }

    }


    //接收刷新列表的事件
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msg) {
        //如果发送过来的事件类型是1,则代表需要更新数据
        if (msg.code == 1) {
            //重新获取数据
            xRecyclerView.refresh();

        }

    }

    @Override
    public void onStart() {
        // Registration happens here rather than in onCreate, so the sticky refresh event posted in
        // onCreate is delivered once the activity has started.
        super.onStart();
        //注册
        EventBus.getDefault().register(this);
        if(DuanAppLib.getUser(this).getLocationSign() == 1){
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onStop() {
        // Location updates stop before unregistering, which mirrors the order in onStart.
        if(DuanAppLib.getUser(this).getLocationSign() == 1){
            mLocationClient.stopLocation();
        }
        //解绑
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /*打开扫描签到*/
    private void goScan(String offlineTrainId,int type) {
            // The train id and type are attached to the scanner Intent. onActivityResult reads
            // them back from the returned data to check the scanned code.
            Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("offlineTrainId",offlineTrainId);
        intent.putExtra("type",type);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    /**
     * Type "3" is a check-only code and shows a success toast without any request. Any other type
     * posts the code id, people type and current coordinates, and a successful result refreshes
     * the list.
     */
    protected void scanApi(ScanBean scanBean) {
        if (scanBean.getType().equals("3")) {
            UIHelper.toastMessage(this, "校验成功");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("offlineTrainId", scanBean.getOfflineTrainId());
            params.put("type", scanBean.getType());
            params.put("codeId", scanBean.getId());
            params.put("peopleType", scanBean.getPeopleType());
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            new HttpRequest(this, new TypeReference<RetData>() {
            }).postAsyn("trainSignInOrSignOut", params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanned text is Base64 decoded and then parsed into a ScanBean. A decode or parse
        // failure leaves scanBean null and shows the wrong-training toast.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                String encodeData = data.getStringExtra(DECODED_CONTENT_KEY);
                String offlineTrainId = data.getStringExtra("offlineTrainId");
                int type = data.getIntExtra("type",-1);
                Log.v("http", encodeData);
                if(MyStringUtil.isEmpty(encodeData)){
                    UIHelper.toastMessage(this, "未扫描到数据，请重新扫描");
                }else{
                    String jsondecode = null;
                    ScanBean scanBean = null;
                    try {
                        // The decoded bytes become text through the platform default charset.
                        jsondecode = new String(Base64.decode(encodeData, Base64.DEFAULT));
                        scanBean = JSON.parseObject(jsondecode, ScanBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (scanBean == null) {
                        UIHelper.toastMessage(this, "非本次培训二维码");
                        return;
                    }
                    // The code must belong to the same train and have the same type as requested.
                    // For example, a request with type 2 and a scanned type of "1" shows the
                    // sign-out mismatch toast. A mismatch for a type other than 1, 2 or 3 shows
                    // nothing.
                    if(offlineTrainId.equals(scanBean.getOfflineTrainId())){
                        if((""+type).equals(scanBean.getType())){
                            Intent intent = new Intent();
                            // The raw decoded JSON is passed on so that the face check result,
                            // code 1003 returning 1004, can rebuild the ScanBean and send it to
                            // scanApi.
                            intent.putExtra("thanType", "5");
                            intent.putExtra("scanBean", jsondecode);
                            intent.putExtra("longitude", longitude);
                            intent.putExtra("latitude", latitude);
                            intent.putExtra("offlineTrainId", scanBean.getOfflineTrainId());
                            intent.putExtra("trainPlanCarrierId", scanBean.getTrainPlanCarrierId());
                            Utils.faceCheck(this,intent,1003);
                        }else if (type == 1){
                            UIHelper.toastMessage(this, "非签到二维码");
                        }else if(type == 2){
                            UIHelper.toastMessage(this, "非签退二维码");
                        }else if(type == 3){
                            UIHelper.toastMessage(this, "非校验二维码");

                        }
                    }else{
                        UIHelper.toastMessage(this, "非本次培训二维码");
                    }

                }




            }
        }
        // Only result code 1004 for request 1003 continues to scanApi, which parses the "scanBean"
        // extra from the returned data.
        if (requestCode == 1003 && resultCode == 1004) {
            ScanBean scanBean = JSON.parseObject(data.getStringExtra("scanBean"), ScanBean.class);
            scanApi(scanBean);
        }
    }

    /**
     * 选择考试试卷的底部弹窗
     */
    public void showClassDialog() {
        // Gravity 80 places the dialog at the bottom. The dialog shows classLists as it stands
        // when the method is called.
        final BottomStyleDialog classDialog;
        View dialogView = getLayoutInflater().inflate(R.layout.jy_dialog_class, null);
        classDialog = new BottomStyleDialog(this, dialogView, 80, true, true);
        final View rl = dialogView.findViewById(R.id.rl);
        final View ll = dialogView.findViewById(R.id.ll);
        // A touch-down above the top edge of the content panel counts as a tap outside and closes
        // the dialog. Returning false lets the event continue to other handlers.
        rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getY() < ll.getTop()) {
                        classDialog.dismiss();
                    }
                }
                return false;
            }
        });
        final TextView go_exam_tv = (TextView) dialogView.findViewById(R.id.go_exam_tv);
        ListView classListView = (ListView) dialogView.findViewById(R.id.class_lv);
        final MyClassAdapter myClassAdapter = new MyClassAdapter(UnfinishedTaskActivity.this, classLists);
        classListView.setAdapter(myClassAdapter);
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position goes to setWeizhi, the bean is kept in mTrainTopicBean, and
                // the action text appears. Its label depends on isShowAnswer.
                myClassAdapter.setWeizhi(position);
                mTrainTopicBean = (TrainTopicBean) parent.getItemAtPosition(position);
                go_exam_tv.setVisibility(View.VISIBLE);
                if ( mTrainTopicBean.isShowAnswer()){
                    go_exam_tv.setText("查看考试结果");
                }
                else{
                    go_exam_tv.setText("去考试");
                }
            }
        });
        go_exam_tv.setOnClickListener( new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               classDialog.dismiss();
                                               // A LearnTask is built from the chosen paper.
                                               // Integer.valueOf throws NumberFormatException if
                                               // the topic or plan id is not numeric text.
                                               if (mTrainTopicBean!=null){
                                                   LearnTask task = new LearnTask();
                                                   task.setDuration( mTrainTopicBean.getDuration());
                                                   task.setTrainPlanPeopleId(mTrainTopicBean.getTrainPlanPeopleId());
                                                   task.setTopicId(Integer.valueOf(mTrainTopicBean.getTopicId()));
                                                   task.setPlanId(Integer.valueOf(mTrainTopicBean.getPlanId()));
                                                   // A paper whose answers can be shown opens its
                                                   // result page directly. Otherwise a face check
                                                   // starts with actype 1 and request code 0.
                                                   if ( mTrainTopicBean.isShowAnswer()){
                                                       startActivity(new Intent(UnfinishedTaskActivity.this, LearnExamFinishActivity.class)
                                                               .putExtra("learnTask", task));
                                                   }else{
                                                       Intent intent = new Intent()
                                                               .putExtra("learnTask", task).putExtra("actype", 1);
                                                       Utils.faceCheck(UnfinishedTaskActivity.this, intent, 0);
                                                   }
                                               }else{
                                                   // With no paper chosen, the dialog still closes and
                                                   // only a toast is shown.
                                                   UIHelper.toastMessage(UnfinishedTaskActivity.this, "请先选择要考试的课件");
                                               }
                                           }
                                       }
        );

        classDialog.show();
    }

    /**
     * 获取培训的考试试卷列表
     * @param offlineTrainId
     */
    public void getTrainTopicList(String offlineTrainId) {
        // Called from the type 4 "locationCheck" branch. The result is handled in the
        // "getTrainTopicList" case.
        String url = "getTrainTopicList";
        Map<String, String> params = new HashMap<>();
        params.put("offlineTrainId", offlineTrainId);
        new HttpRequest(this, new TypeReference<RetData<List<TrainTopicBean>>>() {
        }, true).postAsyn(url, params);
    }



    @Override
    protected void reStartItemActivity() {
        // Passes the superclass hook through to the list adapter.
        unfinishedTaskAdapter.reStartItemActivity();
    }


    /*收到广播后刷新列表*/
    public class MyReceiver extends BroadcastReceiver {
        public MyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check covers a broadcast that arrives before the recycler view is bound in
            // onCreate.
            if (xRecyclerView != null) {
                xRecyclerView.refresh();
            }
        }
    }




    /*重签名用到的东西*/
    public void videoSignatureDialog(String period, LearnFile learnFile, LearnTask learnTask, int certificationtime) {
        // Only non-null arguments, or a non-zero time, replace the stored values. For example, the
        // call from handleFail with (null, null, null, 0) keeps all four fields, and a
        // certificationtime of 0 can never be stored.
        if (period!=null)
        this.period=period;
        if (learnFile!=null)
        this.learnFile=learnFile;
        if (learnTask!=null)
        this.learnTask=learnTask;
        if (certificationtime!=0)
        this.certificationtime=certificationtime;
        // A new dialog replaces the field each time, and the "saveSignature" success branch
        // dismisses whichever dialog the field holds.
        signatureDialog=new SignatureDialog(this);
        signatureDialog.setSubmitText("签名提交");
        signatureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An info type of 0 is treated as no signature yet, so nothing is uploaded.
                if (signatureDialog.getInfoType() == 0 ) {
                    UIHelper.toastMessage(UnfinishedTaskActivity.this, "请先签名");
                    return;
                }
                // The upload uses the stored period and not the method argument. A null bitmap
                // sends nothing.
                Bitmap bitmap = signatureDialog.getBitmap();
                if (bitmap!=null)
                uploadVideoSignImg(UnfinishedTaskActivity.this.period,bitmap);
            }
        });
        signatureDialog.show();
    }
    //上传
    public void uploadVideoSignImg(String period,Bitmap bitmap) {
        // The signature is sent as JPEG Base64 in "imgStr" along with the period. Success or
        // failure is handled in the "saveSignature" branches.
        HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData<String>>() {
        }, true);
        Map<String, String> params = new HashMap<>();
        params.put("period", period);
        params.put("imgStr", BitmapUtils.bitmapToJpegBase64(bitmap, 80,300.0F));
        httpRequest.postAsyn("saveSignature", params);
    }


}
