/*
 * Builds the room-search URL for one hotel in one city over a stay given by check-in and check-out
 * dates.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.base.Constants;

/**
 * 获取查询房型
 */
public class GetRoomRequestMessage extends RequestMessage {

	String cityCode = null;
	String hotelCode = null;
	String checkinDate = null;
	String checkoutDate = null;

	/**
	 * All four values must be set first. Both dates need at least ten characters, of which only
	 * the first ten are sent, while unset codes appear as the text "null".
	 */
	public String getRequsetString() {
		String queryStr = Constants.HOTEL_BASE_URL + "prod/hotel/searchRoom.jsp" + "?city=" + cityCode + "&citySource=hbe&hotelCode=" + hotelCode + "&idate="
				+ checkinDate.substring(0, 10) + "&odate=" + checkoutDate.substring(0, 10) + "&source=android_hotel_91_v1.3.1";
		return queryStr;
	}

	public void setCityCode(String cityCode) {

		this.cityCode = cityCode;
	}

	public void setHotelCode(String hotelCode) {
		this.hotelCode = hotelCode;
	}

	public void setCheckInDate(String idate) {
		this.checkinDate = idate;
	}

	public void setCheckOutDate(String odate) {
		this.checkoutDate = odate;
	}

}
