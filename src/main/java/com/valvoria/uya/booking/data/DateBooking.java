/*
 * One half-hour slot row: start time text, slot number, free or taken status, the user's pick flag
 * and the booker's name. Only the status, the pick flag and the booker's name can change after
 * construction.
 */
package com.valvoria.uya.booking.data;

/**
 * 一个半小时的预约时段。equals 不覆盖：适配器的列表按对象本身比较。
 */
public class DateBooking {

	private String bookDate;// 时间，如 "08:00"
	private String type;// 时段序号 "1".."24"
	/**
	 * Starts as bookable until setStatus says otherwise.
	 */
	private int status = 1;// 1 可预约 2 已被预约
	private boolean selected;
	private String bookedNameString;// 预约人

	public DateBooking(String bookDate, String type) {
		this.bookDate = bookDate;
		this.type = type;
	}

	public String getBookDate() {
		return bookDate;
	}

	public String getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getBookedNameString() {
		return bookedNameString;
	}

	public void setBookedNameString(String bookedNameString) {
		this.bookedNameString = bookedNameString;
	}
}
