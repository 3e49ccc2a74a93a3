/*
 * Holds one group member's real name, read through getRealname.
 */
package com.valvoria.uya.domain;

public class GroupMember {
	private String realname;

	public String getRealname() {
		return realname;
	}
}
