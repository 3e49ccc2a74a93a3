package com.valvoria.uya.domain;

import java.util.List;

/**
 * Reply of "get users info".
 */
public class UserInfos {
	private List<UserInfo> result;

	public List<UserInfo> getResult() {
		return result;
	}
}
