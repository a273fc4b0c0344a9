/*
 * Turns the ret_cardinfos array of a JSON response body into a list of OufeiDetailInfo objects,
 * one per array element and in array order, which callers read through getGameDetilInfo. The list
 * is replaced only when the array is present. Otherwise the field keeps its previous value, which
 * is null on a new instance.
 */
package com.vallanor.impay.oufeipay;

import com.vallanor.impay.protocol.QZResponseMessage2;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * 游戏详细信息
 */
public class OufeiDetailResponse extends QZResponseMessage2{
	private ArrayList<OufeiDetailInfo> gameDetilInfos;
	private JSONParser parser = new JSONParser();
	
	/**
	 * Returns the field itself rather than a copy, so a caller that modifies the list changes this
	 * response's data.
	 */
	public ArrayList<OufeiDetailInfo> getGameDetilInfo() {
		return gameDetilInfos;
	}
	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		// When ret_cardinfos is missing, the loop below runs zero times. An element that is not a
		// JSON object, or a value that is not a string, throws ClassCastException out of this
		// method and leaves the list partly filled.
		JSONArray gameList = (JSONArray) obj.get("ret_cardinfos");
		if(null != gameList) {
			gameDetilInfos = new ArrayList<OufeiDetailInfo>();
		}
		for(int i = 0; null != gameList && i < gameList.size(); i++) {
			OufeiDetailInfo gameDetilInfo = new OufeiDetailInfo();
			JSONObject gameObj = (JSONObject) gameList.get(i);
			gameDetilInfo.setAccountdesc((String)gameObj.get("accountdesc"));
			gameDetilInfo.setAgentprice((String)gameObj.get("agentprice"));
			gameDetilInfo.setAgentprice1((String)gameObj.get("agentprice1"));
			gameDetilInfo.setAgentprice2((String)gameObj.get("agentprice2"));
			gameDetilInfo.setAmounts((String)gameObj.get("amounts"));
			gameDetilInfo.setCaption((String)gameObj.get("caption"));
			gameDetilInfo.setCardid((String)gameObj.get("cardid"));
			gameDetilInfo.setCardname((String)gameObj.get("cardname"));
			gameDetilInfo.setClasstype((String)gameObj.get("classtype"));
			gameDetilInfo.setFullcostsite((String)gameObj.get("fullcostsite"));
			gameDetilInfo.setHoweasy((String)gameObj.get("howeasy"));
			gameDetilInfo.setInnum((String)gameObj.get("innum"));
			gameDetilInfo.setInprice((String)gameObj.get("inprice"));
			gameDetilInfo.setLastreftime((String)gameObj.get("lastreftime"));
			gameDetilInfo.setMemberprice((String)gameObj.get("memberprice"));
			gameDetilInfo.setOthername((String)gameObj.get("othername"));
			gameDetilInfo.setPervalue((String)gameObj.get("pervalue"));
			gameDetilInfo.setSubclassid((String)gameObj.get("subclassid"));
			gameDetilInfo.setSysdd1price((String)gameObj.get("sysdd1price"));
			gameDetilInfo.setSysdd2price((String)gameObj.get("sysdd2price"));
			gameDetilInfo.setSysddprice((String)gameObj.get("sysddprice"));
			
			gameDetilInfos.add(gameDetilInfo);
		}
	}

}
