package com.valvoria.uya.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valvoria.uya.R;
import com.valvoria.uya.net.LoginRequest;
import com.valvoria.uya.utils.IntentUtils;
import com.valvoria.uya.utils.SPUtils;

/**
 * 登录界面（启动页）：已登录的用户直接进入主界面，否则用手机号和验证码登录
 */
public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.mobile_phone_area)
	private EditText mobile;
	@ViewInject(R.id.message_vcode_area)
	private EditText vericode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isLogin()) {
			IntentUtils.startActivity(this, MainActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
	}

	// LoginHandler opens the main screen; a wrong code only shows the server's message.
	@OnClick(R.id.login)
	public void onClick(View v) {
		LoginRequest.request(mobile.getText().toString().trim(), vericode.getText().toString().trim());
	}

	// LoginHandler starts MainActivity from the application context, so this screen closes itself
	// once it is covered by it.
	@Override
	protected void onStop() {
		super.onStop();
		if (isLogin()) {
			finish();
		}
	}

	private boolean isLogin() {
		return SPUtils.getDefaultSP().getBoolean("islogin", false);
	}
}
