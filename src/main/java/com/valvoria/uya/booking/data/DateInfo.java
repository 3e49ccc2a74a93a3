/*
 * An immutable grid cell: the day number and whether it lies in the page's own month, both fixed
 * by the constructor.
 */
package com.valvoria.uya.booking.data;

/**
 * 日历的一格：几号，以及是否属于本页的月份（首尾行用上月、下月的日子补齐）
 */
public class DateInfo {

	private int date;
	private boolean isThisMonth;

	public DateInfo(int date, boolean isThisMonth) {
		this.date = date;
		this.isThisMonth = isThisMonth;
	}

	public int getDate() {
		return date;
	}

	public boolean isThisMonth() {
		return isThisMonth;
	}
}
