/*
 * Carries a hospital name, write-only through setHospitalName.
 */
package com.valvoria.uya.httprequest;

public class HospitalBean {
	private String hospitalName;

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
}
