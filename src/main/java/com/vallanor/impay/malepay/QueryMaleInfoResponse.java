/*
 * Parses the organization query reply into a list of MaleListInfo entries, one per element of the
 * resultBean array, with its flag, code, name, type, cdate, clength and cmoney strings copied.
 * MalePayActivity calls parseResponse and then reads the list with getMalesListInfo, which gives
 * null before parsing or after a failure.
 */
package com.vallanor.impay.malepay;

import com.vallanor.impay.protocol.QZResponseMessage2;
import com.vallanor.impay.utils.LogUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class QueryMaleInfoResponse  extends QZResponseMessage2{
	private ArrayList<MaleListInfo>  maleListInfos;
	private JSONParser parser;
	
	public QueryMaleInfoResponse(){
		parser = new JSONParser();
	}
	
	public ArrayList<MaleListInfo> getMalesListInfo(){
		return maleListInfos;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void parseBody(JSONObject result) throws ParseException {
		JSONArray gameList = (JSONArray) result.get("resultBean");
		// A missing resultBean throws ParseException with code 2 before any list is made.
		if (gameList == null) {
			LogUtil.printError("null");
			throw new ParseException(2);
		}
		// A non-object element or non-string field stops the loop, leaves the list null
		// and throws ParseException(2) to the caller.
		try {
			if (gameList != null) {
				maleListInfos = new ArrayList<MaleListInfo>();
			}
			for (int i = 0; i < gameList.size(); i++) {
				MaleListInfo maleListInfo = new MaleListInfo();
				JSONObject gameObj = (JSONObject) gameList.get(i);
				// A key absent from the element leaves that field null.
				maleListInfo.setFlag((String) gameObj.get("flag"));
				maleListInfo.setCode((String) gameObj.get("code"));
				maleListInfo.setName((String) gameObj.get("name"));
				maleListInfo.setType((String) gameObj.get("type"));
				maleListInfo.setCdate((String) gameObj.get("cdate"));
				maleListInfo.setClength((String) gameObj.get("clength"));
				maleListInfo.setCmoney((String) gameObj.get("cmoney"));
				maleListInfos.add(maleListInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
			maleListInfos = null;
			throw new ParseException(ParseException.ERROR_UNEXPECTED_EXCEPTION, e);
		}

	}


	
}
