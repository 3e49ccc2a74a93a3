// Stand-in for the Yuntongxun IM SDK's group sync service: whoever fetches group pages implements it.
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;

public interface GroupSyncService {

	/** Fetches up to pageSize of the user's groups after lastGroupId (null: from the start). */
	void syncGroups(String lastGroupId, int pageSize, ECGroupManager.OnQueryOwnGroupsListener listener);

	/** Fetches up to pageSize members of groupId after lastMemberId (null: from the start). */
	void syncGroupMembers(String groupId, String lastMemberId, int pageSize,
			ECGroupManager.OnQueryGroupMembersListener listener);
}
