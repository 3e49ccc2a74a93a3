/*
 * Holds a list of Patient entries together with the total count reported with them.
 */
package com.valvoria.uya.domain;

import java.util.List;

public class PatientResultBean {
	private int total;
	private List<Patient> patients;

	public int getTotal() {
		return total;
	}

	public List<Patient> getPatients() {
		return patients;
	}
}
