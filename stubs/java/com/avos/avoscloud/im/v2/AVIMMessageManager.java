package com.avos.avoscloud.im.v2;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.im.v2.AVIMMessage.AVIMMessageStatus;
import com.avos.avoscloud.im.v2.annotation.AVIMMessageType;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avos.avoscloud.im.v2.messages.AVIMVideoMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for LeanCloud's AVIMMessageManager: which class a received type code becomes (LeanCloud's own types
 * are known, the app registers its own), and which handler receives it: the one registered for its class, else
 * the default handler. A type or handler that is not registered is not delivered. A message for a member whose
 * client is not open is kept and handed over when that client opens.
 */
public class AVIMMessageManager {
	private static final Map<Integer, Class<? extends AVIMTypedMessage>> types = new HashMap<Integer, Class<? extends AVIMTypedMessage>>();
	private static final Map<Class<?>, AVIMTypedMessageHandler<?>> handlers = new HashMap<Class<?>, AVIMTypedMessageHandler<?>>();
	private static AVIMTypedMessageHandler<?> defaultHandler;
	/** by member id: {sent message, its content} that reached no open client */
	private static final Map<String, List<Object[]>> undelivered = new HashMap<String, List<Object[]>>();

	static {
		registerAVIMMessageType(AVIMTextMessage.class);
		registerAVIMMessageType(AVIMImageMessage.class);
		registerAVIMMessageType(AVIMAudioMessage.class);
		registerAVIMMessageType(AVIMVideoMessage.class);
		registerAVIMMessageType(AVIMLocationMessage.class);
		registerAVIMMessageType(AVIMFileMessage.class);
	}

	public static synchronized void registerAVIMMessageType(Class<? extends AVIMTypedMessage> messageClass) {
		types.put(messageClass.getAnnotation(AVIMMessageType.class).type(), messageClass);
	}

	public static synchronized void registerDefaultMessageHandler(AVIMTypedMessageHandler<?> handler) {
		defaultHandler = handler;
	}

	public static synchronized void registerMessageHandler(Class<? extends AVIMTypedMessage> messageClass,
			AVIMTypedMessageHandler<?> handler) {
		handlers.put(messageClass, handler);
	}

	/**
	 * Hands the member's open client a new message made from the content of sent, or keeps it until that client
	 * opens (called on the main thread).
	 */
	static void deliver(AVIMTypedMessage sent, String content, String member) {
		AVIMClient receiver = AVIMClient.getOpenClient(member);
		if (receiver != null) {
			deliver(sent, content, receiver);
			return;
		}
		synchronized (AVIMMessageManager.class) {
			List<Object[]> kept = undelivered.get(member);
			if (kept == null) {
				kept = new ArrayList<Object[]>();
				undelivered.put(member, kept);
			}
			kept.add(new Object[] { sent, content });
		}
	}

	/**
	 * Hands the client that has just opened what was kept for it, in the order it was sent (on the main thread).
	 */
	static void deliverKept(AVIMClient receiver) {
		List<Object[]> kept;
		synchronized (AVIMMessageManager.class) {
			kept = undelivered.remove(receiver.getClientId());
		}
		if (kept != null) {
			for (Object[] message : kept) {
				deliver((AVIMTypedMessage) message[0], (String) message[1], receiver);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void deliver(AVIMTypedMessage sent, String content, AVIMClient receiver) {
		Class<? extends AVIMTypedMessage> messageClass;
		AVIMTypedMessageHandler<AVIMTypedMessage> handler;
		synchronized (AVIMMessageManager.class) {
			messageClass = types.get(JSON.parseObject(content).getIntValue("_lctype"));
			handler = (AVIMTypedMessageHandler<AVIMTypedMessage>) handlers.get(messageClass);
			if (handler == null) {
				handler = (AVIMTypedMessageHandler<AVIMTypedMessage>) defaultHandler;
			}
		}
		if (messageClass == null || handler == null) {
			return;
		}
		AVIMTypedMessage message;
		try {
			message = messageClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		message.setContent(content);
		message.setConversationId(sent.getConversationId());
		message.setFrom(sent.getFrom());
		message.setMessageId(sent.getMessageId());
		message.setTimestamp(sent.getTimestamp());
		message.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusSent);
		handler.onMessage(message, receiver.getConversation(sent.getConversationId()), receiver);
	}
}
