/*
 * Fee payment for the second category of trainees, which has no billing month. It reuses the
 * parent screen and hides the month row. Its requests go out under TwoType names without a period.
 * The reply names are mapped back to the parent's cases, so the same display and payment handling
 * run.
 */
package com.alrarel.edu.driverlib.wxapi;

import android.os.Bundle;
import android.view.View;

import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HttpRequest;

import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.bean.FaceCodeBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 二类人员缴费(不分月份)
 */
public class WXPayTwoTypeActivity extends WXPayEntryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate already calls the overridden peoplePayByPeriod, so the first query sent
        // is the TwoType one.
        super.onCreate(savedInstanceState);
        ((View) monthTv.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void handleSuccess(String whichRequest, Object obj) {
        // Any other name falls through to default and is ignored, including the parent's own
        // request names.
        switch (whichRequest) {
            case "alipayTwoType":
                super.handleSuccess("alipay", obj);
                break;
            case "wechatPayTwoType":
                super.handleSuccess("wechatPay", obj);
                break;
            case "peoplePayTwoType":
                super.handleSuccess("peoplePayByPeriod", obj);
                break;
            default:
                break;
        }
    }

    @Override
    protected void alipay() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("amount", price);
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<String>>() {
        });
        request.postAsyn("alipayTwoType", map);
    }

    @Override
    protected void wechatPay() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("amount", price);
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<WxPayBean>>() {
        });
        request.postAsyn("wechatPayTwoType", map);
    }

    /**
     * 查询待缴费
     */
    @Override
    protected void peoplePayByPeriod() {
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<FaceCodeBean>>() {
        });
        // This query sends no parameters, so the map-less postAsyn is used.
        request.postAsyn("peoplePayTwoType");
    }
}
