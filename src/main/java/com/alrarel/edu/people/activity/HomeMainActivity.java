/*
 * Runs the home screen: a banner pager that turns by itself, study-hour totals, badges for
 * unfinished tasks, and tap targets that open other screens. onCreate binds the views, listens for
 * page changes, asks for the banner list and initializes the face SDK. onResume asks again for
 * hour and task counts each time the screen returns. Every network reply reaches handleSuccess
 * keyed by the request name, which must match the name given to postAsyn. A background loop counts
 * seconds while isRun is true and posts CHANGE to the main-thread handler, which moves the pager
 * on; a manual page change resets the count.
 */
package com.alrarel.edu.people.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.alrarel.baselib.activity.RequestActivity;
import cn.alrarel.baselib.config.App;
import cn.alrarel.baselib.util.HttpRequest;
import cn.alrarel.baselib.util.VersionUtil;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.alrarel.edu.people.R;
import com.alrarel.edu.people.adapter.HomeViewPagerAdapter;
import com.alrarel.edu.people.bean.AdvertisingBean;
import com.alrarel.edu.people.bean.StudyBean;
import com.alrarel.edu.people.bean.TaskNumberBean;
import com.alrarel.edu.people.utils.Config;
import com.alrarel.edu.people.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeMainActivity extends RequestActivity implements ViewPager.OnPageChangeListener {

	private HomeViewPagerAdapter homeviewAdapter;

	/**
	 * Banner items, appended on each banner reply and read by the adapter, the timer thread and
	 * the handler.
	 */
	ArrayList<AdvertisingBean> stringList = new ArrayList<>();
	/**
	 * Loop condition for the timer thread: true once banners arrive or on restart, false on pause
	 * or destroy, so a running loop ends after its current sleep.
	 */
	private boolean isRun = false;
	/**
	 * Last page position; the handler increments it and wraps it modulo the banner count.
	 */
	private int index = 0;
	/**
	 * Seconds since the last automatic page change; six ticks trigger one CHANGE.
	 */
	private int time = 0;
	private static final int CHANGE = 10010;
	/**
	 * Static reference set in onCreate so other code can reach the live instance.
	 */
	public static HomeMainActivity class_this;


	@BindView(R.id.viewPager)
	ViewPager viewPager;
	@BindView(R.id.lin6)
	LinearLayout lin6;
	@BindView(R.id.tv1)
	TextView tv1;
	@BindView(R.id.tv2)
	TextView tv2;
	@BindView(R.id.tv4)
	TextView tv4;
	@BindView(R.id.tv5)
	TextView tv5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_home_main);
		App.dacList.add(this);
		ButterKnife.bind(this);
		class_this = this;
		viewPager.setOnPageChangeListener(this);
		// The name "getBanner" comes back as whichRequest and selects the matching branch in
		// handleSuccess.
		requestBannerApi("getBanner");
		FaceSDKManager.getInstance().initialize(this, Config.licenseID, Config.licenseFileName);
	}


	@Override
	public void handleSuccess(String whichRequest, Object obj) {
		switch (whichRequest) {
            case "getBanner":
                // Items are appended, not replaced, so a later banner reply adds to the existing
                // list; an existing adapter is only notified.
                stringList.addAll((List<AdvertisingBean>) obj);
                isRun = true;
                if (homeviewAdapter == null) {
                    homeviewAdapter = new HomeViewPagerAdapter(this, stringList);
                    viewPager.setAdapter(homeviewAdapter);
                    homeviewAdapter.notifyDataSetChanged();
                } else {
                    homeviewAdapter.notifyDataSetChanged();
                }
                // Starts the rotation loop now that there is data to rotate.
                setAdvterConfig();
                break;
            case "sumLearnHour":
                StudyBean sb = (StudyBean) obj;
                // Html.fromHtml colours only the hour value inside the label text.
                tv4.setText(Html.fromHtml("累计总学时" + "<font color= '#F40002'>" + sb.getTotalHour() + "</font>" + "学时"));
                tv5.setText(Html.fromHtml("当月学时" + "<font color= '#05CD9C'>" + sb.getMonthHour() + "</font>" + "学时"));

                break;
            case "countUnLearnTask":
                TaskNumberBean tnb = (TaskNumberBean) obj;
                // The count arrives as a string; zero hides the badge, and a null or non-numeric
                // value throws into the catch, which hides it too. Example: "3" shows a badge
                // reading 3, "0" hides it.
                try {
                    if (Integer.parseInt(tnb.getCurrMonthCount()) >= 1) {
                        tv1.setText(tnb.getCurrMonthCount());
                        tv1.setVisibility(View.VISIBLE);
                    } else {
                        tv1.setVisibility(View.GONE);
                    }
                }catch (Exception e){
					tv1.setVisibility(View.GONE);
				}
                try {
                    if (Integer.parseInt(tnb.getLastMonthCount()) >= 1) {
                        tv2.setText(tnb.getLastMonthCount());
                        tv2.setVisibility(View.VISIBLE);
                    } else {
                        tv2.setVisibility(View.GONE);
                    }
                }catch (Exception e){
					tv2.setVisibility(View.GONE);
				}
                //保存标准照字段
				App.isHavaStandardImg=tnb.getIsHavaStandardImg();
                break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the rotation loop while the screen is hidden; onRestart starts a new one.
		isRun = false;

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isRun = true;
		// A fresh thread is needed because the old loop exited when isRun went false.
		setAdvterConfig();
	}

	private void setAdvterConfig() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each pass sleeps one second and counts only when banners exist. Example: with
				// items loaded, after six passes time reaches 6, is reset to 0 and one CHANGE is
				// posted.
				while (isRun) {
					try {
						Thread.sleep(1000);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (stringList.size() > 0) {
						time++;
						if (time == 6) {
							time = 0;
							handler.sendEmptyMessage(CHANGE);
						}

					}
				}
			}
		}).start();
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread, where the pager may be
	 * touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CHANGE:
					index++;
					// Example: with 3 banners and index 2, index becomes 3 and 3 % 3 = 0 wraps
					// back to the first page.
					viewPager.setCurrentItem(index % stringList.size());
					break;
			}
		}
	};

	protected void requestBannerApi(String whichRequest) {//轮播图
		// The reply reaches handleSuccess as a list of AdvertisingBean under "getBanner".
		HttpRequest request = new HttpRequest(this, AdvertisingBean.class, 1, 0, false);
        Map<String, String> map = new HashMap<>();
        request.postAsyn(whichRequest, map);
	}

	protected void requestStudyApi() { //累计总学时
		HttpRequest request = new HttpRequest(this, StudyBean.class, 0, 0, false);
        Map<String, String> map = new HashMap<>();
        request.postAsyn("sumLearnHour", map);
	}

	protected void requestTaskApi() { //我的任务
		HttpRequest request = new HttpRequest(this, TaskNumberBean.class, 0, 1, false);
        Map<String, String> map = new HashMap<>();
        request.postAsyn("countUnLearnTask", map);
	}


	/**
	 * Opens the web view screen, passing the url and title as extras.
	 */
	public void setIntent(String url, String title) {
		startActivity(new Intent(HomeMainActivity.this, WebViewActivity.class).putExtra("url", url).putExtra("title", title));
	}


	@OnClick(R.id.lin1)
	public void setIntentBYRW() {
		startActivity(new Intent(HomeMainActivity.this, DuringMonthTaskActivity.class));
	}

	@OnClick(R.id.lin2)
	public void setIntentWWCRW() {
		startActivity(new Intent(HomeMainActivity.this, UnfinishedTaskActivity.class));
	}

	@OnClick(R.id.lin3)
	public void setIntentYWCRW() {
		startActivity(new Intent(HomeMainActivity.this, CompleteTaskActivity.class));
	}

	@OnClick(R.id.lin4)
	public void setIntentWDDA() {
		startActivity(new Intent(HomeMainActivity.this, DocumentActivity.class));
	}

	@OnClick(R.id.aqzllyt)
	public void setIntentAQZL() {
		startActivity(new Intent(HomeMainActivity.this, SafeCardActivity.class));
	}

	@OnClick(R.id.myLlyt)
	public void setIntentWDCXB() {
		startActivity(new Intent(HomeMainActivity.this, MyInfoActivity.class));
	}

	@OnClick(R.id.billLlyt)
	public void billLlyt() {

		startActivity(new Intent(HomeMainActivity.this, WXPayEntryActivity.class));

	}

	@OnClick(R.id.study_right_iv)
	public void closeMyStudy() {

	}

	@OnClick(R.id.tv3)
	public void lookMore() {

		startActivity(new Intent(HomeMainActivity.this, DocumentActivity.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Keeps index in step with swipes and resets time, so the next automatic change comes a
		// full six seconds after the user's.
		index = position;
		time = 0;

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		requestStudyApi();
		requestTaskApi();
		// Update check runs only when the activity is not finishing and is active.
		if (!isFinish() && isActive()) {
			VersionUtil.checkUpdate(this, 3, false);
		}

	}
}
