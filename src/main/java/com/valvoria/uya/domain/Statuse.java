/*
 * Holds one boolean status flag, read through isStatus.
 */
package com.valvoria.uya.domain;

public class Statuse {
	private boolean status;

	public boolean isStatus() {
		return status;
	}
}
