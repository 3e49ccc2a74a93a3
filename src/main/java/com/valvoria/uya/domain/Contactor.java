package com.valvoria.uya.domain;

import java.io.Serializable;

/**
 * Base of the contact rows (Patient, MyExpert, Doctor, MyDoctor): the pinyin letter the lists
 * sort and index by, and the user type.
 */
@SuppressWarnings("serial")
public abstract class Contactor implements Serializable {
	private String sortLetters;
	public int userType;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	/**
	 * The name shown and searched.
	 */
	public abstract String getRemark();

	/**
	 * Contacts with a picture field of their own return it; this base has none.
	 */
	public String getHeadPicUrl() {
		return null;
	}
}
