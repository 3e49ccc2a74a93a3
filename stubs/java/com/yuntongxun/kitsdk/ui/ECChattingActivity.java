// Stand-in for the Yuntongxun IM UI kit's chat screen contract (the kit's screen itself is the app's ChatActivity).
package com.yuntongxun.kitsdk.ui;

import android.app.Activity;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.kitsdk.adapter.ChattingListAdapter;

public abstract class ECChattingActivity extends Activity {

	public abstract ChattingListAdapter getChattingAdapter();

	/** The session (conversation id) shown. */
	public abstract String getmThread();

	/** Asks whether to send a failed message again. */
	public abstract void doResendMsgRetryTips(ECMessage message, int position);
}
