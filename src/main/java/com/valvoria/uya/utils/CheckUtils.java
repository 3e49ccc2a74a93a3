/*
 * Small null, empty-string and positive-number predicates, used by ChatUtils to drop unconvertible
 * rows.
 */
package com.valvoria.uya.utils;

public class CheckUtils {

	public static boolean isNull(Object object) {
		return object==null;
	}

	public static boolean isEmptyString(String string) {
		return StringUtils.isEmpty(string);
	}

	public static boolean isPositiveNum(int num) {
		if (num > 0)
			return true;
		else
			return false;
	}

}
