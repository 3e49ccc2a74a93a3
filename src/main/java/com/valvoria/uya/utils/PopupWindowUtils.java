/*
 * Builds a popup window around a given view; the caller positions and shows it.
 */
package com.valvoria.uya.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupWindowUtils {

	/**
	 * A full-width popup showing view; a touch outside it or Back dismisses it.
	 */
	public static PopupWindow creatPopuWindow(View view, Context context) {
		PopupWindow pop = new PopupWindow(context);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is needed for the outside-touch dismissal to work; being
		// transparent, it leaves only the content view visible.
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		return pop;
	}
}
