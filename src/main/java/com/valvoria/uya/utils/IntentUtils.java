package com.valvoria.uya.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IntentUtils {

	public static void startActivity(Context context, Class<?> clazz) {
		context.startActivity(makeIntent(context, clazz));
	}

	/**
	 * The target reads the string with getStringExtra("extra").
	 */
	public static void startActivity(Context context, Class<?> clazz, String extra) {
		Intent intent = makeIntent(context, clazz);
		intent.putExtra("extra", extra);
		context.startActivity(intent);
	}

	/**
	 * A context that is not an Activity (the application) needs a new task.
	 */
	private static Intent makeIntent(Context context, Class<?> clazz) {
		Intent intent = new Intent(context, clazz);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
}
