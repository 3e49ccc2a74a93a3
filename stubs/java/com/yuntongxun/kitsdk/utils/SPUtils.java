// Stand-in for the Yuntongxun IM UI kit's preferences helper (its own preferences file).
package com.yuntongxun.kitsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
	private static final String NAME = "ytx_kit";

	/** Stores by the value's type; other values are stored as their text. */
	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.apply();
	}

	/** Reads with the type of defaultValue. */
	public static Object get(Context context, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		}
		return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
	}
}
