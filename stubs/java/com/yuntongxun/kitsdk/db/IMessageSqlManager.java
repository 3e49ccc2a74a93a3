// Stand-in for the Yuntongxun IM UI kit's message store: the kit's messages are the app's Message rows.
package com.yuntongxun.kitsdk.db;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.valvoria.uya.domain.Message;
import com.valvoria.uya.utils.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class IMessageSqlManager {

	/** Ids of the image messages of a session (a conversation id). */
	public static List<String> getImageMessageIdSession(String sessionId) {
		List<String> ids = new ArrayList<String>();
		try {
			List<Message> messages = DBUtils.db.findAll(Selector.from(Message.class).where("convId", "=", sessionId));
			if (messages != null) {
				for (Message message : messages) {
					if (message.getType() == AVIMReservedMessageType.ImageMessageType.getType()) {
						ids.add(message.getMessageId());
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ids;
	}
}
