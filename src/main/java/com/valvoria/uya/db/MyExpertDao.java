/*
 * Looks up a cached expert row, by conversation id or by expert id, taking the first match from
 * the shared DBUtils.db handle. Both methods return null when no row matches and also when the
 * query throws, after printing the error.
 */
package com.valvoria.uya.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.valvoria.uya.domain.MyExpert;
import com.valvoria.uya.utils.DBUtils;

/**
 * @desc 描述：专家数据库操作类
 */

public class MyExpertDao {

	/**
	 * Matches the conv_id column; null when there is no such expert.
	 */
	public static MyExpert getByConvId(String convId) {
		MyExpert expert = null;
		try {
			expert = DBUtils.db.findFirst(Selector.from(MyExpert.class).
					where("conv_id", "=", convId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return expert;
	}

	public static MyExpert getById(String id) {
		MyExpert expert = null;
		try {
			expert = DBUtils.db.findFirst(Selector.from(MyExpert.class).
					where("id", "=", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return expert;
	}

}
