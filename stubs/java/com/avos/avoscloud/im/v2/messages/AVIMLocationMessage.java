package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.annotation.AVIMMessageField;
import com.avos.avoscloud.im.v2.annotation.AVIMMessageType;

/**
 * Stand-in for LeanCloud's AVIMLocationMessage: a position (type -5).
 */
@AVIMMessageType(type = -5)
public class AVIMLocationMessage extends AVIMTypedMessage {
	@AVIMMessageField(name = "_lcloc")
	private AVGeoPoint location;

	public AVGeoPoint getLocation() {
		return location;
	}
}
