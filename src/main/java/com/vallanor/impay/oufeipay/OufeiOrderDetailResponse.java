/*
 * Builds a list of records, each holding cardno, cardpws and expiretime, from the records array of
 * a JSON response body. OufeiOrderDetailActivity reads the list through getOrderDetailInfos.
 */
package com.vallanor.impay.oufeipay;

import com.vallanor.impay.protocol.QZResponseMessage;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 游戏订单明信息记录
 */
public class OufeiOrderDetailResponse extends QZResponseMessage{
	private ArrayList<OufeiOrderDetailInfo> orderDetailInfos;//卡密

	public ArrayList<OufeiOrderDetailInfo> getOrderDetailInfos() {
		return orderDetailInfos;
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		JSONArray array = (JSONArray) obj.get("records");
		// The list is created only while it is still null, so a second parseBody call on the same
		// instance appends to the earlier records instead of replacing them.
		if(null == orderDetailInfos){
			orderDetailInfos = new ArrayList<OufeiOrderDetailInfo>();
		}
		for(int i = 0;i< array.size();i++){
			JSONObject record = (JSONObject) array.get(i);
			OufeiOrderDetailInfo detailInfo = new OufeiOrderDetailInfo();
			detailInfo.setCardno((String) record.get("cardno"));
			detailInfo.setCardpws((String) record.get("cardpws"));
			detailInfo.setExpiretime((String) record.get("expiretime"));
			orderDetailInfos.add(detailInfo);
			
		}
		System.out.println("----");
		System.out.println("orderDetailInfos : " + orderDetailInfos.size());
	}

}
