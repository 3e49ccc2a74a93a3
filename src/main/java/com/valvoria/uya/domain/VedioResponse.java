package com.valvoria.uya.domain;

/**
 * Reply of the video upload; data is the URL of the stored file.
 */
public class VedioResponse {
	private int errcode;
	private String data;

	public int getErrcode() {
		return errcode;
	}

	public String getData() {
		return data;
	}
}
