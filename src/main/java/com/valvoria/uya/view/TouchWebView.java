package com.valvoria.uya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView whose ACTION_CANCEL can be ignored while a parent (ParentViewOnViewPager) intercepts
 * the gesture and passes the events on to it.
 */
public class TouchWebView extends WebView {
	private boolean ignoreTouchCancel;

	public TouchWebView(Context context) {
		super(context);
	}

	public TouchWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void ignoreTouchCancel(boolean ignore) {
		ignoreTouchCancel = ignore;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ignoreTouchCancel && ev.getAction() == MotionEvent.ACTION_CANCEL) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
