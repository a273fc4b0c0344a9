/*
 * Reports whether a pull reply carries a resultBean: if present it gives an empty ServicePullInfo,
 * and if absent it gives null. The bean's contents are not read.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.ServicePullInfo;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 推送消息(ClientPullService)：有resultBean即有新消息
 */
public class PullServiceResponse extends QZResponseMessage2 {
	private ServicePullInfo info;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		info = obj.get("resultBean") == null ? null : new ServicePullInfo();
	}

	public ServicePullInfo getUpdateInfo() {
		return info;
	}
}
