package com.valvoria.uya.utils;

import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ViewPagerScrollerUtils {

	/**
	 * Replaces the pager's private scroller so that every page change takes duration ms; 0 jumps.
	 */
	public static void initViewPagerScroll(ViewPager viewPager, final int duration) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, new Scroller(viewPager.getContext()) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
					super.startScroll(startX, startY, dx, dy, duration);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
