/*
 * Monthly fee screen. It shows the logged-in user's name and account, lets the user pick a
 * year-month period, asks the server through peoplePayByPeriod whether that period is paid, and
 * starts payment through either the Alipay SDK or the WeChat open SDK. Server replies arrive in
 * handleSuccess keyed by the request name ("alipay", "wechatPay", "peoplePayByPeriod"); there they
 * either update the layout or hand the order to the chosen SDK. The Alipay result is produced on a
 * worker thread and forwarded to mHandler, while a WeChat result arrives as an Intent in onCreate
 * or onNewIntent and reaches onResp. A "9000" Alipay status or any WeChat pay response re-queries
 * the period so the status refreshes.
 */
package com.alrarel.edu.driverlib.wxapi;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AlertDialog;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.MyStringUtil;

import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.alrarel.edu.driverlib.DuanAppLib;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.bean.FaceCodeBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends RequestActivity implements IWXAPIEventHandler, HandleSuccess {

    TextView tvHeaderTitle;
    TextView statusTv;
    TextView nameTv;
    TextView idCardTv;
    TextView monthTv;
    TextView priceTv;
    RadioGroup payRadioGroup;
    RelativeLayout payTypeRlyt;
    Button payBtn;
    RelativeLayout payDateRlyt;
    TextView payDateTv;
    RadioButton aliRBtn;
    /**
     * Period formatted by sf and sent as "period" with every request. It comes from the "month"
     * extra or the current month, and later from the picker.
     */
    private String monthStr;
    /**
     * Payment channel used by payBtn: false only while wxRBtn is the checked button in
     * payRadioGroup.
     */
    private boolean aliPay = true;
    /**
     * Amount from the latest peoplePayByPeriod reply, sent as "amount" by both payment requests.
     * It stays null until the first reply arrives.
     */
    String price;
    AlertDialog alertDialog;
    /**
     * One pattern serves both the default month and the picked date, so every period sent has the
     * same year-dash-month shape.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
    /**
     * Built on the first tap and reused afterwards, so reopening the picker keeps the last
     * selection.
     */
    TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_bill);
        // Makes handleSuccess below the receiver of this screen's request replies, which it tells
        // apart by the name passed to postAsyn.
        setHandleSuccess(this);
        tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
        statusTv = (TextView) findViewById(R.id.statusTv);
        nameTv = (TextView) findViewById(R.id.nameTv);
        idCardTv = (TextView) findViewById(R.id.idCardTv);
        monthTv = (TextView) findViewById(R.id.monthTv);
        priceTv = (TextView) findViewById(R.id.priceTv);
        payRadioGroup = (RadioGroup) findViewById(R.id.payRadioGroup);
        payTypeRlyt = (RelativeLayout) findViewById(R.id.payTypeRlyt);
        payBtn = (Button) findViewById(R.id.payBtn);
        payDateRlyt = (RelativeLayout) findViewById(R.id.payDateRlyt);
        payDateTv = (TextView) findViewById(R.id.payDateTv);
        aliRBtn = (RadioButton) findViewById(R.id.aliRBtn);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payBtn();
            }
        });
        tvHeaderTitle.setText("缴费");
        nameTv.setText(DuanAppLib.getUser(this).getName());
        idCardTv.setText(DuanAppLib.getUser(this).getAccount());
        // A caller may open the screen on a given period through the "month" extra. An empty value
        // falls back to the current month.
        monthStr = getIntent().getStringExtra("month");
        if (MyStringUtil.isEmpty(monthStr)) {
            monthStr = sf.format(Calendar.getInstance().getTime());
        }
        monthTv.setText(monthStr);
        monthTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPvTime();
            }
        });
        RadioGroupUtils rgu = new RadioGroupUtils(payRadioGroup);
        rgu.supportNest();
        payRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any checked id other than wxRBtn, including -1 after clearCheck, selects Alipay.
                if (checkedId == R.id.wxRBtn) {
                    aliPay = false;
                } else {
                    aliPay = true;
                }
            }
        });
        // The status query goes out on every creation. handleIntent then passes a WeChat pay
        // result carried by the launch intent, if any, to onResp.
        peoplePayByPeriod();
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);// 微信支付返回的结果
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return this newer intent, which is then handed to the WeChat
        // SDK so its result reaches onResp.
        setIntent(intent);
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this);
    }

    private void showPvTime() {

        if (pvTime == null) {
            pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {

                    monthStr = sf.format(date);
                    monthTv.setText(monthStr);
                    peoplePayByPeriod();
                }
            }).setType(new boolean[]{true, true, false, false, false, false}).build();
            // The first selection is the current month, even when monthStr came from the "month"
            // extra.
            pvTime.setDate(Calendar.getInstance());
        }
        pvTime.show();
    }

    @Override
    public void handleSuccess(String whichRequest, Object obj) {
        switch (whichRequest) {
            case "alipay":
                // payV2 runs the whole pay flow and returns its result synchronously, so it is
                // kept off the UI thread. The result map is posted to mHandler as SDK_PAY_FLAG.
                final Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(WXPayEntryActivity.this);
                        // For "alipay" the reply data is the order string parsed as
                        // RetData<String>, passed unchanged. The true argument asks the SDK to
                        // show its loading view.
                        Map<String, String> result = alipay.payV2(obj.toString(), true);

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
                break;
            case "wechatPay":
                // For "wechatPay" the reply is a WxPayBean whose fields are copied one to one into
                // a PayReq, after registering the same appId.
                WxPayBean wxb = (WxPayBean) obj;
                IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
                msgApi.registerApp(wxb.getAppId());
                PayReq request = new PayReq();
                request.appId = wxb.getAppId();
                request.partnerId = wxb.getPartnerId();
                request.prepayId = wxb.getPrepayId();
                request.packageValue = wxb.getPackageValue();
                request.nonceStr = wxb.getNonceStr();
                request.timeStamp = wxb.getTimeStamp();
                request.sign = wxb.getSign();
                // No result comes back here; the outcome arrives later through onResp.
                msgApi.sendReq(request);
                break;
            case "peoplePayByPeriod":
                FaceCodeBean codeBean = (FaceCodeBean) obj;
                //0表示待缴费，其他表示已经缴费
                if (codeBean.getCode() == 0) {
                    if (codeBean.getPayType() == 1) {
                        payDateRlyt.setVisibility(View.GONE);
                        payBtn.setVisibility(View.VISIBLE);
                        payRadioGroup.setVisibility(View.VISIBLE);
                        payTypeRlyt.setVisibility(View.VISIBLE);
                        aliRBtn.setChecked(true);
                        statusTv.setText("待缴费");
                    } else {
                        AlertDialog.Builder normalDialog = new AlertDialog.Builder(WXPayEntryActivity.this);
                        normalDialog.setTitle("提示");
                        normalDialog.setMessage("您好，您所在企业本月未续费，请联系企业负责人续费后才能继续学习。");
                        normalDialog.setPositiveButton("关闭",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (alertDialog != null && (alertDialog != null && alertDialog.isShowing())) {
                                            alertDialog.dismiss();
                                        }
                                    }
                                });
                        // The shown dialog is kept in alertDialog so the close button can dismiss
                        // it.
                        alertDialog = normalDialog.show();
                    }
                } else {
                    // Any non-zero code counts as paid: payDateTv shows the server's message and
                    // every pay control is hidden.
                    payDateRlyt.setVisibility(View.VISIBLE);
                    payBtn.setVisibility(View.GONE);
                    payRadioGroup.setVisibility(View.GONE);
                    payTypeRlyt.setVisibility(View.GONE);
                    payDateTv.setText(codeBean.getMsg());
                    statusTv.setText("已缴费");
                }
                // The price is taken from every status reply, paid or not, and is the amount the
                // next payment request sends.
                price = codeBean.getPrice();
                priceTv.setText(price + "元");
                break;
            default:
                break;
        }
    }

    public void back() {
        this.finish();
    }

    /**
     * Both branches post the current price and monthStr, so they reflect the last status reply and
     * the current picker choice.
     */
    public void payBtn() {
        if (aliPay) {
            alipay();
        } else {
            wechatPay();
        }

    }

    protected void alipay() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("amount", price);
        map.put("period", monthStr);
        // The TypeReference fixes how the reply data is parsed. handleSuccess relies on it to cast
        // the data: a String for "alipay", a WxPayBean for "wechatPay" and a FaceCodeBean for
        // "peoplePayByPeriod".
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<String>>() {
        });
        request.postAsyn("alipay", map);
    }

    protected void wechatPay() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("amount", price);
        map.put("period", monthStr);
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<WxPayBean>>() {
        });
        request.postAsyn("wechatPay", map);
    }

    /**
     * 查询待缴费
     */
    protected void peoplePayByPeriod() {
        // Called on creation, after each month pick, after an Alipay "9000" status and after any
        // WeChat pay response.
        Map<String, String> map = new HashMap<String, String>();
        map.put("period", monthStr);
        HttpRequest request = new HttpRequest(this, new TypeReference<RetData<FaceCodeBean>>() {
        });
        request.postAsyn("peoplePayByPeriod", map);
    }

    /**
     * Values of Message.what handled by mHandler. handleSuccess posts SDK_PAY_FLAG with the Alipay
     * result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(WXPayEntryActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(WXPayEntryActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息
                    // Any status other than "9000" shows the failure toast and sends no new status
                    // query, so the screen keeps its unpaid layout.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        peoplePayByPeriod();
                    } else {
                        Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Every response shows errStr as a toast. For pay responses the period is re-queried whatever
     * errCode says, so the server reply decides whether the screen shows paid.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Toast.makeText(this, baseResp.errStr, Toast.LENGTH_SHORT).show();
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            Toast.makeText(this, baseResp.errStr, Toast.LENGTH_SHORT).show();
            peoplePayByPeriod();
        }
    }
}
