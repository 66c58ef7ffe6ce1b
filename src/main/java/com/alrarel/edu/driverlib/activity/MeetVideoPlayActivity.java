/*
 * Plays a safety-meeting video in ExoPlayer beside a WebView that shows the meeting page, and
 * keeps the viewer's progress both on the device and on the server. onCreate reads the meeting
 * from the intent, and initView builds the player and seeks to the furthest of the local and
 * server positions. getProgress starts a one-second tick that progressHandler handles on the main
 * thread. executorServiceRun and videoPlay gate that tick: initPlayVideo and onResume set the
 * first, and onPause, openGPS and goIntentSetting clear it. When the user's location flag is 1,
 * AMap location fixes are grouped into batches to estimate travel speed, and study is blocked
 * while driving.
 */
package com.alrarel.edu.driverlib.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.config.ServerSetting;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.PhoneInfoUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.renlian.FaceInitActivity;
import com.alrarel.edu.driverlib.bean.MeetingBean;
import com.alrarel.edu.driverlib.util.DisplayUtil;
import com.alrarel.edu.driverlib.util.TimeUtil;
import com.alrarel.edu.driverlib.utils.AMapUtils;
import com.alrarel.edu.driverlib.utils.LngLat;
import com.alrarel.edu.driverlib.utils.ShakeListener;
import com.alrarel.edu.driverlib.view.BottomStyleDialog;
import com.alrarel.edu.driverlib.view.NormalSubmitView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself through setHandleSuccess so that responses from HttpRequest calls made with
 * this activity arrive in handleSuccess.
 */
public class MeetVideoPlayActivity extends FaceInitActivity implements
		View.OnClickListener, HandleSuccess {
	TextView mNet_speed_tv;
	TextView title_nsv;
	FrameLayout fLyt;
	ImageView mRetry_play_iv;
	RelativeLayout operate_rl;
	ImageView mPlay_pause_iv;

	TextView title_tv;
	View rate_ll;
	TextView rate_tv;
	ProgressBar progress;
	SeekBar position_seek_bar;
	TextView position_mmss_tv;
	TextView duration_mmss_tv;

	MeetingBean meetingBean;
	/**
	 * Stays null when the meeting has no video attachment, and in that case initView creates no
	 * player.
	 */
	private String mediaPath;
	/**
	 * Intent extra "type", -1 when absent; 1 shows the study-rate bar, and 2 stops
	 * commitMaxCurrentPosition from reporting to the server.
	 */
	int type;
	String url;
	/**
	 * Server-side watched position in milliseconds, converted from the seconds stored in the
	 * meeting bean.
	 */
	int serverCurrentPosition;
	int startRate;
	/**
	 * SharedPreferences-style key for DuanAppLib's video map, unique per user, meeting and video
	 * attachment.
	 */
	String localCurrentProgressKey;
	private long mVideoX;
	private long mVideoY;
	private long operateVisibleCount;
	private boolean operateVisibleCountdown;
	private boolean videoCompletion;
	private long videoLoadCount;

	long lastDiffStartTime;
	LngLat lastDiffLngLat;

	/**
	 * Stays false until initPlayVideo runs once the player reports its ready state; while false,
	 * the tick does nothing.
	 */
	private long preSecPosition = -1;
	private long autoBackCount = 0;
	private boolean mSeekBarOperate = false;
	private boolean mBackReachMax = false;
	private boolean executorServiceRun = false;
	private boolean videoPlay = true;

	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;

	/**
	 * The address set and the fix list together form one speed-measurement batch, and both are
	 * cleared after each evaluation.
	 */
	Set<String> locAddressSet =new HashSet<>();
	List<LngLat> lngLatList = new ArrayList();

	public AMapLocationListener mLocationListener = new AMapLocationListener(){
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// Failed fixes (non-zero error code) are ignored entirely and do not count toward a
			// batch.
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {

					// Below API 23 no runtime permission dialog runs, so the first good fix
					// triggers the loading UI in its place.
					if(Build.VERSION.SDK_INT<23){
						if(!executorServiceRun){
							startLoadVideo();
						}
					}

					LngLat lngLat =new LngLat(amapLocation.getLongitude(), amapLocation.getLatitude(), amapLocation.getAddress());

					// A fix without an address is dropped before it enters the batch, so only
					// addressed fixes count toward the six-fix limit.
					if(MyStringUtil.isEmpty(lngLat.getAddress())){
						return;
					}

					lngLatList.add(lngLat);
					locAddressSet.add(lngLat.getAddress());

					// A batch is evaluated once the address changes or six fixes have gathered.
					if(locAddressSet.size()>1||lngLatList.size()>=6){

						// Distance in meters from the batch's first fix to the current one.
						int lastDiffDistance=(int)AMapUtils.calculateLineDistance(lngLatList.get(0),lngLat);
						// Each fix counts as two seconds, so the elapsed time is estimated rather
						// than measured.
						int lastDiffTime=lngLatList.size()*2;
						// Converts meters per second to km/h with 3.6. Example: 100 m across six
						// fixes gives 12 s, so (int)(100*3.6/12) = 30, which blocks study.
						int speed=(int)(lastDiffDistance*3.6F/lastDiffTime);

						// At 20 km/h or more, the tick is stopped, playback is paused, and a
						// non-cancelable dialog finishes the activity when confirmed.
						if(speed>=20){//禁止学习
							executorServiceRun = false;
							if (mMediaPlayer != null && mMediaPlayer.getPlayWhenReady()) {
								// videoPlay=false keeps progressHandler idle even if
								// executorServiceRun is turned on again by onResume.
								videoPlay = false;
								mMediaPlayer.setPlayWhenReady(false);
							}
							alertDialog3 = new AlertDialog.Builder(MeetVideoPlayActivity.this)
									.setIcon(android.R.drawable.ic_dialog_info)
									.setMessage("按法规要求，行车中不能进行学习，建议停车休息后再学习！")
									.setPositiveButton("确定", new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
											finish();
										}
									}).setCancelable(false).show();
							saveTrackRecord("禁止学习",amapLocation.getLongitude(),amapLocation.getLatitude(),speed, amapLocation.getAddress(),amapLocation.getErrorCode(),"(lastDiffDistance:"+(lastDiffDistance)+")("+ExoPlayerActivity.locTypeMap.get(amapLocation.getLocationType())+")(lastDiffTime:"+(lastDiffTime)+")",JSON.toJSONString(amapLocation));
						}else if(speed>2 &&speed<20){//移动
							saveTrackRecord("移动提醒",amapLocation.getLongitude(),amapLocation.getLatitude(), speed,amapLocation.getAddress(),amapLocation.getErrorCode(),"(lastDiffDistance:"+(lastDiffDistance)+")("+ExoPlayerActivity.locTypeMap.get(amapLocation.getLocationType())+")(lastDiffTime:"+(lastDiffTime)+")",JSON.toJSONString(locAddressSet));
						}else {
							// Speeds of 0 to 2 count as stationary and go to the periodic record
							// throttle.
							regularLearnTrack(amapLocation, speed,lastDiffDistance,lastDiffTime);
						}

						lngLatList.clear();
						locAddressSet.clear();
					}
				}
			}
		}
	};

	/**
	 * Countdown in pseudo-seconds for stationary records; it starts at 180 and drops by 2 for each
	 * stationary batch.
	 */
	int regularSaveTrackRecord = 60*3;
	/**
	 * 静止定时记录学习轨迹
	 */
	private void regularLearnTrack(AMapLocation amapLocation, int speed,int lastDiffDistance,long lastDiffTime) {
		// Records on the first call (value 180) and again whenever the countdown reaches zero.
		// Trace: 180→178→…→0 after 90 calls, so call 91 records, resets to 180 and then drops to
		// 178. That gives one record per 90 stationary batches.
		if(regularSaveTrackRecord == 60*3||regularSaveTrackRecord<=0){
			if(MyStringUtil.isEmpty(amapLocation.getAddress())){
				// An empty address resets the countdown and skips the decrement, so the next call
				// records at once.
				regularSaveTrackRecord=60*3;
				return;
			}
			saveTrackRecord("正常学习", amapLocation.getLongitude(), amapLocation.getLatitude(), speed, amapLocation.getAddress(), amapLocation.getErrorCode(), "(" + lastDiffDistance + ")(" + ExoPlayerActivity.locTypeMap.get(amapLocation.getLocationType()) + ")(" + lastDiffTime + ")", JSON.toJSONString(amapLocation));
			if(regularSaveTrackRecord <= 0){
				regularSaveTrackRecord=60*3;
			}
		}
		regularSaveTrackRecord=regularSaveTrackRecord-2;
	}

	/**
	 * 本地保存播放进度
	 */
	private void currentPositionLocalSave(int currentPosition){
		// Resets the 30-tick counter whatever the outcome, so the periodic save restarts its count
		// from here.
		currentPositionLocalSaveCount=0;
		// Progress is stored only after the duration is known, that is, after initPlayVideo has
		// run.
		if(durationPosition>0){
			DuanAppLib.setVideoMap(localCurrentProgressKey, currentPosition, (int) maxCurrentPosition, this);
		}
	}

	/**
	 * 本地保存当前播放进度
	 */
	private void currentPositionLocalSave(){
		// Same save as the overload above but uses the tracked position, and also skips when the
		// position is zero so an unstarted video never overwrites stored progress.
		currentPositionLocalSaveCount=0;
		if(durationPosition>0&&currentPosition>0){
			DuanAppLib.setVideoMap(localCurrentProgressKey, (int) currentPosition, (int) maxCurrentPosition, this);
		}
	}

	/**
	 * Human-readable location failure messages; each entry lines up by position with the matching
	 * entry in suggestArr.
	 */
	String[] errorArr={
			"定位成功。",
			"一些重要参数为空，如context；",
			"定位失败，由于仅扫描到单个wifi，且没有基站信息。",
			"获取到的请求参数为空，可能获取过程中出现异常。",
			"请求服务器过程中的异常，多为网络情况差，链路不通导致",
			"请求被恶意劫持，定位结果解析失败。",
			"定位服务返回定位失败。",
			"KEY鉴权失败。",
			"Android exception常规错误",
			"定位初始化时出现异常。",
			"定位客户端启动失败。",
			"定位时的基站信息错误。",
			"缺少定位权限。",
			"定位失败，由于未获得WIFI列表和基站信息，且GPS当前不可用。",
			"GPS 定位失败，由于设备当前 GPS 状态差。",
			"定位结果被模拟导致定位失败",
			"当前POI检索条件、行政区划检索条件下，无可用地理围栏",
			"",
			"定位失败，由于手机WIFI功能被关闭同时设置为飞行模式",
			"定位失败，由于手机没插sim卡且WIFI功能被关闭"
	};

	/**
	 * Suggested remedies, parallel by index to errorArr; both arrays hold 20 entries.
	 */
	String[] suggestArr={
			"可以在定位回调里判断定位返回成功后再进行业务逻辑运算。",
			"请对定位传递的参数进行非空判断。",
			"请重新尝试。",
			"请对所连接网络进行全面检查，请求可能被篡改。",
			"请检查设备网络是否通畅，检查通过接口设置的网络访问超时时间，建议采用默认的30秒。",
			"您可以稍后再试，或检查网络链路是否存在异常。",
			"请获取errorDetail（通过getLocationDetail()方法获取）信息并参考定位常见问题进行解决。",
			"请仔细检查key绑定的sha1值与apk签名sha1值是否对应，或通过高频问题查找相关解决办法。",
			"请将errordetail（通过getLocationDetail()方法获取）信息通过工单系统反馈给我们。",
			"请重新启动定位。",
			"请检查AndroidManifest.xml文件是否配置了APSService定位服务",
			"请检查是否安装SIM卡，设备很有可能连入了伪基站网络。",
			"请在设备的设置中开启app的定位权限。",
			"建议开启设备的WIFI模块，并将设备中插入一张可以正常工作的SIM卡，或者检查GPS是否开启；如果以上都内容都确认无误，请您检查App是否被授予定位权限。",
			"建议持设备到相对开阔的露天场所再次尝试。",
			"如果您希望位置被模拟，请通过setMockEnable(true);方法开启允许位置模拟",
			"建议调整检索条件后重新尝试，例如调整POI关键字，调整POI类型，调整周边搜区域，调整行政区关键字等。",
			"",
			"建议手机关闭飞行模式，并打开WIFI开关",
			"建议手机插上sim卡，打开WIFI开关"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jy_activity_meet_video_play);
		mLocationManager =(LocationManager) getSystemService(Context.LOCATION_SERVICE);
		setHandleSuccess(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		rate_ll = findViewById(R.id.rate_ll);
		rate_tv = (TextView) findViewById(R.id.rate_tv);
		progress = (ProgressBar) findViewById(R.id.progress);
		mVideoX= DisplayUtil.getDisplayX(this);
		title_nsv = (TextView) findViewById(R.id.title_nsv);
		playerView = (PlayerView) findViewById(R.id.playerView);
		position_mmss_tv = (TextView) findViewById(R.id.position_mmss_tv);
		duration_mmss_tv = (TextView) findViewById(R.id.duration_mmss_tv);
		position_seek_bar = (SeekBar) findViewById(R.id.position_seek_bar);
		mNet_speed_tv = (TextView) findViewById(R.id.net_speed_tv);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		mRetry_play_iv = (ImageView) findViewById(R.id.retry_play_iv);

		mWebView = (WebView) findViewById(R.id.wbvDisc);

		operate_rl = (RelativeLayout) findViewById(R.id.operate_rl);
		mPlay_pause_iv = (ImageView) findViewById(R.id.play_pause_iv);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		type =getIntent().getIntExtra("type",-1);
		meetingBean =(MeetingBean) getIntent().getSerializableExtra("meetingBean");
		// Empty values become 0. Example: "90" seconds becomes 90000 ms for the resume comparison
		// in initView.
		serverCurrentPosition=Integer.valueOf(MyStringUtil.isEmptyTo0(meetingBean.getAlreadySeenDuration()))*1000;
		if(meetingBean.getVideoAttachment()!=null){
			localCurrentProgressKey="meet_u"+DuanAppLib.getUser(this).getId()+"p"+meetingBean.getId()+"v"+meetingBean.getVideoAttachment().getId();
		}else{
			UIHelper.toastMessage(this,"未获取到视频信息");
		}
		fLyt = (FrameLayout) findViewById(R.id.fLyt);

		mRetry_play_iv.setOnClickListener(this);
		mPlay_pause_iv.setOnClickListener(this);

		// initView needs the meeting for the title, web URL and rate, and it builds the player
		// only when mediaPath was set here.
		if(meetingBean!=null){
			if(meetingBean.getVideoAttachment()!=null){
				mediaPath = meetingBean.getVideoAttachment().getUrl();
			}
			initView();
		}

		shakeListener =new ShakeListener(this);
		// Starts the one-second executor now, but its ticks are ignored until initPlayVideo
		// enables them.
		getProgress();

        // Location tracking is set up only when the user's location flag is 1; onStart and onStop
        // check the same flag before using mLocationClient.
        if(DuanAppLib.getUser(this).getLocationSign()==1) {
			// Both privacy calls are made before the AMapLocationClient is constructed.
			AMapLocationClient.updatePrivacyAgree(this, true);
			AMapLocationClient.updatePrivacyShow(this,true,true);

			try {
				mLocationClient = new AMapLocationClient(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}

			mLocationOption = new AMapLocationClientOption();
			mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setSensorEnable(true);
			mLocationOption.setOnceLocationLatest(true);
			mLocationClient.setLocationOption(mLocationOption);

			mLocationClient.setLocationListener(mLocationListener);
			// The permission result in onRequestPermissionsResult decides whether loading
			// continues, the GPS dialog appears, or the activity exits.
			requestPermission();
		}else if(mMediaPlayer!=null){
            // Without location tracking, playback is allowed to start as soon as the player is
            // ready.
            mMediaPlayer.setPlayWhenReady(true);
		}
	}

	private void requestPermission() {
		// Below API 23 no request is made, and the location listener starts loading on the first
		// good fix.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityCompat.requestPermissions(
					this,
					PERMISSIONS_ARR,
					MY_PERMISSIONS_REQUEST);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST: {
				// Any single denial is enough to mark location as off; the loop stops at the first
				// one.
				for (int i = 0; i < grantResults.length; ++i) {
					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						Toast.makeText(this, "定位未开启", Toast.LENGTH_SHORT).show();
						locationOpen = false;
						break;
					}
				}

				if (locationOpen) {
					if(isLocationEnabled()){
						startLoadVideo();
					}else{
						openGPS();
					}
				} else {
					// On denial the user is sent to the app's settings page and this screen
					// closes, so study cannot go on without location.
					goIntentSetting();
					finish();
				}
				return;
			}
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Retry only restores the loading indicators; the player is not touched here.
		if (v.getId() == R.id.retry_play_iv) {
			progressBar.setVisibility(View.VISIBLE);
			mNet_speed_tv.setVisibility(View.VISIBLE);
			mRetry_play_iv.setVisibility(View.INVISIBLE);
		}
	}



	AlertDialog gpsAlertDialog;
	private void openGPS() {
		// Stops the progress tick while the dialog is up.
		executorServiceRun = false;

		// Guards against stacking a second dialog when permission results or fixes arrive
		// repeatedly.
		if(gpsAlertDialog!=null&&gpsAlertDialog.isShowing()){
			return;
		}

		gpsAlertDialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("GPS未开启")
				.setMessage("需开启GPS")
				.setNegativeButton(R.string.jy_cancel,
						new DialogInterface.OnClickListener() {
							// Both buttons finish the activity, so the user must return after
							// enabling location.
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
				.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						//此方法就能直接跳到GPS设置项
						startActivity(intent);

						dialog.dismiss();
						finish();
					}
				})
				.setCancelable(false)
				.show();
	}

	//判断是否开启GPS或网络定位
	private boolean checkGpsOpen() {
		// True when either the GPS or the network provider is on.
		boolean gpsEnbled= mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnbled= mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gpsEnbled||networkEnbled) {

			return  true;

		}
		return false;
	}
	/**
	 * 检查手机是否开启了定位服务
	 */
	public boolean isLocationEnabled() {
		// API 19+ reads the secure LOCATION_MODE setting, and a missing setting counts as
		// disabled. Older systems check whether any provider is listed as allowed.
		if (Build.VERSION.SDK_INT >= 19) {
			try {
				int locationMode = Settings.Secure
						.getInt(this.getContentResolver(),
								Settings.Secure.LOCATION_MODE);
				return (locationMode != Settings.Secure.LOCATION_MODE_OFF);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		} else {// Android 4.4 以下
			String locationProviders = Settings.Secure.getString(
					this.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}



	@Override
	public void onStart() {
	  super.onStart();
	  if(DuanAppLib.getUser(this).getLocationSign()==1) {
		  mLocationClient.startLocation();
	  }
	}

	@Override
	public void onStop() {
	  if(DuanAppLib.getUser(this).getLocationSign()==1) {
		  mLocationClient.stopLocation();
	  }
	  super.onStop();
	}


	private void getProgress(){
		// A single-thread scheduler that only posts messages; all UI and player work happens in
		// progressHandler.
		executorService = new ScheduledThreadPoolExecutor(1);

		//每秒触发一次播放进度更新
		executorService.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				// The message is posted to a Handler created during field initialisation on the
				// main thread, so the UI calls inside it run on the main thread.
				progressHandler.sendEmptyMessage(1);
			}
		}, 1, 1, TimeUnit.SECONDS);
	}
	/**
	 * Runs once per second. It reads the player position, tracks the maximum reached, saves
	 * locally every 30 ticks, and updates the time label, seek bar and rate.
	 */
	private Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(!executorServiceRun){
				return;
			}
			if(!videoPlay){
				return;
			}

			if(mMediaPlayer!=null){
				currentPosition  =  mMediaPlayer.getCurrentPosition();
			}

			// maxCurrentPosition only grows here; it is the value reported to the server.
			if(currentPosition> maxCurrentPosition){
				maxCurrentPosition= currentPosition;
			}

			currentPositionLocalSaveCount = currentPositionLocalSaveCount +1;

			// currentPositionLocalSave resets the counter to 0, so this fires about every 30
			// seconds of active ticks.
			if(currentPositionLocalSaveCount==30){
				currentPositionLocalSave();
			}

			position_mmss_tv.setText(TimeUtil.formatMmSs(currentPosition));

			position_seek_bar.setProgress((int) currentPosition);

			// Counts five ticks after the countdown is armed, then turns the flag off.
			if(operateVisibleCountdown){
				operateVisibleCount=operateVisibleCount+1;
				if(operateVisibleCount==5){
					operateVisibleCountdown=false;
				}
			}

			// The percentage is whole-number long division. Example: 45000 ms of 180000 ms gives
			// 25, shown as 学习进度（25%）.
			if(type==1&&durationPosition!=0){
				progress.setProgress((int) ((currentPosition*100)/durationPosition));
				rate_tv.setText("学习进度（"+((currentPosition*100)/durationPosition)+"%）");
			}
		}
	};


	public void initView() {
		title_nsv.setText(meetingBean.getTitle());
		title_tv.setText(meetingBean.getTitle());

		// The page URL comes from the server settings map under "safetyMeetingWeb", with the
		// meeting id as a query parameter; initWebView uses it for the cookie and the load.
		url = (String) ServerSetting.newInstance(this).getUrls().get("safetyMeetingWeb") + "?safetyMeetingInfoId=" + meetingBean.getId();

		Log.v("http", url);


		initWebView(mWebView);

		if(type==1){
			// An empty completion rate is shown as 0%.
			startRate=Integer.parseInt(MyStringUtil.isEmptyTo0(meetingBean.getCompletionRate()));
			UIHelper.showViews(rate_ll);
			rate_tv.setText("学习进度（"+MyStringUtil.isEmptyTo0(meetingBean.getCompletionRate())+"%）");
			progress.setProgress(startRate);
		}else{
			UIHelper.hideViews(rate_ll);
		}

		if(mediaPath!=null){
			LoadControl loadControl = new DefaultLoadControl();

			DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
			ExoTrackSelection.Factory videoTrackSelectionFactory =
					new AdaptiveTrackSelection.Factory();
			TrackSelector trackSelector =
					new DefaultTrackSelector(videoTrackSelectionFactory);
			// Create a SimpleExoPlayer
			mMediaPlayer =
					new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
			// The player is prepared paused; onCreate or onResume decides when playback starts.
			mMediaPlayer.setPlayWhenReady(false);

			DataSource.Factory factory = new DefaultDataSourceFactory(
					this,
					Util.getUserAgent(this, "SamplePlayer"),bandwidthMeter );
			ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
			ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(factory, extractorsFactory)
					.createMediaSource(MediaItem.fromUri(Uri.parse(mediaPath)));
			mMediaPlayer.prepare(mediaSource);

			// Local progress is read first, and the server value is used instead when it is
			// further along. Example: local 30000 and server 60000 seek to 60000.
			Map<String, String> videoMap = DuanAppLib.getVideoMap(localCurrentProgressKey, this);
			if(videoMap!=null){
				currentPosition=Integer.valueOf(MyStringUtil.isEmptyTo0(videoMap.get("currentPosition")));
				maxCurrentPosition=Integer.valueOf(MyStringUtil.isEmptyTo0(videoMap.get("maxCurrentPosition")));
			}
			if(currentPosition<serverCurrentPosition){
				currentPosition=serverCurrentPosition;
			}
			mMediaPlayer.seekTo(currentPosition);

			playerView.setPlayer(mMediaPlayer);

			mMediaPlayer.addListener(new Player.EventListener() {
				@Override
				public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
					Log.i("播放状态","playWhenReady:"+playWhenReady);

					// Cases are matched by number: PlaybackStateCompat.STATE_PLAYING equals 3, the
					// value ExoPlayer reports when ready, so initPlayVideo runs at readiness.
					switch (playbackState) {
						case PlaybackStateCompat.STATE_STOPPED:
							Log.i("播放状态","播放停止");
							break;
						case PlaybackStateCompat.STATE_CONNECTING:
							Log.i("播放状态","连接中");
							break;
						case PlaybackStateCompat.STATE_PLAYING:
							Log.i("播放状态","STATE_PLAYING");
							initPlayVideo();
							break;
						case PlaybackStateCompat.STATE_ERROR:
							Log.i("播放状态","播放错误");
							break;

						case PlaybackStateCompat.STATE_BUFFERING:
							Log.i("播放状态","缓存进行中");
							break;

						case Player.STATE_ENDED:
							Log.i("播放状态","播放完毕");
							// The tick stops for good at the end, so later positions are not
							// re-saved; the final maximum is then sent to the server.
							executorService.shutdownNow();
							commitMaxCurrentPosition("Exo播放完成");
							break;

					}
				}

				@Override
				public void onPlayerError(ExoPlaybackException error) {
					// The error and its whole cause chain are written into one string, which goes
					// into the remark of the device report.
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					error.printStackTrace(pw);
					Throwable cause = error.getCause();
					while (cause != null) {
						cause.printStackTrace(pw);
						cause = cause.getCause();
					}
					pw.close();
					String s = sw.toString();
					savePhoneInfo("Exo视频播放错误",s);
				}

			});
		}
	}


	/**
	 * Posts a device and app description with the given function label and remark. The user id is
	 * an empty string when no user is stored.
	 */
	private void savePhoneInfo(String funcDesc, String remark) {
		HttpRequest http =new HttpRequest(this, false);
		Map params =new HashMap<>();

		params.put("appPhoneInfo.versionName", PhoneInfoUtil.getVersionName(this));
		params.put("appPhoneInfo.versionCode", PhoneInfoUtil.getVersionCode(this));
		params.put("appPhoneInfo.phoneSystemVesion", PhoneInfoUtil.getPhoneSystemVesion());
		params.put("appPhoneInfo.brand", PhoneInfoUtil.getBRAND());
		params.put("appPhoneInfo.model", PhoneInfoUtil.getMODEL());
		params.put("appPhoneInfo.manufacturer", PhoneInfoUtil.getANUFACTURER());
		params.put("appPhoneInfo.cpuName", PhoneInfoUtil.getCpuName());
		// Screen size is sent as "width*height" from the two entries that getsize returns.
		params.put("appPhoneInfo.px", PhoneInfoUtil.getsize(this)[0]+"*"+PhoneInfoUtil.getsize(this)[1]);
		params.put("appPhoneInfo.sdCardSize", PhoneInfoUtil.getSDAllSize()+"M");
		params.put("appPhoneInfo.sdCardFreeSpaces", PhoneInfoUtil.getSDFreeSpaces()+"M");
		params.put("appPhoneInfo.mobileSys", "1");
		params.put("appPhoneInfo.userId", DuanAppLib.getUser(this)!=null?DuanAppLib.getUser(this).getId():"");
		params.put("appPhoneInfo.funcDesc", funcDesc);
		params.put("appPhoneInfo.remark", remark);
		http.postAsyn("savePhoneInfo", params);
	}


	private SimpleExoPlayer mMediaPlayer;
	PlayerView playerView;

	boolean initPlayVideo=false;
	/**
	 * The guard makes this run only once, because the ready state can be reported many times, for
	 * example after buffering or seeking.
	 */
	private void initPlayVideo() {
		if(initPlayVideo){
			return;
		}
		initPlayVideo=true;
		executorServiceRun = true;
		videoPlay =true;
		// The duration becomes known here, and it also sets the seek-bar scale in milliseconds.
		durationPosition=mMediaPlayer.getDuration();
		position_seek_bar.setMax((int)durationPosition);
		duration_mmss_tv.setText(TimeUtil.formatMmSs(durationPosition));
		progressBar.setVisibility(View.INVISIBLE);
		mPlay_pause_iv.setImageResource(R.drawable.jy_ic_video_pause);
	}

	private void initWebView(WebView webView) {

		// The stored user cookie is attached to the page URL below so that the page request
		// carries the user's session.
		String cookie = DuanAppLib.getUser(this).getCookie();
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// 自适应屏幕
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
//        设置可以支持缩放
		settings.setSupportZoom(true);
//        启用内置缩放
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
//        设置默认编码
		settings.setDefaultTextEncodingName("utf-8");

		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// With LOAD_NO_CACHE, every visit fetches the meeting page fresh.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAllowFileAccess(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setHorizontalScrollbarOverlay(false);
		webView.setFocusable(true);
		WebViewClient webViewClient = new webViewClient();
		webView.setWebViewClient(webViewClient);

		CookieManager cookieManager = CookieManager.getInstance();
		// Before Lollipop, cookies go through CookieSyncManager. Later versions use the
		// asynchronous removeAllCookies plus flush.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			CookieSyncManager.createInstance(this);
			cookieManager.removeAllCookie();// 移除cookie
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(url,cookie);
			CookieSyncManager.getInstance().sync();
		}
		else
		{
			cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
				@Override
				public void onReceiveValue(Boolean value) {

				}
			});
			cookieManager.setAcceptThirdPartyCookies(webView,true);
			cookieManager.setCookie(url,cookie);
			cookieManager.flush();
		}

		// Loads the page only after its cookie is in place.
		webView.loadUrl(url);
	}

	class webViewClient extends WebViewClient {
		//点击网页上的链接的时候调用的方法
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,final String url) {
			// tel: links open the dialer; any other link loads in the same WebView. Returning true
			// stops the default handling.
			if(url.startsWith("tel:")){
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}else{
				view.loadUrl(url);
			}
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 网络请求回调
	@Override
	public void handleSuccess(String method, Object object) {
		// The saveMeetingLookRate response is received and not acted on.
		switch (method) {
			case "saveMeetingLookRate":
				break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Turns the tick back on after a pause and resumes playback, unless the player is still
		// loading.
		if(!executorServiceRun){
			executorServiceRun=true;
			if(mMediaPlayer!=null&&!mMediaPlayer.isLoading()){
				if(!mMediaPlayer.getPlayWhenReady()){
					mMediaPlayer.setPlayWhenReady(true);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing stops the tick, saves locally, then reports the furthest position to the server.
		executorServiceRun=false;
		if(shakeListener!=null){
			shakeListener.setOnShakeListener(null);
		}
		currentPositionLocalSave();
		commitMaxCurrentPosition("onPause");
		activityOnPaused = true;
	}


	/**
	 * Opens this app's system details page; if no activity can handle the intent, the exception is
	 * only logged.
	 */
	private void goIntentSetting() {
		executorServiceRun = false;

		Intent localIntent = new Intent();
		localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		Uri localUri = Uri.fromParts("package", getPackageName(), null);
		localIntent.setData(localUri);
		try {
			startActivity(localIntent);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	ShakeListener shakeListener;

	ScheduledExecutorService executorService;

	WebView mWebView;
	ProgressBar progressBar;

	@Override
	protected void onDestroy() {
		if(shakeListener!=null){
			shakeListener.setOnShakeListener(null);
		}
		if(executorService!=null){
			// Stops future ticks before the player is released below.
			executorService.shutdown();
		}
		// When videoLoad is false, progress is saved locally before the player is released.
		if(videoLoad){
			if(mMediaPlayer!=null){
				mMediaPlayer.stop();
			}
		}else{
			currentPositionLocalSave();
		}
		if(mMediaPlayer!=null){
			mMediaPlayer.release();
		}
		// Cleared so that progressHandler no longer reads from the released player.
		mMediaPlayer=null;
		super.onDestroy();

	}

	private void commitMaxCurrentPosition(String remark) {
		// Skips reporting for type 2, for a position of 5 ms or less, or while the duration or
		// maximum is still unknown.
		if(type == 2||currentPosition<=5||durationPosition <=0||maxCurrentPosition <=0){
			return;
		}

		// Milliseconds become whole seconds. Example: max 95500 and duration 180000 send "95" and
		// "180".
		int alreadySeenDuration = (int) (maxCurrentPosition/ 1000);
		int  totalDuration =(int) (durationPosition/ 1000);

		Map params = new HashMap<>();
		params.put("safetyMeetingInfoId", meetingBean.getId());
		params.put("alreadySeenDuration", alreadySeenDuration+"");
		params.put("totalDuration", totalDuration+"");
		new HttpRequest(this, new TypeReference<RetData<Integer>>() {
		}).postAsyn("saveMeetingLookRate", params);


	}

		/**
		 * Milliseconds, taken from the player on each tick or set by the resume logic in initView.
		 */
		private long currentPosition;

		/**
		 * The furthest playback point reached, in milliseconds; this is what gets saved and
		 * reported.
		 */
		private long maxCurrentPosition;

		private long equalPositionCount;

		/**
		 * Ticks since the last local save; reaching 30 triggers a save.
		 */
		private long currentPositionLocalSaveCount;

		/**
		 * The player's duration in milliseconds, 0 until initPlayVideo runs.
		 */
		private long durationPosition;

	// 会议精神接收确认弹窗，勾选后才能确定并退出
	public void showTipsDialog() {
		View view = getLayoutInflater().inflate(R.layout.jy_dialog_common_tip, null);
		final BottomStyleDialog bottomStyleDialog = new BottomStyleDialog(this, view, Gravity.CENTER, false, false);
		TextView content_tv = (TextView) view.findViewById(R.id.content_tv);
		TextView dialog_title_tv = (TextView) view.findViewById(R.id.title_tv);
		final NormalSubmitView submit_tv = (NormalSubmitView) view.findViewById(R.id.submit_tv);
		final ImageView tips_rb = (ImageView) view.findViewById(R.id.tips_rb);
		// The checkbox state is kept as the tag string "true" or "false"; confirm is ignored until
		// it reads "true".
		tips_rb.setTag("false");
		UIHelper.showViews(tips_rb, view.findViewById(R.id.line));
		submit_tv.setText("确定");
		// The grey text marks confirm as inactive, and checking the box switches it to blue.
		submit_tv.setTextColor(0xFF909399);
		dialog_title_tv.setText("会议精神接收完成");
		dialog_title_tv.setTextColor(0xFF303133);
		content_tv.setText(Html.fromHtml("我已知晓会议精神及相关安全要求。 <font color='#3260FF'>请继续阅读相关会议资料。</font> "));
		tips_rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tips_rb.getTag().toString().equals("true")){
					tips_rb.setTag("false");
					tips_rb.setImageResource(R.mipmap.jy_icon_tips_no);
					submit_tv.setTextColor(0xFF909399);
				}else{
					tips_rb.setTag("true");
					tips_rb.setImageResource(R.mipmap.jy_icon_tips_check);
					submit_tv.setTextColor(0xFF3260FF);
				}
			}
		});
		submit_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes the screen only after acknowledgement.
				if(tips_rb.getTag().toString().equals("false")){
					return;
				}
				bottomStyleDialog.dismiss();
				finish();
			}
		});
		bottomStyleDialog.show();
	}

	/**
	 * Posts one location record tied to the meeting, with recordType "2". The caller passes
	 * diagnostic text in errorMessage and proposal.
	 */
	private void saveTrackRecord(String description, double longitude, double latitude, float speed, String address, int errorCode, String errorMessage, String proposal) {
		HttpRequest http =new HttpRequest(this, false);
		Map params =new HashMap<>();
		params.put("trainMeetingTrackRecord.businessDataId", meetingBean.getId());
		params.put("trainMeetingTrackRecord.mobileSys", "1");
		params.put("trainMeetingTrackRecord.longitude", ""+longitude);
		params.put("trainMeetingTrackRecord.latitude", ""+latitude);
		params.put("trainMeetingTrackRecord.address", ""+address);
		params.put("trainMeetingTrackRecord.speed", ""+speed);
		params.put("trainMeetingTrackRecord.description", description);
		params.put("trainMeetingTrackRecord.recordType", "2");
		params.put("trainMeetingTrackRecord.errorCode", ""+errorCode);
		params.put("trainMeetingTrackRecord.errorMessage", errorMessage);
		params.put("trainMeetingTrackRecord.proposal", proposal);
		http.postAsyn("saveTrackRecord", params);
	}


	private class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {// 当状态改变时触发
			// An incoming call triggers a local save of the current progress.
			if(state == TelephonyManager.CALL_STATE_RINGING){
				currentPositionLocalSave();
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

		/**
		 * Shows the loading spinner and speed label and hides retry; it does not change the player
		 * or the tick flags.
		 */
		private void startLoadVideo(){
			progressBar.setVisibility(View.VISIBLE);
			mNet_speed_tv.setVisibility(View.VISIBLE);
			mRetry_play_iv.setVisibility(View.INVISIBLE);
		}


	private boolean videoLoad;
	private boolean activityOnPaused=false;
	boolean locationOpen=true;

		/**
		 * Must match the request code passed in requestPermission for the result switch to handle
		 * it.
		 */
		static final int MY_PERMISSIONS_REQUEST = 2;
		/**
		 * Only coarse location is requested at runtime.
		 */
		static final String[] PERMISSIONS_ARR = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
		AlertDialog alertDialog1;
		AlertDialog alertDialog2;
		AlertDialog alertDialog3;
		LngLat lastLngLat;
		private LocationManager mLocationManager;

}
