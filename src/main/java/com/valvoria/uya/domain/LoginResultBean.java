/*
 * Holds the signed-in user's profile and flags, exposed read-only through getters.
 */
package com.valvoria.uya.domain;

public class LoginResultBean {
	/**
	 * The type code; UserType.fromInt maps it, with any code other than 1, 2 or 3 becoming
	 * Unknown.
	 */
	private int userType;
	private String realname;
	private String username;
	private boolean cosPass;
	private int applyForExpertStatus;
	private String headPicUrl;
	private String qrCodeUrl;
	private String position;
	/**
	 * The gender code, used as an index into Keys.genderStrArr: 0 gives "", 1 gives 男, 2 gives 女.
	 */
	private int gender;
	/**
	 * A nested object, so the hospital name is read as getHospital().getHospitalName().
	 */
	private Hospitalbean hospital;
	private String office;
	private String birthday;
	private String introduction;

	public int getUserType() {
		return userType;
	}

	public String getRealname() {
		return realname;
	}

	public String getUsername() {
		return username;
	}

	public boolean isCosPass() {
		return cosPass;
	}

	public int getApplyForExpertStatus() {
		return applyForExpertStatus;
	}

	public String getHeadPicUrl() {
		return headPicUrl;
	}

	public String getQrCodeUrl() {
		return qrCodeUrl;
	}

	public String getPosition() {
		return position;
	}

	public int getGender() {
		return gender;
	}

	public Hospitalbean getHospital() {
		return hospital;
	}

	public String getOffice() {
		return office;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getIntroduction() {
		return introduction;
	}
}
