/*
 * Reply of one case: an error code and a result holding the exam picture list, the case page link
 * and a CaseHistory header. Of the three types only CaseHistory implements Serializable, so only
 * it can go through Java serialization on its own. Its setters cover name, birthday, gender, phone
 * and both picture fields, while caseId, diagnosis and treatments can only be read.
 */
package com.valvoria.uya.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a case: its exam pictures, page and header data.
 */
public class CasesResultBean {
	private int errcode;
	private CasesResult result;

	public int getErrcode() {
		return errcode;
	}

	public CasesResult getResult() {
		return result;
	}

	/**
	 * Static nested classes, so they need no enclosing CasesResultBean instance.
	 */
	public static class CasesResult {
		private List<String> imgUrls;
		private String pageUrl;
		private CaseHistory caseHistory;

		public List<String> getImgUrls() {
			return imgUrls;
		}

		public String getPageUrl() {
			return pageUrl;
		}

		public CaseHistory getCaseHistory() {
			return caseHistory;
		}
	}

	/**
	 * gender: 0 unknown, 1 male, 2 female; headPic is the picture's md5, headPicUrl its URL.
	 */
	public static class CaseHistory implements Serializable {
		private int caseId;
		private String patientName;
		private String birthday;
		/**
		 * setGender stores any int; nothing here checks it against 0..2.
		 */
		private int gender;
		private String contactPhone;
		/**
		 * headPic and headPicUrl are set separately, and setting one leaves the other unchanged.
		 */
		private String headPic;
		private String headPicUrl;
		private String diagnosis;
		private String treatments;

		public int getCaseId() {
			return caseId;
		}

		public String getPatientName() {
			return patientName;
		}

		public void setPatientName(String patientName) {
			this.patientName = patientName;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public int getGender() {
			return gender;
		}

		public void setGender(int gender) {
			this.gender = gender;
		}

		public String getContactPhone() {
			return contactPhone;
		}

		public void setContactPhone(String contactPhone) {
			this.contactPhone = contactPhone;
		}

		public String getHeadPic() {
			return headPic;
		}

		public void setHeadPic(String headPic) {
			this.headPic = headPic;
		}

		public String getHeadPicUrl() {
			return headPicUrl;
		}

		public void setHeadPicUrl(String headPicUrl) {
			this.headPicUrl = headPicUrl;
		}

		public String getDiagnosis() {
			return diagnosis;
		}

		public String getTreatments() {
			return treatments;
		}
	}
}
