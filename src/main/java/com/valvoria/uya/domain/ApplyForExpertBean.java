/*
 * Error code plus a result holding the application status number and a picture list. Both types
 * expose getters only, with no setters.
 */
package com.valvoria.uya.domain;

import java.util.List;

/**
 * Reply of the expert application calls.
 */
public class ApplyForExpertBean {
	private int errcode;
	private ApplyForExpertInfo result;

	public int getErrcode() {
		return errcode;
	}

	public ApplyForExpertInfo getResult() {
		return result;
	}

	public static class ApplyForExpertInfo {
		private int applyForExpertStatus;
		private List<String> imgs;

		public int getApplyForExpertStatus() {
			return applyForExpertStatus;
		}

		public List<String> getImgs() {
			return imgs;
		}
	}
}
