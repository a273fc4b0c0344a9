/*
 * Carries one hotel from the search list to the detail dialog and then, as a Serializable extra,
 * to the order form. The search list reads the name, district, address and lowest price. The
 * detail step supplies the room list, and the search screen then writes the chosen check-in and
 * check-out dates into idate and odate before passing the object on. All fields are strings or
 * lists and default to null, so readers must expect missing values.
 */
package com.vallanor.impay.hotel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 酒店：列表与详情的字段、入住/离店日期（yyyy-MM-dd 开头）和房型（Room）。
 */
public class Hotel implements Serializable {

	/**
	 * Fixed so the object survives the Serializable hand-off between activities while its fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String hotelId;
	private String hotelName;
	/**
	 * Check-in and check-out dates in yyyy-MM-dd form. The search screen sets them just before the
	 * order form opens, so a freshly parsed Hotel has both null.
	 */
	private String idate;
	private String odate;
	private String cityName;
	private String areaName;
	private String districtName;
	private String address;
	private String phone;
	private String starCode;
	/**
	 * Lowest price as text. The list shows it after a yuan sign, so a null value appears as the
	 * text null.
	 */
	private String lowestPrice;
	private String rating;
	private String distance;
	/**
	 * Coordinates are kept as strings, with no parsing or range check.
	 */
	private String latitude;
	private String longitude;
	private String picUrl;
	/**
	 * Several picture URLs, alongside the single picUrl; the two are set independently.
	 */
	private ArrayList<String> picUrls;
	private String featureInfo;
	private String generalAmenities;
	private String goodCommentCount;
	private String badCommentCount;
	private String totalCommentCount;
	private String bookingRuleDesc;
	private String trafficAndAroundInformations;
	private String helpfulTips;
	private String extendDespField;
	private String extendByteField;
	/**
	 * Room types for this hotel. The field is null until a detail reply fills it, and the search
	 * screen treats null as a failed detail load.
	 */
	private ArrayList<Room> rooms;

	public String getHotelId() {
		return hotelId;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getIdate() {
		return idate;
	}

	public void setIdate(String idate) {
		this.idate = idate;
	}

	public String getOdate() {
		return odate;
	}

	public void setOdate(String odate) {
		this.odate = odate;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setStarCode(String starCode) {
		this.starCode = starCode;
	}

	public String getLowestPrice() {
		return lowestPrice;
	}

	public void setLowestPrice(String lowestPrice) {
		this.lowestPrice = lowestPrice;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setPicUrls(ArrayList<String> picUrls) {
		this.picUrls = picUrls;
	}

	public String getFeatureInfo() {
		return featureInfo;
	}

	public void setFeatureInfo(String featureInfo) {
		this.featureInfo = featureInfo;
	}

	public void setGeneralAmenities(String generalAmenities) {
		this.generalAmenities = generalAmenities;
	}

	public void setGoodCommentCount(String goodCommentCount) {
		this.goodCommentCount = goodCommentCount;
	}

	public void setBadCommentCount(String badCommentCount) {
		this.badCommentCount = badCommentCount;
	}

	public void setTotalCommentCount(String totalCommentCount) {
		this.totalCommentCount = totalCommentCount;
	}

	public void setBookingRuleDesc(String bookingRuleDesc) {
		this.bookingRuleDesc = bookingRuleDesc;
	}

	public void setTrafficAndAroundInformations(String trafficAndAroundInformations) {
		this.trafficAndAroundInformations = trafficAndAroundInformations;
	}

	public void setHelpfulTips(String helpfulTips) {
		this.helpfulTips = helpfulTips;
	}

	public void setExtendDespField(String extendDespField) {
		this.extendDespField = extendDespField;
	}

	public void setExtendByteField(String extendByteField) {
		this.extendByteField = extendByteField;
	}

	/**
	 * Returns the stored list itself, so a room index taken from the detail dialog points into
	 * this same list when the object reaches the order form.
	 */
	public ArrayList<Room> getRooms() {
		return rooms;
	}

	public void setRooms(ArrayList<Room> rooms) {
		this.rooms = rooms;
	}
}
