/*
 * After CommonResponse reads the result block, builds an UpdateInfo from resultBean with its
 * download URL, forced-update flag and list of change lines.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.UpdateInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 客户端更新(ClientUpdate2)：{"resultBean":{"updateUrl":..,"mustUpdate":"1"/"0","updateContent":[..]},"result":{"resultCode":..}}；
 * 无更新时没有resultBean
 */
public class UpdateResponse extends CommonResponse {
	private UpdateInfo updateInfo;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		super.parseBody(obj);
		JSONObject bean = (JSONObject) obj.get("resultBean");
		// Reset first, so a reply without an update leaves null rather than an earlier result.
		updateInfo = null;
		if (bean != null) {
			updateInfo = new UpdateInfo();
			updateInfo.setUpdateUrl((String) bean.get("updateUrl"));
			// Only the string "1" forces the update; "0", any other value or a missing value does
			// not.
			updateInfo.setMustUpdate("1".equals(bean.get("mustUpdate")));
			ArrayList<String> content = new ArrayList<String>();
			JSONArray lines = (JSONArray) bean.get("updateContent");
			for (int i = 0; lines != null && i < lines.size(); i++) {
				content.add((String) lines.get(i));
			}
			updateInfo.setUpdateContent(content);
		}
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}
}
