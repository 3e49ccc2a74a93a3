package com.valvoria.uya.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvoria.uya.R;

public class ToastUtils {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A toast showing the layout, with the text in toast_textview and the icon in
	 * toast_imageview. The caller shows it.
	 */
	public static Toast customToast(Context context, int layoutId, int duration, String text, int iconId) {
		View view = View.inflate(context, layoutId, null);
		((TextView) view.findViewById(R.id.toast_textview)).setText(text);
		((ImageView) view.findViewById(R.id.toast_imageview)).setImageResource(iconId);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		return toast;
	}
}
