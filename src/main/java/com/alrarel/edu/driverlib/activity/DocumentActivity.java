/*
 * Shows a learning-record screen. Two summary values come from the launching intent, and a list of
 * training-period rows is fetched asynchronously. onCreate binds the views, and initView then
 * posts a request tagged "sumLearnHourLib" with an empty parameter map. The result comes back
 * through handleSuccess, which appends the rows to the shared list and refreshes the adapter. The
 * adapter holds that same list instance, so appended rows appear without replacing the adapter.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.MyStringUtil;

import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.bean.TrainPeriodVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentActivity extends RequestActivity implements HandleSuccess {
    TextView totalHourTv, rankComLineTv, headerTitle;
    MyAdapter adapter;
    ListView rv_document;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_document);
        // Registers this activity as the receiver of request results before initView sends the
        // request.
        setHandleSuccess(this);
        totalHourTv = (TextView) findViewById(R.id.totalHourTv);
        rankComLineTv = (TextView) findViewById(R.id.rankComLineTv);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        rv_document = (ListView) findViewById(R.id.rv_document);
        headerTitle.setText("我的学习档案");
        initView();
        adapter = new MyAdapter(this, trainPeriodVoList);
        rv_document.setAdapter(adapter);
        // These summary values are passed in by the caller, not fetched with the list.
        totalHourTv.setText(getIntent().getStringExtra("totalHour"));
        rankComLineTv.setText(getIntent().getStringExtra("rankComLine"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    /**
     * The adapter keeps this exact reference, so rows must be added to this list rather than the
     * field being reassigned.
     */
    List<TrainPeriodVo> trainPeriodVoList = new ArrayList<>();

    @Override
    public void handleSuccess(String requestTag, Object obj) {
        // Only the "sumLearnHourLib" tag is handled, and any other tag is ignored.
        switch (requestTag) {
            case "sumLearnHourLib":

                // The cast relies on the TypeReference given in initView producing a List of
                // TrainPeriodVo.
                List<TrainPeriodVo> trainPeriodVos = (List<TrainPeriodVo>) obj;

                // Appends instead of replacing, so a second response for this tag would add its
                // rows after the existing ones.
                trainPeriodVoList.addAll(trainPeriodVos);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    protected void initView() {
        Map<String, String> parameMap = new HashMap<>();
        // The anonymous subclass keeps the full generic type, so fastjson can deserialize RetData
        // of List of TrainPeriodVo.
        HttpRequest httpGetRequest = new HttpRequest(this, new TypeReference<RetData<List<TrainPeriodVo>>>() {
        });
        // This tag string must match the case in handleSuccess for the rows to reach the list.
        httpGetRequest.postAsyn("sumLearnHourLib", parameMap);
    }

    public void back() {
        finish();
    }


    private class MyAdapter extends BaseAdapter {
        private Context context;
        private List<TrainPeriodVo> trainPeriodVoList;

        public MyAdapter(Context context, List<TrainPeriodVo> list) {
            this.context = context;
            trainPeriodVoList = list;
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
            // The position is used as the id, so ids follow list order rather than the items.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row only when none is recycled, and caches its TextViews in a ViewHolder
            // kept as the view's tag.
            if (null == convertView) {
                convertView = LinearLayout.inflate(context, R.layout.jy_ad_document, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_document1 = (TextView) convertView.findViewById(R.id.tv_document1);
                viewHolder.tv_document2 = (TextView) convertView.findViewById(R.id.tv_document2);
                viewHolder.tv_document3 = (TextView) convertView.findViewById(R.id.tv_document3);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            TrainPeriodVo trainPeriodVo = trainPeriodVoList.get(position);
            // Numbers rows from 1: position + 1 is added as an int before the string join, so
            // position 2 shows "3、" followed by the type name.
            viewHolder.tv_document1.setText(position + 1 + "、" + trainPeriodVo.getTYPENAME());
            // Concatenating with "" turns the hour value into a String before it is passed to
            // isEmptyToStr.
            viewHolder.tv_document2.setText(MyStringUtil.isEmptyToStr(trainPeriodVo.getTOTALCLASSHOUR() + ""));

            //线下学时
            viewHolder.tv_document3.setText(MyStringUtil.isEmptyToStr(trainPeriodVo.getOffLine() + ""));
            return convertView;
        }

        class ViewHolder {
            TextView tv_document1, tv_document2, tv_document3;
        }
    }


}
