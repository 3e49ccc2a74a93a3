package com.valvoria.uya.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valvoria.uya.application.MyApplication;

/**
 * Two stores: the default one (login state: islogin, userId, userType, realName, token) and
 * the signed-in user's own store, set by setSharedPreference. get and put use the user's store,
 * or the default one while no user store is set. The Context arguments are not needed.
 */
public class SPUtils {

	private static SharedPreferences sp;

	public static SharedPreferences getDefaultSP() {
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.mContext);
	}

	public static void setSharedPreference(SharedPreferences sharedPreferences) {
		sp = sharedPreferences;
	}

	private static SharedPreferences getSP() {
		return sp != null ? sp : getDefaultSP();
	}

	/**
	 * Stores by the value's type; other objects are stored as their toString, and null removes
	 * the key.
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = getSP().edit();
		if (object == null) {
			editor.remove(key);
		} else if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object.toString());
		}
		editor.apply();
	}

	/**
	 * Reads by the default's type, e.g. get(ctx, "userId", 0) gives an Integer.
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences s = getSP();
		if (defaultObject instanceof String) {
			return s.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return s.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return s.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return s.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return s.getLong(key, (Long) defaultObject);
		}
		return null;
	}
}
