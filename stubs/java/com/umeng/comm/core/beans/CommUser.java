// Stand-in for the Umeng community SDK's user.
package com.umeng.comm.core.beans;

public class CommUser {

	public enum Gender {
		MALE, FEMALE
	}

	public String id;
	public String name;
	public Source source;
	public Gender gender;
	public String iconUrl;

	public CommUser() {
	}

	public CommUser(String id) {
		this.id = id;
	}
}
