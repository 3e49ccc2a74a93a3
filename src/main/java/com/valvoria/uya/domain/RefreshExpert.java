package com.valvoria.uya.domain;

/**
 * 为了刷新我的专家，有需求时通过EventBus发出该对象
 */
public class RefreshExpert extends BaseBean{

}
