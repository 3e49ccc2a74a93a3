// Stand-in for the Yuntongxun IM SDK's image body: a file body with a thumbnail URL.
package com.yuntongxun.ecsdk.im;

public class ECImageMessageBody extends ECFileMessageBody {
	private String thumbnailFileUrl;

	public ECImageMessageBody(String localUrl, String remoteUrl, String thumbnailFileUrl) {
		super(localUrl, remoteUrl);
		this.thumbnailFileUrl = thumbnailFileUrl;
	}

	public String getThumbnailFileUrl() {
		return thumbnailFileUrl;
	}
}
