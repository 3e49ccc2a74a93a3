package com.valvoria.uya.domain;

/**
 * Times in milliseconds: the consultation is open while sysTime is before endTime.
 */
public class ConsultDuration {
	private long sysTime;
	private long endTime;

	public long getSysTime() {
		return sysTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
