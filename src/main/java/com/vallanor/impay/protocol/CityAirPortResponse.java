/*
 * Converts a city and airport list reply into two parallel lists, holding one City and one Airport
 * per airport entry, plus the count and version strings sent with it. parseBody fills both lists
 * in a single pass over "cities" and adds to them in step, so index i of each refers to the same
 * airport. The getters return those lists after parsing and null before.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.flight.Airport;
import com.vallanor.impay.flight.City;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 城市机场代码RESPONSE
 */
public class CityAirPortResponse extends ResponseMessage {
	private List<City> cityList;
	private List<Airport> airPortList;
	private String cityCount;
	private String version;

	public CityAirPortResponse() {

		super();
	}

	protected void parseBody(JSONObject obj) throws ParseException {
		JSONArray citys = (JSONArray) obj.get("cities");
		// A reply without "cities" is rejected outright rather than treated as empty.
		if (citys == null) {
			throw new ParseException(2);
		}

		// The count is taken from the "airPortCount" key and kept as a string.
		cityCount = (String) obj.get("airPortCount");
		version = (String) obj.get("version");
		cityList = new ArrayList<City>();
		airPortList = new ArrayList<Airport>();
		for (int i = 0; i < citys.size(); i++) {
			JSONObject city = (JSONObject) citys.get(i);
			JSONArray airports = (JSONArray) city.get("airports");
			// Cities with no "airports" array contribute nothing; an empty array falls into the
			// else branch, whose loop runs zero times, so it adds nothing either.
			if (airports != null) {
				// A single-airport city keeps the city's own name, with the city "code" stored
				// through setApCode and the airport "apCode" through setCode.
				if (airports.size() == 1) {
					City cityModel = new City();
					cityModel.setName((String) city.get("name"));
					cityModel.setApCode((String) city.get("code"));
					cityModel.setPinyin((String) city.get("pinyin"));
					cityModel.setHotcity((String) city.get("hotcity"));

					for (int j = 0; j < airports.size(); j++) {

						JSONObject airport = (JSONObject) airports.get(j);
						cityModel.setCode((String) airport.get("apCode"));
						cityModel.setApName((String) airport.get("apName"));
						cityModel.setApEName((String) airport.get("apEName"));

						Airport airPortModel = new Airport();
						airPortModel.setCityName((String) city.get("name"));
						airPortModel.setCityCode((String) city.get("code"));
						airPortModel.setCityPinyin((String) city.get("pinyin"));
						airPortModel.setHotcity((String) city.get("hotcity"));
						airPortModel.setApCode((String) airport.get("apCode"));
						airPortModel.setApName((String) airport.get("apName"));
						airPortModel
								.setApEName((String) airport.get("apEName"));

						airPortList.add(airPortModel);
						cityList.add(cityModel);
					}

				} else {
					// With several airports each one becomes its own City entry named after the
					// airport, e.g. a city listing two airports adds two City and two Airport
					// entries, each City carrying its airport's apName as its name.
					for (int j = 0; j < airports.size(); j++) {
						City cityModel = new City();
						cityModel.setApCode((String) city.get("code"));
						cityModel.setHotcity((String) city.get("hotcity"));
						JSONObject airport = (JSONObject) airports.get(j);
						cityModel.setPinyin((String) city.get("pinyin"));
						cityModel.setName((String) airport.get("apName"));
						cityModel.setCode((String) airport.get("apCode"));
						cityModel.setApName((String) airport.get("apName"));
						cityModel.setApEName((String) airport.get("apEName"));

						Airport airPortModel = new Airport();
						airPortModel.setCityName((String) city.get("name"));
						airPortModel.setCityCode((String) city.get("code"));
						airPortModel.setCityPinyin((String) city.get("pinyin"));
						airPortModel.setHotcity((String) city.get("hotcity"));
						airPortModel.setApCode((String) airport.get("apCode"));
						airPortModel.setApName((String) airport.get("apName"));
						airPortModel
								.setApEName((String) airport.get("apEName"));

						airPortList.add(airPortModel);
						cityList.add(cityModel);

					}

				}
			}
		}

	}

	public List<City> getCityList() {
		return this.cityList;
	}
	public List<Airport> getAirPortList() {
		return this.airPortList;
	}

	public String getCityCount() {
		return this.cityCount;
	}

	public String getVersion() {
		return this.version;
	}
}
