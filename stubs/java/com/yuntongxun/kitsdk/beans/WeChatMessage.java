// Stand-in for the Yuntongxun IM UI kit's message forwarded to a WeChat patient (sent as JSON).
package com.yuntongxun.kitsdk.beans;

public class WeChatMessage {
	private int toId;
	private int msgType;
	private String url;

	public WeChatMessage(int toId, int msgType) {
		this.toId = toId;
		this.msgType = msgType;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
