/*
 * Holds one city read from the city XML. Its district list starts empty and is filled through the
 * list that getDistrict returns, as XmlParse does.
 */
package com.melrefen.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市：名称、编号及其区域
 */
public class City {
	private String city;
	private String cityNo;
	private List<District> district = new ArrayList<District>();

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityNo() {
		return cityNo;
	}

	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}

	/**
	 * Returns the live list, not a copy, so adding to it changes this city.
	 */
	public List<District> getDistrict() {
		return district;
	}
}
