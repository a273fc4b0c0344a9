/*
 * Carries the search conditions from the flight query screen to the results screen as a
 * Serializable extra, and maps a flight number to an airline name through a fixed table. The six
 * condition fields are plain strings with no validation.
 */
package com.vallanor.impay.flight;

import java.io.Serializable;

/**
 * 机票查询条件：出发/到达城市与机场三字码、出发日期、航空公司。
 */
public class FlightQryInfo implements Serializable {

	/**
	 * Fixed so that instances passed between activities deserialize while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 航空公司二字码与名称，按航班号前两位查 */
	private static final String[][] AIRLINES = { { "CA", "国航" }, { "MU", "东航" }, { "CZ", "南航" },
			{ "HU", "海航" }, { "3U", "川航" }, { "ZH", "深航" }, { "FM", "上航" }, { "MF", "厦航" },
			{ "SC", "山航" }, { "9C", "春秋" }, { "HO", "吉祥" }, { "KN", "联航" }, { "8L", "祥鹏" },
			{ "JD", "首都航" }, { "GS", "天津航" }, { "G5", "华夏" } };

	private String departureCity;
	private String departureAirportCode;
	private String arrivalCity;
	private String arrivalAirportCode;
	/**
	 * Holds whatever the caller sets; the query screen always writes it as zero-padded yyyy-MM-dd.
	 */
	private String departureDate;
	/**
	 * The query screen stores an empty string here for its no-filter choice.
	 */
	private String airlineCompanyCode;

	/**
	 * 由航班号得到航空公司名称，如 "CA1501" 得 "国航"；未知的二字码原样返回。
	 */
	public static String getFlihtName(String flightNo) {
		// Null or one-character input returns an empty string instead of failing in substring.
		if (flightNo == null || flightNo.length() < 2) {
			return "";
		}
		// Only the first two characters count, upper-cased so "ca1501" matches like "CA1501". A
		// linear scan of the table then looks for that code.
		String code = flightNo.substring(0, 2).toUpperCase();
		for (String[] airline : AIRLINES) {
			if (airline[0].equals(code)) {
				return airline[1];
			}
		}
		// Unknown prefixes fall back to the upper-cased code itself, e.g. "zz9" gives "ZZ".
		return code;
	}

	public String getDepartureCity() {
		return departureCity;
	}

	public void setDepartureCity(String departureCity) {
		this.departureCity = departureCity;
	}

	public String getDepartureAirportCode() {
		return departureAirportCode;
	}

	public void setDepartureAirportCode(String departureAirportCode) {
		this.departureAirportCode = departureAirportCode;
	}

	public String getArrivalCity() {
		return arrivalCity;
	}

	public void setArrivalCity(String arrivalCity) {
		this.arrivalCity = arrivalCity;
	}

	public String getArrivalAirportCode() {
		return arrivalAirportCode;
	}

	public void setArrivalAirportCode(String arrivalAirportCode) {
		this.arrivalAirportCode = arrivalAirportCode;
	}

	public String getDepartureDate() {
		return departureDate;
	}

	public void setDepartureDate(String departureDate) {
		this.departureDate = departureDate;
	}

	public String getAirlineCompanyCode() {
		return airlineCompanyCode;
	}

	public void setAirlineCompanyCode(String airlineCompanyCode) {
		this.airlineCompanyCode = airlineCompanyCode;
	}
}
