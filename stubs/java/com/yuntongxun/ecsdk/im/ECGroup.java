// Stand-in for the Yuntongxun IM SDK's group.
package com.yuntongxun.ecsdk.im;

public class ECGroup {
	private String groupId;
	private String name;

	public ECGroup(String groupId, String name) {
		this.groupId = groupId;
		this.name = name;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}
}
