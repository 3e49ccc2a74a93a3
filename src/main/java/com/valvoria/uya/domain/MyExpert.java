/*
 * Holds one expert contact for local storage and display, keyed by the expert number as database
 * id, with a name, a chat conversation id and a head-picture link. The user type is pinned to 1:
 * the constructor sets it, and setUserType discards its argument.
 */
package com.valvoria.uya.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

@SuppressWarnings({ "serial" })
public class MyExpert extends Contactor{
	
	@Id(column="id")
	@NoAutoIncrement
	private int expertId;//专家编号
	private String eremark;//姓名
	private String conv_id;//环信聊天id
	private String expertHeadPicUrl;//专家头像图片链接

	public MyExpert() {
		this.setUserType(1);
	}

	public int getExpertId() {
		return expertId;
	}

	public void setExpertId(int expertId) {
		this.expertId = expertId;
	}

	public String getEremark() {
		return eremark;
	}

	public void setEremark(String eremark) {
		this.eremark = eremark;
	}

	public String getConv_id() {
		return conv_id;
	}

	public void setConv_id(String conv_id) {
		this.conv_id = conv_id;
	}

	public String getExpertHeadPicUrl() {
		return expertHeadPicUrl;
	}

	public void setExpertHeadPicUrl(String expertHeadPicUrl) {
		this.expertHeadPicUrl = expertHeadPicUrl;
	}

	public String getRemark() {
		return eremark;
	}

	public int getUserType() {
		return userType;
	}

	// 用户类型固定为专家，忽略传入的值
	public void setUserType(int userType) {
		this.userType = 1;
	}

}
