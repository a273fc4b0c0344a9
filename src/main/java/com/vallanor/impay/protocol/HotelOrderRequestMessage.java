/*
 * Builds the hotel booking URL from stay, room, guest and contact details, adding credit-card
 * fields when the booking needs a guarantee. All values come through the setters and are joined
 * into the query string only when getRequsetString runs, so they must be set before that call.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.base.Constants;

/**
 * 酒店下订单
 */
public class HotelOrderRequestMessage extends RequestMessage {

	String checkinDate = null;
	String checkoutDate = null;
	String adate = null;
	String totalMoney = null;
	String hotelCode = null;
	String roomCode = null;
	String roomPlanCode = null;
	String pnum = null;
	String pname = null;
	String contactName = null;
	String contactPhoneNum = null;

	String payType = null;
	/**
	 * False by default, so card details are left out of the URL unless setIsNeedGuarantee(true) is
	 * called.
	 */
	boolean isNeedGuarantee = false;
	String cardName = null;
	String cardNum = null;
	String expireDate = null;
	String idNum = null;
	String idType = null;

	public String getRequsetString() {
		// The dates must be at least ten characters, of which the first ten are sent, while the
		// arrival time goes whole. The contact phone fills both "contact.phone" and
		// "contact.mobile", and unset fields appear as the text "null".
		String queryStr = Constants.HOTEL_BASE_URL + "book/bookHotel.jsp" + "?isFirst=1&totalMoney=" + totalMoney + "&source=android_hotel_91_v1.3.1" + "&hcode="
				+ hotelCode + "&rcode=" + roomCode + "&idate=" + checkinDate.substring(0, 10) + "&odate=" + checkoutDate.substring(0, 10) + "&adate=" + adate
				+ "&pnum=" + pnum + "&pname=" + pname + "&contact.name=" + contactName + "&contact.phone=" + contactPhoneNum + "&contact.mobile=" + contactPhoneNum
				+ "&roomPlanCode=" + roomPlanCode + "&payType=" + payType + "&invoice.needtype=N";
		// Card holder, number, expiry and identity fields are appended only here, so the card
		// setters have no effect on the URL while no guarantee is needed.
		if (isNeedGuarantee) {
			queryStr = queryStr + "&credit.name=" + cardName + "&credit.cardNum=" + cardNum + "&credit.expireDate=" + expireDate + "&credit.idNum=" + idNum
					+ "&credit.idType=" + idType + "&credit.cvv2=888";
		}
		return queryStr;
	}

	public void setIsNeedGuarantee(boolean isNeedGuarantee) {
		this.isNeedGuarantee = isNeedGuarantee;
	}

	public void setCardName(String name) {
		this.cardName = name;
	}

	public void setCardNum(String cardNum) {

		this.cardNum = cardNum;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public void setIdNum(String idNum) {

		this.idNum = idNum;
	}

	public void setIdType(String idType) {

		this.idType = idType;
	}

	public void setCheckInDate(String idate) {
		this.checkinDate = idate;
	}

	public void setCheckOutDate(String odate) {
		this.checkoutDate = odate;
	}

	public void setArrivalTime(String adate) {
		this.adate = adate;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public void setHotelCode(String hotelCode) {
		this.hotelCode = hotelCode;
	}

	public void setRoomCode(String roomCode) {
		this.roomCode = roomCode;
	}

	public void setPersonNumber(String pnum) {
		this.pnum = pnum;
	}

	public void setPersonName(String pname) {
		this.pname = pname;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setContactPhoneNum(String contactPhoneNum) {
		this.contactPhoneNum = contactPhoneNum;
	}

	public void setRoomPlanCode(String roomPlanCode) {
		this.roomPlanCode = roomPlanCode;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

}
