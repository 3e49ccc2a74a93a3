package com.valvoria.uya.domain;

/**
 * m is the phone number, Base64 encoded.
 */
public class ExpertPhone {
	private String m;

	public String getM() {
		return m;
	}
}
