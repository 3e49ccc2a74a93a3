// Stand-in for the Yuntongxun IM SDK's error factory.
package com.yuntongxun.ecsdk.platformtools;

import com.yuntongxun.ecsdk.ECError;

public class ErrorHelper {

	public static ECError createError(int errorCode) {
		return new ECError(errorCode);
	}
}
