// Stand-in for the Yuntongxun IM UI kit's image store: reads the pictures of the app's image messages.
package com.yuntongxun.kitsdk.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.valvoria.uya.domain.Message;
import com.valvoria.uya.utils.DBUtils;
import com.yuntongxun.kitsdk.beans.ViewImageInfo;

import java.util.ArrayList;
import java.util.List;

public class ImgInfoSqlManager {
	private static final ImgInfoSqlManager instance = new ImgInfoSqlManager();

	public static ImgInfoSqlManager getInstance() {
		return instance;
	}

	/** One entry per message id that is stored, in the order of the ids. */
	public List<ViewImageInfo> getViewImageInfos(List<String> msgIds) {
		List<ViewImageInfo> infos = new ArrayList<ViewImageInfo>();
		try {
			for (String msgId : msgIds) {
				Message message = DBUtils.db.findFirst(Selector.from(Message.class).where("id", "=", msgId));
				if (message != null) {
					infos.add(new ViewImageInfo(msgId, message.getUri()));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return infos;
	}
}
