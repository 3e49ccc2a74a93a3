/*
 * Bridges the LeanCloud instant-messaging client and a local xUtils database of chat messages.
 * loginLeanCloud opens a shared static client. The static conversation must be set before any
 * send, because sendAVMessage and resendAVMessage call it directly and the converters fall back to
 * it, and to the client id, when a message lacks a conversation id or sender. A send sets the
 * message status and passes a WeChatMessage to ConversationUtils.sendWeChat when the peer is a
 * stored Patient. It then writes a Message row through a type-specific converter and posts the
 * message on the default EventBus. Loading reads rows back and rebuilds typed SDK messages.
 */
package com.valvoria.uya.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage.AVIMMessageStatus;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avos.avoscloud.im.v2.messages.AVIMVideoMessage;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.valvoria.uya.application.MyApplication;
import com.valvoria.uya.db.ConversationDao;
import com.valvoria.uya.db.PatientDao;
import com.valvoria.uya.domain.Conversation;
import com.valvoria.uya.domain.Message;
import com.valvoria.uya.domain.MyVedioMessage;
import com.valvoria.uya.domain.Patient;
import com.valvoria.uya.domain.SendElectroMessage;
import com.valvoria.uya.domain.SystemMessage;
import com.valvoria.uya.domain.WeChatMessage;
import com.valvoria.uya.view.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatUtils {

	/**
	 * 1024 * 1024 * 95 = 99,614,720 bytes.
	 */
	public static final int MAX_FILE_SIZE = 1024 * 1024 * 95;
	/**
	 * Assigned by loginLeanCloud and null until then; its client id is parsed as the integer
	 * sender id whenever a message has no from field.
	 */
	public static AVIMClient imClient = null;
	/**
	 * Target of every send and resend and the fallback conversation id in the converters; this
	 * class only reads it, so it must be assigned before those calls.
	 */
	public static AVIMConversation conversation;
	/**
	 * Read once at class initialisation; used only for the SPUtils status writes in the text and
	 * system converters.
	 */
	private static final Context context = MyApplication.mContext;
	public static String msgContent;
	/**
	 * Passed to AVIMClient.setTimeoutInSecs: 300 seconds, that is five minutes.
	 */
	public static final int TIMEOUT_SEC = 300;
	public List<Message> msgs = new ArrayList<Message>();
	private XListView mListView;
	Button send;
	private static final int PAGE_SIZE = 20;

	/**
	 * Only logs the result of opening the client; a failure is printed, and nothing retries it or
	 * reports it to the caller.
	 */
	private static class CreateClientCallback extends AVIMClientCallback {
		@Override
		public void done(AVIMClient avimClient, AVIMException e) {
			if (e != null) {
				e.printStackTrace();
			} else {
				LogUtils.d("open client success");
			}
		}
	}

	/**
	 * The numeric user id becomes the client id string, so 42 becomes "42", which later parses
	 * back as the sender id. open is asynchronous, so imClient is assigned before the connection
	 * is ready.
	 */
	public static void loginLeanCloud(int userId) {

		LogUtils.d(userId + " try to login leanclound");
		AVIMClient.setTimeoutInSecs(TIMEOUT_SEC);
		imClient = AVIMClient.getInstance(userId + "");
		imClient.open(new CreateClientCallback());

	}

	/**
	 * Unpaged load with no ordering. For a known conversation the query matches rows whose fromId
	 * equals its otherMembers or whose convId matches, so rows from that peer under another
	 * conversation id are included. Rows whose type has no converter turn into null and are
	 * skipped. A DbException or a null result yields an empty list.
	 */
	public static List<AVIMTypedMessage> loadLocalMsgByConvId(String convId) {

		List<Message> messages = null;
		List<AVIMTypedMessage> msgs = new ArrayList<AVIMTypedMessage>();
		Selector selector;
		Conversation convesation = ConversationDao.getById(convId);

		try {
			if (convesation != null)
				selector = Selector.from(Message.class).where("fromId", "=", convesation.getOtherMembers())
						.or("convId", "=", convId);
			else
				selector = Selector.from(Message.class).where("convId", "=", convId);
			messages = DBUtils.db.findAll(selector);
			} catch (DbException e) {
			e.printStackTrace();
		}

		if (messages != null) {
			for (Message message : messages) {
				AVIMTypedMessage msg = convertMessageToAVMsg(message);
				if (!(CheckUtils.isNull(msg))) {
					msgs.add(msg);
				}
			}
			return msgs;
		} else
			return msgs;

	}

	/**
	 * Same match as the unpaged load, but sorted by timestamp descending, so the offset counts
	 * back from the newest row: pageSize 20 with offSet 20 returns the 21st to 40th newest
	 * messages.
	 */
	public static List<AVIMTypedMessage> loadLocalMsgByConvId(String convId, int pageSize, int offSet) {
		
		
		List<Message> messages = null;
		List<AVIMTypedMessage> msgs = new ArrayList<AVIMTypedMessage>();
		Selector selector;
		Conversation convesation = ConversationDao.getById(convId);
		try {
			if (convesation != null)
				selector = Selector.from(Message.class).where("fromId", "=", convesation.getOtherMembers())
						.or("convId", "=", convId).orderBy("timestamp", true).limit(pageSize).offset(offSet);
			else
				selector = Selector.from(Message.class).where("convId", "=", convId).orderBy("timestamp", true)
						.limit(pageSize).offset(offSet);
			messages = DBUtils.db.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
        
		if (messages != null) {
			// the page is queried newest first; walk it backwards to get chronological order
			for (int i = messages.size()-1;i>=0;i--) {
				Message message = messages.get(i);
				AVIMTypedMessage msg = convertMessageToAVMsg(message);
				if (!(CheckUtils.isNull(msg))) {
					msgs.add(msg);
				}
			}
			return msgs;
		} else
			return msgs;

	}

	/**
	 * The stored type codes must match what the save converters write: video is written as 5 and
	 * share messages as 1 literally, the others through AVIMReservedMessageType. Any other code
	 * returns null, which both loaders drop.
	 */
	private static AVIMTypedMessage convertMessageToAVMsg(Message message) {

		AVIMTypedMessage msg = null;

		switch (message.getType()) {
		case -1:
			msg = convertMessageToTextMsg(message);
			break;
		case -2:
			msg = convertMessageToImageMsg(message);
			break;
		case 5:
			msg = convertMessageToVideoMsg(message);
			break;
		case -3:
			msg = convertMessageToAudioMsg(message);
			break;
		case 1:
			msg = convertMessageToSendingElectroMsg(message);
			break;
		}
		return msg;

	}

	/**
	 * The sender goes into the attrs map under "from" rather than through a setter, and the stored
	 * status code is mapped back to an SDK status.
	 */
	private static AVIMTextMessage convertMessageToTextMsg(Message message) {

		AVIMTextMessage msg = new AVIMTextMessage();
		msg.setText(message.getText());
		msg.setMessageId(message.getMessageId());
		msg.setConversationId(message.getConvId());
		msg.setMessageStatus(AVIMMessageStatus.getMessageStatus(message.getStatus()));
		msg.setTimestamp(message.getTimestamp());
		Map<String, Object> attr = new HashMap<String, Object>();
		attr.put("from", message.getFromId());
		msg.setAttrs(attr);
		return msg;

	}

	/**
	 * The stored uri is put in the text field; no file object is attached to the rebuilt image
	 * message.
	 */
	private static AVIMImageMessage convertMessageToImageMsg(Message message) {

		AVIMImageMessage msg = new AVIMImageMessage();
		msg.setText(message.getUri());
		msg.setMessageId(message.getMessageId());
		msg.setConversationId(message.getConvId());
		msg.setMessageStatus(AVIMMessageStatus.getMessageStatus(message.getStatus()));
		msg.setTimestamp(message.getTimestamp());
		Map<String, Object> attr = new HashMap<String, Object>();
		attr.put("from", message.getFromId());
		msg.setAttrs(attr);
		return msg;

	}

	/**
	 * A video keeps its data only in attrs. The "url" key is the one convertVideoMsgToMessage
	 * reads back when it is given no uri.
	 */
	private static MyVedioMessage convertMessageToVideoMsg(Message message) {

		MyVedioMessage msg = new MyVedioMessage();
		msg.setMessageId(message.getMessageId());
		msg.setConversationId(message.getConvId());
		msg.setMessageStatus(AVIMMessageStatus.getMessageStatus(message.getStatus()));
		msg.setTimestamp(message.getTimestamp());
		Map<String, Object> attr = new HashMap<String, Object>();
		attr.put("from", message.getFromId());
		attr.put("duration", message.getDuration());
		attr.put("url", message.getUri());
		msg.setAttrs(attr);
		return msg;

	}

	/**
	 * Like the image rebuild, but duration and the raw status code are also copied into attrs.
	 */
	private static AVIMAudioMessage convertMessageToAudioMsg(Message message) {

		AVIMAudioMessage msg = new AVIMAudioMessage();
		msg.setText(message.getUri());
		msg.setMessageId(message.getMessageId());
		msg.setConversationId(message.getConvId());
		msg.setMessageStatus(AVIMMessageStatus.getMessageStatus(message.getStatus()));
		msg.setTimestamp(message.getTimestamp());
		Map<String, Object> attr = new HashMap<String, Object>();
		attr.put("from", message.getFromId());
		attr.put("duration", message.getDuration());
		attr.put("status", message.getStatus());
		msg.setAttrs(attr);

		return msg;

	}

	/**
	 * The title and click URL go under the attrs keys that the share converters read back when
	 * saving.
	 */
	private static SendElectroMessage convertMessageToSendingElectroMsg(Message message) {

		SendElectroMessage msg = new SendElectroMessage();

		msg.setMessageId(message.getMessageId());
		msg.setConversationId(message.getConvId());
		msg.setMessageStatus(AVIMMessageStatus.getMessageStatus(message.getStatus()));
		msg.setTimestamp(message.getTimestamp());
		Map<String, Object> attr = new HashMap<String, Object>();
		attr.put("from", message.getFromId());
		attr.put("shareTitle", message.getTitle());
		attr.put("shareClickURL", message.getUri());
		msg.setAttrs(attr);
		return msg;

	}

	/**
	 * The optional uri is a local path saved in place of the remote file URL. Only the first value
	 * is used, and passing none gives the empty string, which makes the converters fall back to
	 * the message's own URL.
	 */
	public static void sendAVMessage(final AVIMTypedMessage message, final String... uri) {
		final String url = uri.length > 0 ? uri[0] : "";

		conversation.sendMessage(message, new AVIMConversationCallback() {

			@Override
			public void done(AVIMException e) {

				if (e != null) {

					e.printStackTrace();
					// A failure never downgrades a message that is already marked Sent.
					if (message.getMessageStatus() != AVIMMessageStatus.AVIMMessageStatusSent)
						message.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusFailed);

				} else {
					// The forward runs before the status is set to Sent.
					sendToWeChat(message);
					message.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusSent);

				}
				// The text row is saved before the id is replaced below, so it keeps the message's
				// current id, or the hashCode-based one from convertAVMsgToMessage when that id is
				// empty.
				if (message instanceof AVIMTextMessage) {
					AVIMTextMessage textMsg = (AVIMTextMessage) message;
					saveTextMsgToLoacl(textMsg);
				}
				// The id becomes "id" plus hashCode; a hashCode of 12345 gives "id12345". A text
				// message matches none of the branches below, so it is stored only once.
				message.setMessageId("id" + message.hashCode());
				if (message instanceof MyVedioMessage) {
					saveVideoMsg2Local((MyVedioMessage) message, url);
				} else if (message instanceof AVIMImageMessage) {
					saveImageMsgToLoacl((AVIMImageMessage) message, url);
				} else if (message instanceof AVIMAudioMessage) {
					saveAudioMsgToLoacl((AVIMAudioMessage) message, url);
				} else if (message instanceof SendElectroMessage) {
					saveSendElectroMsgToLoacl((SendElectroMessage) message, url);
				}

				// The message is posted on both success and failure, so subscribers see the final
				// status either way.
				updateTextMsgDisplay(message);

			}

			public void updateTextMsgDisplay(AVIMTypedMessage textMsg) {
				EventBus.getDefault().post(textMsg);
			}
		});
	}

	/**
	 * The old id is captured first and reused for both saves, so one row is rewritten: first as
	 * Sending, then as Sent or Failed. The uri arguments are not read, so media rows get the
	 * message's own file URL.
	 */
	public static void resendAVMessage(final AVIMTypedMessage message, final String... uri) {
		String messageId = message.getMessageId();
		message.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusSending);
		saveMsg(message, messageId);
		conversation.sendMessage(message, new AVIMConversationCallback() {

			@Override
			public void done(AVIMException e) {

				if (e != null) {

					e.printStackTrace();
					if (message.getMessageStatus() != AVIMMessageStatus.AVIMMessageStatusSent)
						message.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusFailed);

				} else {
					sendToWeChat(message);
					message.setMessageStatus(AVIMMessageStatus.AVIMMessageStatusSent);
				}

				saveMsg(message, messageId);
				updateTextMsgDisplay(message);
			}

			public void updateTextMsgDisplay(AVIMTypedMessage textMsg) {
				EventBus.getDefault().post(textMsg);
			}

		});
	}

	/**
	 * Restores the given id so saveOrUpdate targets the existing row. Media types pass an empty
	 * uri, so their stored uri falls back to the message's own URL.
	 */
	public static void saveMsg(final AVIMTypedMessage message, String messageId) {
		message.setMessageId(messageId);
		if (message instanceof AVIMTextMessage) {
			AVIMTextMessage textMsg = (AVIMTextMessage) message;
			saveTextMsgToLoacl(textMsg);
		} else if (message instanceof MyVedioMessage) {
			saveVideoMsg2Local((MyVedioMessage) message, "");
		} else if (message instanceof AVIMImageMessage) {
			saveImageMsgToLoacl((AVIMImageMessage) message, "");
		} else if (message instanceof AVIMAudioMessage) {
			saveAudioMsgToLoacl((AVIMAudioMessage) message, "");
		} else if (message instanceof SendElectroMessage) {
			saveSendElectroMsgToLoacl((SendElectroMessage) message, "");
		}
	}

	/**
	 * A forward is built only when the conversation's otherMembers value is the id of a stored
	 * Patient; that value must then parse as an int. A message type outside the four branches is
	 * sent with only the recipient set.
	 */
	public static void sendToWeChat(AVIMTypedMessage message) {
		LogUtils.d("id:" + message.getMessageId() + " from:" + message.getFrom() + " c:" + message.getContent());
		WeChatMessage weChatMessage = new WeChatMessage();
		String conversationId = message.getConversationId();

		Conversation conversation = ConversationDao.getById(conversationId);
		if (conversation != null) {
			String otherMembers = conversation.getOtherMembers();
			Patient patient = PatientDao.getById(otherMembers);
			if (patient != null) {
				weChatMessage.setToId(Integer.parseInt(otherMembers));
				if (message instanceof AVIMTextMessage) {
					weChatMessage.setText(((AVIMTextMessage) message).getText());
					weChatMessage.setMsgType(AVIMReservedMessageType.TextMessageType.getType());
				} else if (message instanceof AVIMImageMessage) {
					weChatMessage.setUrl(((AVIMImageMessage) message).getFileUrl());
					weChatMessage.setMsgType(AVIMReservedMessageType.ImageMessageType.getType());
				} else if (message instanceof AVIMAudioMessage) {
					weChatMessage.setUrl(((AVIMAudioMessage) message).getFileUrl());
					weChatMessage.setMsgType(AVIMReservedMessageType.AudioMessageType.getType());
				} else if (message instanceof AVIMVideoMessage) {
					weChatMessage.setUrl(((AVIMVideoMessage) message).getFileUrl());
					weChatMessage.setMsgType(AVIMReservedMessageType.VideoMessageType.getType());
				}
				ConversationUtils.sendWeChat(weChatMessage);
			}
		}
	}

	/**
	 * saveOrUpdate replaces a row with the same key, whereas the tip variant below uses save,
	 * which inserts.
	 */
	public static void saveTextMsgToLoacl(final AVIMTextMessage message) {
		try {
			DBUtils.db.saveOrUpdate(convertTextMsgToMessage(message));
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	public static void saveTipTextMsgToLoacl(final AVIMTextMessage message) {
		try {
			DBUtils.db.save(convertTextMsgToMessage(message));
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * A "status" attribute has side effects. It is stored under applyForExpertStatus through
	 * SPUtils. Status 2 or 3 also replaces the text with a fixed notice and saves a Conversation
	 * with a fixed id.
	 */
	private static Message convertTextMsgToMessage(AVIMTextMessage msg) {

		Message message = convertAVMsgToMessage(msg);
		message.setType(AVIMReservedMessageType.TextMessageType.getType());
		message.setText(msg.getText());

		Map<String, Object> attrs = msg.getAttrs();
		if (attrs != null && attrs.get("status") != null) {
			int status = (int) attrs.get("status");
			SPUtils.put(context, "applyForExpertStatus", status);

			Conversation conversation = new Conversation();

			if (status == 2) {
				message.setText("\u7533\u8bf7\u8ba4\u8bc1\u5ba1\u6838\u5df2\u901a\u8fc7");
				conversation.setConvId("uya-expert1");
			} else if (status == 3) {
				message.setText("\u7533\u8bf7\u8ba4\u8bc1\u5ba1\u6838\u672a\u901a\u8fc7");
				conversation.setConvId("uya-expert0");
			}

			// Any status other than 2 or 3 leaves the id null, so no conversation row is written.
			if (conversation.getConvId() != null) {
				ConversationDao.saveOrUpdate(conversation);
			}
		}

		return message;
	}

	public static void saveSystemMsgToLoacl(final SystemMessage message) {
		try {
			DBUtils.db.saveOrUpdate(convertSystemMsgToMessage(message));
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Same status handling as the text converter, but no type code is set on the row.
	 */
	private static Message convertSystemMsgToMessage(SystemMessage msg) {

		Message message = convertAVMsgToMessage(msg);
		message.setText(msg.getText());

		Map<String, Object> attrs = msg.getAttrs();
		if (attrs != null && attrs.get("status") != null) {
			int status = (int) attrs.get("status");
			SPUtils.put(context, "applyForExpertStatus", status);

			Conversation conversation = new Conversation();

			if (status == 2) {
				message.setText("\u7533\u8bf7\u8ba4\u8bc1\u5ba1\u6838\u5df2\u901a\u8fc7");
				conversation.setConvId("uya-expert1");
			} else if (status == 3) {
				message.setText("\u7533\u8bf7\u8ba4\u8bc1\u5ba1\u6838\u672a\u901a\u8fc7");
				conversation.setConvId("uya-expert0");
			}

			if (conversation.getConvId() != null) {
				ConversationDao.saveOrUpdate(conversation);
			}
		}

		return message;
	}

	/**
	 * Builds the share row without convertAVMsgToMessage but with the same fallbacks. The title
	 * fills both text and title. Empty fields fall back to the shared conversation id, the client
	 * id as sender, an "id"+hashCode id and status None; a zero timestamp becomes the current
	 * time.
	 */
	private static Message covertSendingElectroMsgToMessage(SendElectroMessage sendElectroMessage) {

		Message message = new Message();

		message.setText((String) sendElectroMessage.getAttrs().get("shareTitle"));
		message.setUri((String) sendElectroMessage.getAttrs().get("shareClickURL"));

		if (sendElectroMessage.getAttrs().get("shareTitle") != null)
			message.setTitle((String) sendElectroMessage.getAttrs().get("shareTitle"));

		if (TextUtils.isEmpty(sendElectroMessage.getConversationId()))
			message.setConvId(conversation.getConversationId());
		else
			message.setConvId(sendElectroMessage.getConversationId());

		if (TextUtils.isEmpty(sendElectroMessage.getFrom()))
			message.setFromId(Integer.parseInt(imClient.getClientId()));
		else
			message.setFromId(Integer.parseInt(sendElectroMessage.getFrom()));

		if (TextUtils.isEmpty(sendElectroMessage.getMessageId()))
			message.setMessageId("id" + sendElectroMessage.hashCode());
		else
			message.setMessageId(sendElectroMessage.getMessageId());

		if (sendElectroMessage.getMessageStatus() == null)
			message.setStatus(AVIMMessageStatus.AVIMMessageStatusNone.getStatusCode());
		else
			message.setStatus(sendElectroMessage.getMessageStatus().getStatusCode());

		if (sendElectroMessage.getTimestamp() == 0)
			message.setTimestamp(System.currentTimeMillis());
		else
			message.setTimestamp(sendElectroMessage.getTimestamp());

		return message;

	}

	/**
	 * Common fields for every converted row. The conversation id falls back to the shared
	 * conversation, the sender to the client id, the id to "id" plus hashCode, the status to None,
	 * and a zero timestamp to the current time. The sender must be numeric, or parseInt throws.
	 */
	private static Message convertAVMsgToMessage(AVIMTypedMessage msg) {

		Message message = new Message();

		if (TextUtils.isEmpty(msg.getConversationId()))
			message.setConvId(conversation.getConversationId());
		else
			message.setConvId(msg.getConversationId());

		if (TextUtils.isEmpty(msg.getFrom()))
			message.setFromId(Integer.parseInt(imClient.getClientId()));
		else
			message.setFromId(Integer.parseInt(msg.getFrom()));

		if (TextUtils.isEmpty(msg.getMessageId()))
			message.setMessageId("id" + msg.hashCode());
		else
			message.setMessageId(msg.getMessageId());

		if (msg.getMessageStatus() == null)
			message.setStatus(AVIMMessageStatus.AVIMMessageStatusNone.getStatusCode());
		else
			message.setStatus(msg.getMessageStatus().getStatusCode());

		if (msg.getTimestamp() == 0)
			message.setTimestamp(System.currentTimeMillis());
		else
			message.setTimestamp(msg.getTimestamp());

		return message;

	}

	public static void saveImageMsgToLoacl(final AVIMImageMessage message, String uri) {
		try {
			DBUtils.db.saveOrUpdate(convertImageMsgToMessage(message, uri));
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	public static void saveVideoMsg2Local(final MyVedioMessage message, String uri) {
		try {
			DBUtils.db.saveOrUpdate(convertVideoMsgToMessage(message, uri));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void saveSendElectroMsgToLoacl(final SendElectroMessage message, final String uri) {
		try {
			DBUtils.db.saveOrUpdate(convertSendElectroMsgToMessage(message, uri));
		} catch (DbException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * A non-empty uri wins over the remote file URL, so a just-sent image keeps the local path
	 * given to sendAVMessage.
	 */
	private static Message convertImageMsgToMessage(AVIMImageMessage msg, String uri) {

		Message message = convertAVMsgToMessage(msg);

		message.setType(AVIMReservedMessageType.ImageMessageType.getType());
		if (!TextUtils.isEmpty(uri))
			message.setUri(uri);
		else
			message.setUri(msg.getFileUrl());

		return message;
	}

	/**
	 * Duration is parsed from the attrs value's text; a missing or non-numeric value is caught and
	 * stored as -1. "12" gives 12, while null gives -1.
	 */
	private static Message convertVideoMsgToMessage(MyVedioMessage msg, String uri) {
		Message message = convertAVMsgToMessage(msg);
		message.setType(5);
		if (!TextUtils.isEmpty(uri))
			message.setUri(uri);
		else
			message.setUri((String) msg.getAttrs().get("url"));
		try {
			message.setDuration(Integer.parseInt(msg.getAttrs().get("duration").toString()));
		} catch (Exception e) {

			message.setDuration(-1);
		}
		return message;
	}

	/**
	 * The row type is 1, the code the loader's switch maps back to a share message.
	 */
	private static Message convertSendElectroMsgToMessage(SendElectroMessage msg, String uri) {

		Message message = covertSendingElectroMsgToMessage(msg);
		message.setType(1);
		if (!TextUtils.isEmpty(uri))
			message.setUri(uri);
		else
			message.setUri((String) msg.getAttrs().get("shareClickURL"));
		message.setText((String) msg.getAttrs().get("shareTitle"));
		message.setTitle((String) msg.getAttrs().get("shareTitle"));
		return message;
	}

	public static void saveAudioMsgToLoacl(final AVIMAudioMessage message, String uri) {
		try {
			DBUtils.db.saveOrUpdate(convertAudioMsgToMessage(message, uri));
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Duration comes from file metadata given as BigDecimal or Integer. BigDecimal 3.7 truncates
	 * to 3, and 0.4 truncates to 0, which becomes 1. Without a file object, no duration is set on
	 * the row.
	 */
	private static Message convertAudioMsgToMessage(AVIMAudioMessage msg, String uri) {

		Message message = convertAVMsgToMessage(msg);

		message.setType(AVIMReservedMessageType.AudioMessageType.getType());
		if (!TextUtils.isEmpty(uri))
			message.setUri(uri);
		else
			message.setUri(msg.getFileUrl());
		BigDecimal durationObject = null;
		int duration = 0;
		if (msg.getAVFile() != null) {
			if (msg.getAVFile().getMetaData("duration") instanceof BigDecimal)
				durationObject = (BigDecimal) msg.getAVFile().getMetaData("duration");
			else if (msg.getAVFile().getMetaData("duration") instanceof Integer) {
				int i = (Integer) msg.getAVFile().getMetaData("duration");
				durationObject = new BigDecimal(Integer.toString(i));
			}
			if (durationObject != null) {
				duration = durationObject.intValue();
				// a recorded clip is never reported as zero seconds long
				if (duration == 0)
					duration = 1;
				
				LogUtils.d("fileDuration:" + duration);
			} else {
				// no file metadata: fall back to the duration carried in the attributes
				Map<String, Object> attrs = msg.getAttrs();
				if (attrs != null) {
					duration = (int) attrs.get("duration");
					LogUtils.d("attrDuration" + duration);
				}

			}

			message.setDuration(duration);
		}

		return message;
	}

}
