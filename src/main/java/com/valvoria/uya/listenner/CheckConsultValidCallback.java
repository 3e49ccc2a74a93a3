/*
 * Callback with two no-argument methods, onValid and notValid.
 */
package com.valvoria.uya.listenner;

public interface CheckConsultValidCallback {
	void onValid();
	void notValid();
}
