/*
 * Holds one cabin of a flight as strings, plus two static helpers that turn a cabin code and a
 * seat count into display text.
 */
package com.vallanor.impay.flight;

import java.io.Serializable;

/**
 * 一个航班的一个舱位：剩余座位、折扣（十分之一折）、舱位代码、结算价、销售价、标准价。
 */
public class FlightInfoDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String count;
	private String zk;
	private String seat;
	private String price_cost;
	private String price_sale;
	private String price_stand;

	/**
	 * 舱位代码的舱位名：F 头等舱，C 公务舱，其他为经济舱。
	 */
	public static String getSeatTypeString(String seat) {
		// The match is exact and case-sensitive, so "f", null or any other code gives 经济舱.
		if ("F".equals(seat)) {
			return "头等舱";
		} else if ("C".equals(seat)) {
			return "公务舱";
		}
		return "经济舱";
	}

	/**
	 * 剩余座位数的显示：“A”表示座位充足（9 张以上），数字为剩余张数。
	 */
	public static String getNumFlightDetail(String count) {
		// A null count or "A" in either case gives 座位充足. Any other value is inserted as is, with
		// no numeric check: "5" gives 剩余5张, and "" gives 剩余张.
		if (count == null || "A".equalsIgnoreCase(count)) {
			return "座位充足";
		}
		return "剩余" + count + "张";
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getZk() {
		return zk;
	}

	public void setZk(String zk) {
		this.zk = zk;
	}

	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}

	public String getPrice_cost() {
		return price_cost;
	}

	public void setPrice_cost(String price_cost) {
		this.price_cost = price_cost;
	}

	public String getPrice_sale() {
		return price_sale;
	}

	public void setPrice_sale(String price_sale) {
		this.price_sale = price_sale;
	}

	public String getPrice_stand() {
		return price_stand;
	}

	public void setPrice_stand(String price_stand) {
		this.price_stand = price_stand;
	}
}
