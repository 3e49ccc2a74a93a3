// Stand-in for the Yuntongxun IM SDK's error result (com.yuntongxun.ecsdk.ECError).
package com.yuntongxun.ecsdk;

public class ECError {
	public int errorCode;

	public ECError(int errorCode) {
		this.errorCode = errorCode;
	}
}
