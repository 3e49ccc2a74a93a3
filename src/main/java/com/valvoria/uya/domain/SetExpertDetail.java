/*
 * Wraps one CommonResponseBean of ExpertDetailResult in a public field.
 */
package com.valvoria.uya.domain;

public class SetExpertDetail extends BaseBean{
	public CommonResponseBean<ExpertDetailResult> bean;
}
