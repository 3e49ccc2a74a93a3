/*
 * One slot of a save or delete request; its date and period become one entry of the periods array
 * sent by BookSettingTimeList.
 */
package com.valvoria.uya.domain;

/**
 * 一个预约时段：日期 "YYYY-MM-DD" 和时段序号 1..24（08:00 起每半小时一个）
 */
public class BookSettingTime extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String date;
	private int period;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}
}
