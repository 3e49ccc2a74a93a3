/*
 * Holds a chat-screen target as a conversation id string and an int id.
 */
package com.valvoria.uya.domain;

/**
 * <p>跳转到聊天界面的bean，<br/>
 * 参数conversationId必填<br/>
 * 参数id选填，如果需要跳转到单聊，设置id并使converstaionId为null<br/>
 */
public class ToChatActivity extends BaseBean{
	public String converstaionId;
	public int id;
}
