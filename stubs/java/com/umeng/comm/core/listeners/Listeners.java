// Stand-in for the Umeng community SDK's callback types.
package com.umeng.comm.core.listeners;

public class Listeners {

	public interface CommListener {
		/** stCode 200 means done. */
		void onComplete(int stCode);
	}
}
