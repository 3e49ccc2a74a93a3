// Stand-in for the Yuntongxun IM SDK's voice body.
package com.yuntongxun.ecsdk.im;

public class ECVoiceMessageBody extends ECFileMessageBody {

	public ECVoiceMessageBody(String localUrl, String remoteUrl) {
		super(localUrl, remoteUrl);
	}
}
