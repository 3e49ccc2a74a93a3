/*
 * Result part of the doctor's experts list reply, held by ExpertListBeanIfon. Each ExpertsInfo row
 * gives an expert's id, name, picture link, hospital and office, through getters only.
 */
package com.valvoria.uya.domain;

import java.util.List;

public class ExpertListBean {
	private List<ExpertsInfo> experts;

	public List<ExpertsInfo> getExperts() {
		return experts;
	}

	public static class ExpertsInfo {
		private int expertId;
		private String name;
		private String headPicUrl;
		private String hospitalName;
		private String office;

		public int getExpertId() {
			return expertId;
		}

		public String getName() {
			return name;
		}

		public String getHeadPicUrl() {
			return headPicUrl;
		}

		public String getHospitalName() {
			return hospitalName;
		}

		public String getOffice() {
			return office;
		}
	}
}
