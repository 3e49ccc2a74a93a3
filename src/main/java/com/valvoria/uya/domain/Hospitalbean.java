/*
 * Holds a hospital name, read through getHospitalName; LoginResultBean nests one as its hospital.
 */
package com.valvoria.uya.domain;

public class Hospitalbean {
	private String hospitalName;

	public String getHospitalName() {
		return hospitalName;
	}
}
