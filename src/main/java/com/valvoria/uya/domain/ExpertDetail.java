package com.valvoria.uya.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * Local copy of an expert's details reply (detail is the reply's JSON).
 */
public class ExpertDetail {
	@Id(column="id")
	@NoAutoIncrement
	private int expertId;
	private String detail;

	public void setExpertId(int expertId) {
		this.expertId = expertId;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
