package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.annotation.AVIMMessageField;
import com.avos.avoscloud.im.v2.annotation.AVIMMessageType;

import java.util.Map;

/**
 * Stand-in for LeanCloud's AVIMTextMessage: a text with optional attributes (type -1).
 */
@AVIMMessageType(type = -1)
public class AVIMTextMessage extends AVIMTypedMessage {
	@AVIMMessageField(name = "_lctext")
	private String text;
	@AVIMMessageField(name = "_lcattrs")
	private Map<String, Object> attrs;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Map<String, Object> getAttrs() {
		return attrs;
	}

	public void setAttrs(Map<String, Object> attrs) {
		this.attrs = attrs;
	}
}
