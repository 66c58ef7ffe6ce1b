package com.alrarel.edu.people.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.alrarel.baselib.activity.RequestActivity;
import cn.alrarel.baselib.config.App;
import cn.alrarel.baselib.util.HttpRequest;
import cn.alrarel.baselib.util.MyStringUtil;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.alrarel.edu.people.R;
import com.alrarel.edu.people.bean.AuthResult;
import com.alrarel.edu.people.bean.FaceCodeBean;
import com.alrarel.edu.people.bean.PayResult;
import com.alrarel.edu.people.bean.WxPayBean;
import com.alrarel.edu.people.util.RadioGroupUtils;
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

public class BillActivity extends RequestActivity implements IWXAPIEventHandler {

    @BindView(R.id.tvHeaderTitle)
    TextView tvHeaderTitle;
    @BindView(R.id.statusTv)
    TextView statusTv;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.idCardTv)
    TextView idCardTv;
    @BindView(R.id.monthTv)
    TextView monthTv;
    @BindView(R.id.priceTv)
    TextView priceTv;
    @BindView(R.id.payRadioGroup)
    RadioGroup payRadioGroup;
    @BindView(R.id.payTypeRlyt)
    RelativeLayout payTypeRlyt;
    @BindView(R.id.payBtn)
    Button payBtn;
    @BindView(R.id.payDateRlyt)
    RelativeLayout payDateRlyt;
    @BindView(R.id.payDateTv)
    TextView payDateTv;
    @BindView(R.id.aliRBtn)
    RadioButton aliRBtn;
    private String monthStr;
    private boolean aliPay = true;
    private String price;
    AlertDialog alertDialog;
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
    TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bill);
        ButterKnife.bind(this);
        tvHeaderTitle.setText("缴费");
        nameTv.setText(App.instance().getUser_2().getName());
        idCardTv.setText(App.instance().getUser_2().getAccount());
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
                if (checkedId == R.id.wxRBtn) {
                    aliPay = false;
                } else {
                    aliPay = true;
                }
            }
        });
        peoplePayByPeriod();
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
            pvTime.setDate(Calendar.getInstance());
        }
        pvTime.show();
    }

    @Override
    public void handleSuccess(String whichRequest, Object obj) {
        switch (whichRequest) {
            case "alipay":
                final Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(BillActivity.this);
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
                        AlertDialog.Builder normalDialog = new AlertDialog.Builder(BillActivity.this);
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
                        alertDialog = normalDialog.show();
                    }
                } else {
                    payDateRlyt.setVisibility(View.VISIBLE);
                    payBtn.setVisibility(View.GONE);
                    payRadioGroup.setVisibility(View.GONE);
                    payTypeRlyt.setVisibility(View.GONE);
                    payDateTv.setText(codeBean.getMsg());
                    statusTv.setText("已缴费");
                }
                price = codeBean.getPrice();
                priceTv.setText(price + "元");
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.rebackImgBtn)
    public void back() {
        this.finish();
    }

    @OnClick(R.id.payBtn)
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
        HttpRequest request = new HttpRequest(this, String.class, 0, 1, false);
        request.postAsyn("alipay", map);
    }

    protected void wechatPay() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("amount", price);
        map.put("period", monthStr);
        HttpRequest request = new HttpRequest(this, WxPayBean.class, 0, 1, false);
        request.postAsyn("wechatPay", map);
    }

    /**
     * 查询待缴费
     */
    protected void peoplePayByPeriod() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("period", monthStr);
        HttpRequest request = new HttpRequest(this, FaceCodeBean.class, 0, 1, false);
        request.postAsyn("peoplePayByPeriod", map);
    }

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
                        Toast.makeText(BillActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(BillActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BillActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        peoplePayByPeriod();
                    } else {
                        Toast.makeText(BillActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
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

    @Override
    public void onResp(BaseResp baseResp) {
        Toast.makeText(this, baseResp.errStr, Toast.LENGTH_SHORT).show();
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            Toast.makeText(this, baseResp.errStr, Toast.LENGTH_SHORT).show();
        }
    }
}
