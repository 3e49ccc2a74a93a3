// Stand-in for the Yuntongxun IM UI kit's conversation list: the kit's list is the app's conversation list.
package com.yuntongxun.kitsdk.adapter;

import com.valvoria.uya.domain.RefreshConversationTip;

import de.greenrobot.event.EventBus;

public class ConversationAdapter {

	/** Asks the app's conversation list to redraw. */
	public static void refresh() {
		EventBus.getDefault().post(new RefreshConversationTip());
	}
}
