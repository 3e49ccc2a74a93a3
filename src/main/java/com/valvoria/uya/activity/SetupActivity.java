/*
 * Settings screen that routes taps on its rows to one of several actions: going back, opening
 * WebViewActivity with a title, opening AboutActivity, checking for updates or logging out. The
 * update check is posted to the activity's Handler, which calls UpdateManager.checkUpdate. Logout
 * first calls MyLoginImpl.logout and then closes the IM client asynchronously. Only a successful
 * close resets the login flag, clears fragments and the activity stack and starts LoginActivity.
 * The cloud-communication SDK is logged out straight away, whatever the close result.
 */
package com.valvoria.uya.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.umeng.comm.core.login.LoginListener;
import com.valvoria.uya.R;
import com.valvoria.uya.custom.MyLoginImpl;
import com.valvoria.uya.fragment.FragmentFactory;
import com.valvoria.uya.utils.ActivityStackUtil;
import com.valvoria.uya.utils.ChatUtils;
import com.valvoria.uya.utils.PackageUtils;
import com.valvoria.uya.utils.SPUtils;
import com.valvoria.uya.utils.ToastUtils;
import com.valvoria.uya.utils.UpdateManager;
import com.ytx.core.SDKCoreHelper;
import com.yuntongxun.kitsdk.ECDeviceKit;
import com.yuntongxun.kitsdk.listener.OnLogoutSDKListener;

/**
 * 设置界面
 */
public class SetupActivity extends BaseActivity implements View.OnClickListener {

	public TextView top_title;
	public TextView back_text;
	private RelativeLayout setup_feedback;
	private RelativeLayout setup_navigation;
	private LinearLayout setup_statement;
	private RelativeLayout setup_about;
	private RelativeLayout setup_update;
	private TextView current_version;
	private Button setup_exit;
	private String currentVersion;
	/**
	 * Shared stack of open activities; closeExit pops all of it before starting the login screen.
	 */
	private ActivityStackUtil activityStackUtil;
	/**
	 * Created after the views, but clicks, and so update messages, can only arrive once onCreate
	 * has returned, so it is set by then.
	 */
	private UpdateManager udateManager;
	private Context context;
	private LoginListener listener;
	private static final OnLogoutSDKListener OnLogoutSDKListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		activityStackUtil = ActivityStackUtil.getInstance();
		context = SetupActivity.this;
		// Finds the views, makes this activity the click listener of the back text and every row,
		// and reads the version name.
		initFindViwe();
		udateManager = new UpdateManager(this);
	}

	private void initFindViwe() {
		top_title = (TextView) findViewById(R.id.top_title);
		back_text = (TextView) findViewById(R.id.back_text);
		top_title.setText("设置");
		back_text.setText("我");
		setup_feedback = (RelativeLayout) findViewById(R.id.setup_feedback);
		setup_navigation = (RelativeLayout) findViewById(R.id.setup_navigation);
		setup_statement = (LinearLayout) findViewById(R.id.setup_statement);
		setup_about = (RelativeLayout) findViewById(R.id.setup_about);
		setup_update = (RelativeLayout) findViewById(R.id.setup_update);
		setup_exit = (Button) findViewById(R.id.setup_exit);
		current_version = (TextView) findViewById(R.id.current_version);
		initListener();
		initCurrentVersion();
	}

	private void initListener() {
		back_text.setOnClickListener(this);
		setup_feedback.setOnClickListener(this);
		setup_navigation.setOnClickListener(this);
		setup_statement.setOnClickListener(this);
		setup_exit.setOnClickListener(this);
		setup_about.setOnClickListener(this);
		setup_update.setOnClickListener(this);
	}

	private void initCurrentVersion() {
		currentVersion = PackageUtils.getVersionName();
	}

	@Override
	public void onClick(View v) {
		// Passed as null to toWebView, which builds its own intent.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.setup_feedback:
			toWebView(intent, "反馈");
			break;
		case R.id.setup_statement:
			toWebView(intent, "声明");
			break;
		case R.id.setup_about:
			Intent intent1 = new Intent(this, AboutActivity.class);
			startActivity(intent1);
			break;
		case R.id.setup_update:
			Message message = new Message();
			message.what = 1;
			// handleMessage acts only on what = 1, and the check runs when the looper delivers the
			// message rather than inside this click.
			handler.sendMessage(message);
			break;
		case R.id.setup_exit:
			// The listener field is handed to MyLoginImpl.logout as it is; closeExit then tears
			// down the IM and SDK sessions.
			MyLoginImpl lo = new MyLoginImpl();
			lo.logout(context, listener);
			closeExit();
			break;
		default:
			break;
		}

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * checkUpdate runs on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				udateManager.checkUpdate();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 跳转到WebViewActivity
	 * 
	 * @param intent
	 */
	private void toWebView(Intent intent, String toptitle) {
		// The argument is overwritten; the title travels as the "toptitle" extra.
		intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("toptitle", toptitle);
		startActivity(intent);
	}

	/**
	 * 退出登陆
	 */
	private void closeExit() {
		// 关闭与服务器的连接
		ChatUtils.imClient.close(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient arg0, AVIMException e) {
				// A null exception means the IM client closed successfully.
				if (e == null) {
					// 修改登陆状态为false
					SharedPreferences.Editor editor = SPUtils.getDefaultSP()
							.edit();
					// commit writes synchronously, so "islogin" is already false when
					// LoginActivity starts.
					editor.putBoolean("islogin", false);
					editor.commit();
					SPUtils.put(context, "iscover", true);

					// 清空Fragments
					FragmentFactory.clearFragmentFragment();
					// 退出activityStack
					activityStackUtil.popAllActivity();
					// 跳转至LoginActivity
					Intent intent = new Intent(SetupActivity.this,
							LoginActivity.class);
					// Started after every stacked activity has been popped.
					startActivity(intent);
				} else {
					// On failure the login flag stays true and the user remains on this screen to
					// try again.
					e.printStackTrace();
					ToastUtils.show(SetupActivity.this, "退出登录失败，请重试");
				}
			}
		});

		// 关闭云通讯的连接
		SDKCoreHelper.getInstance().onLogout();
		// Both SDK calls run right after the close request, without waiting for its callback.
		ECDeviceKit.unInitial();
	}
}
