// Stand-in for the Yuntongxun IM UI kit's chat list adapter: keeps the row whose voice is playing.
package com.yuntongxun.kitsdk.adapter;

import android.widget.BaseAdapter;

public abstract class ChattingListAdapter extends BaseAdapter {
	/** Row whose voice message is playing, -1 for none. */
	public int mVoicePosition = -1;

	public void setVoicePosition(int position) {
		mVoicePosition = position;
	}
}
