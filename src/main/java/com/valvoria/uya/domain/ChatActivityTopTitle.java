package com.valvoria.uya.domain;

/**
 * Event: the chat title should be read again.
 */
public class ChatActivityTopTitle extends BaseBean {
}
