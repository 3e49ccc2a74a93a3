package com.valvoria.uya.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public enum DateStyle {
		YYYY_MM_DD("yyyy-MM-dd");

		private final String value;

		DateStyle(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Parses the leading part of date that matches the style, so "2016-03-05 10:20:00" gives
	 * 2016-03-05 for YYYY_MM_DD. Returns null for null or unparsable text.
	 */
	public static Date StringToDate(String date, DateStyle style) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(style.getValue(), Locale.CHINA).parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * E.g. "2016-03-05".
	 */
	public static String getDate(Date date) {
		return new SimpleDateFormat(DateStyle.YYYY_MM_DD.getValue(), Locale.CHINA).format(date);
	}

	public static int getDay(Date date) {
		return getCalendar(date).get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 1 for January up to 12 for December.
	 */
	public static int getMonth(Date date) {
		return getCalendar(date).get(Calendar.MONTH) + 1;
	}

	private static Calendar getCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}
}
