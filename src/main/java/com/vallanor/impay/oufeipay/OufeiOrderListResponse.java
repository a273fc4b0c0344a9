/*
 * Converts the records array of a JSON response body into OufeiOrderListInfo objects, one per
 * element and in array order. Nine string fields are copied from each element, and the resulting
 * count is printed to standard output.
 */
package com.vallanor.impay.oufeipay;

import com.vallanor.impay.protocol.QZResponseMessage;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class OufeiOrderListResponse extends QZResponseMessage {
	/**
	 * The field is public, so callers can read or replace it directly as well as through
	 * getOrderListInfos.
	 */
	public ArrayList<OufeiOrderListInfo> orderListInfos;

	public ArrayList<OufeiOrderListInfo> getOrderListInfos() {
		return orderListInfos;
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		JSONArray array = (JSONArray) obj.get("records");
		// Created only when null, so parsing again on the same instance appends records instead of
		// replacing them.
		if(null == orderListInfos){
			orderListInfos = new ArrayList<OufeiOrderListInfo>();
		}
		for(int i =0;i < array.size();i++){
			JSONObject recordObj = (JSONObject) array.get(i);
			OufeiOrderListInfo listInfo = new OufeiOrderListInfo();
			listInfo.setAgentOrderNo((String) recordObj.get("agentOrderNo"));
			listInfo.setAmount((String) recordObj.get("amount"));
			listInfo.setBizTrackNo((String) recordObj.get("bizTrackNo"));
			listInfo.setCardname((String) recordObj.get("cardname"));
			listInfo.setCardno((String) recordObj.get("cardno"));
			listInfo.setMobileno((String) recordObj.get("mobileno"));
			listInfo.setProducttype((String) recordObj.get("producttype"));
			listInfo.setYsdate((String) recordObj.get("ysdate"));
			listInfo.setYstime((String) recordObj.get("ystime"));
			orderListInfos.add(listInfo);
			
		}
		System.out.println();
		System.out.println("订单数量"+orderListInfos.size());
		
	}

}
