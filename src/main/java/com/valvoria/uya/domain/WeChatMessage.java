package com.valvoria.uya.domain;

/**
 * Params of "send message": a chat message forwarded to a WeChat patient. msgType is the LeanCloud type code
 * (-1 text, -2 image, -3 audio, -4 video); url the file's URL for the media types.
 */
public class WeChatMessage extends BaseBean {
	private int toId;
	private String text;
	private String url;
	private int msgType;

	public void setToId(int toId) {
		this.toId = toId;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}
