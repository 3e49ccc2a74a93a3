/*
 * Plain bean holding one expert id, with a getter and setter.
 */
package com.valvoria.uya.httprequest;

public class ConvExpertBean {

	private int expertId;

	public int getExpertId() {
		return expertId;
	}

	public void setExpertId(int expertId) {
		this.expertId = expertId;
	}
}
