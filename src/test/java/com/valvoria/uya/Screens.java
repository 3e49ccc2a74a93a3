package com.valvoria.uya;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvoria.uya.view.xlistview.XListView;

/** Test support: what screens show, and a finger pulling a list down. */
public final class Screens {

	private Screens() {
	}

	/** The text of a text view of a screen. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text of a text view of a page. */
	public static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Every text shown under a view, joined by newlines. */
	public static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** The texts of all rows of a list (a pull-to-refresh list's header and footer too), as its adapter makes them. */
	public static String rowTexts(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			b.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return b.toString();
	}

	/** Drags the list down from its top past its header and lets go, as a finger does to refresh. */
	public static void pullDown(XListView list) {
		SignIn.await(() -> list.getChildCount() > 0); // laid out
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 110; y <= 1010; y += 100) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1010, 0));
	}
}
