package com.valvoria.uya.domain;

import java.util.List;

/**
 * An expert of the expert list, with the services it sells.
 */
public class ExpertUploadingBean {
	private int expertId;
	private String headPicUrl;
	private String name;
	private String office;
	private String levelDesc;
	private String hospitalName;
	private List<ExpertService> products;

	public int getExpertId() {
		return expertId;
	}

	public String getHeadPicUrl() {
		return headPicUrl;
	}

	public String getName() {
		return name;
	}

	public String getOffice() {
		return office;
	}

	public String getLevelDesc() {
		return levelDesc;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	/**
	 * The prices of the services, e.g. "100元/次 200元/次"; "" when there are none.
	 */
	public String products2Str() {
		StringBuilder sb = new StringBuilder();
		if (products != null) {
			for (ExpertService product : products) {
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(product.getPrice()).append("元/次");
			}
		}
		return sb.toString();
	}
}
