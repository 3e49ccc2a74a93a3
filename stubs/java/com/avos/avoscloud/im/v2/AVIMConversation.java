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
 * service, which keeps each conversation's members by id. sendMessage sends the message on the main thread,
 * after the caller's current step (as the service sends a file message once its file is uploaded): it takes the
 * message's content then, gives it an id and a time, hands a new message made from that content to each other
 * member (through AVIMMessageManager, which keeps it for a member whose client is not open), then reports to
 * the sender.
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
		message.setConversationId(conversationId);
		message.setFrom(client.getClientId());
		message.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusSending);
		AVIMClient.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				List<String> members;
				synchronized (conversations) {
					List<String> list = conversations.get(conversationId);
					members = list == null ? null : new ArrayList<String>(list);
				}
				String sent = null;
				String error = members == null ? "no conversation " + conversationId : null;
				if (error == null) {
					try {
						message.upload();
						sent = message.getContent();
					} catch (IOException e) {
						error = e.toString();
					}
				}
				if (error != null) {
					message.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusFailed);
					callback.done(new AVIMException(error));
					return;
				}
				message.setMessageId(newId());
				message.setTimestamp(System.currentTimeMillis());
				message.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusSent);
				for (String member : members) {
					if (!member.equals(client.getClientId())) {
						AVIMMessageManager.deliver(message, sent, member);
					}
				}
				callback.done(null);
			}
		});
	}
}
