/*
 * Wraps a UrlPageKeysBean in a field named p, the same field name CommonRequestBean uses for its
 * payload.
 */
package com.valvoria.uya.httprequest;

import com.valvoria.uya.domain.UrlPageKeysBean;

public class UrlPageRequestBean {

	private UrlPageKeysBean p;

	public UrlPageKeysBean getP() {
		return p;
	}

	public void setP(UrlPageKeysBean p) {
		this.p = p;
	}
	
	
}
