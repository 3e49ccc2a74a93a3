/*
 * Wraps one CommonResponseBean of BookedTimeResultBean in a public field.
 */
package com.valvoria.uya.domain;

public class SetMyBookedTime extends BaseBean {
	public CommonResponseBean<BookedTimeResultBean> bean;
}
