/*
 * Builds the URL that asks whether a hotel booking needs a guarantee, from the hotel, rate plan,
 * stay dates, room count and arrival window set through the setters.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.base.Constants;

/**
 * 获取酒店担保信息
 */
public class HotelGuaranteeRequestMessage extends RequestMessage {

	String hotelCode = null;
	String roomPlanCode = null;
	String idate = null;
	String odate = null;
	String pnum = null;
	String arrivalDate = null;
	String lastArrivalDate = null;

	public String getRequsetString() {
		// Only the check-in and check-out dates are cut to their first ten characters and must be
		// at least that long; arrival times are sent whole. The value from setPersonNumber goes
		// out as "roomAmount", and any unset field appears as the text "null".
		String queryStr = Constants.HOTEL_BASE_URL + "book/queryHotelGuarantee.jsp" + "?hotelCode=" + hotelCode + "&roomPlanCode=" + roomPlanCode + "&checkInDate="
				+ idate.substring(0, 10) + "&checkOutDate=" + odate.substring(0, 10) + "&roomAmount=" + pnum + "&arriveDate=" + arrivalDate + "&lastArriveDate="
				+ lastArrivalDate + "&source=android_hotel_91_v1.3.1";
		return queryStr;
	}

	public void setCheckInDate(String idate) {
		this.idate = idate;
	}

	public void setCheckOutDate(String odate) {
		this.odate = odate;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalDate = arrivalTime;
	}

	public void setLastArrivalTime(String lastArrivalTime) {
		this.lastArrivalDate = lastArrivalTime;
	}

	public void setHotelCode(String hotelCode) {
		this.hotelCode = hotelCode;
	}

	public void setPersonNumber(String pnum) {
		this.pnum = pnum;
	}

	public void setRoomPlanCode(String roomPlanCode) {
		this.roomPlanCode = roomPlanCode;
	}

}
