package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;

/**
 * Stand-in for LeanCloud's AVIMClientCallback: result of AVIMClient.open / close, on the main thread (e is null
 * on success).
 */
public abstract class AVIMClientCallback {
	public abstract void done(AVIMClient client, AVIMException e);
}
