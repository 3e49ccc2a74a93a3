/*
 * A mutable pair of int ids, one expert and one doctor, each defaulting to 0.
 */
package com.valvoria.uya.domain;

public class ConsultMember {
	private int expertId;
	private int doctorId;

	public int getExpertId() {
		return expertId;
	}

	public void setExpertId(int expertId) {
		this.expertId = expertId;
	}

	public int getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}
}
