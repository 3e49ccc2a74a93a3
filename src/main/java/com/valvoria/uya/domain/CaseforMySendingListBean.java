/*
 * Reply envelope with an error code and the doctor's own cases; each entry gives the case id, its
 * page link, the creation time and the patient's picture link.
 */
package com.valvoria.uya.domain;

import java.util.List;

/**
 * Reply of the doctor's own cases; createTime is in milliseconds.
 */
public class CaseforMySendingListBean {
	private int errcode;
	private List<CasesforMySendingInfo> result;

	public int getErrcode() {
		return errcode;
	}

	public List<CasesforMySendingInfo> getResult() {
		return result;
	}

	public static class CasesforMySendingInfo {
		private int caseId;
		private String pageUrl;
		/**
		 * Kept as text even though it counts milliseconds, so readers must parse it to a number
		 * first.
		 */
		private String createTime;
		private String patientHeadPic;

		public int getCaseId() {
			return caseId;
		}

		public String getPageUrl() {
			return pageUrl;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getPatientHeadPic() {
			return patientHeadPic;
		}
	}
}
