/*
 * Shows a learning-record screen that pairs an embedded web page of the user's period statistics
 * with a list of hour rows fetched from the server. onCreate binds the views, and initView then
 * sets up the web view, installs the user's session cookie and loads the page. initView also posts
 * the "sumLearnHourLib" request. handleSuccess appends the returned rows to trainPeriodVoList, the
 * list that MyAdapter reads, and refreshes the ListView. The total-hour and rank lines come
 * straight from the launching intent's "totalHour" and "rankComLine" extras.
 */
package com.alrarel.edu.people.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.alrarel.baselib.activity.RequestActivity;
import cn.alrarel.baselib.bean.FailMessage;
import cn.alrarel.baselib.config.App;
import cn.alrarel.baselib.util.HttpRequest;
import cn.alrarel.baselib.util.MyStringUtil;

import com.alrarel.edu.people.R;
import com.alrarel.edu.people.bean.TrainPeriodVo;
import com.alrarel.edu.people.view.ProgressWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentActivity extends RequestActivity {
    @BindView(R.id.headerTitle)
    protected TextView headerTitle;
    @BindView(R.id.header)
    RelativeLayout header;
    @BindView(R.id.top_head)
    ImageView topHead;
    @BindView(R.id.back)
    FrameLayout back;
    @BindView(R.id.webView)
    ProgressWebView webView;
    @BindView(R.id.rv_document)
    ListView rv_document;
    @BindView(R.id.totalHourTv)
    TextView totalHourTv;
    @BindView(R.id.rankComLineTv)
    TextView rankComLineTv;
    @BindView(R.id.sView)
    ScrollView sView;
    MyAdapter adapter;

    /**
     * Shared by reference with MyAdapter, so rows added here show up after notifyDataSetChanged
     * without building a new adapter.
     */
    List<TrainPeriodVo> trainPeriodVoList = new ArrayList<>();

    @Override
    public void handleSuccess(String whichRequest, Object obj) {
        // Responses are routed by the tag string given to postAsyn, so "sumLearnHourLib" here must
        // match the tag used in initView.
        switch (whichRequest) {
//            学时统计列表
            case "sumLearnHourLib":
                List<TrainPeriodVo> trainList = (List<TrainPeriodVo>) obj;
                // Rows are appended without clearing the list, so each response adds its rows
                // after any already shown.
                trainPeriodVoList.addAll(trainList);
                adapter.notifyDataSetChanged();
                break;
            default:
                // Any tag other than the list request is treated as a failure whose payload must
                // be a FailMessage; another payload type would throw ClassCastException on this
                // cast.
                FailMessage fm = (FailMessage) obj;
                Toast.makeText(this, fm.getMessage(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_document);
        ButterKnife.bind(this);
        headerTitle.setText("我的学习档案");
        initView();
        rv_document = (ListView) findViewById(R.id.rv_document);
        adapter = new MyAdapter(this, trainPeriodVoList);
        rv_document.setAdapter(adapter);
        // getStringExtra returns null when the launching intent carries no such extra.
        totalHourTv.setText(getIntent().getStringExtra("totalHour"));
        rankComLineTv.setText(getIntent().getStringExtra("rankComLine"));

    }


    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    protected void initView() {
        // The same string is both the cookie's URL and the page that gets loaded, so the cookie is
        // scoped to the host being requested.
        final String url = "https://edu-portal.example/EduInterface/trainPeriodStatisticsController/periodStatistics?people_id=" + App.instance().getUser_2().getId();
        final String cookieValue=App.instance().getUser_2().getCookie();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("UTF-8");//设置默认字体编码
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setAllowFileAccess(true);//设置可允许访问文件数据
        webSettings.setSupportZoom(false);//不支持缩放
        webSettings.setBuiltInZoomControls(false);//不显示webview缩放按钮
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        // A background color of 0 is fully transparent, so whatever lies behind the web view shows
        // through.
        webView.setBackgroundColor(0);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setFocusable(true);//设置可获得焦点

        //同步cookie
        final CookieManager cookieManager = CookieManager.getInstance();

        // Below API 21 the cookie store is changed synchronously and pushed with
        // CookieSyncManager.sync(), so the cookie is in place before loadUrl.
        if (Build.VERSION.SDK_INT < 21) {      //API 21以下不支持第三方Cookie
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
            cookieManager.removeAllCookie();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, cookieValue);
            cookieSyncManager.sync();
            webView.loadUrl(url);
        } else {
            // From API 21 the WebView must be allowed third-party cookies explicitly.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            //先清除旧cookie
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    cookieManager.setCookie(url, cookieValue);
                    cookieManager.flush();
                    webView.loadUrl(url);
                }
            });
        }

        // The response is parsed as TrainPeriodVo items and is delivered to handleSuccess under
        // the tag passed to postAsyn.
        HttpRequest request = new HttpRequest(this, TrainPeriodVo.class, 1,0, false);
        // An empty map means the request is posted with no parameters of its own.
        Map<String, String> map = new HashMap<>();
        request.postAsyn("sumLearnHourLib", map);

    }

    /**
     * Adapts the activity's TrainPeriodVo list to ListView rows, each showing an index with the
     * type name, the total class hours and the offline value.
     */
    private class MyAdapter extends BaseAdapter {
        private List<TrainPeriodVo> trainPeriodVoList;
        private Context context;

        class ViewHolder {
            TextView tv_document1,tv_document2,tv_document3;
        }

        public MyAdapter(Context context, List<TrainPeriodVo> trainPeriodVoList) {
            this.context = context;
            this.trainPeriodVoList = trainPeriodVoList;
        }

        @Override
        public int getCount() {
            return trainPeriodVoList.size();
        }

        @Override
        public Object getItem(int position) {
            return trainPeriodVoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids are not stable across changes to the
            // list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated and its three TextViews are looked up only once; the holder is
            // kept in the view's tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LinearLayout.inflate(context, R.layout.ad_document, null);
                viewHolder = new MyAdapter.ViewHolder();
                viewHolder.tv_document1 = (TextView) convertView.findViewById(R.id.tv_document1);
                viewHolder.tv_document2 = (TextView) convertView.findViewById(R.id.tv_document2);
                viewHolder.tv_document3 = (TextView) convertView.findViewById(R.id.tv_document3);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyAdapter.ViewHolder) convertView.getTag();
            }
            TrainPeriodVo trainPeriodVo = trainPeriodVoList.get(position);
            // Numbering starts at 1, so position 0 shows "1、" followed by that item's type name.
            viewHolder.tv_document1.setText(position + 1 + "、" + trainPeriodVo.getTYPENAME());
            // Appending "" turns the hour value, whatever its type, into a String before
            // MyStringUtil.isEmptyToStr is applied.
            viewHolder.tv_document2.setText(MyStringUtil.isEmptyToStr(trainPeriodVo.getTOTALCLASSHOUR()+ ""));
            viewHolder.tv_document3.setText(MyStringUtil.isEmptyToStr(trainPeriodVo.getOffLine()+ ""));

            return convertView;
        }
    }

}
