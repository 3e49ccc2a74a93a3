// Stand-in for the Yuntongxun IM SDK's handler helper: posts work to the main thread.
package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.Looper;

public class ECHandlerHelper {

	public static void postRunnOnUI(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
