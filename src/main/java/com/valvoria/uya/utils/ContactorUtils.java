/*
 * Reads a contact's remark or head picture URL through the getter of its concrete subclass,
 * choosing the subclass from the contact's numeric userType.
 */
package com.valvoria.uya.utils;

import com.valvoria.uya.domain.Contactor;
import com.valvoria.uya.domain.Doctor;
import com.valvoria.uya.domain.MyExpert;
import com.valvoria.uya.domain.Patient;
import com.valvoria.uya.domain.UserType;

public class ContactorUtils {

	private Contactor contactor;

	public ContactorUtils(Contactor contactor) {
		this.contactor = contactor;
	}

	public String getRemark() {
		// The casts below assume the object's class matches its userType: Patient for Patient,
		// Doctor for Doctor, and MyExpert for Expert. Any other type yields "".
		UserType type = UserType.fromInt(contactor.userType);

		String remark = "";
		switch (type) {
		case Patient:
			remark = ((Patient) contactor).getPremark();
			break;
		case Doctor:
			remark = ((Doctor) contactor).getDremark();
			break;
		case Expert:
			remark = ((MyExpert) contactor).getEremark();
			break;
		default:
			break;
		}
		return remark;
	}

	/**
	 * Uses the same dispatch as getRemark and returns "" for types not listed.
	 */
	public String getHeadPicUrl() {
		UserType type = UserType.fromInt(contactor.userType);
		String url = "";
		switch (type) {
		case Patient:
			url = ((Patient) contactor).getPatientHeadPicUrl();
			break;
		case Doctor:
			url = ((Doctor) contactor).getDoctorHeadPicUrl();
			break;
		case Expert:
			url = ((MyExpert) contactor).getExpertHeadPicUrl();
			break;
		default:
			break;
		}
		return url;
	}
}
