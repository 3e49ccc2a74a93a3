// Stand-in for the Yuntongxun IM SDK's "group query finished" callback.
package com.yuntongxun.ecsdk.core.group;

public interface QueryResultListener {

	void onQueryFinished(GroupQueryHandler handler);
}
