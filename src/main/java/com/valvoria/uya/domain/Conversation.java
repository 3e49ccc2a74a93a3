package com.valvoria.uya.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * A chat conversation as stored in the local database; the "id" column holds the conversation id.
 * otherMembers is the other member's user id, userType that member's type (1/2 doctor or expert, 3 WeChat
 * patient), unReadNum the count of messages received and not yet seen.
 */
public class Conversation {
	@Id(column = "id")
	@NoAutoIncrement
	private String convId;
	private String otherMembers;
	private String name;
	private String picUrl;
	private int userType;
	private int unReadNum;
	private boolean isGroup;

	public String getConvId() {
		return convId;
	}

	public void setConvId(String convId) {
		this.convId = convId;
	}

	public String getOtherMembers() {
		return otherMembers;
	}

	public void setOtherMembers(String otherMembers) {
		this.otherMembers = otherMembers;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}
}
