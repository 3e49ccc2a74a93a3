package com.valvoria.uya.domain;

/**
 * 为了刷新聊天界面的发送与接收消息的显示，有需求时通过EventBus发出该对象
 */
public class RefreshChatMsg extends BaseBean{

}
