/*
 * Turns a car rental lookup reply into a list of CarRental objects, one per resultBean entry,
 * copying each listed field as a string. parseBody first lets CommonResponse read the result
 * block, then rebuilds the list.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.tourism.CarRental;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 租车车型查询返回 (RentgetCarInfo): the common "result" plus "resultBean":[{"carName",
 * "company","mostPeople","hoursPrice","dayPrice","nightPrice","driverServiceFee",
 * "overDistancePrice","picPath"}].
 */
public class CarRentalSearchResponseMessage extends CommonResponse {

	private ArrayList<CarRental> commonServicesList = new ArrayList<CarRental>();

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		super.parseBody(obj);
		// Replaced on every parse, so a second reply does not add to the first.
		commonServicesList = new ArrayList<CarRental>();
		JSONArray list = (JSONArray) obj.get("resultBean");
		// A missing resultBean leaves an empty list, not null.
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			JSONObject car = (JSONObject) list.get(i);
			CarRental cr = new CarRental();
			// Each value is cast to String, so a number or object in the JSON throws
			// ClassCastException.
			cr.setCarName((String) car.get("carName"));
			cr.setCompany((String) car.get("company"));
			cr.setMostPeople((String) car.get("mostPeople"));
			cr.setHoursPrice((String) car.get("hoursPrice"));
			cr.setDayPrice((String) car.get("dayPrice"));
			cr.setNightPrice((String) car.get("nightPrice"));
			cr.setDriverServiceFee((String) car.get("driverServiceFee"));
			cr.setOverDistancePrice((String) car.get("overDistancePrice"));
			cr.setPicPath((String) car.get("picPath"));
			commonServicesList.add(cr);
		}
	}

	public ArrayList<CarRental> getcommonServicesList() {
		return commonServicesList;
	}
}
