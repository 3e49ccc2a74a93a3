// Stand-in for the Yuntongxun IM UI kit's picture entry of the image viewer.
package com.yuntongxun.kitsdk.beans;

public class ViewImageInfo {
	private String msgLocalId;
	private String picurl;

	public ViewImageInfo(String msgLocalId, String picurl) {
		this.msgLocalId = msgLocalId;
		this.picurl = picurl;
	}

	public String getMsgLocalId() {
		return msgLocalId;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
