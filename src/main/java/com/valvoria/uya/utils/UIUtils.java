package com.valvoria.uya.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.valvoria.uya.application.MyApplication;

/**
 * Resource and thread helpers on the application context.
 */
public class UIUtils {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static Context getContext() {
		return MyApplication.mContext;
	}

	public static String getString(int resId) {
		return getContext().getResources().getString(resId);
	}

	public static Drawable getDrawable(int resId) {
		return getContext().getResources().getDrawable(resId);
	}

	public static int getColor(int resId) {
		return getContext().getResources().getColor(resId);
	}

	/**
	 * The screen of the activity, e.g. Rect(0, 0, 1080, 1920).
	 */
	public static Rect getScreenMetrics(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
	}

	public static int dip2px(int dip) {
		float density = getContext().getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	public static View inflate(int layoutId) {
		return View.inflate(getContext(), layoutId, null);
	}

	/**
	 * Always posts, also when called on the main thread, so the task runs later.
	 */
	public static void runInMainThread(Runnable task) {
		mainHandler.post(task);
	}
}
