package com.valvoria.uya.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * A chat message as stored in the local database. The "id" column holds the message id (LeanCloud's, or "id"
 * plus the message's hashCode). type: -1 text, -2 image, -3 audio, 5 video, 1 shared medical record. status:
 * an AVIMMessageStatus code, or MessageStatus.Read once an audio message has been played. A message whose type
 * is not set (a system notice) is a text message.
 */
public class Message {
	@Id(column = "id")
	@NoAutoIncrement
	private String messageId;
	private String convId;//会话id
	private int fromId;//发送者id
	private String Uri;//图片、语音、视频的路径或链接，病历的链接（列名为"Uri"）
	private long timestamp;
	private int type = -1;
	private String text;
	private String title;//病历标题
	private int status;
	private int duration;//语音、视频时长（秒）

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getConvId() {
		return convId;
	}

	public void setConvId(String convId) {
		this.convId = convId;
	}

	public int getFromId() {
		return fromId;
	}

	public void setFromId(int fromId) {
		this.fromId = fromId;
	}

	public String getUri() {
		return Uri;
	}

	public void setUri(String uri) {
		Uri = uri;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
