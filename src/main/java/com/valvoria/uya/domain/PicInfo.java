/*
 * Holds one banner's picture, target page, type, description and title.
 */
package com.valvoria.uya.domain;

/**
 * A home page banner.
 */
public class PicInfo {
	private String picUrl;
	private String pageUrl;
	private int typeId;
	private String description;
	private String title;

	public String getPicUrl() {
		return picUrl;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	/**
	 * pageUrl is the only field here that can be changed after the object is built.
	 */
	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public int getTypeId() {
		return typeId;
	}

	public String getDescription() {
		return description;
	}

	public String getTitle() {
		return title;
	}
}
