/*
 * Reads the ret_cardinfos array of a JSON response into a list of OufeiPayListInfo entries,
 * copying eight string fields from each element. On success getGameListInfo returns the filled
 * list. On any failure the list is set back to null and a ParseException wraps the cause, so
 * callers see either a complete list or none.
 */
package com.vallanor.impay.oufeipay;

import com.vallanor.impay.protocol.QZResponseMessage2;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 获取可充值游戏列表
 */
public class OufeiInfoResponse extends QZResponseMessage2 {
	//游戏种类
	private ArrayList<OufeiPayListInfo> gameListInfos;

	public ArrayList<OufeiPayListInfo> getGameListInfo() {
		return gameListInfos;
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		// If ret_cardinfos is absent, gameList.size() throws inside the try below, so a missing
		// array also ends on the ParseException path.
		JSONArray gameList = (JSONArray) obj.get("ret_cardinfos");
		if (null != gameList) {
			gameListInfos = new ArrayList<OufeiPayListInfo>();
		}
		try {
			// An exception while reading the entries, such as a non-string value, ends the loop,
			// leaves the list null and throws ParseException(2) to the caller.
			for (int i = 0; i < gameList.size(); i++) {
				OufeiPayListInfo gameListInfo = new OufeiPayListInfo();
				JSONObject gameObj = (JSONObject) gameList.get(i);
				gameListInfo.setCaption((String) gameObj.get("caption"));
				gameListInfo.setCardid((String) gameObj.get("cardid"));
				gameListInfo.setCardname((String) gameObj.get("cardname"));
				gameListInfo.setClassid((String) gameObj.get("classid"));
				gameListInfo.setFullcostsite((String) gameObj.get("fullcostsite"));
				gameListInfo.setOthername((String) gameObj.get("othername"));
				gameListInfo.setServiceNum((String) gameObj.get("serviceNum"));
				gameListInfo.setUsecity((String) gameObj.get("usecity"));
				
				gameListInfos.add(gameListInfo);
			}
		} catch (Exception e) {
			gameListInfos = null;
			throw new ParseException(ParseException.ERROR_UNEXPECTED_EXCEPTION, e);
		}
	}
}
