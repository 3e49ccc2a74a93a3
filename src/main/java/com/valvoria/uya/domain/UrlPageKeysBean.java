/*
 * Carries a list of key strings, write-only through setKeys.
 */
package com.valvoria.uya.domain;

import java.util.List;

public class UrlPageKeysBean {
	private List<String> keys;

	public void setKeys(List<String> keys) {
		this.keys = keys;
	}
}
