/*
 * One row of the city list that CityAirPortResponse parses from raw/citylist.
 * FlightChooseCityActivity treats rows with hotcity "1" as hot cities, matches a tapped row by
 * name and returns its code. apCode, apName and apEName have setters only.
 */
package com.vallanor.impay.flight;

/**
 * 机票城市（一个机场一行）：名称、拼音、是否热门、城市代码（apCode）、机场三字码（code）及机场名。
 */
public class City {

	private String name;
	private String pinyin;
	/**
	 * Compared with the string "1"; any other value, null included, means not hot.
	 */
	private String hotcity;
	private String code;
	private String apCode;
	private String apName;
	private String apEName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getHotcity() {
		return hotcity;
	}

	public void setHotcity(String hotcity) {
		this.hotcity = hotcity;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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
