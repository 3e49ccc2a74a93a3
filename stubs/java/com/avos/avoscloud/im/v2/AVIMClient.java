package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for LeanCloud's AVIMClient, the sign-in to the realtime service, which here lives in this process:
 * one client per id; an open client receives the messages sent to its conversations (see AVIMConversation),
 * and on opening those that were sent while it was not open.
 * Callbacks come on the main thread.
 */
public class AVIMClient {
	private static final Map<String, AVIMClient> clients = new HashMap<String, AVIMClient>();

	private final String clientId;
	private boolean opened;

	private AVIMClient(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * Nothing goes over a network here, so nothing can time out.
	 */
	public static void setTimeoutInSecs(int timeoutInSecs) {
	}

	public static synchronized AVIMClient getInstance(String clientId) {
		AVIMClient client = clients.get(clientId);
		if (client == null) {
			client = new AVIMClient(clientId);
			clients.put(clientId, client);
		}
		return client;
	}

	/**
	 * The client with this id if it is open, else null.
	 */
	static synchronized AVIMClient getOpenClient(String clientId) {
		AVIMClient client = clients.get(clientId);
		return client != null && client.opened ? client : null;
	}

	public String getClientId() {
		return clientId;
	}

	public void open(final AVIMClientCallback callback) {
		synchronized (AVIMClient.class) {
			opened = true;
		}
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				callback.done(AVIMClient.this, null);
				AVIMMessageManager.deliverKept(AVIMClient.this);
			}
		});
	}

	public void close(final AVIMClientCallback callback) {
		synchronized (AVIMClient.class) {
			opened = false;
		}
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				callback.done(AVIMClient.this, null);
			}
		});
	}

	public AVIMConversation getConversation(String conversationId) {
		return new AVIMConversation(this, conversationId);
	}

	/**
	 * The new conversation has the given members and this client.
	 */
	public void createConversation(List<String> members, Map<String, Object> attributes,
			final AVIMConversationCreatedCallback callback) {
		List<String> all = new ArrayList<String>(members);
		if (!all.contains(clientId)) {
			all.add(clientId);
		}
		final AVIMConversation conversation = AVIMConversation.create(this, all);
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				callback.done(conversation, null);
			}
		});
	}

	public AVIMConversationQuery getQuery() {
		return new AVIMConversationQuery(this);
	}

	static void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
