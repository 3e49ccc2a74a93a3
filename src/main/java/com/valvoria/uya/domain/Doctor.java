/*
 * A contact row for a doctor, stored locally under doctorId; its name dremark is also the remark
 * that the contact lists use.
 */
package com.valvoria.uya.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * A doctor of the signed-in expert.
 */
@SuppressWarnings("serial")
public class Doctor extends Contactor {
	/**
	 * The primary key comes from the data and is not generated by the database.
	 */
	@Id(column="id")
	@NoAutoIncrement
	private int doctorId;//医生编号
	private String dremark;//姓名
	private String conv_id;//聊天id
	private String doctorHeadPicUrl;//医生头像图片链接

	public int getDoctorId() {
		return doctorId;
	}

	public String getDremark() {
		return dremark;
	}

	public String getDoctorHeadPicUrl() {
		return doctorHeadPicUrl;
	}

	public String getRemark() {
		return dremark;
	}
}
