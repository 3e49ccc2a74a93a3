/*
 * Carries the sharing content for a personal QR code as three plain strings: a title, a body text
 * and the QR image link, each with a getter and setter.
 */
package com.valvoria.uya.domain;

/**
 * 个人二维码的分享内容
 */
public class QRcodeResultBean extends BaseBean {
	
	private static final long serialVersionUID = 1L;
	
	private String shareWxTitle;
	private String shareWxContent;
	private String shareWxQRUrl;
	public String getShareWxTitle() {
		return shareWxTitle;
	}
	public void setShareWxTitle(String shareWxTitle) {
		this.shareWxTitle = shareWxTitle;
	}
	public String getShareWxContent() {
		return shareWxContent;
	}
	public void setShareWxContent(String shareWxContent) {
		this.shareWxContent = shareWxContent;
	}
	public String getShareWxQRUrl() {
		return shareWxQRUrl;
	}
	public void setShareWxQRUrl(String shareWxQRUrl) {
		this.shareWxQRUrl = shareWxQRUrl;
	}
	
	
	
	
}
