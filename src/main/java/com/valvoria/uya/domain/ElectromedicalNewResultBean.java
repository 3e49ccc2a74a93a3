/*
 * Error code plus the new case's id and link from the create reply, read through getters only.
 */
package com.valvoria.uya.domain;

/**
 * Reply of creating a new case.
 */
public class ElectromedicalNewResultBean {
	private int errcode;
	private ElectromedicalNewResult result;

	public int getErrcode() {
		return errcode;
	}

	public ElectromedicalNewResult getResult() {
		return result;
	}

	public static class ElectromedicalNewResult {
		private int caseId;
		private String url;

		public int getCaseId() {
			return caseId;
		}

		public String getUrl() {
			return url;
		}
	}
}
