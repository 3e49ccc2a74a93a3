/*
 * Handles system messages from the AVIM SDK the way ImMessageHandler handles text: save locally,
 * refresh a chat screen on top, bump the unread count, post a RefreshConversationTip event and
 * notify when no chat screen is on top. Unlike ImMessageHandler, it neither checks the type code
 * nor resets the per-user database names first.
 */
package com.valvoria.uya.net.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.valvoria.uya.R;
import com.valvoria.uya.activity.ChatActivity;
import com.valvoria.uya.application.MyApplication;
import com.valvoria.uya.db.ConversationDao;
import com.valvoria.uya.domain.RefreshConversationTip;
import com.valvoria.uya.domain.SystemMessage;
import com.valvoria.uya.utils.ActivityStackUtil;
import com.valvoria.uya.utils.ChatUtils;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.LogUtils;
import com.valvoria.uya.utils.NotificationUtils;

import de.greenrobot.event.EventBus;

public class SystemMessageHandler extends AVIMTypedMessageHandler<AVIMTypedMessage> {

	private Context context = MyApplication.mContext;
	
	@Override
	public void onMessage(AVIMTypedMessage message,
			AVIMConversation conversation, AVIMClient client) {
		super.onMessage(message, conversation, client);
		LogUtils.d(message.getContent());
		// Every message routed here is cast to SystemMessage; a message of another class throws
		// ClassCastException.
		SystemMessage textMsgSystem = (SystemMessage) message;
		LogUtils.d(GsonUtils.toJson(textMsgSystem));
		LogUtils.d("收到系统消息:" + textMsgSystem.getText() + ", msgId:" + textMsgSystem.getMessageId());
		onSystemMsg(textMsgSystem, conversation, client);
	}


	/**
	 * 处理系统消息
	 * @param message
	 * @param conversation
	 * @param client
	 */
	private void onSystemMsg(SystemMessage message, AVIMConversation conversation, AVIMClient client) {
		ChatUtils.saveSystemMsgToLoacl(message);
		
		//判断是否处于聊天界面 ， 更新信息
		refreshIfChatting();
		
		//更新消息未读数
		saveUnReadNum(message.getFrom(),conversation);
		
		//刷新会话列表
		EventBus.getDefault().post(new RefreshConversationTip());

		notifyMsg(message.getConversationId(), message.getFrom(), message.getText());
				
	}
	
	/**
	 * Counts one unread message per call, keyed by conversation id and sender id.
	 */
	public void saveUnReadNum(String fromID ,AVIMConversation conversation) {
		ConversationDao.setUnreadNum(conversation.getConversationId(), fromID, 1);
	}

	/**
	 * 判断当前栈顶的activity是否为聊天界面
	 */
	private boolean isChattingActivity() {
	    Activity activity = ActivityStackUtil.getInstance().currentActivity();
	    return activity instanceof ChatActivity;
	}

	/**
	 * 如果正好处于聊天界面，则刷新
	 */
	private void refreshIfChatting() {
	    Activity activity = ActivityStackUtil.getInstance().currentActivity();
	    if (activity instanceof ChatActivity) {
	        ChatActivity chatActivity = (ChatActivity) activity;
	        chatActivity.refreshMessageView();
	    }
	}
	
	/**
	 * 不在聊天页面时，通知栏提示
	 */
	private void notifyMsg(String clientId, String from, String msg) {
	    // Uses the same top-activity test as refreshIfChatting, so a message either refreshes the
	    // open chat screen or posts a notification.
	    if (!isChattingActivity()) {
	        int nId = 19892015;
	        NotificationUtils notify = new NotificationUtils(context, nId);
	        Intent intent = new Intent(context, ChatActivity.class);
	        // from must be a decimal integer string, or parseInt throws NumberFormatException
	        // before the notification is posted.
	        intent.putExtra("fromId", Integer.parseInt(from));
	       
	        // The text fills both of the first two text arguments with an empty string last, and
	        // every message reuses one fixed notification id.
	        notify.normal_notification(intent, R.drawable.launcher, msg, msg, "");

	    }
	}
	

	@Override
	public void onMessageReceipt(AVIMTypedMessage message,
			AVIMConversation conversation, AVIMClient client) {
		// Receipts are left to the base class.
		super.onMessageReceipt(message, conversation, client);
	}
	
}
