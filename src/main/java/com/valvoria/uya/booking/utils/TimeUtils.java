/*
 * Date arithmetic for the month calendar: today's year, month and day from the device clock, the
 * "YYYY-MM" key, a month's grid of cells, and the year or month of a pager page. initCalendar
 * takes the key from getFormatDate plus the same month counted from 1.
 */
package com.valvoria.uya.booking.utils;

import com.valvoria.uya.booking.data.DateInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历用到的日期计算。ViewPager 的第 500 页是当前月份。
 */
public class TimeUtils {

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getCurrentMonth() {
		// Calendar months run 0..11, so 1 is added to give 1..12.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	// "YYYY-MM"
	public static String getFormatDate(int year, int month) {
		return year + "-" + (month < 10 ? "0" + month : "" + month);
	}

	/**
	 * 一个月的日历格子：每行从周日开始，首行用上月的日子补齐，末行用下月的日子补齐
	 */
	public static List<DateInfo> initCalendar(String formatDate, int month) throws Exception {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new SimpleDateFormat("yyyy-MM").parse(formatDate));
		// Leading cells before the 1st, 0..6; a month starting on Wednesday gives 4 - 1 = 3.
		int firstDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Rounds leading cells plus days up to whole weeks: 3 + 31 = 34 gives (34 + 6) / 7 * 7 =
		// 35, five rows.
		int cells = (firstDay + days + 6) / 7 * 7;

		// Steps back to the Sunday that opens the first row, so the loop emits the previous
		// month's days first.
		calendar.add(Calendar.DAY_OF_MONTH, -firstDay);
		List<DateInfo> list = new ArrayList<DateInfo>();
		for (int i = 0; i < cells; i++) {
			list.add(new DateInfo(calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.MONTH) + 1 == month));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}

	/**
	 * 第 position 页的年份或月份（type 为 "year" 或 "month"），第 500 页是 year 年 month 月
	 */
	public static int getTimeByPosition(int position, int year, int month, String type) {
		Calendar calendar = Calendar.getInstance();
		// clear drops the time fields, so only the year, month and day 1 are left; add then
		// carries across years, e.g. page 498 from month 2 gives December of the year before.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		calendar.add(Calendar.MONTH, position - 500);
		// Any other type, null included, returns the month, 1..12.
		if ("year".equals(type)) {
			return calendar.get(Calendar.YEAR);
		}
		return calendar.get(Calendar.MONTH) + 1;
	}
}
