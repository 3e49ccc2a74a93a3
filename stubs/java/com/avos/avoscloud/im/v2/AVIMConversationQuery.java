package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LeanCloud's AVIMConversationQuery: finds the conversations of the in-process service that have
 * all the given members, oldest first; the result comes on the main thread.
 */
public class AVIMConversationQuery {
	private final AVIMClient client;
	private List<String> members = new ArrayList<String>();

	AVIMConversationQuery(AVIMClient client) {
		this.client = client;
	}

	public AVIMConversationQuery containsMembers(List<String> members) {
		this.members = new ArrayList<String>(members);
		return this;
	}

	public void findInBackground(final AVIMConversationQueryCallback callback) {
		final List<AVIMConversation> found = AVIMConversation.findWithMembers(client, members);
		AVIMClient.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				callback.done(found, null);
			}
		});
	}
}
