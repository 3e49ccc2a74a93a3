package com.valvoria.uya.domain;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.annotation.AVIMMessageField;
import com.avos.avoscloud.im.v2.annotation.AVIMMessageType;

import java.util.Map;

/**
 * Chat video message (type 5); the video is uploaded by the app itself. attrs: from, url (local path, then the
 * uploaded file's URL), duration (seconds).
 */
@AVIMMessageType(type = 5)
public class MyVedioMessage extends AVIMTypedMessage {
	@AVIMMessageField(name = "_lcattrs")
	private Map<String, Object> attrs;

	public Map<String, Object> getAttrs() {
		return attrs;
	}

	public void setAttrs(Map<String, Object> attrs) {
		this.attrs = attrs;
	}
}
