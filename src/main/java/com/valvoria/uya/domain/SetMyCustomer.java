/*
 * Wraps one CommonResponseBean of MyDoctorResult in a public field.
 */
package com.valvoria.uya.domain;

public class SetMyCustomer extends BaseBean {
	public CommonResponseBean<MyDoctorResult> bean;
}
