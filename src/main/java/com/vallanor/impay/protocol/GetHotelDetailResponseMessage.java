/*
 * Reads a hotel's detail reply into a single Hotel object that getHotelDetail returns. Two parsers
 * fill it: parseBodyString takes the raw text and walks it with org.json, while parseBody takes an
 * already decoded json-simple object. Both write into the same instance, so a later parse
 * overwrites the fields it sets and leaves the others as they were. Each parser builds the room
 * list with one RateListBean per additional-info entry.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.hotel.Hotel;
import com.vallanor.impay.hotel.RateListBean;
import com.vallanor.impay.hotel.Room;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 获取酒店详情
 */
public class GetHotelDetailResponseMessage extends ResponseMessage {

	/**
	 * Created with the response object, so getHotelDetail never returns null even when no parse
	 * succeeded.
	 */
	Hotel hotel = new Hotel();

	/**
	 * Expects the hotel under "resultBean" then "DATA". Missing keys or mistyped values throw
	 * JSONException, which the catch at the end only prints, leaving the Hotel with whatever
	 * fields were set before the failure.
	 */
	public void parseBodyString(String obj) {
		try {
			JSONObject objJsonObject = new JSONObject(obj);
			JSONObject jsonObject = objJsonObject.getJSONObject("resultBean");
			JSONObject hotels = jsonObject.getJSONObject("DATA");
			if (hotels != null) {
				JSONArray hotelArray = hotels.getJSONArray("PicUrls");
				ArrayList<String> picUrl = new ArrayList<String>();
				if (hotelArray != null) {
					for (int i = 0; i < hotelArray.length(); i++) {
						// Each picture entry must be a plain string URL, unlike parseBody, where
						// entries are objects with a "path".
						picUrl.add((String) hotelArray.get(i));
					}
					hotel.setPicUrls(picUrl);
				}

				hotel.setGeneralAmenities(hotels.getString("GeneralAmenities"));
				hotel.setPhone(hotels.getString("Phone"));
				hotel.setHotelId(hotels.getString("HotelId"));
				// Comment counts arrive as integers and are stored as their decimal strings, e.g.
				// 12 becomes "12".
				hotel.setGoodCommentCount("" + hotels.getInt("GoodCommentCount"));
				hotel.setCityName(hotels.getString("CityName"));
				hotel.setBadCommentCount("" + hotels.getInt("BadCommentCount"));
				hotel.setAreaName(hotels.getString("AreaName"));
				hotel.setHotelName(hotels.getString("HotelName"));
				hotel.setAddress(hotels.getString("Address"));
				hotel.setFeatureInfo(hotels.getString("FeatureInfo"));

				JSONArray roomJson = hotels.getJSONArray("Rooms");
				if (roomJson != null) {
					ArrayList<Room> rooms = new ArrayList<Room>();

					for (int i = 0; i < roomJson.length(); i++) {
						JSONObject picJson = roomJson.getJSONObject(i);
						Room room = new Room();
						room.setRoomTypeId(picJson.getString("RoomTypeId"));
						room.setRoomTypeName(picJson.getString("RoomTypeName"));
						// Prices are read as integers and converted the same way, while
						// OriginalPrice is read as a string.
						room.setFirstDayPrice("" + picJson.getInt("FirstDayPrice"));
						room.setAveragePrice("" + picJson.getInt("AveragePrice"));
						room.setTotalPrice("" + picJson.getInt("TotalPrice"));
						room.setDescription(picJson.getString("Description"));
						room.setRatePlanId(picJson.getString("RatePlanId"));
						room.setIsAvailable(picJson.getBoolean("IsAvailable"));
						room.setOriginalPrice("" + picJson.getString("OriginalPrice"));
						ArrayList<RateListBean> rateListBeans = new ArrayList<RateListBean>();
						// Every room must carry an "AdditionInfoList"; each entry yields one
						// RateListBean with its key, description and content.
						JSONArray InfoList = picJson.getJSONArray("AdditionInfoList");
						for (int j = 0; j < InfoList.length(); j++) {
							RateListBean rateListBean = new RateListBean();
							JSONObject InfoJson = InfoList.getJSONObject(j);
							rateListBean.setKey(InfoJson.getString("Key"));
							rateListBean.setDesp(InfoJson.getString("Desp"));
							rateListBean.setContent(InfoJson.getString("Content"));
							rateListBeans.add(rateListBean);
						}
						room.setRateListBean(rateListBeans);
						rooms.add(room);
					}
					hotel.setRooms(rooms);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects the hotel under "DATA" in the decoded body, with the id under lower-case "hotelId".
	 */
	protected void parseBody(org.json.simple.JSONObject obj) throws ParseException {
		org.json.simple.JSONObject jsonObject = (org.json.simple.JSONObject) obj.get("DATA");

		hotel.setHotelId((String) jsonObject.get("hotelId"));

		// Fields checked with containsKey are only overwritten when present; the unguarded ones
		// below are set to null when their key is missing.
		if (jsonObject.containsKey("PicUrl")) {
			hotel.setPicUrl((String) jsonObject.get("PicUrl"));
		}
		if (jsonObject.containsKey("HotelName")) {
			hotel.setHotelName((String) jsonObject.get("HotelName"));
		}
		if (jsonObject.containsKey("StarCode")) {
			hotel.setStarCode((String) jsonObject.get("StarCode"));
		}
		if (jsonObject.containsKey("Distance")) {
			hotel.setDistance((String) jsonObject.get("Distance"));
		}
		if (jsonObject.containsKey("Address")) {
			hotel.setAddress((String) jsonObject.get("Address"));
		}
		if (jsonObject.containsKey("Latitude")) {
			hotel.setLatitude((String) jsonObject.get("Latitude"));
		}
		if (jsonObject.containsKey("Longitude")) {
			hotel.setLongitude((String) jsonObject.get("Longitude"));
		}
		if (jsonObject.containsKey("TotalCommentCount")) {
			hotel.setTotalCommentCount((String) jsonObject.get("TotalCommentCount"));
		}
		if (jsonObject.containsKey("LowestPrice")) {
			hotel.setLowestPrice((String) jsonObject.get("LowestPrice"));
		}
		if (jsonObject.containsKey("DistrictName")) {
			hotel.setDistrictName((String) jsonObject.get("DistrictName"));
		}
		if (jsonObject.containsKey("LowestPrice")) {
			hotel.setLowestPrice((String) jsonObject.get("LowestPrice"));
		}
		if (jsonObject.containsKey("Rating")) {
			hotel.setRating((String) jsonObject.get("Rating"));
		}

		hotel.setGoodCommentCount((String) jsonObject.get("GoodCommentCount"));
		hotel.setBadCommentCount((String) jsonObject.get("BadCommentCount"));
		hotel.setPhone((String) jsonObject.get("Phone"));
		hotel.setFeatureInfo((String) jsonObject.get("FeatureInfo"));
		hotel.setGeneralAmenities((String) jsonObject.get("GeneralAmenities"));
		hotel.setBookingRuleDesc((String) jsonObject.get("BookingRuleDesc"));
		hotel.setTrafficAndAroundInformations((String) jsonObject.get("TrafficAndAroundInformations"));
		hotel.setHelpfulTips((String) jsonObject.get("HelpfulTips"));
		hotel.setExtendDespField((String) jsonObject.get("ExtendDespField"));
		hotel.setExtendByteField((String) jsonObject.get("ExtendByteField"));

		// "picUrls" and "Rooms" must both be present, since their sizes are read directly; each
		// picture entry is an object whose "path" becomes one image URL.
		org.json.simple.JSONArray picArray = (org.json.simple.JSONArray) jsonObject.get("picUrls");
		ArrayList<String> midImages = new ArrayList<String>();
		int i = 0;
		for (i = 0; i < picArray.size(); i++) {
			midImages.add((String) ((org.json.simple.JSONObject) picArray.get(i)).get("path"));
		}
		hotel.setPicUrls(midImages);

		org.json.simple.JSONArray roomJson = (org.json.simple.JSONArray) jsonObject.get("Rooms");
		// The room list is rebuilt on every call, so rooms from an earlier parse are replaced, not
		// appended to.
		ArrayList<Room> rooms = new ArrayList<Room>();

		// Room prices here are taken as strings, and no rate plan id or availability flag is read,
		// unlike parseBodyString.
		for (i = 0; i < roomJson.size(); i++) {
			org.json.simple.JSONObject picJson = (org.json.simple.JSONObject) roomJson.get(i);
			Room room = new Room();
			room.setRoomTypeId((String) picJson.get("RoomTypeId"));
			room.setRoomTypeName((String) picJson.get("RoomTypeName"));
			room.setFirstDayPrice((String) picJson.get("FirstDayPrice"));
			room.setAveragePrice((String) picJson.get("AveragePrice"));
			room.setTotalPrice((String) picJson.get("TotalPrice"));
			room.setDescription((String) picJson.get("Description"));
			room.setOriginalPrice((String) picJson.get("OriginalPrice"));
			ArrayList<RateListBean> rateListBeans = new ArrayList<RateListBean>();
			// "AdditionInfoList" is required on every room, as in parseBodyString.
			org.json.simple.JSONArray InfoList = (org.json.simple.JSONArray) picJson.get("AdditionInfoList");
			for (int j = 0; j < InfoList.size(); j++) {
				RateListBean rateListBean = new RateListBean();
				org.json.simple.JSONObject InfoJson = (org.json.simple.JSONObject) InfoList.get(j);
				rateListBean.setKey((String) InfoJson.get("Key"));
				rateListBean.setDesp((String) InfoJson.get("Desp"));
				rateListBean.setContent((String) InfoJson.get("Content"));
				rateListBeans.add(rateListBean);
			}
			room.setRateListBean(rateListBeans);
			rooms.add(room);
		}
		hotel.setRooms(rooms);
	}
	/**
	 * Returns the shared Hotel, filled by whichever parser ran last.
	 */
	public Hotel getHotelDetail() {

		return hotel;
	}

	public String toString() {
		return "";
	}
}
