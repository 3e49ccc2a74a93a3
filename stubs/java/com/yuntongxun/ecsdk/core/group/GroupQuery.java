// Stand-in for the Yuntongxun IM SDK's group query contract (implemented by the in-tree GroupQueryHandler).
package com.yuntongxun.ecsdk.core.group;

import com.yuntongxun.ecsdk.core.RequestCallback;

public interface GroupQuery {

	void release();

	boolean queryOwnGroups(int error, String page);

	boolean queryGroupMembers(int error, String groupId, String page);

	void queryCommand(int requestType, String caller, RequestCallback callback);
}
