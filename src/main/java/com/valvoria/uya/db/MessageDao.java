/*
 * Reads stored Message rows and turns them into the IM SDK's typed message classes. getById and
 * getConversationLatestMsgs query DBUtils.db and then pass each row to convertMessageToAVMsg. That
 * method picks a converter from the stored type through AVIMReservedMessageType. Types other than
 * text, audio, image and video convert to null. getById returns that null as is, while the list
 * method skips it. getByAudioPath and setStatus work on raw Message rows without conversion.
 */
package com.valvoria.uya.db;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avos.avoscloud.im.v2.messages.AVIMVideoMessage;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.valvoria.uya.domain.Message;
import com.valvoria.uya.utils.CheckUtils;
import com.valvoria.uya.utils.DBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 描述：消息数据库操作类
 */

public class MessageDao {
	
	/**
	 * 根据消息id查询消息
	 * 
	 * @param messageId
	 * @return
	 */
	public static AVIMTypedMessage getById(String messageId) {
		Selector selector = Selector.from(Message.class).where("id", "=", messageId);
		Message message = null;
		try {
			message = DBUtils.db.findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Stays null when the row is missing, the query throws, or the stored type has no
		// converter.
		AVIMTypedMessage msg = null;
		if(message != null) {
			msg = convertMessageToAVMsg(message);
		}
		return msg;
	}
	
	/**
	 * 根据会话id获取该会话最近的msgNum条消息
	 * 
	 * @param convId
	 * @param msgNum
	 * @return
	 */
	public static List<AVIMTypedMessage> getConversationLatestMsgs(String convId,int msgNum) {
		Selector selector;
		List<Message> messages = null;
		List<AVIMTypedMessage> msgs = new ArrayList<AVIMTypedMessage>();
		try {
			// No ordering is requested, so "latest" means the last rows in the order findAll
			// returns them.
			selector = Selector.from(Message.class).where("convId", "=", convId);
			messages = DBUtils.db.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(messages != null) {
			int end = messages.size();
			// Only the final msgNum rows are kept. For example, 10 rows with msgNum 3 give
			// subList(7, 10), which is the last 3 rows. When msgNum is at least the row count, all
			// rows are kept. A msgNum of 0 gives subList(end, end), which is empty.
			if(end - msgNum > 0) {
				messages = messages.subList((end - msgNum),end );
			}
			for (Message message : messages) {
				AVIMTypedMessage msg = convertMessageToAVMsg(message);
				// Rows whose type has no converter come back as null and are left out, so the
				// result can be shorter than msgNum.
				if(CheckUtils.isNull(msg)) continue;
				msgs.add(msg);
			}
		} else {
			return msgs;
		}
		return msgs;
	}
	
	/**
	 * 根据语音消息保存路径找到消息对象
	 * 
	 * @param audioPath
	 * @return
	 */
	public static Message getByAudioPath(String audioPath) {
		Message message = null;
		try {
			// The audio path is matched exactly against the "Uri" column.
			message = DBUtils.db.findFirst(Selector.from(Message.class)
					.where("Uri", "=", audioPath));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return message;
	}

	/*
	 * 修改消息状态
	 */
	public static void setStatus(Message message, int status) {
		// The passed object is changed before saving. If the save throws, the in-memory Message
		// keeps the new status while the stored row keeps the old one.
		message.setStatus(status);
		try {
			DBUtils.db.saveOrUpdate(message);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 该消息只是我们自己传输数据的载体，直接将其转化为avosdk messageTyped类型
	 * 
	 * @param message
	 * @return
	 */
	private static AVIMTypedMessage convertMessageToAVMsg(Message message) {
		AVIMTypedMessage msg = null;
		// The stored integer type selects the converter. Every converter copies the same four
		// fields: message id, conversation id, status and timestamp.
		AVIMReservedMessageType type = AVIMReservedMessageType.getAVIMReservedMessageType(message.getType());
		switch (type) {
		case TextMessageType:
			msg = convertMessageToTextMsg(message);
			break;
		case AudioMessageType:
			msg = convertMessageToAudioMsg(message);
			break;
		case ImageMessageType:
			msg = convertMessageToImageMsg(message);
			break;
		case VideoMessageType:
			msg = convertMessageToVideoMsg(message);
			break;
		default:
			break;
		}
		return msg;
	}
	
	private static AVIMTextMessage convertMessageToTextMsg(Message message) {
		AVIMTextMessage msg = new AVIMTextMessage();
		msg.setText(message.getText());
		msg.setMessageId(message.getMessageId());
		msg.setConversationId(message.getConvId());
		// The stored integer status is mapped back to the SDK's status enum through
		// getMessageStatus.
		msg.setMessageStatus(AVIMMessage.AVIMMessageStatus.getMessageStatus(message.getStatus()));
		msg.setTimestamp(message.getTimestamp());
		return msg;
	}
	
	private static AVIMVideoMessage convertMessageToVideoMsg(Message message) {
		AVIMVideoMessage msg = new AVIMVideoMessage();
		// The video, image and audio converters put the stored URI into the text field rather than
		// the message text.
		msg.setText(message.getUri());
		msg.setMessageId(message.getMessageId());
		msg.setConversationId(message.getConvId());
		msg.setMessageStatus(AVIMMessage.AVIMMessageStatus.getMessageStatus(message.getStatus()));
		msg.setTimestamp(message.getTimestamp());
		return msg;
	}
	
	private static AVIMImageMessage convertMessageToImageMsg(Message message) {
		AVIMImageMessage msg = new AVIMImageMessage();
		msg.setText(message.getUri());
		msg.setMessageId(message.getMessageId());
		msg.setConversationId(message.getConvId());
		msg.setMessageStatus(AVIMMessage.AVIMMessageStatus.getMessageStatus(message.getStatus()));
		msg.setTimestamp(message.getTimestamp());
		return msg;
	}
	
	private static AVIMAudioMessage convertMessageToAudioMsg(Message message) {
		AVIMAudioMessage msg = new AVIMAudioMessage();
		msg.setText(message.getUri());
		msg.setMessageId(message.getMessageId());
		msg.setConversationId(message.getConvId());
		msg.setMessageStatus(AVIMMessage.AVIMMessageStatus.getMessageStatus(message.getStatus()));
		msg.setTimestamp(message.getTimestamp());
		return msg;
	}
	
}
