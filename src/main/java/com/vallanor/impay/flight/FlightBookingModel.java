/*
 * Holds a booking result as three strings, allTotalMoney included, so callers must parse the
 * amount themselves.
 */
package com.vallanor.impay.flight;

/**
 * flightBooking.jsp 预订结果：订单号、会员号、应付总额（整数元）。
 */
public class FlightBookingModel {

	private String code;
	private String memberId;
	private String allTotalMoney;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getAllTotalMoney() {
		return allTotalMoney;
	}

	public void setAllTotalMoney(String allTotalMoney) {
		this.allTotalMoney = allTotalMoney;
	}
}
