// Stand-in for the Yuntongxun IM SDK's request for the user's own groups.
package com.yuntongxun.ecsdk.core.group;

import com.yuntongxun.ecsdk.im.ECGroup;

import org.json.JSONException;
import org.json.JSONObject;

class OwnGroupsRequest extends GroupRequest {

	@Override
	Object createItem(String groupId, JSONObject item) throws JSONException {
		return new ECGroup(item.getString("id"), item.optString("name"));
	}
}
