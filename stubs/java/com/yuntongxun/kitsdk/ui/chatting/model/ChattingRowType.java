// Stand-in for the Yuntongxun IM UI kit's chat row kinds.
package com.yuntongxun.kitsdk.ui.chatting.model;

public enum ChattingRowType {
	DESCRIPTION_ROW_RECEIVED, DESCRIPTION_ROW_TRANSMIT, VOICE_ROW_RECEIVED, FILE_ROW_RECEIVED, IMAGE_ROW_RECEIVED,
	VOICE_ROW_TRANSMIT, FILE_ROW_TRANSMIT, IMAGE_ROW_TRANSMIT;

	public int getId() {
		return ordinal();
	}
}
