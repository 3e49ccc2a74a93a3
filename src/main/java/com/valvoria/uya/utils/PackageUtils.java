/*
 * Reads the app's version name from the package manager of the application context held in
 * MyApplication.
 */
package com.valvoria.uya.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.valvoria.uya.application.MyApplication;

public class PackageUtils {

	/**
	 * The manifest's versionName, or "" when it cannot be read.
	 */
	public static String getVersionName() {
		Context context = MyApplication.mContext;
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// On this lookup failure callers get an empty string rather than an exception.
			return "";
		}
	}
}
