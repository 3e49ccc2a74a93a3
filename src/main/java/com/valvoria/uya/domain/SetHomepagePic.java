/*
 * Wraps one CommonResponseBean of HomePagePicResult in a public field.
 */
package com.valvoria.uya.domain;

public class SetHomepagePic extends BaseBean {
	public CommonResponseBean<HomePagePicResult> bean;
}
