/*
 * Shows a paged, pull-to-refresh list of learning tasks (the monthly plan when the "txtStudy"
 * extra is 0, otherwise a training-document list) and drives offline-training sign-in, sign-out
 * and exams. Paging lives in pageNumber: onRefresh resets it and clears the shared list,
 * onLoadMore raises it, and the response handlers lower it again when a page comes back empty or
 * fails. Location fixes from the AMap listener fill longitude and latitude, which scan and scanApi
 * send. Sign-in runs scan, then the locationCheck response, then either the topic dialog (type 4)
 * or goScan, then onActivityResult checks the QR code, then face check 1003, then scanApi, then a
 * list refresh. The video signature flow keeps its inputs in fields so a failed saveSignature can
 * reopen the dialog and reuse them.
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
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.baidu.idl.face.platform.utils.BitmapUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.adapter.DuringMonthTaskAdapter;
import com.alrarel.edu.driverlib.adapter.MyClassAdapter;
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

/**
 * Receives network results through handleSuccessMyObj and handleFail, whose switches use the same
 * endpoint strings passed to postAsyn, and receives list refresh and load-more gestures through
 * the LoadingListener callbacks.
 */
public class DuringMonthTaskActivity extends FaceInitActivity implements XRecyclerView.LoadingListener, HandleSuccessMyObj, HandleFail {
    /**
     * One-based number of the page last requested. It is rolled back after an empty or failed page
     * so the next load-more asks for the same page again: if page 3 fails, it drops to 2, and the
     * next load-more requests 3.
     */
    private int pageNumber = 1;
    /**
     * Extra key under which the scanner's result Intent carries the scanned text, read in
     * onActivityResult.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    /**
     * Request code for CaptureActivity; onActivityResult handles a scan only when this code comes
     * back with RESULT_OK.
     */
    private static final int REQUEST_CODE_SCAN = 0;

    private DuringMonthTaskAdapter duringMonthTaskAdapter;
    private List<LearnTask> learnTaskList;
    /**
     * Topics shown in the class dialog. The dialog's adapter holds this same list, and each
     * successful getTrainTopicList response replaces its contents.
     */
    private List<TrainTopicBean> classLists = new ArrayList<>();
    /**
     * Topic last tapped in the class dialog; the exam button acts on it.
     */
    private TrainTopicBean mTrainTopicBean;
    XRecyclerView xRecyclerView;
    Button refreshBtn;
    TextView tips_tv;
    /**
     * period, learnFile, learnTask and certificationtime keep the values from the last
     * videoSignatureDialog call that passed them, so a retry called with null or 0 reuses them and
     * the saveSignature success handler can forward them.
     */
    String period;
    LearnFile learnFile;
    LearnTask learnTask;
    int certificationtime;
    SignatureDialog signatureDialog;
    AlertDialog alertDialog;

    /**
     * Created only when the user's location sign flag is 1 and txtStudy is 0, and left null
     * otherwise; onStart and onStop test the same condition before using it.
     */
    public AMapLocationClient mLocationClient = null;//定位对象
    public AMapLocationClientOption mLocationOption = null;//定位参数
    /**
     * Coordinates as strings, null until the first fix with error code 0; scan refuses to send a
     * request while longitude is empty.
     */
    String longitude, latitude;
    TextView tvHeaderTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_during_month_task);
        setHandleSuccess(this);
        setHandleFail(this);
        // txtStudy must be read here, before any refresh, because requestApi and the location
        // setup both branch on it.
        txtStudy = getIntent().getIntExtra("txtStudy", 0);
        tvHeaderTitle = findViewById(R.id.tvHeaderTitle);
        xRecyclerView = findViewById(R.id.xRecyclerView);
        tips_tv = findViewById(R.id.tips_tv);
        tvHeaderTitle.setText("本月任务");
        refreshBtn = findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xRecyclerView.refresh();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLoadingMoreEnabled(true);
        learnTaskList = new ArrayList<>();
        // The adapter gets the same learnTaskList instance, so later addAll and clear calls on the
        // list followed by notifyDataSetChanged update the screen.
        duringMonthTaskAdapter = new DuringMonthTaskAdapter(this, learnTaskList);
        xRecyclerView.setAdapter(duringMonthTaskAdapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        // Location is needed only for the monthly plan of users whose location sign flag is 1; the
        // same condition guards startLocation and stopLocation.
        if (DuanAppLib.getUser(this).getLocationSign() == 1 && txtStudy == 0) {
            //更新定位隐私合规信息，须在调用任何高德地图服务之前完成
            AMapLocationClient.updatePrivacyAgree(this, true);
            AMapLocationClient.updatePrivacyShow(this, true, true);
            //初始化定位
            try {
                mLocationClient = new AMapLocationClient(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            //设置定位场景为签到
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //设置定位监听
            mLocationClient.setLocationListener(mLocationListener);
            // The answer comes back in onRequestPermissionsResult under MY_PERMISSIONS_REQUEST,
            // where the GPS check and the denial handling happen.
            requestPermission();
        }
        // Performs the first load. onStart registers this activity afterwards, EventBus then
        // delivers this sticky code-1 event to onMessageEvent, and that calls
        // xRecyclerView.refresh(), which runs onRefresh and requests page 1.
        EventBus.getDefault().postSticky(new MessageEvent(1, "刷新本月或未完成任务列表"));

    }

    /**
     * Request code for the coarse-location request, matched in onRequestPermissionsResult.
     */
    static final int MY_PERMISSIONS_REQUEST = 2;
    static final String[] PERMISSIONS_ARR = {Manifest.permission.ACCESS_COARSE_LOCATION};

    private void requestPermission() {
        // Below Android M no request is made, so onRequestPermissionsResult never runs for
        // location and neither the GPS check nor the settings redirect happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS_ARR,
                    MY_PERMISSIONS_REQUEST);
        }
    }

    /**
     * Set to false by the first denied location result and never set back to true afterwards.
     */
    boolean locationOpen = true;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 1 is the camera request made in handleSuccessMyObj. A denial only shows a toast,
        // and a grant does not start scanning here, because goScan runs only from the
        // locationCheck success path.
        if (requestCode == 1) {
            if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //没成功
                Toast.makeText(this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST) {
            //定位
            for (int i = 0; i < grantResults.length; i++) {
                // One denied entry is enough to treat location as off.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "定位未开启", Toast.LENGTH_SHORT).show();
                    locationOpen = false;
                    break;
                }
            }
            // When the permission is granted but system location is switched off, the GPS dialog
            // is shown. When it is denied, the app settings page opens and this activity closes.
            if (locationOpen) {
                if (!isLocationEnabled()) {
                    openGPS();
                }
            } else {
                goIntentSetting();
                finish();
            }
        } else if (requestCode == 100001) {
            // For request code 100001, any denied entry shows a dialog that offers to open the app
            // settings page; a full grant does nothing here.
            boolean permissionGranted = true;

            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    permissionGranted = false;
                    break;
                }
            }
            if (!permissionGranted) {
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle("相机权限未开启")
                        .setMessage("需先开启相机权限")
                        .setNegativeButton(R.string.jy_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                goIntentSetting();
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }


    /**
     * On KitKat and later, the result is based on LOCATION_MODE, and a missing setting counts as
     * disabled. On older versions, location counts as enabled only if the allowed-providers string
     * is non-empty.
     */
    public boolean isLocationEnabled() {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    AlertDialog gpsAlertDialog;

    /**
     * Returns early while a GPS dialog is already showing, so repeated permission results do not
     * stack dialogs. The dialog cannot be cancelled, and both buttons finish the activity, the
     * positive one after opening the location source settings.
     */
    private void openGPS() {
        if (gpsAlertDialog != null && gpsAlertDialog.isShowing()) {
            return;
        }
        gpsAlertDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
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
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Opens this package's app details settings page; if no activity can start, the exception is
     * only logged.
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

    public void back() {
        finish();
    }

    /**
     * Both branches expect RetData<Page<LearnTask>> and are handled by the same case in
     * handleSuccessMyObj. Failure toasts are off because handleFail shows the server message
     * itself.
     */
    protected void requestApi() {
        if (txtStudy == 0) {
            Map<String, String> map = new HashMap<>();
            map.put("pageNumber", "" + pageNumber);
            map.put("versionNum", 1 + "");
            HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData<Page<LearnTask>>>() {
            }, false);
            httpRequest.setFailToast(false);
            httpRequest.postAsyn("currentMonthPlan", map);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("pageNumber", "" + pageNumber);
            HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData<Page<LearnTask>>>() {
            }, false);
            httpRequest.setFailToast(false);
            httpRequest.postAsyn("trainDocumentApi/list", map);
        }

    }

    /**
     * The type travels with the request as myObj, next to offlineTrainId, so the locationCheck
     * success handler knows whether to open the topic list or the camera. It is stored as a
     * string, and the handler parses it back.
     */
    public void scan(String offlineTrainId, int type) {
        if (MyStringUtil.isEmpty(longitude)) {
            UIHelper.toastMessage(this, "未获取到位置信息，请确保定位权限已开启");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("offlineTrainId", offlineTrainId);
        map.put("longitude", longitude);
        map.put("latitude", latitude);

        HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData>() {
        }, false);
        httpRequest.setFailToast(true);
        Map myObjMap = new HashMap<>();
        myObjMap.put("offlineTrainId", offlineTrainId);
        myObjMap.put("type", "" + type);
        httpRequest.setMyObj(myObjMap);
        httpRequest.postAsyn("locationCheck", map);
    }

    @Override
    public void onRefresh() {
        // Hides the retry button that handleFail shows after a list failure, then clears the list
        // so that page 1 results are appended to an empty list.
        refreshBtn.setVisibility(View.GONE);
        pageNumber = 1;
        learnTaskList.clear();
        duringMonthTaskAdapter.notifyDataSetChanged();
        requestApi();
    }

    @Override
    public void onLoadMore() {
        // Results for this page are appended in handleSuccessMyObj; an empty or failed page
        // decrements pageNumber again.
        pageNumber++;
        requestApi();
    }

    /**
     * Any MessageEvent with code 1, including the sticky one posted in onCreate, reloads the list
     * from page 1 on the main thread.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.code == 1) {
            xRecyclerView.refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here delivers the sticky event posted in onCreate, which triggers the first
        // list load.
        EventBus.getDefault().register(this);
        if (DuanAppLib.getUser(this).getLocationSign() == 1 && txtStudy == 0) {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onStop() {
        if (DuanAppLib.getUser(this).getLocationSign() == 1 && txtStudy == 0) {
            // Location updates stop while the activity is not visible, before EventBus is
            // unregistered.
            mLocationClient.stopLocation();
        }
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * 0 selects the monthly plan and location checks; any other value from the "txtStudy" extra
     * selects the training-document list.
     */
    int txtStudy = 0;

    @Override
    public void handleSuccessMyObj(String api, Object data, Object myObj) {
        switch (api) {
            case "locationCheck":
                Map map = (Map) myObj;
                // Type 4 means an exam, so the topic list is fetched. Any other type needs the
                // camera: if the permission is missing it is requested with code 1, otherwise the
                // scanner opens.
                int type = Integer.parseInt((String) map.get("type"));
                String offlineTrainId = (String) map.get("offlineTrainId");
                if (type == 4) {
                    getTrainTopicList(offlineTrainId);
                } else {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        goScan(offlineTrainId, type);
                    }
                }

                break;
            case "getTrainTopicList":
                // A null list only shows a toast, yet the dialog still opens with whatever
                // classLists held before.
                List<TrainTopicBean> list = (List<TrainTopicBean>) data;
                if (list != null) {
                    classLists.clear();
                    classLists.addAll(list);
                } else {
                    UIHelper.toastMessage(this, "无考试试卷");
                }
                showClassDialog();
                break;
            case "trainDocumentApi/judgeExam":
                // learnTaskTemp was stored by judgeExam before this request was sent.
                startActivity(new Intent(this, LearnExamActivity.class).putExtra("learnTask", learnTaskTemp));
                break;
            case "currentMonthPlan":
            case "trainDocumentApi/list":
                // Both complete calls run because the same response may answer either a refresh or
                // a load-more.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                try {
                    // If data is not a Page, the cast or the calls on it throw, and the catch
                    // block reads it as RetData<String> and shows its message. For an empty page
                    // 2, pageNumber goes from 2 back to 1 and a "no more data" toast appears.
                    Page<LearnTask> page = (Page<LearnTask>) data;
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
                    // Rolls back the failed page unless it was page 1, so pageNumber never drops
                    // below 1.
                    if (pageNumber != 1) {
                        pageNumber--;
                    }
                    RetData<String> retData = (RetData<String>) data;
                    if (retData != null) {
                        Toast.makeText(this, retData.getMessage(), Toast.LENGTH_SHORT).show();
                        tips_tv.setText(retData.getMessage());
                        UIHelper.showViews(tips_tv);
                    }
                }
                break;

            case "trainSignInOrSignOut":
                // A successful sign-in or sign-out reloads the list from page 1 so task states
                // update.
                xRecyclerView.refresh();
                break;
            case "saveSignature":
                // Uses the fields saved by videoSignatureDialog, so a retry that passed nulls
                // still opens the player with the original file and task.
                signatureDialog.dismiss();
                startActivity(new Intent(this, ExoPlayerActivity.class).
                        putExtra("learnFile", learnFile).
                        putExtra("learnTask", learnTask).
                        putExtra("certificationtime", certificationtime));

                break;
            default:
                // For any other endpoint, the page rollback and both list completions run, and the
                // tips view is hidden.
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
    public void handleSuccess(String api, Object data) {

    }

    @Override
    public void handleFail(String api, RetData retData) {
        if (api.equals("saveSignature")) {
            String msg = retData != null && MyStringUtil.isNotEmpty(retData.getMessage()) ? retData.getMessage() : "需要重试一下看看!!";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(msg);
            builder.setPositiveButton("去重签", null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    videoSignatureDialog(null, null, null, 0);
                }
            });
            alertDialog = builder.show();
        } else {
            // Failed list requests roll back the page (never below 1), end the loading indicators
            // and show the manual refresh button.
            if (api.equals("currentMonthPlan") || api.equals("trainDocumentApi/list")) {
                if (pageNumber != 1) {
                    pageNumber--;
                }
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                refreshBtn.setVisibility(View.VISIBLE);
            }
            if (retData != null && MyStringUtil.isNotEmpty(retData.getMessage())) {
                UIHelper.toastMessage(this, retData.getMessage());
            }
        }
    }

    /**
     * onActivityResult reads offlineTrainId and type from the returned Intent, so it relies on
     * them coming back in that result.
     */
    private void goScan(String offlineTrainId, int type) {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("offlineTrainId", offlineTrainId);
        intent.putExtra("type", type);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    /**
     * 提交签到或签退；校验类型的二维码只提示校验成功。
     *
     * @param bean
     */
    protected void scanApi(ScanBean bean) {
        if (bean.getType().equals("3")) {
            UIHelper.toastMessage(this, "校验成功");
            return;
        }
        // Sends the code id, person type and current coordinates. The success toast is enabled,
        // and handleSuccessMyObj refreshes the list under trainSignInOrSignOut.
        Map<String, String> map = new HashMap<>();
        map.put("offlineTrainId", bean.getOfflineTrainId());
        map.put("type", bean.getType());
        map.put("codeId", bean.getId());
        map.put("peopleType", bean.getPeopleType());
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData>() {
        });
        httpRequest.setSuccessToast(true);
        httpRequest.postAsyn("trainSignInOrSignOut", map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {

            if (data != null) {

                String codedContent = data.getStringExtra(DECODED_CONTENT_KEY);
                String offlineTrainId = data.getStringExtra("offlineTrainId");
                // A missing type gives -1, which matches no QR type and no switch case below, so
                // nothing is shown.
                int type = data.getIntExtra("type", -1);
                Log.v("http", codedContent);
                if (MyStringUtil.isEmpty(codedContent)) {
                    UIHelper.toastMessage(this, "未扫描到数据，请重新扫描");
                    return;
                }
                ScanBean scanBean = null;
                try {
                    // The scanned text is Base64-encoded JSON. A decode or parse failure leaves
                    // scanBean null, which leads to the "not this training" toast.
                    byte[] decodedString = Base64.decode(codedContent, Base64.DEFAULT);
                    codedContent = new String(decodedString);


                    Log.v("http", codedContent);
                    //先判断是不是同一次培训，再判断扫码类型和二维码所属类型一致
                    scanBean = JSON.parseObject(codedContent, ScanBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (scanBean != null && offlineTrainId.equals(scanBean.getOfflineTrainId())) {
                    // The requested type is compared as text with the QR type, so type 1 matches
                    // "1".
                    if (("" + type).equals(scanBean.getType())) {
                        //人脸识别
                        Intent intent = new Intent();
                        intent.putExtra("thanType", "5");
                        intent.putExtra("scanBean", codedContent);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("offlineTrainId", scanBean.getOfflineTrainId());
                        intent.putExtra("trainPlanCarrierId", scanBean.getTrainPlanCarrierId());
                        // Face check runs under request code 1003; a result code of 1004 below
                        // means it passed and carries the scanBean JSON back.
                        Utils.faceCheck(this, intent, 1003);
                    } else {
                        // On a type mismatch, the toast names the kind of code that was expected:
                        // 1 sign-in, 2 sign-out, 3 check; type 0 stays silent.
                        switch (type) {
                            case 0:
                                break;
                            case 1:
                                UIHelper.toastMessage(this, "非签到二维码");
                                break;
                            case 2:
                                UIHelper.toastMessage(this, "非签退二维码");
                                break;
                            case 3:
                                UIHelper.toastMessage(this, "非校验二维码");
                                break;
                        }
                    }
                } else {
                    UIHelper.toastMessage(this, "非本次培训二维码");
                }


            }
        }

        // Checked apart from the scan branch: the returned scanBean JSON is parsed again and
        // submitted through scanApi.
        if (requestCode == 1003 && resultCode == 1004) {
            ScanBean scanBean = JSON.parseObject(data.getStringExtra("scanBean"), ScanBean.class);
            scanApi(scanBean);
        }
    }

    /**
     * A new bottom dialog is built on each call over the shared classLists.
     */
    public void showClassDialog() {
        View popView = getLayoutInflater().inflate(R.layout.jy_dialog_class, null, false);
        BottomStyleDialog classDialog = new BottomStyleDialog(this, popView, Gravity.BOTTOM, true, true);
        View rlView = popView.findViewById(R.id.rl);
        View ll = popView.findViewById(R.id.ll);
        rlView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press above the content panel closes the dialog; returning false lets the
                    // touch continue to other handlers.
                    if (motionEvent.getY() < ll.getTop()) {
                        classDialog.dismiss();
                    }
                }

                return false;
            }
        });
        TextView go_exam_tv = popView.findViewById(R.id.go_exam_tv);
        ListView class_lv = popView.findViewById(R.id.class_lv);
        MyClassAdapter myClassAdapter = new MyClassAdapter(this, classLists);
        class_lv.setAdapter(myClassAdapter);
        class_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the tapped position to setWeizhi on the adapter.
                myClassAdapter.setWeizhi(i);
                mTrainTopicBean = (TrainTopicBean) adapterView.getItemAtPosition(i);
                go_exam_tv.setVisibility(View.VISIBLE);
                // The label tells whether tapping will open the finished result or start the exam.
                if (mTrainTopicBean.isShowAnswer()) {
                    go_exam_tv.setText("查看考试结果");
                } else {
                    go_exam_tv.setText("去考试");
                }

            }
        });
        go_exam_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                classDialog.dismiss();
                // Builds a LearnTask from the chosen topic. A topic with showAnswer opens the
                // result screen directly; otherwise face check runs first, with actype 1 and
                // request code 0.
                if (mTrainTopicBean != null) {
                    LearnTask learnTask = new LearnTask();
                    learnTask.setDuration(mTrainTopicBean.getDuration());
                    learnTask.setTrainPlanPeopleId(mTrainTopicBean.getTrainPlanPeopleId());
                    learnTask.setTopicId(mTrainTopicBean.getTopicId());
                    learnTask.setPlanId(mTrainTopicBean.getPlanId());
                    if (mTrainTopicBean.isShowAnswer()) {
                        startActivity(new Intent(DuringMonthTaskActivity.this, LearnExamFinishActivity.class).putExtra("learnTask", learnTask));
                    } else {
                        Utils.faceCheck(DuringMonthTaskActivity.this, new Intent().putExtra("learnTask", learnTask).putExtra("actype", 1), 0);
                    }

                } else {
                    UIHelper.toastMessage(DuringMonthTaskActivity.this, "请先选择要考试的课件");
                }
            }
        });

        classDialog.show();
    }


    /**
     * The response arrives in handleSuccessMyObj as a List<TrainTopicBean> under
     * "getTrainTopicList".
     */
    protected void getTrainTopicList(String offlineTrainId) {

        Map<String, String> map = new HashMap<>();
        map.put("offlineTrainId", offlineTrainId);

        new HttpRequest(this, new TypeReference<RetData<List<TrainTopicBean>>>() {
        }, true).postAsyn("getTrainTopicList", map);

    }


    @Override
    protected void reStartItemActivity() {
        // Forwards to the adapter.
        duringMonthTaskAdapter.reStartItemActivity();
    }


    /**
     * Null or zero arguments keep the values already stored, which is how the retry after a failed
     * saveSignature works.
     */
    public void videoSignatureDialog(String period, LearnFile learnFile, LearnTask learnTask, int certificationtime) {
        if (period != null) {
            this.period = period;
        }
        if (learnFile != null) {
            this.learnFile = learnFile;
        }
        if (learnTask != null) {
            this.learnTask = learnTask;
        }
        if (certificationtime != 0) {
            this.certificationtime = certificationtime;
        }
        signatureDialog = new SignatureDialog(this);
        signatureDialog.setSubmitText("签名提交");
        signatureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An info type of 0 means nothing has been signed yet, so the user is asked to
                // sign first.
                if (signatureDialog.getInfoType() != 0) {
                    Bitmap bitmap = signatureDialog.getBitmap();
                    if (bitmap != null) {
                        // Sends the stored period, not the argument, so a retry called with null
                        // still uses the last known period.
                        uploadVideoSignImg(DuringMonthTaskActivity.this.period, bitmap);
                    }
                } else {
                    UIHelper.toastMessage(DuringMonthTaskActivity.this, "请先签名");
                }
            }
        });

        signatureDialog.show();
    }

    public void uploadVideoSignImg(String period, Bitmap bitmap) {
        HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData<String>>() {
        }, true);
        Map<String, String> map = new HashMap<>();
        map.put("period", period);
        // The signature is sent as a JPEG Base64 string under imgStr; the response is handled as
        // "saveSignature".
        map.put("imgStr", BitmapUtils.bitmapToJpegBase64(bitmap, 80, 300));
        httpRequest.postAsyn("saveSignature", map);
    }

    /**
     * Task held between judgeExam and its success response, which opens LearnExamActivity with it.
     */
    LearnTask learnTaskTemp;

    public void judgeExam(LearnTask learnTask) {
        learnTaskTemp = learnTask;
        HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData>() {
        }, true);
        Map<String, String> map = new HashMap<>();
        map.put("trainDocumentPeopleId", learnTaskTemp.getTrainDocumentPeopleId());
        // The server decides through trainDocumentApi/judgeExam whether the exam may start; only a
        // success response continues to the exam screen.
        httpRequest.postAsyn("trainDocumentApi/judgeExam", map);

    }

    // 定位监听
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Only fixes with error code 0 update the coordinates; a failed fix keeps the last
            // good values.
            if (null != location) {
                //解析定位结果
                if (location.getErrorCode() == 0) {
                    longitude = location.getLongitude() + "";//获取经度
                    latitude = location.getLatitude() + "";//获取纬度
                }
            }
        }
    };


}
