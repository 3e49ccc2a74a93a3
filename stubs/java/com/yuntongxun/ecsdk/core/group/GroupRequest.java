// Stand-in for the Yuntongxun IM SDK's paged group request: collects the pages of one query.
package com.yuntongxun.ecsdk.core.group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page is a JSON array of objects with "id" and "name", at most PAGE_SIZE long (the size
 * GroupQueryHandler asks for); a shorter page is the last one.
 */
class GroupRequest {
	static final int PAGE_SIZE = 50;

	private final List<Object> results = new ArrayList<Object>();
	private String groupId;
	private String lastRequestId;
	private boolean complete;

	void release() {
		reset();
	}

	boolean appendResult(String page) {
		return appendResult(null, page);
	}

	/** False when the page is missing, unreadable, or for another group than the pages before. */
	boolean appendResult(String groupId, String page) {
		if (page == null || (this.groupId != null && !this.groupId.equals(groupId))) {
			return false;
		}
		try {
			JSONArray items = new JSONArray(page);
			List<Object> parsed = new ArrayList<Object>();
			for (int i = 0; i < items.length(); i++) {
				parsed.add(createItem(groupId, items.getJSONObject(i)));
			}
			if (items.length() > 0) {
				lastRequestId = items.getJSONObject(items.length() - 1).getString("id");
			}
			results.addAll(parsed);
			complete = items.length() < PAGE_SIZE;
			this.groupId = groupId;
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	Object createItem(String groupId, JSONObject item) throws JSONException {
		return item;
	}

	void reset() {
		results.clear();
		groupId = null;
		lastRequestId = null;
		complete = false;
	}

	String getLastRequestId() {
		return lastRequestId;
	}

	boolean needsSync() {
		return !complete;
	}

	List getResults() {
		return new ArrayList<Object>(results);
	}
}
