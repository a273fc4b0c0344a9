/*
 * Turns a hotel search reply into page counters and a list of Hotel objects. parseBodyString reads
 * "resultBean" with org.json. When RESULT is "0" it fills the totals and builds hotelsList from
 * DATA.HotelList; otherwise it stores MSG in msg. parseBody takes a json-simple object instead,
 * reads the same counters from its top-level keys and takes its list from DATA.hotels. Both paths
 * pass the array to extractHotelInfos, which maps each entry to a Hotel, and the getters then
 * expose the filled fields.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.hotel.Hotel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class HotelSearchResponseMessage extends ResponseMessage {

	//返回信息
	public String msg;
	//返回酒店总数
	public String totalCount;
	//返回页码
	public String currentPageNum;
	//返回总页数
	public String totalPageCount;
	
	public String pageSize;

	ArrayList<Hotel> hotelsList;
	
	String cityName;
	String idate;
	String odate;
    JSONParser parser;
    
	@SuppressWarnings("unchecked")
	@Override
	protected void parseBody(JSONObject obj) throws ParseException 
	{
			totalCount = (String)obj.get("TOTAL");
			totalPageCount = (String)obj.get("TOTALPAGE");
			pageSize = (String)obj.get("PAGESIZE");
			currentPageNum = (String)obj.get("PAGE");
			hotelsList = new ArrayList<Hotel>();

			JSONObject hotels = (JSONObject)obj.get("DATA");
			if (hotels != null) {
				// The json-simple list under "hotels" is wrapped in an org.json JSONArray, so both
				// parse paths can share extractHotelInfos.
				JSONArray hotelArray = new JSONArray((List<?>)hotels.get("hotels"));
				extractHotelInfos(hotelArray,hotelsList);
			}
	}
	
	/*
	 *	JSON数据解析
	 */
	public void parseBodyString(String obj) {
		try {
			// Any failure, such as malformed text or a missing resultBean or key, goes to the
			// catch below. Fields assigned before the failing step keep their new values.
			org.json.JSONObject resultBean = new org.json.JSONObject(obj).getJSONObject("resultBean");
			if (resultBean.getString("RESULT").equals("0")) {
				totalCount = resultBean.getString("TOTAL");
				totalPageCount = resultBean.getString("TOTALPAGE");
				pageSize = resultBean.getString("PAGESIZE");
				currentPageNum = resultBean.getString("PAGE");
				hotelsList = new ArrayList<Hotel>();
				org.json.JSONObject hotels = resultBean.getJSONObject("DATA");
				if (hotels != null) {
					JSONArray hotelArray = (JSONArray)hotels.get("HotelList");
					extractHotelInfos(hotelArray,hotelsList);
				}
			} else {
				msg = resultBean.getString("MSG");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getMsg() {
		return msg;
	}
	@SuppressWarnings("unchecked")
	private void extractHotelInfos(JSONArray hotels, List<Hotel> hotelsList)
	{
		try {
			// An exception on one entry ends the whole loop. hotelsList keeps the hotels added
			// before that entry and drops the rest.
			for (int i =0 ; i <hotels.length(); i++) {
				org.json.JSONObject hotelJson = (org.json.JSONObject) hotels.get(i);
				Hotel hotel =new Hotel();
				// HotelId is read without a has() check, so an entry that lacks it throws; every
				// later field is optional.
				hotel.setHotelId(hotelJson.getString("HotelId"));
				if (hotelJson.has("PicUrl")) {
					hotel.setPicUrl(hotelJson.getString("PicUrl"));
				}
				if (hotelJson.has("HotelName")) {
					hotel.setHotelName(hotelJson.getString("HotelName"));
				}
				if (hotelJson.has("StarCode")) {
					// Numeric fields are read as doubles and concatenated into text, so a StarCode
					// of 4 is stored as "4.0".
					hotel.setStarCode(""+hotelJson.getDouble("StarCode"));
				}
				if (hotelJson.has("Distance")) {
					hotel.setDistance(""+hotelJson.getDouble("Distance"));
				}
				if (hotelJson.has("Address")) {
					hotel.setAddress(hotelJson.getString("Address"));
				}

				if (hotelJson.has("Latitude")) {
					hotel.setLatitude(hotelJson.getString("Latitude"));
				}
				if (hotelJson.has("Longitude")) {
					hotel.setLongitude(hotelJson.getString("Longitude"));
				}
				if (hotelJson.has("TotalCommentCount")) {
					hotel.setTotalCommentCount(""+hotelJson.getDouble("TotalCommentCount"));
				}
				if (hotelJson.has("LowestPrice")) {
					hotel.setLowestPrice(""+hotelJson.getDouble("LowestPrice"));
				}
				if (hotelJson.has("DistrictName")) {
					hotel.setDistrictName(hotelJson.getString("DistrictName"));
				}
				if (hotelJson.has("Rating")) {
					hotel.setRating(""+hotelJson.getDouble("Rating"));
				}
				hotelsList.add(hotel);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		
	}

	public String getInDate()
	{
		return idate;
	}
	public String getOutDate()
	{
		return odate;
	}
	public String getCityName()
	{
		return cityName;
	}
	public String getCurrentPageNum()
	{
		return currentPageNum;
	}

	public String getTotalPageCount()
	{
		return totalPageCount;
	}
	public ArrayList<Hotel> getHotelsList()
	{
		return hotelsList;
	}

	@Override
	public String toString() {
		return "";
	}
}
