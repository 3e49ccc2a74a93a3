/*
 * Wraps one CommonResponseBean of ExpertServiceResult in a public field.
 */
package com.valvoria.uya.domain;

public class SetExpertService extends BaseBean{
	public CommonResponseBean<ExpertServiceResult> bean;
}
