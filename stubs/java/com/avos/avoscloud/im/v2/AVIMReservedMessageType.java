package com.avos.avoscloud.im.v2;

/**
 * Stand-in for LeanCloud's AVIMReservedMessageType: the type codes of LeanCloud's own typed messages; any other
 * code (the app's own types too) is UnsupportedMessageType.
 */
public enum AVIMReservedMessageType {
	UnsupportedMessageType(0), TextMessageType(-1), ImageMessageType(-2), AudioMessageType(-3), VideoMessageType(-4);

	private final int type;

	AVIMReservedMessageType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public static AVIMReservedMessageType getAVIMReservedMessageType(int type) {
		for (AVIMReservedMessageType reserved : values()) {
			if (reserved.type == type) {
				return reserved;
			}
		}
		return UnsupportedMessageType;
	}
}
