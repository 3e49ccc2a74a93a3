/*
 * Holds one patient contact, keyed by patient number as database id, with a nickname, a chat
 * conversation id and a head-picture link. The user type is fixed at 3 by the constructor and by
 * setUserType, which discards its argument. getRemark and getHeadPicUrl answer from the nickname
 * and patient picture fields.
 */
package com.valvoria.uya.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

@SuppressWarnings("serial")
public class Patient extends Contactor{
	@Id(column="id")
	@NoAutoIncrement
	private int patientId;//患者编号
	private String premark;//昵称
	private String conv_id;//环信聊天id
	private String patientHeadPicUrl;//患者头像图片链接

	public Patient() {
		this.setUserType(3);
	}

	public int getPatientId() {
		return patientId;
	}

	public void setPatientId(int patientId) {
		this.patientId = patientId;
	}

	public String getPremark() {
		return premark;
	}

	public void setPremark(String premark) {
		this.premark = premark;
	}

	public String getConv_id() {
		return conv_id;
	}

	public void setConv_id(String conv_id) {
		this.conv_id = conv_id;
	}
	
	public String getPatientHeadPicUrl() {
		return patientHeadPicUrl;
	}

	public void setPatientHeadPicUrl(String patientHeadPicUrl) {
		this.patientHeadPicUrl = patientHeadPicUrl;
	}
	
	public String getRemark() {
		return premark;
	}

	@Override
	public String getHeadPicUrl() {
		return patientHeadPicUrl;
	}
	
	public int getUserType() {
		return userType;
	}

	// 用户类型固定为患者，忽略传入的值
	public void setUserType(int userType) {
		this.userType = 3;
	}
}
