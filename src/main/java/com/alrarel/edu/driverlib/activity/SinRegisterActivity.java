/*
 * Collects a carrier, an ID card number and a name, posts them asynchronously as "registerSin",
 * and on success opens the login screen prefilled with the returned account. The carrier comes
 * back from SelectSinCarrierActivity through onActivityResult, which fills carrierTv and carrierId
 * together. register checks the three inputs in order and stops at the first empty one. Because
 * onCreate registers this activity as the success handler, the base RequestActivity passes the
 * parsed reply to handleSuccess.
 */
package com.alrarel.edu.driverlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.bean.JyUser;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;

import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.R;
import com.alrarel.edu.driverlib.bean.Carrier;

import java.util.HashMap;
import java.util.Map;

public class SinRegisterActivity extends RequestActivity implements HandleSuccess {
    TextView headerTitle;
    /**
     * Carrier id sent with the request; it stays 0 until onActivityResult receives a selected
     * carrier.
     */
    private int carrierId;
    EditText idCardNo;
    TextView carrierTv;
    EditText nameEdt;
    RelativeLayout zhuce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_sin_register);
        // Must be set before any request so that parsed replies reach handleSuccess.
        setHandleSuccess(this);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        carrierTv = (TextView) findViewById(R.id.carrierTv);
        idCardNo = (EditText) findViewById(R.id.idCardNo);
        nameEdt = (EditText) findViewById(R.id.nameEdt);
        zhuce = (RelativeLayout) findViewById(R.id.zhuce);

        findViewById(R.id.carrierLyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code 1000 is not checked on return; onActivityResult reads the
                // carrier from any result that carries data.
                startActivityForResult(new Intent(SinRegisterActivity.this, SelectSinCarrierActivity.class), 1000);
            }
        });
        zhuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });
        headerTitle.setText("忘记密码");
    }

    public void register() {
        // Checks the label text, which onActivityResult sets at the same time as carrierId.
        if (TextUtils.isEmpty(carrierTv.getText().toString())) {
            Toast.makeText(this, " 请选择所在企业！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(idCardNo.getText().toString())) {
            Toast.makeText(this, " 身份证号码不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(nameEdt.getText().toString())) {
            Toast.makeText(this, " 姓名不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The type reference makes the reply parse as RetData wrapping a JyUser, and handleSuccess
        // casts the delivered object to JyUser.
        HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData<JyUser>>() {
        });
        Map<String, String> param = new HashMap<>();
        param.put("account", idCardNo.getText().toString());
        param.put("name", nameEdt.getText().toString());
        param.put("carrierId", carrierId + "");
        // The same string is matched in handleSuccess to recognise this reply.
        httpRequest.postAsyn("registerSin", param);
    }

    @Override
    public void handleSuccess(String requesUrl, Object object) {
        switch (requesUrl) {
            case "registerSin":
                JyUser rd = (JyUser) object;
                // The login screen gets the account and, as the password, its last six characters:
                // account "ABC1234567" gives "234567".
                startActivity(new Intent(this, LoginActivity.class)
                        .putExtra("account", rd.getAccount())
                        .putExtra("password", rd.getAccount().substring(rd.getAccount().length() - 6)));
                // Closing this screen keeps the back button from returning to the filled-in form.
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that closes without a result may return no intent, and the previous selection
        // is then kept.
        if (data == null) return;
        Carrier selectedCarrier = (Carrier) data.getSerializableExtra("selectedCarrier");
        if (selectedCarrier != null) {
            carrierTv.setText(selectedCarrier.getAgencyName());
            carrierId = selectedCarrier.getId();
        }
    }
}
