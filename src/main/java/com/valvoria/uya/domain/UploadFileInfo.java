/*
 * Holds a file's md5 value, read through getMd5.
 */
package com.valvoria.uya.domain;

public class UploadFileInfo {
	private String md5;

	public String getMd5() {
		return md5;
	}
}
