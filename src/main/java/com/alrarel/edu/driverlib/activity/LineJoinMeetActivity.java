/*
 * Runs a meeting sign-in screen opened with a JSON payload: it shows the title and host, asks for
 * coarse location permission, gets a location fix, and posts the fix with the meeting id as the
 * offlineScan request. onCreate builds the location client and asks for permission,
 * onRequestPermissionsResult decides between a locating dialog, the GPS prompt and app settings,
 * and onStart starts location. The first good fix calls offlineScan once, guarded by the info
 * flag. The reply reaches handleSuccess or handleFail, which restyle the join button. A tap then
 * starts a face check, and a successful result closes the screen.
 */
package com.alrarel.edu.driverlib.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleFail;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.bean.ScanBean;
import com.alrarel.edu.driverlib.utils.Utils;
import com.alrarel.edu.driverlib.view.NormalSubmitView;

import java.util.HashMap;
import java.util.Map;

public class LineJoinMeetActivity extends FaceInitActivity implements HandleSuccess, HandleFail {
    TextView content_tv, zhuchi_tv;
    NormalSubmitView join_bt;
    String content;
    ScanBean scanBean;
    /**
     * Only coarse location is asked for; the answer for request code 2 is handled in
     * onRequestPermissionsResult.
     */
    static final String[] PERMISSIONS_ARR = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
    static final int MY_PERMISSIONS_REQUEST = 2;
    String longitude, latitude;  //经度、纬度
    private ProgressDialog locPd;
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Cleared inside offlineScan, so later fixes after onStart restarts location do not post
     * again, and the face check on the join button becomes reachable only once this is false.
     */
    boolean info = true;//是否待签到
    /**
     * Null fixes and non-zero error codes are ignored, so on failure the locating dialog stays up
     * and the coordinates stay null.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            //定位成功回调信息，设置相关消息
            if (amapLocation != null) {
                //定位
                if (amapLocation.getErrorCode() == 0) {
                    if (locPd != null && locPd.isShowing()) {
                        locPd.dismiss();
                    }
                    // Coordinates are kept as decimal strings, for example 116.397 becomes
                    // "116.397", because they are sent as string form params.
                    longitude = amapLocation.getLongitude() + "";
                    latitude = amapLocation.getLatitude() + "";
                    if (info) {
                        offlineScan();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_activity_line_join_meet);
        setHandleSuccess(this);
        setHandleFail(this);
        content_tv = (TextView) findViewById(R.id.content_tv);
        zhuchi_tv = (TextView) findViewById(R.id.zhuchi_tv);
        join_bt = (NormalSubmitView) findViewById(R.id.join_bt);
        content = getIntent().getStringExtra("content");
        // If this yields null the two labels keep their layout text.
        scanBean = JSON.parseObject(content, ScanBean.class);
        if (scanBean != null) {
            content_tv.setText(scanBean.getTitle());
            zhuchi_tv.setText("主持人： " + scanBean.getHostName());
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LineJoinMeetActivity.this.finish();
            }
        });
        // 隐私合规弹窗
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
        //设置场景模式后，对单次定位接口会自定进行场景相关适配
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocationLatest(true);
        // Options and listener are attached here, before onStart calls startLocation.
        mLocationClient.setLocationOption(mLocationOption);
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);

        requestPermission();
        join_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any label not containing the prompt text, such as the texts set by the reply
                // handlers, makes a tap just close the screen.
                if (!join_bt.getText().toString().contains("现在认证")) {
                    LineJoinMeetActivity.this.finish();
                    return;
                }
                // A null longitude means no successful fix has arrived yet.
                if (longitude == null) {
                    UIHelper.toastMessage(LineJoinMeetActivity.this, "未获取到位置信息，请确保定位权限已开启");
                    return;
                }
                if (!info) {
                    // Extras carry the meeting id, and the request code is 1; the outcome comes
                    // back through onActivityResult.
                    Utils.faceCheck(LineJoinMeetActivity.this,
                            new Intent().
                                    putExtra("actype", 99).
                                    putExtra("safetyMeetingInfoId", scanBean.getId()).
                                    putExtra("recognitionType", "1"), 1);
                }
            }
        });
    }

    private void requestPermission() {
        // Below API 23 nothing is requested here, so this path shows no locating dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //6.0才用动态权限
            ActivityCompat.requestPermissions(this, PERMISSIONS_ARR, MY_PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String permissions[], int[] grantResults) {
        if (code == MY_PERMISSIONS_REQUEST) {
            for (int i = 0; i < grantResults.length; i++) {
                // Any denied entry clears locationOpen and stops the scan; nothing here sets the
                // flag back to true.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "定位未开启", Toast.LENGTH_SHORT).show();
                    locationOpen = false;
                    break;
                }
            }
            if (locationOpen) {
                boolean gps_open = isLocationEnabled();
                if (gps_open) {
                    // Created only once. It is dismissed by the first good fix or by either
                    // request callback.
                    if (locPd == null) {
                        locPd = new ProgressDialog(this);
                        locPd.setTitle("定位中...");
                        locPd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        locPd.setCanceledOnTouchOutside(false);
                        locPd.show();
                    }
                } else {
                    openGPS();
                }
            } else {
                // A denial opens this app's details page in settings and closes the screen at
                // once.
                goIntentSetting();
                this.finish();
            }

        }
    }

    /**
     * 没有权限让打开setting设置页面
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
     * On API 19 and above it reads LOCATION_MODE, and a missing setting counts as off. Older
     * versions count location as on when the allowed providers string is non-empty.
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

    boolean locationOpen = true;//是否开启了定位权限
    AlertDialog gpsAlertDialog;

    private void openGPS() {
        // Returns early while a dialog is already showing, so repeated permission results do not
        // stack dialogs.
        if (gpsAlertDialog != null && gpsAlertDialog.isShowing())
            return;
        // Both buttons close the activity. The positive one first opens the system location
        // settings, and the dialog cannot be dismissed any other way.
        gpsAlertDialog = new AlertDialog.Builder(LineJoinMeetActivity.this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("GPS未开启")
                .setMessage("需开启GPS")
                .setNegativeButton(R.string.jy_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LineJoinMeetActivity.this.finish();
                    }
                })
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 转到手机设置界面，用户设置GPS
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                        LineJoinMeetActivity.this.finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Sends the meeting id and the stored coordinates as the offlineScan request; the reply comes
     * to handleSuccess or handleFail.
     */
    public void offlineScan() {
        // Cleared before sending, so a fix that arrives while the request is in flight does not
        // post a second time.
        info = false;
        HttpRequest<RetData<String>> httpRequest = new HttpRequest<RetData<String>>(this, 1,
                new TypeReference<RetData<String>>() {
                }, true);
        Map<String, String> params = new HashMap<>();
        params.put("safetyMeetingInfoId", scanBean.getId());
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        httpRequest.postAsyn("offlineScan", params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. Only RESULT_OK with non-null data counts as success, and
        // finish follows right after the button change.
        if (resultCode == RESULT_OK && data != null) {
            UIHelper.showViews(join_bt);
            join_bt.setTextColor(0xFF00BA8B);
            join_bt.setText("你已经签到成功");
            join_bt.setBg(-1, -1);
            LineJoinMeetActivity.this.finish();
        }
    }

    @Override
    public void handleSuccess(String m, Object obj) {
        switch (m) {
            // This label matches the name passed to postAsyn in offlineScan.
            case "offlineScan":
                if (locPd != null && locPd.isShowing()) {
                    locPd.dismiss();
                }
                UIHelper.showViews(join_bt);
                // Only a message containing the signed-in text switches the button to the success
                // colour and label. Otherwise the button is just made visible.
                if (MyStringUtil.isEmptyToStr(((RetData) obj).getMessage()).contains("已签到")) {
                    join_bt.setTextColor(0xFF00BA8B);
                    join_bt.setText("你已经签到成功");
                    join_bt.setBg(-1, -1);
                }
                break;
        }
    }

    @Override
    public void onStop() {
        // Because location stops here and restarts in onStart, coming back to the screen asks for
        // location again.
        mLocationClient.stopLocation();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        mLocationClient.startLocation();
    }

    @Override
    public void handleFail(String m, RetData ret) {
        if (locPd != null && locPd.isShowing()) {
            locPd.dismiss();
        }
        UIHelper.showViews(join_bt);
        join_bt.setTextColor(0xFF00BA8B);
        // The server message replaces the label, so a later tap no longer matches the prompt text
        // and just closes the screen.
        join_bt.setText(ret.getMessage());
        join_bt.setBg(-1, -1);
    }
}
