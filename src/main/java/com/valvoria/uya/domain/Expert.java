/*
 * An expert row for the carousel, stored locally with expertId as the assigned "id" key. It holds
 * a picture link, a page link and level text, read through getters only.
 */
package com.valvoria.uya.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * An expert of the expert carousel.
 */
public class Expert {
	@Id(column="id")
	@NoAutoIncrement
	private int expertId;
	private String picUrl;
	private String pageUrl;
	private String levelDesc;

	public int getExpertId() {
		return expertId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public String getLevelDesc() {
		return levelDesc;
	}
}
