/*
 * Signs the user in. login checks that both fields are filled, requestApi posts the account and
 * password, and handleSuccess stores the returned User with the typed password through App before
 * opening HomeMainActivity and closing. On creation the screen registers itself in App.dacList and
 * runs VersionUtil.checkUpdate, and the back key asks before terminating the app.
 */
package com.alrarel.edu.people.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.alrarel.baselib.activity.RequestActivity;
import cn.alrarel.baselib.bean.FailMessage;
import cn.alrarel.baselib.bean.User;
import cn.alrarel.baselib.config.App;
import cn.alrarel.baselib.util.HttpRequest;
import cn.alrarel.baselib.util.VersionUtil;

import com.alrarel.edu.people.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends RequestActivity {

	@BindView(R.id.editphone)
	EditText phone;
	@BindView(R.id.password)
	EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		App.dacList.add(this);
		ButterKnife.bind(this);

		VersionUtil.checkUpdate(this, 3, false);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens the exit prompt and returns false without calling super, instead of the
			// default handling.
			dialog();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming calls the App instance's onTerminate; cancel only closes the prompt.
				App.instance().onTerminate();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@OnClick(R.id.login)
	public void login() {
		// The checks run in order, so only the first empty field is reported, and nothing is sent
		// until both are filled.
		if (TextUtils.isEmpty(phone.getText().toString())) {
			Toast.makeText(this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password.getText().toString())) {
			Toast.makeText(this, "登录密码不能为空!", Toast.LENGTH_SHORT).show();
		} else {
			requestApi("login");
		}

	}

	@OnClick(R.id.forgetPassword)
	public void forgetPassword() {
	}

	@Override
	public void handleSuccess(String whichRequest, Object obj) {
		switch (whichRequest) {
			case "login":
				User user = (User) obj;
				// The typed password is set on the returned User before it goes to App.updateUser.
				user.setPassword(password.getText().toString());
				App.instance().updateUser(user);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
				Date curDate = new Date(System.currentTimeMillis());
				formatter.format(curDate);

					startActivity(new Intent(LoginActivity.this, HomeMainActivity.class));
						finish();


				break;
			default:
				// Any other request name is read as a FailMessage and its text shown.
				FailMessage fm = (FailMessage) obj;
				Toast.makeText(this, fm.getMessage(), Toast.LENGTH_SHORT).show();
				break;
		}
	}

	protected void requestApi(String whichRequest) {
		// Sends the account and password text as typed; the reply comes back to handleSuccess
		// under the name passed in.
		HttpRequest request = new HttpRequest(this, User.class, 0, 1);
		Map<String, String> map = new HashMap<>();
		map.put("account", phone.getText().toString());
		map.put("password", password.getText().toString());
		request.postAsyn(whichRequest, map);
	}

}
