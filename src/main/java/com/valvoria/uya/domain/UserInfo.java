/*
 * Holds a user's display name, head-picture link and user type. Unlike MyExpert and Patient, the
 * type here is whatever the caller last set, with no fixed value.
 */
package com.valvoria.uya.domain;

public class UserInfo extends BaseBean{
	
	private String realname;//用户名
	private String headPicUrl;// 用户头像图片链接
	private int userType;// 用户类型
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	
	public String getHeadPicUrl() {
		return headPicUrl;
	}
	public void setHeadPicUrl(String headPicUrl) {
		this.headPicUrl = headPicUrl;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
}
