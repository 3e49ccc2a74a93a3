package com.valvoria.uya.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * Local copy of an expert's services reply (service is the reply's JSON).
 */
public class ExpertServices {
	@Id(column="id")
	@NoAutoIncrement
	private int expertId;
	private String service;

	public void setExpertId(int expertId) {
		this.expertId = expertId;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}
}
