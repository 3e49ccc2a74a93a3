/*
 * Carries one picture upload URL, exposed read-only through getPicUploadUrl.
 */
package com.valvoria.uya.domain;

public class FileUploadUrl {
	private String picUploadUrl;

	public String getPicUploadUrl() {
		return picUploadUrl;
	}
}
