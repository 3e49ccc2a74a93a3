/*
 * Reads an expert's cached details JSON through the shared DBUtils.db handle, matching the "id"
 * column. A database error is printed and gives null, the same as a missing row.
 */
package com.valvoria.uya.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.valvoria.uya.domain.ExpertDetail;
import com.valvoria.uya.utils.DBUtils;

/**
 * @desc 描述：专家详情的本地缓存
 */

public class ExpertDetailDao {

	/**
	 * The stored details JSON of the expert, or null.
	 */
	public static String getById(String expertId) {
		try {
			ExpertDetail detail = DBUtils.db.findFirst(Selector.from(ExpertDetail.class).
					where("id", "=", expertId));
			if (detail != null) {
				return detail.getDetail();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

}
