/*
 * Reads an expert's cached services JSON through the shared DBUtils.db handle, matching the "id"
 * column. A database error is printed and returns null, just as when no row matches.
 */
package com.valvoria.uya.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.valvoria.uya.domain.ExpertServices;
import com.valvoria.uya.utils.DBUtils;

/**
 * @desc 描述：专家服务的本地缓存
 */

public class ExpertServicesDao {

	/**
	 * The stored services JSON of the expert, or null.
	 */
	public static String getById(String expertId) {
		try {
			ExpertServices services = DBUtils.db.findFirst(Selector.from(ExpertServices.class).
					where("id", "=", expertId));
			if (services != null) {
				return services.getService();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

}
