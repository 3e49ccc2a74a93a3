// Stand-in for the Yuntongxun IM SDK's group manager: only its two query callbacks are used.
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.RequestCallback;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.List;

public interface ECGroupManager {

	interface OnQueryOwnGroupsListener extends RequestCallback {
		void onQueryOwnGroupsComplete(ECError error, List<ECGroup> groups);
	}

	interface OnQueryGroupMembersListener extends RequestCallback {
		void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members);
	}
}
