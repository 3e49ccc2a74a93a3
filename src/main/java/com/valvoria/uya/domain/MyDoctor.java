package com.valvoria.uya.domain;

/**
 * A customer (doctor) of the signed-in expert, as the "mydoctors" list gives it.
 */
@SuppressWarnings("serial")
public class MyDoctor extends Contactor {
	private int doctorId;//医生编号
	private String dremark;//姓名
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
