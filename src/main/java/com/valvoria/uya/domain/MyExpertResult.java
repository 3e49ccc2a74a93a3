/*
 * Holds a list of MyExpert entries together with the total count reported with them.
 */
package com.valvoria.uya.domain;

import java.util.List;

public class MyExpertResult {
	private int total;
	private List<MyExpert> infos;

	public int getTotal() {
		return total;
	}

	public List<MyExpert> getInfos() {
		return infos;
	}
}
