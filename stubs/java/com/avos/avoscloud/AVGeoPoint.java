package com.avos.avoscloud;

/**
 * Stand-in for LeanCloud's AVGeoPoint: the position carried by a location message (a bean, so that the message
 * content can be read back into it).
 */
public class AVGeoPoint {
	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
