// Stand-in for the Umeng community SDK's sign-in hook, implemented by the app (custom/MyLoginImpl).
package com.umeng.comm.core.login;

import android.content.Context;

public interface Loginable {

	void login(Context context, LoginListener listener);

	void logout(Context context, LoginListener listener);

	boolean isLogined(Context context);
}
