/*
 * Base screen for the app's activities: onCreate hides the title bar, turns on the progress
 * indicator and registers the activity on the shared ActivityStackUtil stack. Back key presses go
 * to doOnBackKeyDown, which subclasses can override. exitWithDoubleClickBackKey uses that stack to
 * close every registered activity and end the process on a second press within two seconds.
 */
package com.valvoria.uya.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.valvoria.uya.utils.ActivityStackUtil;

public class BaseActivity extends FragmentActivity {

	private long exitTime = 0; // 退出时间

	private ActivityStackUtil activityStackUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏，显示进度条
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features have to be requested before content is set, which is why this runs in
		// the base onCreate before subclasses call setContentView.
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);
		setProgressBarIndeterminateVisibility(true);
		savaActivity();
	}

	/**
	 * 将当前Activity推入栈中
	 */
	private void savaActivity() {
		activityStackUtil = ActivityStackUtil.getInstance();
		activityStackUtil.pushActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event of the back key is diverted; every other key event takes the default
		// path.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return doOnBackKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean doOnBackKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public View findView(int id) {
		return this.findViewById(id);
	}
	
	/**
	 * 双击返回
	 */
	public boolean exitWithDoubleClickBackKey() {
		// exitTime starts at 0, so the first press always shows the hint; a second press 1500 ms
		// later exits, while one 2500 ms later shows the hint again and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			exitTime = System.currentTimeMillis();
		} else {
			activityStackUtil.popAllActivity();
			System.exit(0);
		}
		return true;
	}
	
	/**
	 * 捕获分发触摸事件时抛出的异常
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// An exception thrown while dispatching is printed and swallowed, and the event is then
		// reported as not handled.
		boolean intercept = false;
		try {
			intercept = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intercept;
	}
}
