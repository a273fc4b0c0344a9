/*
 * Holds a latitude and longitude as the strings given. Both fields are final, so the pair cannot
 * change after construction.
 */
package com.vallanor.impay.data;

/**
 * 经纬度
 */
public class LocationInfo {
	private final String lat;
	private final String lon;

	public LocationInfo(String lat, String lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}
}
