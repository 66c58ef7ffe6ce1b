/*
 * Shows the user's finished learning tasks as a paged list and runs the check-in flow for offline
 * trainings from the same screen. Opening or resuming the screen refreshes the list; requestApi
 * posts the "finishedPlan" request, and handleSuccessMyObj appends each returned page. scan checks
 * the device location with the server, then either loads the training's exam list or opens the QR
 * scanner. A scanned code is Base64-encoded JSON that must match the training and action type; it
 * then goes through a face check before scanApi submits the sign-in or sign-out. The shared info
 * flag decides whether onResume reloads the list.
 */
package com.alrarel.edu.driverlib.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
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
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.adapter.CompleteTaskAdapter;
import com.alrarel.edu.driverlib.adapter.MyClassAdapter;
import com.alrarel.edu.driverlib.bean.LearnTask;
import com.alrarel.edu.driverlib.bean.ScanBean;
import com.alrarel.edu.driverlib.bean.TrainTopicBean;
import com.alrarel.edu.driverlib.utils.Utils;
import com.alrarel.edu.driverlib.view.BottomStyleDialog;
import com.alrarel.edu.driverlib.zxing.android.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself in onCreate as the success and failure handler, so every request result in this
 * class comes back through handleSuccessMyObj or handleFail, keyed by request tag.
 */
public class CompleteTaskActivity extends FaceInitActivity implements
        XRecyclerView.LoadingListener, HandleSuccessMyObj,
        HandleFail {

    /**
     * Does nothing; every request tag is handled in handleSuccessMyObj instead.
     */
    @Override
    public void handleSuccess(String requestTag, Object obj) {

    }

    XRecyclerView xRecyclerView;
    /**
     * Used by goScan to start the scanner and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    /**
     * Extra under which the scanner result carries the decoded QR text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    /**
     * Page numbers start at 1. onLoadMore increments this value, and it is rolled back when a page
     * fails or comes back empty.
     */
    private int pageNumber = 1;
    private CompleteTaskAdapter completeTaskAdapter;
    /**
     * This same list instance is given to the adapter, so clear/addAll followed by
     * notifyDataSetChanged is how the rows change.
     */
    private List<LearnTask> learnTaskList;
    TextView tvHeaderTitle;

    public static CompleteTaskActivity class_this;

    private TrainTopicBean mTrainTopicBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jy_ac_complete_task);
        setHandleSuccess(this);
        setHandleFail(this);
        // Publishes the current instance through the static field class_this.
        class_this = this;
        tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        tvHeaderTitle.setText("已完成");


        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(
                this);
        xRecyclerView.setLayoutManager(mLinearLayoutManager);
        xRecyclerView.setLoadingListener(this);
        // Enables the load-more footer, which calls onLoadMore when the user scrolls to the end.
        xRecyclerView.setLoadingMoreEnabled(true);

        learnTaskList = new ArrayList<>();
        completeTaskAdapter = new CompleteTaskAdapter(this, learnTaskList);
        xRecyclerView.setAdapter(completeTaskAdapter);



        // The AMap client and its options are built only for users whose location sign is 1.
        // onStart, onStop and scan check the same condition before touching the client.
        if (DuanAppLib.getUser(this).getLocationSign() == 1) {
            //高德适配隐私政策
            AMapLocationClient.updatePrivacyAgree(this, true);
            AMapLocationClient.updatePrivacyShow(this, true, true);

            try {
                mLocationClient = new AMapLocationClient(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }


            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位场景，目前支持三种场景（签到、出行、运动，默认无场景）
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);

            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置单次定位时获取最新的定位结果
            mLocationOption.setOnceLocationLatest(true);

            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);

            // The listener fills longitude and latitude, which scan and scanApi send to the
            // server.
            mLocationClient.setLocationListener(mLocationListener);
        }


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }


    /**
     * Only coarse location is requested; the grant loop in onRequestPermissionsResult checks every
     * entry returned.
     */
    final static String[] PERMISSIONS_ARR = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
    final static int MY_PERMISSIONS_REQUEST = 2;


    /**
     * 请求位置定位权限
     */
    private void requestPermission() {
        // Runtime permission prompts exist only from API 23. On older devices nothing is requested
        // here.
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_ARR, MY_PERMISSIONS_REQUEST);
        }
    }

    /**
     * Starts true and is only ever set to false, in the permission result handler.
     */
    boolean locationOpen = true;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Clears info so that returning from any permission prompt does not make onResume reload
        // the list.
        info = false;
        // Request code 1 is the camera request made in handleSuccessMyObj. Granting it does not
        // start the scan by itself; the user has to trigger scan again.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                Toast.makeText(this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST) { // 定位
            // One denied entry is enough to treat location as refused.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "定位未开启", Toast.LENGTH_SHORT).show();
                    locationOpen = false;
                    break;
                }
            }
            if (locationOpen) {
                // Permission is granted but the system location switch may still be off, so the
                // GPS dialog is shown in that case.
                if (!isLocationEnabled()) {
                    openGPS();
                }
            } else {
                //定位权限已被拒绝，需要去App设置中手动开启
                //开启APP详细设置页面
                goIntentSetting();
                // The activity closes after sending the user to the app's settings page.
                finish();
            }
        }
    }

    /**
     * On API 19 and above, reads LOCATION_MODE, where 0 means off; a missing setting also counts
     * as off. Below API 19, location counts as on when the allowed-providers string is non-empty.
     */
    public boolean isLocationEnabled() {
        int locationMode = 0;
        String locationProviders;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            return locationMode != 0;
        } else {
            locationProviders = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    AlertDialog gpsAlertDialog;

    private void openGPS() {
        // Prevents stacking a second dialog while one is already visible.
        if (gpsAlertDialog != null && gpsAlertDialog.isShowing())
            return;
        // The dialog cannot be cancelled, so the user must pick a button, and both buttons finish
        // the activity.
        gpsAlertDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("GPS未开启")
                .setMessage("需开启GPS")
                .setNegativeButton(R.string.jy_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Opens the app-details settings page for this package. Any exception from startActivity is
     * printed and ignored.
     */
    private void goIntentSetting() {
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
     * When true, onResume reloads the list. Most actions set it true; goScan and the permission
     * result set it false, so coming back from the scanner or a permission prompt keeps the
     * current rows.
     */
    public boolean info = true;

    @Override
    public void handleFail(String requestTag, RetData retData) {
        // Sets info back to true so the next resume reloads the list after a failed request.
        info = true;
        // For a failed list request, stops both spinners and undoes the load-more increment. For
        // example, if loading page 3 fails, pageNumber returns to 2. The guard keeps it at 1 or
        // more.
        if ("finishedPlan".equals(requestTag)) {
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
            if (pageNumber > 1) {
                pageNumber--;
            }
        }
        // Shows the server's message only when a result with a non-empty message is present.
        if (retData != null
                && MyStringUtil.isNotEmpty(retData.getMessage())) {
            UIHelper.toastMessage(this, retData.getMessage());
        }
    }

    public void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refresh() triggers the listener's onRefresh, which restarts the list from page 1.
        if(info)
            xRecyclerView.refresh();
    }

    /**
     * Posts the current page under tag "finishedPlan". The response is typed as
     * RetData<Page<LearnTask>>, and the result returns through handleSuccessMyObj or handleFail.
     */
    protected void requestApi() {

        Map<String, String> parameMap = new HashMap<>();
        parameMap.put("pageNumber", pageNumber + "");
        parameMap.put("versionNum", "1");
        HttpRequest httpGetRequest = new HttpRequest(this, new TypeReference<RetData<Page<LearnTask>>>() {
        });
        httpGetRequest.postAsyn("finishedPlan", parameMap);
    }


    @Override
    public void onRefresh() {   //刷新
        info = true;
        // Resets to page 1 and empties the adapter before the request, so the first page replaces
        // the old rows instead of appending to them.
        pageNumber = 1;
        learnTaskList.clear();
        completeTaskAdapter.notifyDataSetChanged();
        requestApi();

    }

    @Override
    public void onLoadMore() {   //加载更多
        info = true;
        // Increments before the request; handleFail or an empty page sets it back.
        pageNumber++;
        requestApi();
    }

    public AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Kept as strings, and empty until a location fix with error code 0 arrives.
     */
    String longitude, latitude;

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Fixes with a non-zero error code are ignored, so the last good coordinates stay
                // in place.
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    longitude = "" + amapLocation.getLongitude();
                    latitude = "" + amapLocation.getLatitude();
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        if (DuanAppLib.getUser(this).getLocationSign() == 1) {
            // Starts location updates only under the same condition that created the client in
            // onCreate.
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onStop() {
        // Stops updates before super.onStop, under the same condition used in onStart.
        if (DuanAppLib.getUser(this).getLocationSign() == 1) {
            mLocationClient.stopLocation();
        }
        super.onStop();
    }

    /**
     * Requires a known location. Without one, it shows a message and, for location-sign users,
     * asks for permission, then returns. Otherwise it posts "locationCheck" with the training id
     * and coordinates. The attached myObj carries the id and type back to handleSuccessMyObj,
     * which decides the next step.
     */
    public void scan(String offlineTrainId, int type) {
        info = true;

        // Only longitude is tested; the listener always sets both coordinates together.
        if (MyStringUtil.isEmpty(longitude)) {
            UIHelper.toastMessage(this, "未获取到位置信息，请确保定位权限已开启");
            if (DuanAppLib.getUser(this).getLocationSign() == 1) {
                requestPermission();
            }
            return;
        }
        Map<String, String> parameMap = new HashMap<>();
        parameMap.put("offlineTrainId", offlineTrainId);
        parameMap.put("longitude", longitude);
        parameMap.put("latitude", latitude);
        HttpRequest httpGetRequest = new HttpRequest(this, new TypeReference<RetData>() {
        }, false);
        httpGetRequest.setFailToast(true);
        Map<String, String> myObj = new HashMap<>();
        myObj.put("offlineTrainId", offlineTrainId);
        // The type is stored as a string because the map holds strings; handleSuccessMyObj parses
        // it back to an int.
        myObj.put("type", type + "");
        httpGetRequest.setMyObj(myObj);
        httpGetRequest.postAsyn("locationCheck", parameMap);
    }

    @Override
    public void handleSuccessMyObj(String requestTag, Object obj, Object myObj) {
        // Each case matches a request tag posted elsewhere in this class.
        switch (requestTag) {
            case "finishedPlan":
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                Page<LearnTask> ret = (Page<LearnTask>) obj;
                // An empty page 1, judged by the server's page number, means there is no data at
                // all. An empty later page means the end of the list, so the increment is undone.
                // For example, if page 4 comes back empty, pageNumber goes back to 3 and the next
                // load-more asks for page 4 again.
                if (ret.getList() == null || ret.getList().size() < 1) {
                    if (ret.getPageNumber() == 1) {
                        Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        pageNumber--;
                        Toast.makeText(this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    learnTaskList.addAll(ret.getList());
                    completeTaskAdapter.notifyDataSetChanged();
                }
                break;
            case "locationCheck":
                Map<String, String> myMap = (Map<String, String>) myObj;
                int type = Integer.parseInt(myMap.get("type"));
                String offlineTrainId = myMap.get("offlineTrainId");

                // Type 4 opens the exam list for the training. Any other type needs the camera for
                // QR scanning.
                if (type == 4) {
                    getTrainTopicList(offlineTrainId);
                } else {
                    // 摄像头权限
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Request code 1 is the one matched in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA},
                                1);
                    } else {
                        goScan(offlineTrainId, type);
                    }
                }
                break;
            case "trainSignInOrSignOut":
                // After a successful sign-in or sign-out, reloads the list to show the new state.
                xRecyclerView.refresh();
                break;
            case "getTrainTopicList":
                List<TrainTopicBean> trainTopicBeans= (List<TrainTopicBean>) obj;
                // A null result leaves the previous classLists contents in place, and the dialog
                // is still shown.
                if (trainTopicBeans != null){
                    classLists.clear();
                    classLists.addAll(trainTopicBeans);
                }else {
                    UIHelper.toastMessage(this,"无考试试卷");
                }

                showClassDialog();
                break;
            default:
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                break;
        }

    }

    /**
     * Sets info to false before leaving, so returning from the scanner does not reload the list.
     * The id and type are also put in the intent because onActivityResult reads them back from the
     * result data.
     */
    private void goScan(String offlineTrainId, int type) {
        info = false;
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("offlineTrainId", offlineTrainId);
        intent.putExtra("type", type);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    protected void scanApi(ScanBean scanBean) {
        // A type "3" code only confirms the scan locally; no request is sent.
        if (scanBean.getType().equals("3")) {
            UIHelper.toastMessage(CompleteTaskActivity.this, "校验成功");
            return;
        }
        Map<String, String> parameMap = new HashMap<>();
        parameMap.put("offlineTrainId", scanBean.getOfflineTrainId());
        parameMap.put("type", scanBean.getType());
        parameMap.put("codeId", scanBean.getId());
        parameMap.put("peopleType", scanBean.getPeopleType());
        // Sends the coordinates captured by the location listener along with the scanned code
        // fields.
        parameMap.put("longitude", longitude);
        parameMap.put("latitude", latitude);
        HttpRequest httpGetRequest = new HttpRequest(this, new TypeReference<RetData>() {
        });
        httpGetRequest.postAsyn("trainSignInOrSignOut", parameMap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the scanner result. The code is accepted only when it parses and matches both
        // the training id and the action type that started the scan.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if(data!=null){
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                String offlineTrainId = data.getStringExtra("offlineTrainId");
                int type = data.getIntExtra("type", -1);

                Log.v("http", content);
                if (MyStringUtil.isEmpty(content)) {
                    UIHelper.toastMessage(CompleteTaskActivity.this, "未扫描到数据，请重新扫描");
                } else {

                    String jsonContent = null;
                    ScanBean scanBean = null;
                    try {
                        // The QR text is expected to be Base64 of ScanBean JSON. A decode or parse
                        // error leaves scanBean null, and the code is then rejected as one for
                        // another training.
                        jsonContent = new String(Base64.decode(content, Base64.DEFAULT));
                        scanBean = JSON.parseObject(jsonContent, ScanBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (scanBean == null) {
                        UIHelper.toastMessage(CompleteTaskActivity.this, "非本次培训二维码");
                        return;
                    }
                    if (offlineTrainId.equals(scanBean.getOfflineTrainId())) {
                        // Compares the launch type as a string with the bean's type. For example,
                        // a scan started with type 1 accepts only a bean whose type is "1"; a bean
                        // with "2" produces the case 1 message.
                        if ((type + "").equals(scanBean.getType())) {
                            Intent intent = new Intent();
                            intent.putExtra("thanType", "5");
                            intent.putExtra("scanBean", jsonContent);
                            intent.putExtra("longitude", longitude);
                            intent.putExtra("latitude", latitude);

                            intent.putExtra("offlineTrainId", scanBean.getOfflineTrainId());
                            intent.putExtra("trainPlanCarrierId", scanBean.getTrainPlanCarrierId());

                            // Starts the face check with request code 1003. The scanned JSON rides
                            // along under "scanBean" so it can be submitted after the check.
                            Utils.faceCheck(this, intent, 1003);
                        } else {
                            switch (type) {
                                case 1:
                                    UIHelper.toastMessage(CompleteTaskActivity.this, "非签到二维码");
                                    break;
                                case 2:
                                    UIHelper.toastMessage(CompleteTaskActivity.this, "非签退二维码");
                                    break;
                                case 3:
                                    UIHelper.toastMessage(CompleteTaskActivity.this, "非校验二维码");
                                    break;
                            }
                        }
                    } else {
                        UIHelper.toastMessage(CompleteTaskActivity.this, "非本次培训二维码");
                    }
                }
            }
        }
        // Result code 1004 from the face check means the scanned JSON came back; it is parsed
        // again and submitted through scanApi.
        if (requestCode == 1003 && resultCode == 1004) {
            ScanBean scanBean = JSON.parseObject(data.getStringExtra("scanBean"), ScanBean.class);

            scanApi(scanBean);
        }
    }


    /**
     * Filled by the "getTrainTopicList" result and shown by the adapter in showClassDialog.
     */
    private List<TrainTopicBean> classLists = new ArrayList<>();

    /**
     * Builds a bottom dialog listing the training's exams. Picking a row selects it and reveals
     * the action button, which either shows the exam result or starts the exam behind a face
     * check.
     */
    public void showClassDialog() {
        final View dialog = getLayoutInflater().inflate(R.layout.jy_dialog_class, null);

        final BottomStyleDialog classDialog = new BottomStyleDialog(this, dialog, Gravity.BOTTOM, true, true);


        View rl = dialog.findViewById(R.id.rl);
        final View ll = dialog.findViewById(R.id.ll);

        // A press above the content panel ll closes the dialog. Returning false lets the touch
        // keep propagating.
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

        final TextView go_exam_tv = (TextView) dialog.findViewById(R.id.go_exam_tv);

        ListView classLv = (ListView) dialog.findViewById(R.id.class_lv);

        final MyClassAdapter myClassAdapter = new MyClassAdapter(this, classLists);
        classLv.setAdapter(myClassAdapter);
        classLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped position to setWeizhi and records the chosen exam for the
                // button handler.
                myClassAdapter.setWeizhi(position);
                mTrainTopicBean = (TrainTopicBean) parent.getItemAtPosition(position);

                go_exam_tv.setVisibility(View.VISIBLE);
                // Exams that already allow viewing answers offer the result screen; the others
                // offer taking the exam.
                if (mTrainTopicBean.isShowAnswer()) {
                    go_exam_tv.setText("查看考试结果");
                } else {
                    go_exam_tv.setText("去考试");
                }
            }
        });


        go_exam_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first, whichever branch follows.
                classDialog.dismiss();

                if (mTrainTopicBean != null) {
                    LearnTask learnTask = new LearnTask();
                    learnTask.setDuration(mTrainTopicBean.getDuration());
                    learnTask.setTrainPlanPeopleId(mTrainTopicBean.getTrainPlanPeopleId());
                    // The topic and plan ids are converted with Integer.valueOf to fit LearnTask's
                    // fields.
                    learnTask.setTopicId(Integer.valueOf(mTrainTopicBean.getTopicId()));
                    learnTask.setPlanId(Integer.valueOf(mTrainTopicBean.getPlanId()));

                    //考试结果展示
                    if (mTrainTopicBean.isShowAnswer()) {
                        // Viewing results opens LearnExamFinishActivity directly, with no face
                        // check.
                        startActivity(new Intent(CompleteTaskActivity.this, LearnExamFinishActivity.class).putExtra("learnTask", learnTask));

                    } else {
                        //考试实体类
                        Intent intent1 = new Intent().
                                putExtra("learnTask", learnTask).putExtra("actype", 1);
                        // Taking the exam goes through the face check, with request code 0 and
                        // actype 1.
                        Utils.faceCheck(CompleteTaskActivity.this, intent1, 0);
                    }
                } else {
                    UIHelper.toastMessage(CompleteTaskActivity.this, "请先选择要考试的课件");
                }

            }
        });


        classDialog.show();

    }

    /**
     * 获取培训的考试试卷列表
     *
     * @param OfflineTrainId
     */
    public void getTrainTopicList(String OfflineTrainId) {
        // Posts the training id under tag "getTrainTopicList". The list result is handled in
        // handleSuccessMyObj, which opens the selection dialog.
        Map<String, String> params = new HashMap<>();
        params.put("offlineTrainId", OfflineTrainId);
        HttpRequest httpGetRequest = new HttpRequest(this, new TypeReference<RetData<List<TrainTopicBean>>>() {
        }, true);
        httpGetRequest.postAsyn("getTrainTopicList", params);
    }
}
