/*
 * Mutable request body for saving or deleting slots: the doctor id and the BookSettingTime entries
 * to send. The caller fills both fields before sending.
 */
package com.valvoria.uya.domain;

import java.util.List;

/**
 * 提交（保存或删除）的预约时段，发送为 {"doctorId":..,"periods":[{"date":..,"period":..}]}
 */
public class BookSettingTimeList extends BaseBean {
	private static final long serialVersionUID = 1L;

	private long doctorId;
	private List<BookSettingTime> periods;

	public long getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(long doctorId) {
		this.doctorId = doctorId;
	}

	public List<BookSettingTime> getPeriods() {
		return periods;
	}

	public void setPeriods(List<BookSettingTime> periods) {
		this.periods = periods;
	}
}
