// Stand-in for the Yuntongxun IM UI kit's session store: the kit's sessions are the app's conversations.
package com.yuntongxun.kitsdk.db;

import com.valvoria.uya.db.ConversationDao;

public class ConversationSqlManager {
	private static final ConversationSqlManager instance = new ConversationSqlManager();

	public static ConversationSqlManager getInstance() {
		return instance;
	}

	/** Unread messages over all sessions. */
	public int qureySessionUnreadCount() {
		return ConversationDao.getTotalUnreadNum();
	}
}
