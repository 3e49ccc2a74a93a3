package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

/**
 * Stand-in for LeanCloud's AVIMConversationCreatedCallback: result of AVIMClient.createConversation, on the
 * main thread.
 */
public abstract class AVIMConversationCreatedCallback {
	public abstract void done(AVIMConversation conversation, AVIMException e);
}
