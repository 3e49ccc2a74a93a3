package com.valvoria.uya.domain;

/**
 * Reply of the doctor's experts list.
 */
public class ExpertListBeanIfon {
	private int errcode;
	private ExpertListBean result;

	public int getErrcode() {
		return errcode;
	}

	public ExpertListBean getResult() {
		return result;
	}
}
