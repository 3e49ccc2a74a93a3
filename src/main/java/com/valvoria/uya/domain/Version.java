package com.valvoria.uya.domain;

/**
 * Latest app version; sent empty as the request params and read back as the result.
 */
public class Version {
	private String version;
	private String url;
	private String android_info;
	private String android_force;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getAndroid_info() {
		return android_info;
	}

	public String getAndroid_force() {
		return android_force;
	}
}
