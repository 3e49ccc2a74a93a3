// Stand-in for the Yuntongxun IM UI kit's chat row tag: what a clicked row holds.
package com.yuntongxun.kitsdk.ui.chatting.model;

import com.yuntongxun.ecsdk.ECMessage;

public class ViewHolderTag {
	public ECMessage detail;
	/** 1 file, 2 voice, 3 image, 4 resend (see ChattingListClickListener). */
	public int type;
	public int position;
}
