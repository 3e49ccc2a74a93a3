/*
 * Holds a list of Group conversations along with the total count reported with them.
 */
package com.valvoria.uya.domain;

import java.util.List;

public class GroupResult {
	private int total;
	private List<Group> convs;

	public int getTotal() {
		return total;
	}

	public List<Group> getConvs() {
		return convs;
	}
}
