/*
 * Holds the app-wide xUtils database handle, which first opens the file named by Keys.DBName.
 * Constructing a DBUtils names the database and shared-preferences files after the stored userId
 * and reopens db on the new file.
 */
package com.valvoria.uya.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.valvoria.uya.application.MyApplication;
import com.valvoria.uya.domain.Keys;

public class DBUtils {
	private static Context context = MyApplication.mContext;
	
	public static DbUtils db = DbUtils.create(context, Keys.DBName);
	
	public DBUtils() {
		// With no stored userId this gives "user0.db" and "user0".
		int userID = SPUtils.getDefaultSP().getInt("userId", 0);
		
		Keys.DBName = "user" + userID + ".db";
		Keys.SPName = "user" + userID;
		db = DbUtils.create(context, Keys.DBName);
	}
	
}
