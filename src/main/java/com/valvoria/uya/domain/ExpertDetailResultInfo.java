/*
 * An expert's profile within the details reply: id, picture link, name, hospital, office, the case
 * list link, and the extended skill and experience texts. Every field is read-only.
 */
package com.valvoria.uya.domain;

public class ExpertDetailResultInfo {
	private int expertId;
	private String headPicUrl;
	private String name;
	private String hospitalName;
	private String office;
	private String caseListUrl;
	private ExpertDetailExtendInfo extendInfo;

	public int getExpertId() {
		return expertId;
	}

	public String getHeadPicUrl() {
		return headPicUrl;
	}

	public String getName() {
		return name;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getOffice() {
		return office;
	}

	public String getCaseListUrl() {
		return caseListUrl;
	}

	public ExpertDetailExtendInfo getExtendInfo() {
		return extendInfo;
	}
}
