/*
 * Shows one offline training task and drives its sign-in, mid-session verification, sign-out and
 * exam steps. On each resume the activity requests "taskDetail", and handleSuccessMyObj fills the
 * text, rebuilds the record timeline and enables or disables the action buttons. A button press
 * first needs coordinates from the AMap listener, then scan posts "locationCheck" with the step
 * type carried in myObj. A successful check opens the topic dialog (type 4) or the QR scanner. A
 * matching QR code leads to a face check, and its 1004 result reaches scanApi, which submits the
 * step and refreshes the detail. The longitude and latitude fields are shared by every request
 * path.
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
import android.util.Base64;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleFail;
import cn.alrarel.baselibjy.util.HandleSuccessMyObj;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;
import cn.alrarel.baselibjy.view.MyListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.adapter.ClassHorizontallAdapter;
import com.alrarel.edu.driverlib.adapter.MyClassAdapter;
import com.alrarel.edu.driverlib.adapter.MyRecordAdapter;
import com.alrarel.edu.driverlib.bean.LearnTask;
import com.alrarel.edu.driverlib.bean.LearnTaskDetail;
import com.alrarel.edu.driverlib.bean.ScanBean;
import com.alrarel.edu.driverlib.bean.TrainPeopleDiscern;
import com.alrarel.edu.driverlib.bean.TrainTopicBean;
import com.alrarel.edu.driverlib.utils.CommonUtils;
import com.alrarel.edu.driverlib.utils.Utils;
import com.alrarel.edu.driverlib.view.BottomStyleDialog;
import com.alrarel.edu.driverlib.view.NormalSubmitView;
import com.alrarel.edu.driverlib.zxing.android.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that receives its HTTP results through handleSuccessMyObj and handleFail and sends all
 * button clicks to onClick(View); the face-check screens it opens are started through
 * Utils.faceCheck.
 */
public class DuringMonthTaskDetailForOfflineActivity  extends FaceInitActivity implements HandleSuccessMyObj, HandleFail, View.OnClickListener {
    /**
     * Request code for CaptureActivity, kept apart from 1003, which onActivityResult uses for the
     * face-check result.
     */
    private static final int REQUEST_CODE_SCAN = 0;

    //声明AMapLocationClient类对象
    public  AMapLocationClient mLocationClient = null;
    public  AMapLocationClientOption mLocationOption = null;
    /**
     * Only coarse location is asked for, under request code MY_PERMISSIONS_REQUEST (2), and the
     * result is handled in the requestCode == 2 branch of onRequestPermissionsResult.
     */
    static final String[] PERMISSIONS_ARR = {
            Manifest.permission.ACCESS_COARSE_LOCATION};
    static final int MY_PERMISSIONS_REQUEST = 2;
    TextView tvHeaderTitle;
    TextView sign_in_tv;
    TextView check_tv;
    TextView sign_back_tv;
    TextView offlineTitle_tv;
    TextView offlineAddress_tv;
    TextView offlineTrainTime_tv;
    TextView offlineManagerPersonName_tv;
    NormalSubmitView offlineTrainStatus_tv;
    NormalSubmitView exam_tv;
    TextView supervisePersonName_tv;
    TextView duration_tv;
    View sign_back_view;
    View exam_view;
    RecyclerView class_hlv;
    MyRecordAdapter recordAdapter;
    MyListView record_mlv;
    /**
     * Taken from the launching intent; managerFlag is compared with equals in onCreate, and a
     * signInStatus or signOutStatus of "1" disables the matching button even when the detail has
     * no sign-in or sign-out time.
     */
    String offlineTrainId;
    String managerFlag;
    String signInStatus;
    String signOutStatus;
    LearnTaskDetail learnTaskDetail;

    ClassHorizontallAdapter classHorizontallAdapter;
    /**
     * Written only by mLocationListener on a fix with error code 0, as decimal strings; while
     * longitude is empty the sign-in, check and sign-out buttons refuse to continue.
     */
    String longitude;
    String latitude;
    /**
     * Shared by the horizontal strip adapter and each dialog's MyClassAdapter, and always refilled
     * in place (clear then addAll), so both adapters keep pointing at the current contents.
     */
    private List<TrainTopicBean> classLists = new ArrayList<>();
    /**
     * Timeline rows for MyRecordAdapter, cleared and rebuilt on every "taskDetail" response.
     */
    List<TrainPeopleDiscern> trainPeopleDiscerns = new ArrayList<>();
    AlertDialog gpsAlertDialog;
    /**
     * Set by an item click in the class dialog and read by that dialog's exam button; it keeps its
     * value after the dialog closes.
     */
    private TrainTopicBean mTrainTopicBean;

    /**
     * Starts true and is set false by the first denied location permission; no shown code sets it
     * back to true, and the activity finishes right after it turns false.
     */
    boolean locationOpen = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_during_month_task_detail_for_offline);
        setHandleSuccess(this);
        tvHeaderTitle = findViewById(R.id.tvHeaderTitle);
        sign_in_tv = findViewById(R.id.sign_in_tv);
        check_tv = findViewById(R.id.check_tv);
        sign_back_tv = findViewById(R.id.sign_back_tv);
        offlineTitle_tv = findViewById(R.id.offlineTitle_tv);
        offlineAddress_tv = findViewById(R.id.offlineAddress_tv);
        offlineTrainTime_tv = findViewById(R.id.offlineTrainTime_tv);
        offlineManagerPersonName_tv = findViewById(R.id.offlineManagerPersonName_tv);
        supervisePersonName_tv = findViewById(R.id.supervisePersonName_tv);
        duration_tv = findViewById(R.id.duration_tv);
        class_hlv = findViewById(R.id.class_hlv);
        record_mlv = findViewById(R.id.record_mlv);
        offlineTrainStatus_tv = findViewById(R.id.offlineTrainStatus_tv);
        exam_tv = findViewById(R.id.exam_tv);
        sign_back_view = findViewById(R.id.sign_back_view);
        exam_view = findViewById(R.id.exam_view);
        tvHeaderTitle.setText("任务详情");
        //初始化定位
        if(DuanAppLib.getUser(DuringMonthTaskDetailForOfflineActivity.this).getLocationSign() == 1){
            AMapLocationClient.updatePrivacyAgree(this, true);//隐私政策弹框合规
            AMapLocationClient.updatePrivacyShow(this,true,true);//隐私政策弹框合规
            try {
                mLocationClient = new AMapLocationClient(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);
            //设置定位场景为签到
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //获取一次定位结果：
            mLocationOption.setOnceLocationLatest(true);

            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
        }

        offlineTrainId = getIntent().getStringExtra("offlineTrainId");
        managerFlag = getIntent().getStringExtra("managerFlag");
        signInStatus = getIntent().getStringExtra("signInStatus");
        signOutStatus = getIntent().getStringExtra("signOutStatus");

        classHorizontallAdapter = new ClassHorizontallAdapter(DuringMonthTaskDetailForOfflineActivity.this, classLists);
        class_hlv.setHasFixedSize(true);
        //瀑布流
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        class_hlv.setLayoutManager(layoutManager);
        class_hlv.setAdapter(classHorizontallAdapter);

        recordAdapter = new MyRecordAdapter(DuringMonthTaskDetailForOfflineActivity.this, trainPeopleDiscerns);
        record_mlv.setAdapter(recordAdapter);

        // A managerFlag of "0" removes the sign-out divider and the check button, and makes the
        // exam button and its divider invisible while they keep their space; any other value shows
        // all four.
        if (managerFlag.equals("0")) {
            UIHelper.hideViews(sign_back_view, check_tv);
            UIHelper.invisibleViews(exam_tv, exam_view);
        } else {
            UIHelper.showViews(sign_back_view, check_tv, exam_tv, exam_view);
        }
        // Back and all four action views share the onClick(View) dispatcher below.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.sign_in_tv).setOnClickListener(this);
        findViewById(R.id.check_tv).setOnClickListener(this);
        findViewById(R.id.sign_back_tv).setOnClickListener(this);

        findViewById(R.id.exam_tv).setOnClickListener(this);
    }

    /**
     * Asks only on API 23 and above; on older versions permissions are granted at install, so
     * nothing is requested here and location is not restarted.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_ARR,
                    MY_PERMISSIONS_REQUEST);
        }
    }

    /**
     * Code 1 is the camera request from the "locationCheck" branch, and a denial there only shows
     * a toast. Code 2 is location: any denial opens the app's settings page and finishes the
     * activity, while a full grant starts a fix and then checks the system location switch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2) {
            // Stops at the first denied entry, because one denial is enough to leave.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "定位未开启", Toast.LENGTH_SHORT).show();
                    //没有获取定位权限
                    locationOpen = false;
                    break;
                }
            }
            if (!locationOpen) {
                goIntentSetting();
                finish();

            } else {
                // Null when locationSign is not 1 or client construction failed, in which case no
                // fix is requested.
                if (mLocationClient != null) {
                    mLocationClient.startLocation();
                }
                //判断Gps是否可用
                if (!(isLocationEnabled())) {
                    openGPS();
                }
            }
        }

    }

    /**
     * On KitKat and later, reads the LOCATION_MODE setting and treats a missing setting as off. On
     * older versions, location counts as on when the allowed-providers string is non-empty.
     */
    public boolean isLocationEnabled() {
        int locationMode = 0;
        String locationProviders;
        boolean enabled = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            enabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;
            return enabled;

        } else {
            locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            enabled = !TextUtils.isEmpty(locationProviders);
            return enabled;
        }


    }

    /**
     * The early return keeps a second dialog from stacking over one already showing. The dialog
     * cannot be cancelled, and both buttons finish the activity; the positive one first opens the
     * system location settings.
     */
    private void openGPS() {
        if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
            return;
        }
        gpsAlertDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("GPS未开启")
                .setMessage("需开启GPS")
                .setNegativeButton(R.string.jy_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }

                })
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // 转到手机设置界面，用户设置GPS
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                }).setCancelable(false)
                .show();
    }

    /**
     * Opens this app's system details page; a failure to start it is only printed.
     */
    private void goIntentSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the scanner, face-check and exam
        // screens, so the buttons always follow the server's latest state.
        requestApi();

    }


    /**
     * Builds a fresh bottom dialog on each call, listing classLists through a new MyClassAdapter.
     * Its exam button stays hidden until a topic is picked and then leads to the exam or its
     * result.
     */
    public void showClassDialog() {
        View layout = getLayoutInflater().inflate(R.layout.jy_dialog_class, null);
        final BottomStyleDialog classDialog = new BottomStyleDialog(this, layout, Gravity.BOTTOM, true, true);

        View rl_v = layout.findViewById(R.id.rl);
        View ll = layout.findViewById(R.id.ll);
        // A touch-down above the top of the content panel ll dismisses the dialog. Returning false
        // lets the event continue to the views underneath.
        rl_v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (motionEvent.getY() < ll.getTop()) {
                        classDialog.dismiss();
                    }
                }
                return false;
            }
        });
        TextView go_exam_tv = (TextView) layout.findViewById(R.id.go_exam_tv);
        ListView classListView = (ListView) layout.findViewById(R.id.class_lv);

        MyClassAdapter classAdapter = new MyClassAdapter(DuringMonthTaskDetailForOfflineActivity.this, classLists);
        classListView.setAdapter(classAdapter);

        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Tells the adapter which row is selected before the chosen topic is stored.
                classAdapter.setWeizhi(arg2);
                mTrainTopicBean = classLists.get(arg2);
                go_exam_tv.setVisibility(View.VISIBLE);
                // isShowAnswer true means the exam is already taken, so the button leads to the
                // result; otherwise it leads to the exam.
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
                classDialog.dismiss();
                // Copies the chosen topic's duration, plan-people id, topic id and plan id into a
                // LearnTask. A taken exam opens LearnExamFinishActivity directly; otherwise
                // Utils.faceCheck runs first with actype 1 and request code 0.
                if (mTrainTopicBean != null) {
                    LearnTask t = new LearnTask();
                    t.setDuration(mTrainTopicBean.getDuration());
                    t.setTrainPlanPeopleId(mTrainTopicBean.getTrainPlanPeopleId());
                    t.setTopicId(mTrainTopicBean.getTopicId());
                    t.setPlanId(mTrainTopicBean.getPlanId());
                    if (mTrainTopicBean.isShowAnswer()) {  //已考完
                        startActivity(new Intent(DuringMonthTaskDetailForOfflineActivity.this,LearnExamFinishActivity.class)
                                .putExtra("learnTask",t));
                    } else {
                        Utils.faceCheck(DuringMonthTaskDetailForOfflineActivity.this,new Intent().putExtra("learnTask",t).putExtra("actype",1),0);
                    }
                } else {
                    UIHelper.toastMessage(DuringMonthTaskDetailForOfflineActivity.this, "请先选择要考试的课件");
                }
            }
        });

        classDialog.show();
    }

    /**
     * Sign-in, check and sign-out pass to scan with types 1, 3 and 2, but only once longitude is
     * set. Without it the user gets a toast, and a location request is made only when locationSign
     * is 1; otherwise no client exists, so longitude stays empty and these buttons only toast.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.sign_in_tv) {
            if(MyStringUtil.isEmpty(longitude)){
                UIHelper.toastMessage(DuringMonthTaskDetailForOfflineActivity.this, "未获取到位置信息，请确保定位权限已开启");
                if(DuanAppLib.getUser(DuringMonthTaskDetailForOfflineActivity.this).getLocationSign() == 1){
                   requestPermission();
                }
            }else{
                scan(1);
            }
        } else if (id == R.id.check_tv) {
            if(MyStringUtil.isEmpty(longitude)){
                UIHelper.toastMessage(DuringMonthTaskDetailForOfflineActivity.this, "未获取到位置信息，请确保定位权限已开启");
                if(DuanAppLib.getUser(DuringMonthTaskDetailForOfflineActivity.this).getLocationSign() == 1){
                    requestPermission();
                }
            }else{
                scan(3);
            }
        } else if (id == R.id.sign_back_tv) {
            if(MyStringUtil.isEmpty(longitude)){
                UIHelper.toastMessage(DuringMonthTaskDetailForOfflineActivity.this, "未获取到位置信息，请确保定位权限已开启");
                if(DuanAppLib.getUser(DuringMonthTaskDetailForOfflineActivity.this).getLocationSign() == 1){
                    requestPermission();
                }
            }else{
                scan(2);
            }
        } else if (id == R.id.exam_tv) {
            // The exam needs a loaded detail, a sign-out time and a training status of "2". This
            // path does not check longitude, so scan(4) sends whatever coordinates are stored.
            if (learnTaskDetail != null && MyStringUtil.isNotEmpty(learnTaskDetail.getSignOutTime()) && learnTaskDetail.getOfflineTrainStatus().equals("2")) {
                scan(4);
            } else {
                UIHelper.toastMessage(DuringMonthTaskDetailForOfflineActivity.this, "未学习完，还不能考试");
            }
        }
    }


    /**
     * Called only after a successful type-4 "locationCheck"; its response fills classLists and
     * opens the class dialog.
     */
    protected void getTrainTopicList() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("offlineTrainId", offlineTrainId);
        new HttpRequest(DuringMonthTaskDetailForOfflineActivity.this, new TypeReference<RetData<List<TrainTopicBean>>>() {
        }, true).postAsyn("getTrainTopicList", mParams);
    }


    /**
     * Asks for the task detail; the fail toast is switched off here, while scan turns it on.
     */
    protected void requestApi() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("offlineTrainId", offlineTrainId);

        HttpRequest request = new HttpRequest(DuringMonthTaskDetailForOfflineActivity.this, new TypeReference<RetData<LearnTaskDetail>>() {
        }, true);
        request.setFailToast(false);
        request.postAsyn("taskDetail", mParams);
    }

    /**
     * Does no scanning itself: it posts the coordinates to "locationCheck" and stores the step
     * type as a string in myObj. handleSuccessMyObj reads that type back to choose the next step.
     */
    public void scan(int type) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("offlineTrainId", offlineTrainId);
        mParams.put("longitude", longitude);
        mParams.put("latitude", latitude);

        HttpRequest request = new HttpRequest(DuringMonthTaskDetailForOfflineActivity.this, new TypeReference<RetData>() {
        }, false);
        request.setFailToast(true);
        Map<String, String> myObjMap = new HashMap<>();
        myObjMap.put("type", type + "");
        request.setMyObj(myObjMap);
        request.postAsyn("locationCheck", mParams);
    }

    /**
     * Reached after a face check returns 1004. Type "3" (verification) submits nothing and only
     * reloads the detail. Other types post "trainSignInOrSignOut" with the code's id, peopleType
     * and the current coordinates, and that call's success reloads the detail.
     */
    protected void scanApi(ScanBean bean) {
        if (bean.getType().equals("3")) {
            //不需要提交，刷新接口重新获取详情
            requestApi();
            UIHelper.toastMessage(DuringMonthTaskDetailForOfflineActivity.this, "校验成功");
        } else {
            Map<String, String> mParams = new HashMap<>();
            mParams.put("offlineTrainId", bean.getOfflineTrainId());
            mParams.put("type", bean.getType());
            mParams.put("codeId", bean.getId());
            mParams.put("peopleType", bean.getPeopleType());
            mParams.put("longitude", longitude);
            mParams.put("latitude", latitude);
            new HttpRequest(DuringMonthTaskDetailForOfflineActivity.this, new TypeReference<RetData>() {
            }).postAsyn("trainSignInOrSignOut", mParams);
        }


    }


    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    longitude = amapLocation.getLongitude() + "";
                    latitude = amapLocation.getLatitude() + "";
                }
            }
        }
    };

    /**
     * Stops updates under the same locationSign gate that created the client, matching onStart, so
     * each visible period asks for one new fix.
     */
    @Override
    public void onStop() {
        if(DuanAppLib.getUser(DuringMonthTaskDetailForOfflineActivity.this).getLocationSign() == 1){
            mLocationClient.stopLocation();
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(DuanAppLib.getUser(DuringMonthTaskDetailForOfflineActivity.this).getLocationSign() == 1){
            mLocationClient.startLocation();
        }
    }

    /**
     * Left empty; every response this activity handles arrives through handleSuccessMyObj.
     */
    @Override
    public void handleSuccess(String apiName, Object result) {

    }

    /**
     * Shows the server's message only when one is present; otherwise the failure is silent here.
     */
    @Override
    public void handleFail(String apiName, RetData retData) {
        if (retData != null && MyStringUtil.isNotEmpty(retData.getMessage()))
            UIHelper.toastMessage(DuringMonthTaskDetailForOfflineActivity.this, retData.getMessage());
    }

    /**
     * Dispatches on the API name given to postAsyn. myObj is only used by "locationCheck", where
     * it carries the step type.
     */
    @Override
    public void handleSuccessMyObj(String apiName, Object result, Object myObj) {
        switch (apiName) {
            case "taskDetail":
                // A null detail skips every view update and leaves the previous screen as it was.
                learnTaskDetail = (LearnTaskDetail) result;
                if (learnTaskDetail != null) {
                    offlineTitle_tv.setText(MyStringUtil.isEmptyToStr(learnTaskDetail.getOfflineTitle()));
                    offlineAddress_tv.setText(MyStringUtil.isEmptyToStr(learnTaskDetail.getOfflineAddress()));
                    offlineTrainTime_tv.setText(MyStringUtil.isEmptyToStr(learnTaskDetail.getOfflineTrainTime()));
                    offlineManagerPersonName_tv.setText(MyStringUtil.isEmptyToStr(learnTaskDetail.getOfflineManagerPersonName()));
                    supervisePersonName_tv.setText(MyStringUtil.isEmptyToStr(learnTaskDetail.getSupervisePersonName()));
                    // Example: a duration of 2 shows as "预计2学时".
                    duration_tv.setText("预计" + learnTaskDetail.getDuration() + "学时");
                    // Rows are added only when a sign-in time exists, in this order: sign-in, each
                    // verification, sign-out, then qualification. Without a sign-in time the
                    // timeline stays empty.
                    trainPeopleDiscerns.clear();
                    if (MyStringUtil.isNotEmpty(learnTaskDetail.getSignInTime())) {
                        TrainPeopleDiscern trainPeopleDiscern = new TrainPeopleDiscern();
                        trainPeopleDiscern.setTitle("签到成功");
                        trainPeopleDiscern.setCreateDate(learnTaskDetail.getSignInTime());
                        trainPeopleDiscerns.add(trainPeopleDiscern);

                        // Numbers each verification by its 1-based list position through
                        // CommonUtils.toChinese. Null entries are skipped but still count, so [a,
                        // null, b] numbers b as the third. A status of "1" means success; any
                        // other value, including null (made empty by isEmptyToStr), is a failure.
                        if (learnTaskDetail.getTrainPeopleDiscernList() != null && learnTaskDetail.getTrainPeopleDiscernList().size() > 0) {
                            for (int i = 0; i < learnTaskDetail.getTrainPeopleDiscernList().size(); i++) {
                                TrainPeopleDiscern t = learnTaskDetail.getTrainPeopleDiscernList().get(i);
                                if (t != null) {
                                    if (MyStringUtil.isEmptyToStr(t.getStatus()).equals("1")) {
                                        t.setTitle("第" + CommonUtils.toChinese((i + 1) + "") + "次校验成功");
                                    } else {
                                        t.setTitle("第" + CommonUtils.toChinese((i + 1) + "") + "次校验失败");
                                    }
                                    trainPeopleDiscerns.add(t);
                                }
                            }
                        }

                        // Example: a sign-in time, verification statuses "1" and "0", and a
                        // sign-out time give four rows: sign-in, first verification succeeded,
                        // second failed, sign-out.
                        if (MyStringUtil.isNotEmpty(learnTaskDetail.getSignOutTime())) {
                            TrainPeopleDiscern t1 = new TrainPeopleDiscern();
                            t1.setTitle("签退成功");
                            t1.setCreateDate(learnTaskDetail.getSignOutTime());
                            trainPeopleDiscerns.add(t1);
                        }

                        if (MyStringUtil.isNotEmpty(learnTaskDetail.getQualifiedTime())) {
                            TrainPeopleDiscern t1 = new TrainPeopleDiscern();
                            t1.setTitle("考核完成");
                            t1.setCreateDate(learnTaskDetail.getQualifiedTime());
                            trainPeopleDiscerns.add(t1);
                        }
                    }
                    recordAdapter.notifyDataSetChanged();
                    // A null topic list keeps the previous classLists instead of clearing it.
                    if (learnTaskDetail.getTrainTopicList() != null) {
                        classLists.clear();
                        classLists.addAll(learnTaskDetail.getTrainTopicList());
                        classHorizontallAdapter.notifyDataSetChanged();
                    }

                    // Status values other than "0", "1" and "2" change no button. Each enabled
                    // button gets the 0xFF25C189 text color, an active icon and clickable true;
                    // each disabled one gets 0xFF606266, a can_not_click icon and clickable false.
                    switch (learnTaskDetail.getOfflineTrainStatus()) {
                        case "0":
                            offlineTrainStatus_tv.setText("未开始");
                            // Not started: sign-in stays available unless the server has a sign-in
                            // time or the intent's signInStatus is "1"; check and sign-out are
                            // always off.
                            if (MyStringUtil.isNotEmpty(learnTaskDetail.getSignInTime()) || "1".equals(signInStatus)) {
                                sign_in_tv.setTextColor(0xFF606266);
                                sign_in_tv.setClickable(false);
                                sign_in_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_check_in_can_not_click), null, null);
                            } else {
                                sign_in_tv.setTextColor(0xFF25C189);
                                sign_in_tv.setClickable(true);
                                sign_in_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_check_in_icon), null, null);
                            }
                            check_tv.setTextColor(0xFF606266);
                            check_tv.setClickable(false);
                            check_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_verification_can_not_click), null, null);
                            sign_back_tv.setTextColor(0xFF606266);
                            sign_back_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_check_off_can_not_click), null, null);
                            sign_back_tv.setClickable(false);

                            exam_tv.setTextColor(0xFF909399);
                            exam_tv.setBg(0xFFD8D8D8, 0xFFD8D8D8);
                            break;
                        case "1":
                            offlineTrainStatus_tv.setText("进行中");
                            exam_tv.setTextColor(0xFF909399);
                            exam_tv.setBg(0xFFD8D8D8, 0xFFD8D8D8);
                            // In progress with a sign-in time: sign-in is off and check is on.
                            // Sign-out is off once a sign-out time exists or signOutStatus is "1",
                            // and on otherwise.
                            if (MyStringUtil.isNotEmpty(learnTaskDetail.getSignInTime())) {
                                sign_in_tv.setTextColor(0xFF606266);
                                sign_in_tv.setClickable(false);
                                sign_in_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_check_in_can_not_click), null, null);
                                if (MyStringUtil.isNotEmpty(learnTaskDetail.getSignOutTime())) {
                                    sign_back_tv.setTextColor(0xFF606266);
                                    sign_back_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_check_off_can_not_click), null, null);
                                    sign_back_tv.setClickable(false);
                                } else {
                                    if(MyStringUtil.isEmptyToStr(signOutStatus).equals("1")){
                                        sign_back_tv.setTextColor(0xFF606266);
                                        sign_back_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_check_off_can_not_click), null, null);
                                        sign_back_tv.setClickable(false);
                                    }else{
                                        sign_back_tv.setTextColor(0xFF25C189);
                                        sign_back_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_check_off_icon), null, null);
                                        sign_back_tv.setClickable(true);
                                    }
                                }
                                check_tv.setTextColor(0xFF25C189);
                                check_tv.setClickable(true);
                                check_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_verification_icon), null, null);

                            } else {
                                check_tv.setTextColor(0xFF606266);
                                check_tv.setClickable(false);
                                check_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_verification_can_not_click), null, null);
                                // No sign-in time from the server, but the intent's signInStatus
                                // of "1" is taken as already signed in: sign-in is off, sign-out
                                // follows signOutStatus, and check stays off.
                                if("1".equals(signInStatus)){
                                    sign_in_tv.setTextColor(0xFF606266);
                                    sign_in_tv.setClickable(false);
                                    sign_in_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_check_in_can_not_click), null, null);
                                    if(MyStringUtil.isEmptyToStr(signOutStatus).equals("1")){
                                        sign_back_tv.setTextColor(0xFF606266);
                                        sign_back_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_check_off_can_not_click), null, null);
                                        sign_back_tv.setClickable(false);
                                    }else{
                                        sign_back_tv.setTextColor(0xFF25C189);
                                        sign_back_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_check_off_icon), null, null);
                                        sign_back_tv.setClickable(true);
                                    }
                                }else{
                                    sign_in_tv.setTextColor(0xFF25C189);
                                    sign_in_tv.setClickable(true);
                                    sign_in_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_check_in_icon), null, null);
                                    sign_back_tv.setTextColor(0xFF606266);
                                    sign_back_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_check_off_can_not_click), null, null);
                                    sign_back_tv.setClickable(false);
                                }


                            }
                            break;
                        case "2":
                            // Completed: sign-in and check are off. After sign-out, the exam
                            // button keeps whatever look it already had. Without a sign-out time,
                            // the exam is greyed and sign-out stays open unless signOutStatus is
                            // "1".
                            offlineTrainStatus_tv.setText("已完成");
                            sign_in_tv.setTextColor(0xFF606266);
                            sign_in_tv.setClickable(false);
                            sign_in_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_check_in_can_not_click), null, null);
                            check_tv.setTextColor(0xFF606266);
                            check_tv.setClickable(false);
                            check_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_verification_can_not_click), null, null);
                            if (MyStringUtil.isNotEmpty(learnTaskDetail.getSignOutTime())) {
                                sign_back_tv.setTextColor(0xFF606266);
                                sign_back_tv.setClickable(false);
                                sign_back_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_check_off_can_not_click), null, null);
                            } else {

                                exam_tv.setTextColor(0xFF909399);
                                exam_tv.setBg(0xFFD8D8D8, 0xFFD8D8D8);

                                if(MyStringUtil.isEmptyToStr(signOutStatus).equals("1")){
                                    sign_back_tv.setTextColor(0xFF606266);
                                    sign_back_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_check_off_can_not_click), null, null);
                                    sign_back_tv.setClickable(false);
                                }else{
                                    sign_back_tv.setTextColor(0xFF25C189);
                                    sign_back_tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.jy_check_off_icon), null, null);
                                    sign_back_tv.setClickable(true);
                                }
                            }
                            break;
                    }

                }
                break;
            case "trainSignInOrSignOut":
                // A submitted sign-in or sign-out reloads the detail so the timeline and buttons
                // change.
                requestApi();
                break;
            case "getTrainTopicList":
                List<TrainTopicBean> datas = (List<TrainTopicBean>) result;
                if (datas != null) {
                    classLists.clear();
                    classLists.addAll(datas);
                    classHorizontallAdapter.notifyDataSetChanged();
                }
                // Opens the dialog even when the response list is null, in which case it shows the
                // previous classLists.
                showClassDialog();
                break;
            case "locationCheck":
                Map<String, String> objMap = (Map<String, String>) myObj;
                // The type comes back as the string stored by scan; for example "4" is parsed to 4
                // and goes to the topic list.
                int type = Integer.parseInt(objMap.get("type"));
                if (type == 4) {
                    getTrainTopicList();
                } else {
                    // Without camera permission, this only asks with request code 1. The result
                    // branch for code 1 does not continue, so the user has to tap the button again
                    // after granting.
                    if (ContextCompat.checkSelfPermission(DuringMonthTaskDetailForOfflineActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        //跳转至扫描页面
                        goScan(type);
                    }
                }
                break;
        }

    }


    private void goScan(int type) {
        //跳转至扫描页面
        Intent intent = new Intent(this, CaptureActivity.class);
        // The id and type go to CaptureActivity and are read back from its result, then compared
        // with the decoded code.
        intent.putExtra("offlineTrainId", offlineTrainId);
        intent.putExtra("type", type);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    /**
     * Result extra holding the raw scanned text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    String content = data.getStringExtra(DECODED_CONTENT_KEY);
                    String _offlineTrainId = data.getStringExtra("offlineTrainId");
                    int type = data.getIntExtra("type", -1);
                    if (MyStringUtil.isEmpty(content)) {
                        UIHelper.toastMessage(DuringMonthTaskDetailForOfflineActivity.this, "未扫描到数据，请重新扫描");
                    } else {
                        String res = null;
                        ScanBean bean = null;
                        try {
                            // Base64.DEFAULT decoding, and the String is built with the platform
                            // default charset.
                            byte[] decoded = Base64.decode(content, Base64.DEFAULT);
                            res = new String(decoded);
                            bean = JSON.parseObject(res, ScanBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //判断扫描的二维码是否是正确的
                        if (bean != null && _offlineTrainId.equals(bean.getOfflineTrainId())) {
                            // Example: a sign-out scan (type 2) that reads a code whose type is
                            // "1" gives the "not a sign-out code" toast. Type 4 has no case
                            // because the exam never opens the scanner.
                            if ((type + "").equals(bean.getType())) {
                                //扫描正确后人脸识别
                                Intent intent = new Intent();
                                // The decoded JSON string, not the bean, travels with the
                                // face-check intent together with the current coordinates, so it
                                // can come back under "scanBean" with result 1004.
                                intent.putExtra("thanType", "5");
                                intent.putExtra("scanBean", res);
                                intent.putExtra("longitude", longitude);
                                intent.putExtra("latitude", latitude);
                                intent.putExtra("offlineTrainId", bean.getOfflineTrainId());
                                intent.putExtra("trainPlanCarrierId", bean.getTrainPlanCarrierId());
                                Utils.faceCheck(DuringMonthTaskDetailForOfflineActivity.this, intent, 1003);
                            } else {
                                switch (type) {
                                    case 1:
                                        UIHelper.toastMessage(DuringMonthTaskDetailForOfflineActivity.this, "非签到二维码");
                                        break;
                                    case 2:
                                        UIHelper.toastMessage(DuringMonthTaskDetailForOfflineActivity.this, "非签退二维码");
                                        break;
                                    case 3:
                                        UIHelper.toastMessage(DuringMonthTaskDetailForOfflineActivity.this, "非校验二维码");
                                        break;
                                }
                            }
                        } else {
                            UIHelper.toastMessage(DuringMonthTaskDetailForOfflineActivity.this, "非本次培训二维码");
                        }
                    }
                }
            }
        }
        // Checked apart from the scan branch; result code 1004 from request 1003 turns the
        // returned JSON back into a ScanBean and submits it through scanApi.
        if (requestCode == 1003 && resultCode == 1004) {
            scanApi(JSON.parseObject(data.getStringExtra("scanBean"), ScanBean.class));
        }

    }


}
