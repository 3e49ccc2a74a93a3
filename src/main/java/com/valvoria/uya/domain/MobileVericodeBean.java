/*
 * Carries a mobile number and a verification code, both write-only through setters.
 */
package com.valvoria.uya.domain;

public class MobileVericodeBean {
	private String mobile;
	private String vericode;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setVericode(String vericode) {
		this.vericode = vericode;
	}
}
