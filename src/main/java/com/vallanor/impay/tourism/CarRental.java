/*
 * Carries one car model through the rental pages as a serializable value, passed between
 * activities in the "carRental" extra. All fields are plain strings with unchecked getters and
 * setters, so prices stay text until they are shown or sent.
 */
package com.vallanor.impay.tourism;

import java.io.Serializable;

/**
 * 一种租车车型：车型名、所属公司、可乘人数、时租/日租/夜间/驾驶员服务/超公里价（整数元）和图片地址。
 */
public class CarRental implements Serializable {

	/**
	 * A fixed stream version for the intent extras that carry this object from one activity to the
	 * next.
	 */
	private static final long serialVersionUID = 1L;

	private String carName;
	private String company;
	private String mostPeople;
	/**
	 * CarRentalOrderActivity uses hoursPrice in hourly mode and dayPrice otherwise, both for the
	 * price shown after ￥ and for the price sent with the booking.
	 */
	private String hoursPrice;
	private String dayPrice;
	private String nightPrice;
	private String driverServiceFee;
	private String overDistancePrice;
	private String picPath;

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getMostPeople() {
		return mostPeople;
	}

	public void setMostPeople(String mostPeople) {
		this.mostPeople = mostPeople;
	}

	public String getHoursPrice() {
		return hoursPrice;
	}

	public void setHoursPrice(String hoursPrice) {
		this.hoursPrice = hoursPrice;
	}

	public String getDayPrice() {
		return dayPrice;
	}

	public void setDayPrice(String dayPrice) {
		this.dayPrice = dayPrice;
	}

	public String getNightPrice() {
		return nightPrice;
	}

	public void setNightPrice(String nightPrice) {
		this.nightPrice = nightPrice;
	}

	public String getDriverServiceFee() {
		return driverServiceFee;
	}

	public void setDriverServiceFee(String driverServiceFee) {
		this.driverServiceFee = driverServiceFee;
	}

	public String getOverDistancePrice() {
		return overDistancePrice;
	}

	public void setOverDistancePrice(String overDistancePrice) {
		this.overDistancePrice = overDistancePrice;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
}
