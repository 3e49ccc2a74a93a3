/*
 * Wraps a single HospitalBean in a field named data.
 */
package com.valvoria.uya.httprequest;

public class HospitalSaveRequestBean {
	private HospitalBean data;

	public HospitalBean getData() {
		return data;
	}

	public void setData(HospitalBean data) {
		this.data = data;
	}

}
