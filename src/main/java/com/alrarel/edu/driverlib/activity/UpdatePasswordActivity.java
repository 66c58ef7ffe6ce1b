/*
 * Lets the user change their password. onCreate binds the header and the two text fields, and
 * wires the back button to close the screen and the submit area to updatePassword. updatePassword
 * checks that both fields are filled and posts them as an asynchronous "updatePassword" request.
 * The activity registers itself as the success handler, but its handleSuccess body is empty, so
 * nothing else runs here when the request succeeds.
 */
package com.alrarel.edu.driverlib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrarel.baselibjy.activity.RequestActivity;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;

import com.alrarel.edu.driverlib.R;

import java.util.HashMap;
import java.util.Map;

public class UpdatePasswordActivity extends RequestActivity implements HandleSuccess {
    TextView headerTitle;
    RelativeLayout zhuce;
    EditText editpassword1;
    EditText editpassword2;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jy_ac_update_password);
        // Routes successful replies to this activity's handleSuccess, which is why the class
        // implements HandleSuccess.
        setHandleSuccess(this);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        zhuce = (RelativeLayout) findViewById(R.id.zhuce);
        editpassword1 = (EditText) findViewById(R.id.editpassword1);
        editpassword2 = (EditText) findViewById(R.id.editpassword2);
        headerTitle.setText("修改密码");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        zhuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });
    }
    public void updatePassword() {

        String password1 = editpassword1.getText().toString();
        String password2 = editpassword2.getText().toString();
        // Only emptiness is checked: the first field is the old password and the second the new
        // one, so "a" and "a" are both accepted and sent as they are.
        if (TextUtils.isEmpty(password1)) {
            Toast.makeText(this, " 旧密码不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password2)) {
            Toast.makeText(this, " 新密码不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The map keys become the request fields oldPassword and newPassword.
        HttpRequest httpRequest = new HttpRequest(this);
        Map<String, String> map = new HashMap<>();
        map.put("oldPassword", password1);
        map.put("newPassword", password2);
        httpRequest.setSuccessToast(true);
        // postAsyn returns at once, and the reply arrives later through the registered handler.
        httpRequest.postAsyn("updatePassword", map);
    }

    @Override
    public void handleSuccess(String whichRequest, Object object) {

    }
}
