package com.valvoria.uya.domain;

/**
 * Local message states kept in Message.status besides the AVIMMessageStatus codes (0 to 4): Read marks an audio
 * message that has been played.
 */
public enum MessageStatus {
	Read(5);

	private final int value;

	MessageStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
