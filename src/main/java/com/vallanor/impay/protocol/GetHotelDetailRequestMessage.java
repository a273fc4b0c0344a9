/*
 * Builds the query URL for one hotel's details from a hotel code and the check-in and check-out
 * dates set through the setters.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.base.Constants;

/**
 * 获取酒店详情
 */
public class GetHotelDetailRequestMessage extends RequestMessage {

	String hotelCode = null;
	String checkinDate = null;
	String checkoutDate = null;

	/**
	 * Both dates must be set and at least ten characters long, since only their first ten
	 * characters are sent.
	 */
	public String getRequsetString() {
		String queryStr = Constants.HOTEL_BASE_URL + "prod/hotel/viewHotel.jsp" + "?hotelCode=" + hotelCode + "&idate=" + checkinDate.substring(0, 10) + "&odate="
				+ checkoutDate.substring(0, 10) + "&source=android_hotel_91_v1.3.1";
		return queryStr;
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
