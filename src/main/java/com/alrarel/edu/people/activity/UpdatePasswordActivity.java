/*
 * Lets the user change their password: the two text fields hold the old and new password, the view
 * found as zhuce submits them, and back closes the screen. updatePassword checks that neither
 * field is empty and shows a toast for the first empty one. Otherwise it posts "updatePassword"
 * with oldPassword and newPassword. All views are looked up with findViewById in onCreate.
 */
package com.alrarel.edu.people.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.alrarel.baselib.activity.RequestActivity;
import cn.alrarel.baselib.util.HttpRequest;

import com.alrarel.edu.people.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */

public class UpdatePasswordActivity extends RequestActivity {

    RelativeLayout zhuce;
    @BindView(R.id.back)
    FrameLayout back;

    @BindView(R.id.headerTitle)
    TextView headerTitle;

    EditText editpassword1;

    EditText editpassword2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_update_password);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        back = (FrameLayout) findViewById(R.id.back);
        headerTitle.setText("修改密码");

        zhuce = (RelativeLayout) findViewById(R.id.zhuce);
        editpassword1 = (EditText) findViewById(R.id.editpassword1);
        editpassword2 = (EditText) findViewById(R.id.editpassword2);
        back.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Success is not handled here, so the screen stays open after the request returns.
     */
    @Override
    public void handleSuccess(String whichRequest, Object object) {

    }

    public void updatePassword() {
        // Only the first empty field is reported. A value made only of spaces is not empty and
        // passes this check.
        if (TextUtils.isEmpty(editpassword1.getText().toString())) {
            Toast.makeText(UpdatePasswordActivity.this, " 旧密码不能为空！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(editpassword2.getText().toString())) {
            Toast.makeText(UpdatePasswordActivity.this, " 新密码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            HttpRequest httpRequest = new HttpRequest(this, String.class, 0, 1, false);
            Map<String, String> map = new HashMap<>();
            // Both values are sent exactly as typed, without trimming.
            map.put("oldPassword", editpassword1.getText().toString());
            map.put("newPassword", editpassword2.getText().toString());
            httpRequest.postAsyn("updatePassword", map);

        }
    }

}
