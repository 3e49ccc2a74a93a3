/*
 * Doctor list result: a total count and the Doctor entries returned.
 */
package com.valvoria.uya.domain;

import java.util.List;

public class DoctorResult {
	private int total;
	private List<Doctor> infos;

	public int getTotal() {
		return total;
	}

	public List<Doctor> getInfos() {
		return infos;
	}
}
