// Stand-in for the Yuntongxun IM UI kit's sign-out callback.
package com.yuntongxun.kitsdk.listener;

public interface OnLogoutSDKListener {

	void onLogout();
}
