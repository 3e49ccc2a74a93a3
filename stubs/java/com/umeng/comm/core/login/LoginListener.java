// Stand-in for the Umeng community SDK's sign-in callback.
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

public interface LoginListener {

	/** stCode 200 means signed in as user. */
	void onComplete(int stCode, CommUser user);
}
