/*
 * One slot as the slot list reply gives it, with setters so it can also be built or changed
 * locally. Its timeSlot and status use the same 1..24 and 1/2 codes as BookSettingTime and
 * DateBooking.
 */
package com.valvoria.uya.domain;

/**
 * 服务端的一个预约时段
 */
public class BookedTime extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String appointDate;// YYYY-MM-DD
	private int timeSlot;// 1..24
	private int status;// 1 可预约 2 已被预约
	private String realname;// 预约人

	public String getAppointDate() {
		return appointDate;
	}

	public void setAppointDate(String appointDate) {
		this.appointDate = appointDate;
	}

	public int getTimeSlot() {
		return timeSlot;
	}

	public void setTimeSlot(int timeSlot) {
		this.timeSlot = timeSlot;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}
}
