package com.valvoria.uya.domain;

/**
 * Reply of the head picture update; result is the new picture URL.
 */
public class UpLoadHeadBean {
	private String result;

	public String getResult() {
		return result;
	}
}
