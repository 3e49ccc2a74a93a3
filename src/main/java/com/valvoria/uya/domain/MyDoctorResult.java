/*
 * Holds the MyDoctor list, exposed read-only through getInfos.
 */
package com.valvoria.uya.domain;

import java.util.List;

public class MyDoctorResult {
	private List<MyDoctor> infos;

	public List<MyDoctor> getInfos() {
		return infos;
	}
}
