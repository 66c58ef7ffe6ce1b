/*
 * Supplies banner pages to a ViewPager from a list of AdvertisingBean, each page a freshly
 * inflated layout with an image and a title. instantiateItem builds a page through refreshData and
 * adds it to the container, and destroyItem removes it, so page views are never reused. Tapping a
 * page's image passes its content URL and title to HomeMainActivity.setIntent. No paging state is
 * saved or restored.
 */
package com.alrarel.edu.driverlib.adapter;

import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.alrarel.baselibjy.util.ImageLoadUtil;
import cn.alrarel.baselibjy.view.LoweImageView;

import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.activity.HomeMainActivity;
import com.alrarel.edu.driverlib.bean.AdvertisingBean;

import java.util.List;

public class HomeViewPagerAdapter extends PagerAdapter {
    private List<AdvertisingBean> stringList;
    private LayoutInflater flator;/*界面填充器*/
    private HomeMainActivity homeMainActivity;

    public HomeViewPagerAdapter(HomeMainActivity homeMainActivity, List<AdvertisingBean> stringList) {
        this.stringList = stringList;
        this.homeMainActivity = homeMainActivity;
        flator= this.homeMainActivity.getLayoutInflater();/*获取当前Activity的界面填充器*/

    }

    public View refreshData( String imageUrl,final String title,final String url) {
        View view = flator.inflate(R.layout.jy_ad_homeview_item, null);//获取一个View对象
        LoweImageView img = (LoweImageView) view.findViewById(R.id.img1);
        TextView tv = (TextView) view.findViewById(R.id.tv1);
        tv.setText(title);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeMainActivity.setIntent(url,title);
            }
        });
        // An empty picture URL shows the default banner drawable directly. Any other value goes to
        // ImageLoadUtil with that same drawable for all three drawable arguments, and this
        // includes null, because "".equals(null) is false.
        if("".equals(imageUrl)){
            img.setBackgroundResource(R.drawable.jy_ad_home_main_banner);
        }else {
            ImageLoadUtil.intoImageView(imageUrl, img, R.drawable.jy_ad_home_main_banner, R.drawable.jy_ad_home_main_banner, R.drawable.jy_ad_home_main_banner, false, true);
        }
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return stringList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Title and URLs are read from the bean at this position each time a page is built, so a
        // page shows the list contents as they are at that moment.
        View view = refreshData(stringList.get(position).getPicUrl(),  stringList.get(position).getTitle(), stringList.get(position).getContentUrl());
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so a reference comparison is
        // enough to match a key to its view.
        return arg0==arg1;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
