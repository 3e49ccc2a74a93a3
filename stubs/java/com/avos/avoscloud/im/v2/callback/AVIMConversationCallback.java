package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

/**
 * Stand-in for LeanCloud's AVIMConversationCallback: result of AVIMConversation.sendMessage, on the main thread
 * (e is null on success).
 */
public abstract class AVIMConversationCallback {
	public abstract void done(AVIMException e);
}
