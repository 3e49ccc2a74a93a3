package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;

/**
 * Stand-in for LeanCloud's AVIMException: a failed realtime (IM) operation, handed to the callbacks.
 */
public class AVIMException extends AVException {
	private static final long serialVersionUID = 1L;

	public AVIMException(String message) {
		super(message);
	}
}
