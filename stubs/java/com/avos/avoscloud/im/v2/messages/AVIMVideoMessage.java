package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.annotation.AVIMMessageType;

/**
 * Stand-in for LeanCloud's AVIMVideoMessage: a video file (type -4).
 */
@AVIMMessageType(type = -4)
public class AVIMVideoMessage extends AVIMFileMessage {
}
