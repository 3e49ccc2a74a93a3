package com.valvoria.uya.domain;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.annotation.AVIMMessageField;
import com.avos.avoscloud.im.v2.annotation.AVIMMessageType;

import java.util.Map;

/**
 * Notice from the service (type 2), e.g. the result of an application for expert certification: attrs
 * "status" 2 (approved) or 3 (rejected).
 */
@AVIMMessageType(type = 2)
public class SystemMessage extends AVIMTypedMessage {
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
