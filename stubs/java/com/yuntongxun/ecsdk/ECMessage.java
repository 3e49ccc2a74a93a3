// Stand-in for the Yuntongxun IM SDK's message (com.yuntongxun.ecsdk.ECMessage): a plain value object.
package com.yuntongxun.ecsdk;

public class ECMessage {

	public enum Type {
		TXT, IMAGE, FILE, VOICE, VIDEO
	}

	public enum Direction {
		SEND, RECEIVE
	}

	private String msgId;
	private Type type;
	private Direction direction;
	private String form;
	private String to;
	private String sessionId;
	private long msgTime;
	private ECMessageBody body;

	public ECMessage(String msgId, Type type, Direction direction, String form, String to,
			String sessionId, long msgTime, ECMessageBody body) {
		this.msgId = msgId;
		this.type = type;
		this.direction = direction;
		this.form = form;
		this.to = to;
		this.sessionId = sessionId;
		this.msgTime = msgTime;
		this.body = body;
	}

	public String getMsgId() {
		return msgId;
	}

	public Type getType() {
		return type;
	}

	public Direction getDirection() {
		return direction;
	}

	/** The sender (the SDK's own spelling). */
	public String getForm() {
		return form;
	}

	public String getTo() {
		return to;
	}

	public String getSessionId() {
		return sessionId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public ECMessageBody getBody() {
		return body;
	}
}
