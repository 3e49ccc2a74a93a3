/*
 * Reply of the cases sent to an expert: an error code and a result whose items list holds one
 * entry per case. Each entry has the case id, its page link, its date, and the sending doctor's
 * name and picture link.
 */
package com.valvoria.uya.domain;

import java.util.List;

/**
 * Reply of the cases sent to an expert; date is y-M-d.
 */
public class CasesforExpertListBean {
	private int errcode;
	private CasesforExpertResult result;

	public int getErrcode() {
		return errcode;
	}

	public CasesforExpertResult getResult() {
		return result;
	}

	public static class CasesforExpertResult {
		/**
		 * The cases sit one level down, under result.items, not directly in result.
		 */
		private List<CasesforExpertInfo> items;

		public List<CasesforExpertInfo> getItems() {
			return items;
		}
	}

	public static class CasesforExpertInfo {
		private int caseId;
		private String pageUrl;
		private String date;
		private String doctorName;
		private String doctorHeadPicUrl;

		public int getCaseId() {
			return caseId;
		}

		public String getPageUrl() {
			return pageUrl;
		}

		public String getDate() {
			return date;
		}

		public String getDoctorName() {
			return doctorName;
		}

		public String getDoctorHeadPicUrl() {
			return doctorHeadPicUrl;
		}
	}
}
