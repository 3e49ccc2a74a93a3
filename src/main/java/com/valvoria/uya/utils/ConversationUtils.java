/*
 * Forwards messages sent through the ECSDK messaging layer to the server's "send message" request.
 * ytxsendToWeChat maps an ECMessage to a WeChatMessage holding the recipient id, the text or a
 * URL, and a negative type code chosen by message kind. It then hands the result to sendWeChat,
 * which posts it asynchronously without reading the reply.
 */
package com.valvoria.uya.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.valvoria.uya.domain.CommonRequestBean;
import com.valvoria.uya.domain.WeChatMessage;
import com.valvoria.uya.net.JsonRequest;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

public class ConversationUtils {
	public static void sendWeChat(final WeChatMessage message) {
		String m = "send message";
		CommonRequestBean<WeChatMessage> bean = new CommonRequestBean<WeChatMessage>(m);
		bean.setP(message);
		JsonRequest.post(bean, new AsyncHttpResponseHandler());
	}

	/**
	 * 讯通发出去的信息转发给微聊
	 */
	public static void ytxsendToWeChat(ECMessage message) {
		// If the message, its message id or its recipient is missing, the call ends and nothing is
		// sent.
		if (message == null) {
			return;
		}
		String content = "id:" + message.getForm() + " from:" + message.getTo() + " c:"
				+ message.getSessionId() + message.getMsgTime() + message.getBody()
				+ message.getType() + message.toString();
		LogUtils.d(content);

		WeChatMessage weChatMessage = new WeChatMessage();

		ECMessage.Type msgType = message.getType();
		String msgId = message.getMsgId();
		if (msgId == null) {
			return;
		}

		String toId = message.getTo();
		if (toId == null) {
			return;
		}
		// The recipient string must parse as a decimal integer.
		weChatMessage.setToId(Integer.parseInt(toId));

		String url = null;
		String thumUrl = null;
		if (msgType == ECMessage.Type.TXT) {
			// 文本消息
			weChatMessage.setText(message.getBody().toString());
			// The type codes sent are -1 for text, -2 for image, -6 for file and -3 for voice.
			weChatMessage.setMsgType(-1);
		} else if (msgType == ECMessage.Type.IMAGE) {
			// 图片消息
			ECImageMessageBody imgBody = (ECImageMessageBody) message
					.getBody();
			thumUrl = imgBody.getThumbnailFileUrl();
			url = imgBody.getRemoteUrl();
			// Images send the thumbnail URL, while url holds the full remote URL only to decide
			// below whether to send, so an image without a remote URL is dropped.
			weChatMessage.setUrl(thumUrl);
			weChatMessage.setMsgType(-2);
		} else if (msgType == ECMessage.Type.FILE) {
			// 文件消息
			ECFileMessageBody fileBody = (ECFileMessageBody) message
					.getBody();
			url = fileBody.getRemoteUrl();
			weChatMessage.setUrl(url);
			weChatMessage.setMsgType(-6);
		} else if (msgType == ECMessage.Type.VOICE) {
			// 语言消息
			ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) message
					.getBody();
			url = voiceBody.getRemoteUrl();
			weChatMessage.setUrl(url);
			weChatMessage.setMsgType(-3);
		} else {
			// This kind is only logged; url stays null, so the check below drops the message.
			Log.e("ECSDK_Demo", "Can't handle msgType=" + msgType.name()
					+ " , then ignore.");
		}

		// Text is forwarded as it is; other messages only when a remote URL was set by one of the
		// branches above.
		if (msgType == ECMessage.Type.TXT || !TextUtils.isEmpty(url)) {
			if (TextUtils.isEmpty(thumUrl)) {
			}
			sendWeChat(weChatMessage);
		}
	}
}
