/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which no registry serves.
 * Only the members the app calls. The stand-in never has a fix: LocationClient reports one "no fix"
 * result (locType 62, coordinates Double.MIN_VALUE as the SDK gives them without a fix, no city).
 */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	private int locType = TypeCriteriaException;
	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private String city;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}
}
