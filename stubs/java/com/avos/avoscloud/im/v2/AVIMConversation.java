package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.AVIMMessage.AVIMMessageStatus;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for LeanCloud's AVIMConversation: a client's handle on a conversation of the in-process realtime
 * service, which keeps each conversation's members by id. sendMessage takes the message's content at once and,
 * on the main thread, gives it an id and a time and delivers a new message made from that content to each
 * other member whose client is open (through AVIMMessageManager), then reports to the sender.
 */
public class AVIMConversation {
	private static final Map<String, List<String>> conversations = new LinkedHashMap<String, List<String>>();

	private final AVIMClient client;
	private final String conversationId;

	AVIMConversation(AVIMClient client, String conversationId) {
		this.client = client;
		this.conversationId = conversationId;
	}

	static AVIMConversation create(AVIMClient client, List<String> members) {
		String conversationId = newId();
		synchronized (conversations) {
			conversations.put(conversationId, new ArrayList<String>(members));
		}
		return new AVIMConversation(client, conversationId);
	}

	static List<AVIMConversation> findWithMembers(AVIMClient client, List<String> members) {
		List<AVIMConversation> found = new ArrayList<AVIMConversation>();
		synchronized (conversations) {
			for (Map.Entry<String, List<String>> conversation : conversations.entrySet()) {
				if (conversation.getValue().containsAll(members)) {
					found.add(new AVIMConversation(client, conversation.getKey()));
				}
			}
		}
		return found;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
	}

	public String getConversationId() {
		return conversationId;
	}

	public void sendMessage(final AVIMTypedMessage message, final AVIMConversationCallback callback) {
		final List<String> members;
		synchronized (conversations) {
			List<String> list = conversations.get(conversationId);
			members = list == null ? null : new ArrayList<String>(list);
		}
		message.setConversationId(conversationId);
		message.setFrom(client.getClientId());
		message.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusSending);
		String failure = null;
		String content = null;
		if (members == null) {
			failure = "no conversation " + conversationId;
		} else {
			try {
				message.upload();
				content = message.getContent();
			} catch (IOException e) {
				failure = e.toString();
			}
		}
		final String error = failure;
		final String sent = content;
		AVIMClient.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					message.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusFailed);
					callback.done(new AVIMException(error));
					return;
				}
				message.setMessageId(newId());
				message.setTimestamp(System.currentTimeMillis());
				message.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusSent);
				for (String member : members) {
					AVIMClient receiver = AVIMClient.getOpenClient(member);
					if (receiver != null && !member.equals(client.getClientId())) {
						AVIMMessageManager.deliver(message, sent, receiver);
					}
				}
				callback.done(null);
			}
		});
	}
}
