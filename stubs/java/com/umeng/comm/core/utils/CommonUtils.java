// Stand-in for the Umeng community SDK's helpers: sign-out forgets the signed-in user.
package com.umeng.comm.core.utils;

import android.content.Context;

import com.umeng.comm.core.beans.CommConfig;

public class CommonUtils {

	public static void logout(Context context) {
		CommConfig.getConfig().loginedUser = null;
	}
}
