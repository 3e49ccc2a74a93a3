// Stand-in for the Yuntongxun IM SDK's file body: a local path and the uploaded file's URL.
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECFileMessageBody extends ECMessageBody {
	private String localUrl;
	private String remoteUrl;

	public ECFileMessageBody(String localUrl, String remoteUrl) {
		this.localUrl = localUrl;
		this.remoteUrl = remoteUrl;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}
}
