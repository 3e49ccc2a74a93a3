/*
 * Looks up a single Doctor row by its conv_id column or by its id column. It returns the first
 * match, or null when nothing matches or the query throws.
 */
package com.valvoria.uya.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.valvoria.uya.domain.Doctor;
import com.valvoria.uya.utils.DBUtils;

/**
 * @desc 描述：医生数据库操作类
 */

public class DoctorDao {

	/**
	 * Both lookups share this static field, so each call overwrites the other's last result.
	 */
	private static Doctor doctor;

	public static Doctor getByConvId(String convId) {
		try {
			doctor = DBUtils.db.findFirst(Selector.from(Doctor.class).
					where("conv_id", "=", convId));
		} catch (DbException e) {
			e.printStackTrace();
			// Resetting the field on failure stops an earlier lookup's doctor from being returned.
			doctor = null;
		}
		return doctor;
	}

	public static Doctor getById(String id) {
		try {
			doctor = DBUtils.db.findFirst(Selector.from(Doctor.class).
					where("id", "=", id));
		} catch (DbException e) {
			e.printStackTrace();
			doctor = null;
		}
		return doctor;
	}

}
