// Stand-in for the Yuntongxun IM SDK's request for a group's members.
package com.yuntongxun.ecsdk.core.group;

import com.yuntongxun.ecsdk.im.ECGroupMember;

import org.json.JSONException;
import org.json.JSONObject;

class GroupMembersRequest extends GroupRequest {

	@Override
	Object createItem(String groupId, JSONObject item) throws JSONException {
		return new ECGroupMember(groupId, item.getString("id"), item.optString("name"));
	}
}
