/*
 * Reports the OS version, the device model and the screen width in dp.
 */
package com.valvoria.uya.utils;

import android.os.Build;
import android.util.DisplayMetrics;

import com.valvoria.uya.application.MyApplication;

public class DeviceUtils {

	/**
	 * E.g. "6.0.1".
	 */
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * The screen width in dp, e.g. 360.
	 */
	public static int getWidthDpi() {
		DisplayMetrics dm = MyApplication.mContext.getResources().getDisplayMetrics();
		// Divides pixels by density: 1080 px at density 3.0 gives 360, and the cast truncates any
		// fraction.
		return (int) (dm.widthPixels / dm.density);
	}
}
