// Stand-in for the Yuntongxun IM SDK's logger, writing to android.util.Log.
package com.yuntongxun.ecsdk.core.log;

import android.util.Log;

import java.util.IllegalFormatException;

public class LogUtil {

	public static String getLogTag(Class<?> cls) {
		return "ECSDK." + cls.getSimpleName();
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String format, Object... args) {
		Log.d(tag, format(format, args));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String format, Object... args) {
		Log.e(tag, format(format, args));
	}

	// A format that does not match its arguments is logged as it is, followed by the arguments.
	private static String format(String format, Object... args) {
		try {
			return String.format(format, args);
		} catch (IllegalFormatException e) {
			return format + " " + java.util.Arrays.toString(args);
		}
	}
}
