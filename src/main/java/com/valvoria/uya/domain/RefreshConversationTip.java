package com.valvoria.uya.domain;

/**
 * 为了刷新消息界面的显示，有需求时通过EventBus发出该对象
 */
public class RefreshConversationTip extends BaseBean{

}
