/*
 * Read-only skill and experience texts of an expert within the details reply.
 */
package com.valvoria.uya.domain;

public class ExpertDetailExtendInfo {
	private String skilled;
	private String experience;

	public String getSkilled() {
		return skilled;
	}

	public String getExperience() {
		return experience;
	}
}
