/*
 * Static helpers for the calendar grid: finding the cell that holds a day of the shown month, and
 * the screen width in pixels that sizes the cells.
 */
package com.valvoria.uya.booking.utils;

import android.app.Activity;

import com.valvoria.uya.booking.data.DateInfo;

import java.util.List;

public class DataUtils {

	/**
	 * 本月 day 号所在的格子，没有这一天（如 2 月 30 日）时为 -1
	 */
	public static int getDayFlag(List<DateInfo> list, int day) {
		for (int i = 0; i < list.size(); i++) {
			// The month flag matters because padding cells repeat numbers such as 1 from the next
			// month.
			if (list.get(i).isThisMonth() && list.get(i).getDate() == day) {
				return i;
			}
		}
		return -1;
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}
