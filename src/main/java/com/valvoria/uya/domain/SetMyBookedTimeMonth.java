/*
 * Wraps one CommonResponseBean of BookedTimeResultBean in a public field.
 */
package com.valvoria.uya.domain;

/** 我的已预约界面，改变月份
 */
public class SetMyBookedTimeMonth extends BaseBean{
	public CommonResponseBean<BookedTimeResultBean> bean;
}
