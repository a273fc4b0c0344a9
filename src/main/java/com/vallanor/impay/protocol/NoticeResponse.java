/*
 * Turns each resultBean entry of a notice reply into a NoticeInfo with code, title, content,
 * effect time and a numeric tag. The result block is not read.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.NoticeInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 公告(GetPublicNotice)：{"resultBean":[{noticeCode,noticeTitle,noticeContent,effectTime,noticeTag}],"result":{...}}
 */
public class NoticeResponse extends QZResponseMessage2 {
	private ArrayList<NoticeInfo> list;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		// A fresh list on each parse; it is empty, not null, when resultBean is absent.
		list = new ArrayList<NoticeInfo>();
		JSONArray beans = (JSONArray) obj.get("resultBean");
		for (int i = 0; beans != null && i < beans.size(); i++) {
			JSONObject bean = (JSONObject) beans.get(i);
			NoticeInfo info = new NoticeInfo();
			info.setCode((String) bean.get("noticeCode"));
			info.setNoticeTitle((String) bean.get("noticeTitle"));
			info.setContent((String) bean.get("noticeContent"));
			info.setEffectTime((String) bean.get("effectTime"));
			// Only the string "0" gives tag 0. "1", any other text, a JSON number or a missing
			// noticeTag all give 1.
			info.setTag("0".equals(bean.get("noticeTag")) ? 0 : 1);
			list.add(info);
		}
	}

	public ArrayList<NoticeInfo> getList() {
		return list;
	}
}
