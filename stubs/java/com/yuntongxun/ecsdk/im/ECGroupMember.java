// Stand-in for the Yuntongxun IM SDK's group member.
package com.yuntongxun.ecsdk.im;

public class ECGroupMember {
	private String groupId;
	private String memberId;
	private String name;

	public ECGroupMember(String groupId, String memberId, String name) {
		this.groupId = groupId;
		this.memberId = memberId;
		this.name = name;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getName() {
		return name;
	}
}
