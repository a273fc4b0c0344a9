/*
 * Keeps the name and the circle string exactly as read from the XML attributes; nothing here
 * splits the bracketed circles.
 */
package com.melrefen.entity;

/**
 * 区域：名称及商圈（"[商圈1][商圈2]"）
 */
public class District {
	private String district;
	private String circle;

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCircle() {
		return circle;
	}

	public void setCircle(String circle) {
		this.circle = circle;
	}
}
