/*
 * Reads a feature-description reply. After CommonResponse reads the result block, it keeps the
 * version and turns each resultBean entry into a NoticeInfo with its code and content.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.NoticeInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 功能说明(GetUserInstruction)：{"version":..,"resultBean":[{instrCode,instrContent}],"result":{"resultCode":..}}
 */
public class IntroduceResponse extends CommonResponse {
	private String version;
	private ArrayList<NoticeInfo> list;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		// Runs first, so a reply without result throws before the list is built.
		super.parseBody(obj);
		version = (String) obj.get("version");
		list = new ArrayList<NoticeInfo>();
		JSONArray beans = (JSONArray) obj.get("resultBean");
		// The null check in the loop condition lets a missing resultBean yield an empty list
		// rather than null.
		for (int i = 0; beans != null && i < beans.size(); i++) {
			JSONObject bean = (JSONObject) beans.get(i);
			NoticeInfo info = new NoticeInfo();
			info.setCode((String) bean.get("instrCode"));
			info.setContent((String) bean.get("instrContent"));
			list.add(info);
		}
	}

	public String getVersion() {
		return version;
	}

	public ArrayList<NoticeInfo> getList() {
		return list;
	}
}
