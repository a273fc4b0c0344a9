/*
 * Holds an airport's city and code data as strings. The class has only setters, so nothing stored
 * can be read back through it.
 */
package com.vallanor.impay.flight;

/**
 * 机场：所属城市名、城市代码、城市拼音、是否热门、三字码、中英文名。
 */
public class Airport {

	private String cityName;
	private String cityCode;
	private String cityPinyin;
	private String hotcity;
	private String apCode;
	private String apName;
	private String apEName;

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityPinyin(String cityPinyin) {
		this.cityPinyin = cityPinyin;
	}

	public void setHotcity(String hotcity) {
		this.hotcity = hotcity;
	}

	public void setApCode(String apCode) {
		this.apCode = apCode;
	}

	public void setApName(String apName) {
		this.apName = apName;
	}

	public void setApEName(String apEName) {
		this.apEName = apEName;
	}
}
