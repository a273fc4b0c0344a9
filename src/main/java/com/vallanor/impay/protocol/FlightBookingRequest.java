/*
 * Supplies the flight-booking endpoint by appending the booking page path to BASE_REQUEST_URL.
 */
package com.vallanor.impay.protocol;

/**
 * 机票預定
 */
public class FlightBookingRequest extends RequestMessage {
	String urlResquest;

	
	public String getRequsetString() {
		
		return BASE_REQUEST_URL+"/order/flight/flightBooking.jsp";
	}


	

	public void setUrlResquest(String urlResquest) {
		this.urlResquest = urlResquest;
	}
}
