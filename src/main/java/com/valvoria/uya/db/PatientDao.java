/*
 * Looks up a cached patient row, by conversation id or by patient id, taking the first match from
 * the shared DBUtils.db handle. Both methods return null when no row matches and also when the
 * query throws, after printing the error.
 */
package com.valvoria.uya.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.valvoria.uya.domain.Patient;
import com.valvoria.uya.utils.DBUtils;

/**
 * @desc 描述：患者数据库操作类
 */

public class PatientDao {

	/**
	 * Matches the conv_id column; null when there is no such patient.
	 */
	public static Patient getByConvId(String convId) {
		Patient patient = null;
		try {
			patient = DBUtils.db.findFirst(Selector.from(Patient.class).
					where("conv_id", "=", convId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return patient;
	}

	public static Patient getById(String id) {
		Patient patient = null;
		try {
			patient = DBUtils.db.findFirst(Selector.from(Patient.class).
					where("id", "=", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return patient;
	}

}
