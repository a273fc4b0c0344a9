/*
 * Parses the transSet text into RecvInfo objects, one per array element, keeping the phone number
 * and amount. The list is cleared at the start of each call.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.RecvInfo;
import com.vallanor.impay.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Reads the transSet of a GetJFPalPrePayDetail reply: a JSON array of the user's earlier face-to-face
 * payments, each {"phoneNumber", "amount"}.
 */
public class RecvListResponse {
	private ArrayList<RecvInfo> recvInfoList = new ArrayList<RecvInfo>();

	public void parserRecvInfoList(String transSet) {
		recvInfoList.clear();
		try {
			// Syntax errors are logged and leave the list empty, since parsing finishes before any
			// row is added. A top-level value that is not an array throws ClassCastException
			// instead.
			JSONArray rows = (JSONArray) new JSONParser().parse(transSet);
			for (Object o : rows) {
				JSONObject row = (JSONObject) o;
				RecvInfo info = new RecvInfo();
				info.setPhoneNumber((String) row.get("phoneNumber"));
				info.setAmount((String) row.get("amount"));
				recvInfoList.add(info);
			}
		} catch (ParseException e) {
			LogUtil.printError("transSet: " + e);
		}
	}

	public Collection<RecvInfo> getRecvInfoList() {
		return recvInfoList;
	}

	public int getRecvCount() {
		return recvInfoList.size();
	}
}
