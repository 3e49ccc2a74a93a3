/*
 * Wraps one UploadFileInfo, read and replaced through its getter and setter.
 */
package com.valvoria.uya.domain;

public class UploadFileBean extends BaseBean{
	private UploadFileInfo info;

	public UploadFileInfo getInfo() {
		return info;
	}

	public void setInfo(UploadFileInfo info) {
		this.info = info;
	}
}
