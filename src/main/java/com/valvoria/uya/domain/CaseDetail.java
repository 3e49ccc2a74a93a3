package com.valvoria.uya.domain;

import java.util.List;

/**
 * One exam record of a case; createTime is yyyy-MM-dd.
 */
public class CaseDetail {
	private int detailsId;
	private List<String> imgs;
	private String description;
	private String createTime;

	public int getDetailsId() {
		return detailsId;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public String getDescription() {
		return description;
	}

	public String getCreateTime() {
		return createTime;
	}
}
