/*
 * Finds the contact for a conversation id by querying the patient, expert and doctor tables in
 * that order. A later match replaces an earlier one. The result is tagged with userType 3 for a
 * patient or 1 for an expert or doctor.
 */
package com.valvoria.uya.db;

import com.lidroid.xutils.exception.DbException;
import com.valvoria.uya.domain.Contactor;
import com.valvoria.uya.domain.Doctor;
import com.valvoria.uya.domain.MyExpert;
import com.valvoria.uya.domain.Patient;
import com.valvoria.uya.utils.DBUtils;

/**
 * @desc 描述：联系人数据库操作类
 */

public class ContactorDao {
	private static Contactor contactor;
	
	public static Contactor getByConvId(String convId)
	{
		// The result is kept in a static field that outlives each call, so it must be cleared
		// here. Otherwise a conversation id with no match would return the previous lookup's
		// contact.
		contactor = null;
		Patient patient = PatientDao.getByConvId(convId);
		if(patient != null) {
			contactor = patient;
			contactor.userType = 3;
		}
		MyExpert expert = MyExpertDao.getByConvId(convId);
		if(expert != null) {
			contactor = expert;
			contactor.userType = 1;
		}
		Doctor doctor = DoctorDao.getByConvId(convId);
		if(doctor != null) {
			contactor = doctor;
			contactor.userType = 1;
		}
		return contactor;
	}

	public static void delete(String convId) {
		contactor = getByConvId(convId);
		if(contactor == null) {
			return;
		}
		try {
			// Deletes whichever record won the lookup above, which is the doctor when several
			// tables match.
			DBUtils.db.delete(contactor);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
