package com.avos.avoscloud.im.v2;

/**
 * Stand-in for LeanCloud's AVIMMessage: what every message carries besides its content. The service sets
 * conversation and sender when the message is sent, and id and timestamp when it has been sent.
 */
public class AVIMMessage {

	/**
	 * Stand-in for LeanCloud's AVIMMessage.AVIMMessageStatus: where a message is in its sending.
	 */
	public enum AVIMMessageStatus {
		AVIMMessageStatusNone(0), AVIMMessageStatusSending(1), AVIMMessageStatusSent(2), AVIMMessageStatusFailed(4);

		private final int statusCode;

		AVIMMessageStatus(int statusCode) {
			this.statusCode = statusCode;
		}

		public int getStatusCode() {
			return statusCode;
		}

		/**
		 * null for a code that is no status.
		 */
		public static AVIMMessageStatus getMessageStatus(int statusCode) {
			for (AVIMMessageStatus status : values()) {
				if (status.statusCode == statusCode) {
					return status;
				}
			}
			return null;
		}
	}

	private String conversationId;
	private String from;
	private String messageId;
	private long timestamp;
	private AVIMMessageStatus status = AVIMMessageStatus.AVIMMessageStatusNone;

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public String getFrom() {
		return from;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public AVIMMessageStatus getMessageStatus() {
		return status;
	}

	public void setMessageStatus(AVIMMessageStatus status) {
		this.status = status;
	}
}
