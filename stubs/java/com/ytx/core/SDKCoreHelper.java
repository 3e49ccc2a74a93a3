// Stand-in for the app-side Yuntongxun connection helper; it hands over to the stand-in ECDeviceKit.
package com.ytx.core;

import android.content.Context;

import com.yuntongxun.kitsdk.ECDeviceKit;

public class SDKCoreHelper {
	private static final SDKCoreHelper instance = new SDKCoreHelper();

	public static SDKCoreHelper getInstance() {
		return instance;
	}

	public static void init(Context context) {
		ECDeviceKit.init(context);
	}

	public void onLogout() {
		ECDeviceKit.logout(null);
	}
}
