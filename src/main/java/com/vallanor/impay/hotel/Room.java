/*
 * Holds one room offer as plain strings and a flag filled through setters. The ids, name, average
 * price and availability can be read back, while first-day, total and original price, description
 * and the extra-info list are only set here.
 */
package com.vallanor.impay.hotel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 房型：房型与价格计划代码、首日/日均/总价（整数元）、说明、是否可订和附加信息（RateListBean）。
 */
public class Room implements Serializable {

	private static final long serialVersionUID = 1L;

	private String roomTypeId;
	private String roomTypeName;
	private String ratePlanId;
	private String firstDayPrice;
	private String averagePrice;
	private String totalPrice;
	private String originalPrice;
	private String description;
	/**
	 * Read through isAvailable() and written through setIsAvailable(); it defaults to false until
	 * set.
	 */
	private boolean isAvailable;
	/**
	 * An ArrayList of serializable RateListBean items, so a whole Room serializes in one piece;
	 * null until setRateListBean is called.
	 */
	private ArrayList<RateListBean> rateListBean;

	public String getRoomTypeId() {
		return roomTypeId;
	}

	public void setRoomTypeId(String roomTypeId) {
		this.roomTypeId = roomTypeId;
	}

	public String getRoomTypeName() {
		return roomTypeName;
	}

	public void setRoomTypeName(String roomTypeName) {
		this.roomTypeName = roomTypeName;
	}

	public String getRatePlanId() {
		return ratePlanId;
	}

	public void setRatePlanId(String ratePlanId) {
		this.ratePlanId = ratePlanId;
	}

	public void setFirstDayPrice(String firstDayPrice) {
		this.firstDayPrice = firstDayPrice;
	}

	public String getAveragePrice() {
		return averagePrice;
	}

	public void setAveragePrice(String averagePrice) {
		this.averagePrice = averagePrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public void setIsAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	public void setRateListBean(ArrayList<RateListBean> rateListBean) {
		this.rateListBean = rateListBean;
	}
}
