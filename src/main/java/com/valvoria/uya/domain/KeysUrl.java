/*
 * Holds six page URLs, each read through its own getter; KeysUrlResult nests one under the field
 * urls.
 */
package com.valvoria.uya.domain;

public class KeysUrl {
	private String agreement;
	private String introduction;
	private String doc_home;
	private String d_o_history;
	private String e_o_history;
	private String suggestion;

	public String getAgreement() {
		return agreement;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getDoc_home() {
		return doc_home;
	}

	public String getD_o_history() {
		return d_o_history;
	}

	public String getE_o_history() {
		return e_o_history;
	}

	public String getSuggestion() {
		return suggestion;
	}
}
