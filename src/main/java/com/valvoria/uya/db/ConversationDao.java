/*
 * Stores conversations and their unread counts through DBUtils.db. It also refreshes a
 * conversation's name, picture and user type from the server. The three-argument setUnreadNum
 * creates a conversation if it is missing, saves it, and then posts a "get users info" request.
 * MyNetHandler then writes the first returned user's details back onto the row. The static
 * conversation and conversations fields are shared scratch state that each call overwrites.
 */
package com.valvoria.uya.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.valvoria.uya.domain.CommonRequestBean;
import com.valvoria.uya.domain.Conversation;
import com.valvoria.uya.domain.UserInfo;
import com.valvoria.uya.domain.UserInfoRequest;
import com.valvoria.uya.domain.UserInfos;
import com.valvoria.uya.net.JsonRequest;
import com.valvoria.uya.utils.DBUtils;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 描述：会话数据库操作类
 */

public class ConversationDao {
	
	private static Conversation conversation;
	
	
	private static List<Conversation> conversations = new ArrayList<Conversation>();
	
	public ConversationDao() {
	}
	
	public static void setUnreadNum(String convId,int num) {
		conversation = getById(convId);
		if(conversation != null) {
			// A num of 0 resets the count; any other value is added. For example, an old count of
			// 3 with num 2 gives 5, and a negative num lowers the count.
			if(num == 0) {
				conversation.setUnReadNum(0);
			} else {
				int oldNum = conversation.getUnReadNum();
				conversation.setUnReadNum(oldNum + num);
			}
			saveOrUpdate(conversation);
		} else {
			// The two-argument form never creates a conversation, so a call with an unknown id
			// only logs.
			LogUtils.d("更新未读消息数目失败[id找不到会话]");
		}
	}
	
	/**
	 * Unlike the two-argument form, a missing conversation is created with otherMembers as its
	 * other members, and its count starts at num.
	 */
	public static void setUnreadNum(String convId,String otherMembers, int num) {
		conversation = getById(convId);
		if(conversation != null) {
			if(num == 0) {
				conversation.setUnReadNum(0);
			} else {
				int oldNum = conversation.getUnReadNum();
				conversation.setUnReadNum(oldNum + num);
			}
		} else {
			conversation = new Conversation();
			conversation.setConvId(convId);
			conversation.setGroup(false);
			conversation.setOtherMembers(otherMembers);
			conversation.setUnReadNum(num);
		}
		
		saveOrUpdate(conversation);

		// The row is saved before the request is posted, so the asynchronous handler can find it
		// by id when the reply arrives.
		UpdateConversationDB(convId, otherMembers);
	}
	public static void UpdateConversationDB(final String convId,String otherMembers)
	{
		UserInfoRequest uif =new UserInfoRequest();
		uif.setuIds(otherMembers);
		String method ="get users info";
		CommonRequestBean<UserInfoRequest> bean =new CommonRequestBean<UserInfoRequest>(method);
		bean.setP(uif);
		// The handler keeps only convId and reloads the row when the reply arrives, instead of
		// holding the Conversation object.
		JsonRequest.post(bean, new MyNetHandler(convId));
	}
	public static Conversation getByOtherMembers(String otherMembers) {
		Conversation conversation = null;
		try {
			// The match is an exact string comparison on the otherMembers column.
			conversation = DBUtils.db.findFirst(Selector.from(Conversation.class).where("otherMembers", "=", otherMembers));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return conversation;
	}

	public static Conversation getById(String convId) {
		Conversation conversation = null;
		try {
			// A failed query also returns null, so callers cannot tell a database error from a
			// missing conversation.
			conversation = DBUtils.db.findFirst(Selector.from(Conversation.class).where("id", "=", convId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return conversation;
	}

	public static void saveOrUpdate(Conversation conversation) {
		try {
			DBUtils.db.saveOrUpdate(conversation);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void delete(String id) {
		conversation = getById(id);
		if(conversation == null) {
			return;
		}
		try {
			DBUtils.db.delete(conversation);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static List<Conversation> getConversations() {
		try {
			// On a DbException the static field is not reassigned, so the method returns whatever
			// list the previous successful call left there.
			conversations = DBUtils.db.findAll(Conversation.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return conversations;
	}
	
	public static int getTotalUnreadNum() {
		int totalUnreadNum = 0;
		conversations = getConversations();
		// A null or empty result gives a total of 0. Null entries in the list are skipped in the
		// loop below.
		if(conversations == null || conversations.size() <= 0) {
			return totalUnreadNum;
		}
		for (Conversation conversation : conversations) {
			if(conversation != null) {
				totalUnreadNum += conversation.getUnReadNum();
			}
		}
		return totalUnreadNum;
	}

	private static class MyNetHandler extends AsyncHttpResponseHandler{
		
		private String convId;
		
		public MyNetHandler(String convId) {
			this.convId = convId;
		}
		
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			// Only the first user in the result is used. A reply that fails to parse or has an
			// empty result changes nothing.
			UserInfos ui=GsonUtils.fromJson(content, UserInfos.class);
			if(ui!=null&&ui.getResult()!=null&&ui.getResult().size()>0)
			{
				UserInfo uif=ui.getResult().get(0);
				Conversation conversation= ConversationDao.getById(convId);
				if(conversation!=null){
				conversation.setName(uif.getRealname());
				conversation.setPicUrl(uif.getHeadPicUrl());
				conversation.setUserType(uif.getUserType());
				ConversationDao.saveOrUpdate(conversation);
			}else{
				LogUtils.d("更新会话属性失败[id获取会话失败]");
			}
			}
		}
	}
}
