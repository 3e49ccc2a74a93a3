package com.valvoria.uya.domain;

/**
 * Request envelope of a server method: {"m":method,"p":params}; the hospital call sends its
 * params as "data" instead.
 */
public class CommonRequestBean<T> {
	private String m;
	private T p;
	private T data;

	public CommonRequestBean(String m) {
		this.m = m;
	}

	public void setP(T p) {
		this.p = p;
	}

	public void setData(T data) {
		this.data = data;
	}
}
