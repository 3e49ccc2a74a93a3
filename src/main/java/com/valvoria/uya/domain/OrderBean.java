/*
 * Holds one CommonResponseBean of PlaceOrderBean in its public bean field.
 */
package com.valvoria.uya.domain;

public class OrderBean {
	public CommonResponseBean<PlaceOrderBean> bean;
}
