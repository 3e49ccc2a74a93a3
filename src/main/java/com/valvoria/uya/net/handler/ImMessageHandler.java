/*
 * Receives typed instant messages from the AVIM SDK, points the static database and preference
 * names at the signed-in user, and dispatches by message type code. Text, image, audio, video and
 * forwarded medical-record messages all follow the same sequence: save locally, refresh a chat
 * screen on top, bump the conversation's unread count, post a RefreshConversationTip event for the
 * conversation list, and notify when no chat screen is on top. File and location messages are only
 * logged.
 */
package com.valvoria.uya.net.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.valvoria.uya.R;
import com.valvoria.uya.activity.ChatActivity;
import com.valvoria.uya.application.MyApplication;
import com.valvoria.uya.db.ConversationDao;
import com.valvoria.uya.domain.Keys;
import com.valvoria.uya.domain.MyVedioMessage;
import com.valvoria.uya.domain.RefreshConversationTip;
import com.valvoria.uya.domain.SendElectroMessage;
import com.valvoria.uya.utils.ActivityStackUtil;
import com.valvoria.uya.utils.ChatUtils;
import com.valvoria.uya.utils.FileUtils;
import com.valvoria.uya.utils.GsonUtils;
import com.valvoria.uya.utils.LogUtils;
import com.valvoria.uya.utils.NotificationUtils;
import com.valvoria.uya.utils.RecordUtils;
import com.valvoria.uya.utils.SPUtils;

import de.greenrobot.event.EventBus;

public class ImMessageHandler extends AVIMTypedMessageHandler<AVIMTypedMessage> {

	/**
	 * Application-wide context, read when the handler is constructed and used to build
	 * notifications.
	 */
	private Context context = MyApplication.mContext;
	
	@Override
	public void onMessage(AVIMTypedMessage message,
			AVIMConversation conversation, AVIMClient client) {
		super.onMessage(message, conversation, client);
		LogUtils.d(message.getContent());
		int type = message.getMessageType();
		
		//加载对应用户的数据库
		int userID = SPUtils.getDefaultSP().getInt("userId", 0);
		// Each message resets the static names so that later saves land in this user's files; for
		// example, user 42 gives user42.db and SP name user42. With no stored id only the database
		// name falls back, and SPName keeps whatever value it had.
		if(userID > 0){
			Keys.DBName = "user" + userID + ".db";
			Keys.SPName = "user" + userID;
		}
		else{
			Keys.DBName = "uya.db";
		}
		
		// Each case casts the message to the class its type code implies; the cast throws
		// ClassCastException if the object is of another class.
		switch(type){
		//文本消息
		case -1:
			AVIMTextMessage textMsg = (AVIMTextMessage) message;
			LogUtils.d(GsonUtils.toJson(textMsg));
			LogUtils.d("收到文本消息:" + textMsg.getText() + ", msgId:" + textMsg.getMessageId());
			onTextMsg(textMsg, conversation, client);
			break;
		//音频消息
		case -3:
			AVIMAudioMessage audioMsg = (AVIMAudioMessage) message;
			LogUtils.d("收到音频消息。" + "msgId=" + audioMsg.getMessageId() + ", url=" + audioMsg.getFileUrl());
			onAudioMsg(audioMsg, conversation, client);
			break;
		//图片消息
		case -2:
			AVIMImageMessage imageMsg = (AVIMImageMessage) message;
			LogUtils.d("收到图片消息。" + "msgId=" + imageMsg.getMessageId() + ", url=" + imageMsg.getFileUrl() + ", width=" + imageMsg.getWidth() + ", height=" + imageMsg.getHeight());
			onImageMsg(imageMsg, conversation, client);
			break;
		//视频消息
		case 5:
			// Video is a custom type whose url and duration live in its attribute map rather than
			// in typed fields.
			MyVedioMessage videoMsg = (MyVedioMessage) message;
			System.out.println("收到视频消息。" + "msgId=" + videoMsg.getMessageId() + ", url=" + videoMsg.getAttrs().get("url") + ", duration=" + videoMsg.getAttrs().get("duration"));
			onVideoMsg(videoMsg, conversation, client);
			break;
		//文件消息
		case -6:
			AVIMFileMessage fileMsg = (AVIMFileMessage) message;
			LogUtils.d("收到文件消息。" + "msgId=" + fileMsg.getMessageId() + ", url=" + fileMsg.getFileUrl() + ", size=" + fileMsg.getSize());
			break;
		//位置消息
		case -5:
			AVIMLocationMessage locMsg = (AVIMLocationMessage) message;
			LogUtils.d("收到位置消息。" + "msgId=" + locMsg.getMessageId() + ", latitude=" + locMsg.getLocation().getLatitude() + ", longitude=" + locMsg.getLocation().getLongitude());
			break;
		
			//转发电子病历
		case 1:
			// After this case, control falls into default, which only breaks.
			SendElectroMessage sendElectroMsg = (SendElectroMessage) message;
			LogUtils.d("收到电子病历消息。" + "msgId=" + sendElectroMsg.getMessageId());
			onSendingElectroMsg(sendElectroMsg,conversation,client);
			
		default:
			break;
		}
		
	}


	/**
	 * @param message 接收到了转发的电子病历
	 * @param conversation
	 * @param client
	 */
	private void onSendingElectroMsg(SendElectroMessage message,
			AVIMConversation conversation, AVIMClient client) {

		// Saved with an empty path argument, as image and video messages are.
		ChatUtils.saveSendElectroMsgToLoacl(message, "");
		
		//判断是否处于聊天界面 ， 更新信息
		refreshIfChatting();
		
		//更新消息未读数
		saveUnReadNum(message.getFrom(),conversation);
		
		//刷新会话列表
		EventBus.getDefault().post(new RefreshConversationTip());

		// The notification shows a fixed label instead of the message content.
		notifyMsg(message.getConversationId(), message.getFrom(), "[电子病历转发]");
		
	}


	private void onTextMsg(AVIMTextMessage textMsg, AVIMConversation conversation, AVIMClient client) {

		ChatUtils.saveTipTextMsgToLoacl(textMsg);
		
		//判断是否处于聊天界面 ， 更新信息
		refreshIfChatting();
		
		//更新消息未读数
		saveUnReadNum(textMsg.getFrom(),conversation);
		
		//刷新会话列表
		EventBus.getDefault().post(new RefreshConversationTip());

		notifyMsg(textMsg.getConversationId(), textMsg.getFrom(), textMsg.getText());
				
	}

	/**
	 * Called once per received message with a count of 1, keyed by conversation id and sender id.
	 */
	public void saveUnReadNum(String fromID ,AVIMConversation conversation) {
		ConversationDao.setUnreadNum(conversation.getConversationId(), fromID, 1);
	}

	/**
	 * 判断当前栈顶的activity是否为聊天界面
	 */
	private boolean isChattingActivity() {
	    // Only the activity on top of the stack counts; a ChatActivity lower in the stack does
	    // not.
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
	        // Any ChatActivity on top is refreshed, whichever conversation it shows.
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
	        // from must be a decimal integer string, or parseInt throws NumberFormatException and
	        // no notification is posted; the chat screen opened from it receives the value as the
	        // int extra fromId.
	        intent.putExtra("fromId", Integer.parseInt(from));
	       
	        notify.normal_notification(intent, R.drawable.launcher, msg, msg, "");

	    }
	}
	
	/**
	 * 处理接收到的视频消息
	 * @param message
	 * @param conversation
	 * @param client
	 */
	private void onVideoMsg(MyVedioMessage message,
			AVIMConversation conversation, AVIMClient client) {
		
		ChatUtils.saveVideoMsg2Local(message, "");
		
		//判断是否处于聊天界面 ， 更新信息
		refreshIfChatting();
		
		//更新消息未读数
		saveUnReadNum(message.getFrom(),conversation);
		
		//刷新会话列表
		EventBus.getDefault().post(new RefreshConversationTip());

		notifyMsg(message.getConversationId(), message.getFrom(), "[视频]");
		
	}
	
	/**
	 * 处理接收到的图片消息
	 * @param message 接收到的图片消息
	 * @param conversation
	 * @param client
	 */
	private void onImageMsg(AVIMImageMessage message, AVIMConversation conversation, AVIMClient client) {
		
		//保存图片消息到本地
		ChatUtils.saveImageMsgToLoacl(message, "");
		
		//判断是否处于聊天界面 ， 更新信息
		refreshIfChatting();
		
		//更新消息未读数
		saveUnReadNum(message.getFrom(),conversation);
		
		//刷新会话列表
		EventBus.getDefault().post(new RefreshConversationTip());

		notifyMsg(message.getConversationId(), message.getFrom(), "[图片]");
	
	}
	
	/**
	 * 处理接收到的音频消息
	 * @param message
	 * @param conversation
	 * @param client
	 */
	private void onAudioMsg(AVIMAudioMessage message, AVIMConversation conversation, AVIMClient client) {
		// The path is created up front so the thread and the local record share it; the record is
		// saved right away, while the write thread may still be running.
		final String path = RecordUtils.getInstance().mkOutputPath();
		//写文件涉及I/O操作，需要多开线程
		new Thread() {
			@Override
			public void run() {
				// Fetches the attachment's bytes on a new thread and writes them to the path; an
				// AVException is only printed, leaving no file there.
				try {
					//音频文件存在时才写入本地
					if (message.getAVFile() != null){
						byte[] content = message.getAVFile().getData();
						LogUtils.d(path);
						FileUtils.writeFile(content, path, false);
					}		
				} catch (AVException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
		//保存音频消息到本地
		ChatUtils.saveAudioMsgToLoacl(message, path);
		
		//判断是否处于聊天界面 ， 更新信息
		refreshIfChatting();
		
		//更新消息未读数
		saveUnReadNum(message.getFrom(),conversation);
	
		//刷新会话列表
		EventBus.getDefault().post(new RefreshConversationTip());

		notifyMsg(message.getConversationId(), message.getFrom(), "[语音]");
	
	}

	/**
	 * Receipts are passed to the base class with no local handling.
	 */
	@Override
	public void onMessageReceipt(AVIMTypedMessage message,
			AVIMConversation conversation, AVIMClient client) {
		super.onMessageReceipt(message, conversation, client);
	}
}
