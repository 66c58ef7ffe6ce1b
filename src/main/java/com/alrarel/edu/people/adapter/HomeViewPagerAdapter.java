/*
 * Builds one banner page per AdvertisingBean for a ViewPager. instantiateItem passes the item's
 * picture URL, title and content URL to refreshData, which inflates the page, shows the title,
 * loads the picture and makes a tap call HomeMainActivity.class_this.setIntent with that URL and
 * title. The page view is added to the pager and returned as its own key, so isViewFromObject
 * compares by identity and destroyItem removes that same view. No pager state is saved or
 * restored.
 */
package com.alrarel.edu.people.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.alrarel.baselib.util.ImageLoadUtil;
import cn.alrarel.baselib.view.LoweImageView;

import com.alrarel.edu.people.R;
import com.alrarel.edu.people.activity.HomeMainActivity;
import com.alrarel.edu.people.bean.AdvertisingBean;

import java.util.List;

@SuppressLint("InflateParams")
public class HomeViewPagerAdapter extends PagerAdapter {

	/**
	 * The caller's list is stored, not copied, so getCount and instantiateItem always read its
	 * current contents.
	 */
	private List<AdvertisingBean> stringList;
	private Activity context;
	private LayoutInflater flator;

	/**
	 * Fields are assigned only when context is non-null; the inflater comes from the activity
	 * itself.
	 */
	public HomeViewPagerAdapter(Activity context,
			List<AdvertisingBean> stringList) {
		if (context != null) {
			this.stringList = stringList;
			this.context = context;
			flator = context.getLayoutInflater();
		}
	}

	/**
	 * 生成一页广告视图
	 */
	public View refreshData(String picurl, final String title, final String url) {

		View view = flator.inflate(R.layout.ad_homeview_item, null);
		LoweImageView img1 = (LoweImageView) view.findViewById(R.id.img1);
		TextView tv1 = (TextView) view.findViewById(R.id.tv1);
		tv1.setText(title);
		img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeMainActivity.class_this.setIntent(url, title);
			}
		});
		// An empty picurl shows the default banner drawable directly, while any other value, null
		// included, goes to ImageLoadUtil with the same drawable for all three fallback images.
		if ("".equals(picurl))
			img1.setBackgroundResource(R.drawable.ad_home_main_banner);
		else
			ImageLoadUtil.intoImageView(picurl, img1,
					R.drawable.ad_home_main_banner,
					R.drawable.ad_home_main_banner,
					R.drawable.ad_home_main_banner, false, true);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return stringList.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {

		// The position indexes stringList directly, so it must stay below getCount().
		View showView = refreshData(stringList.get(position).getPicUrl(),stringList.get(position).getTitle(), stringList.get(position).getContentUrl());
		((ViewPager) container).addView(showView);
		return showView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the inflated page view as the item key.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {

		// Returning null saves nothing, which matches the empty restoreState.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}
}
