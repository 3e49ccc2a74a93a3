package com.valvoria.uya.domain;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.annotation.AVIMMessageField;
import com.avos.avoscloud.im.v2.annotation.AVIMMessageType;

import java.util.Map;

/**
 * Chat message sharing a medical record (type 1); attrs: shareTitle, shareClickURL (the record's page), from.
 */
@AVIMMessageType(type = 1)
public class SendElectroMessage extends AVIMTypedMessage {
	@AVIMMessageField(name = "_lcattrs")
	private Map<String, Object> attrs;

	public Map<String, Object> getAttrs() {
		return attrs;
	}

	public void setAttrs(Map<String, Object> attrs) {
		this.attrs = attrs;
	}
}
