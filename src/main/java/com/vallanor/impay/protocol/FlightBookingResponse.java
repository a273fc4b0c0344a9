/*
 * Reads a flight booking reply. resultCode and message come from the top level. When a
 * bookingModel object is present, its code, member id and total are copied into a
 * FlightBookingModel. Unlike CommonResponse, nothing here requires any field to be present.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.flight.FlightBookingModel;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 机票预订返回 (flightBooking.jsp): {"resultCode","message","bookingModel":{"code","memberId",
 * "allTotalMoney"}}. An empty or missing resultCode means the booking went through.
 */
public class FlightBookingResponse extends ResponseMessage {
	private String resultCode;
	private String message;
	private FlightBookingModel bookingModel;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		resultCode = (String) obj.get("resultCode");
		message = (String) obj.get("message");
		JSONObject model = (JSONObject) obj.get("bookingModel");
		// Without bookingModel, getBookingModel returns null after a first parse, so callers must
		// check it.
		if (model != null) {
			bookingModel = new FlightBookingModel();
			bookingModel.setCode((String) model.get("code"));
			bookingModel.setMemberId((String) model.get("memberId"));
			bookingModel.setAllTotalMoney((String) model.get("allTotalMoney"));
		}
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}

	public FlightBookingModel getBookingModel() {
		return bookingModel;
	}
}
