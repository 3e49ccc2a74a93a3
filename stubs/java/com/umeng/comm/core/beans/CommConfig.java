// Stand-in for the Umeng community SDK's configuration: the signed-in user and the app's sign-in hook.
package com.umeng.comm.core.beans;

import com.umeng.comm.core.login.Loginable;

public class CommConfig {
	private static final CommConfig config = new CommConfig();

	/** Signed in when it has an id. */
	public CommUser loginedUser;
	/** The app's sign-in, used when the community opens without a signed-in user. */
	public Loginable loginImpl;

	public static CommConfig getConfig() {
		return config;
	}
}
