/*
 * Carries the uIds string as the only field of the request.
 */
package com.valvoria.uya.domain;

public class UserInfoRequest extends BaseBean{
	private String uIds;

	public String getuIds() {
		return uIds;
	}

	public void setuIds(String uIds) {
		this.uIds = uIds;
	}
	
}
