// Stand-in for the Yuntongxun IM SDK's text body: its text is what toString() gives.
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECTextMessageBody extends ECMessageBody {
	private String message;

	public ECTextMessageBody(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
