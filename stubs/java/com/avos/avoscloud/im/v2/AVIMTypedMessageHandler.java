package com.avos.avoscloud.im.v2;

/**
 * Stand-in for LeanCloud's AVIMTypedMessageHandler: receives the typed messages that reach an open client, on
 * the main thread (registered through AVIMMessageManager). Receipts are never sent in process.
 */
public class AVIMTypedMessageHandler<T extends AVIMTypedMessage> {

	public void onMessage(T message, AVIMConversation conversation, AVIMClient client) {
	}

	public void onMessageReceipt(T message, AVIMConversation conversation, AVIMClient client) {
	}
}
