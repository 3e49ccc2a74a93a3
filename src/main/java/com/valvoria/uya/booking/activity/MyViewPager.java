/*
 * Measures the pager normally first, so that it adds its current pages. It then re-measures every
 * child at the pager's width with unbounded height and fixes its own height to the tallest child.
 */
package com.valvoria.uya.booking.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度随内容（最高的一页日历）变化的 ViewPager
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 第一次测量会加入需要的页面，之后按最高的页面定高度
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = 0;
		// Each child gets exactly the pager's width and a practically unbounded height, so it
		// reports its natural height.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec,
					MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// With no children yet, the height stays 0 and the first measurement stands.
		if (height > 0) {
			// Pages 300 and 360 pixels tall give a pager exactly 360 pixels high.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}
}
