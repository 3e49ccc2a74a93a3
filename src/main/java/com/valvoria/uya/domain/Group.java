package com.valvoria.uya.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.util.List;

/**
 * A group conversation. The server sends otherMembers; the local database keeps them as the JSON
 * string members.
 */
public class Group {
	@Id(column="id")
	@NoAutoIncrement
	private String conv_id;
	private List<GroupMember> otherMembers;
	private String members;

	public String getConv_id() {
		return conv_id;
	}

	public List<GroupMember> getOtherMembers() {
		return otherMembers;
	}

	public void setOtherMembers(List<GroupMember> otherMembers) {
		this.otherMembers = otherMembers;
	}

	public String getMembers() {
		return members;
	}

	public void setMembers(String members) {
		this.members = members;
	}
}
