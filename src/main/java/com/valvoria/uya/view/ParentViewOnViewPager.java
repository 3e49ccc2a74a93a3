/*
 * Sits above a WebView and a SwipeRefreshLayout and routes their touch events by hand once both
 * are registered through preventParentTouchEvent. It intercepts every move so that the gesture
 * reaches its own onTouchEvent. That method forwards moves and other actions to the web view, and
 * passes lift events to the refresh layout.
 */
package com.valvoria.uya.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * WebView与下拉刷新控件的父容器
 * 手势滑动事件冲突解决
 */
public class ParentViewOnViewPager extends FrameLayout {

	private TouchWebView mDispatchWebView;
	private SwipeRefreshLayout mRefreshLayout;
	int posY;
	public ParentViewOnViewPager(Context context) {
		super(context);
	}

	public ParentViewOnViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ParentViewOnViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 抛出需要响应的view ， 及其父View
	 * 
	 * @param child
	 */
	public void preventParentTouchEvent(WebView child, SwipeRefreshLayout refreshLayout) {
		// The WebView passed here must be a TouchWebView, or this cast throws ClassCastException.
		mDispatchWebView = (TouchWebView) child;
		mRefreshLayout = refreshLayout;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch(ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			posY = (int) ev.getY();
			break;
		default:
			break;
		}
		boolean isIntercept = false;
		// Intercepting needs only the web view. onTouchEvent forwards events itself only when the
		// refresh layout is also set; otherwise it falls back to FrameLayout's own handling.
		if(ev.getAction() == MotionEvent.ACTION_MOVE && mDispatchWebView != null) {
			//父容器需要拦截此事件，否则事件无法传递至子View；并告知子View，此事件已被拦截 ，子View不需要处理
			mDispatchWebView.ignoreTouchCancel(true);
			isIntercept = true;
		}
		return isIntercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled;
		if (mDispatchWebView != null && mRefreshLayout != null) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_UP:
					int y = (int) ev.getY();
					//抬起事件交给下拉刷新控件处理
					mRefreshLayout.onTouchEvent(ev);
					break;
				case MotionEvent.ACTION_MOVE:
					//父容器不拦截-将事件分发给子View处理
					mDispatchWebView.onTouchEvent(ev);
					break;
				default: //父容器不拦截-将事件分发给子View处理
					mDispatchWebView.ignoreTouchCancel(false);
					mDispatchWebView.onTouchEvent(ev);
					break;
			}
			handled = true;
		} else {
			handled = super.onTouchEvent(ev);
		}
		return handled;
	}
	
}
