package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

import java.util.List;

/**
 * Stand-in for LeanCloud's AVIMConversationQueryCallback: result of AVIMConversationQuery.findInBackground, on
 * the main thread.
 */
public abstract class AVIMConversationQueryCallback {
	public abstract void done(List<AVIMConversation> conversations, AVIMException e);
}
