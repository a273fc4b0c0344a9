/*
 * Turns each resultBean row into a SwiperInfo and appends it to one MySwiperList. No result block
 * is read or required.
 */
package com.vallanor.impay.protocol;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * QueryBindTerminalAndCard 返回：{"resultBean":[{"type","terminalId","cardNo","bankId"}, ...]}
 */
public class MySwiperResponse extends QZResponseMessage2 {
	private final MySwiperList mySwiperList = new MySwiperList();

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		JSONArray rows = (JSONArray) obj.get("resultBean");
		if (rows == null) {
			// A missing resultBean leaves the list as it was.
			return;
		}
		// Rows are appended and the list is never cleared, so parsing twice on one instance lists
		// each row twice.
		for (Object o : rows) {
			JSONObject row = (JSONObject) o;
			MySwiperList.SwiperInfo info = new MySwiperList.SwiperInfo();
			info.type = (String) row.get("type");
			info.terminalId = (String) row.get("terminalId");
			info.cardNo = (String) row.get("cardNo");
			info.bankId = (String) row.get("bankId");
			mySwiperList.getSwiperinfo().add(info);
		}
	}

	public MySwiperList getMySwiperList() {
		return mySwiperList;
	}
}
