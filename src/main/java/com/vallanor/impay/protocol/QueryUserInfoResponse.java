/*
 * Copies the "resultBean" object of a user-info reply into a UserInfo, which getUserInfo returns.
 * A missing resultBean raises ParseException; otherwise each field is cast to String, so an absent
 * key becomes null.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.UserInfo;
import com.vallanor.impay.utils.LogUtil;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class QueryUserInfoResponse extends QZResponseMessage2 {

	private UserInfo userInfo;
	
	private JSONParser parser = new JSONParser();
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
 
	@Override
	protected void parseBody(org.json.simple.JSONObject obj)
			throws ParseException {
		
		JSONObject userObj = (JSONObject) obj.get("resultBean");
		if (userObj == null) {
			LogUtil.printError("null");
			throw new ParseException(ParseException.ERROR_UNEXPECTED_EXCEPTION);
		}
		// The same UserInfo instance is reused across calls, so a later parse overwrites fields in
		// the object an earlier caller received.
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		
		userInfo.setAuthFlag((String)userObj.get("authenFlag"));
		userInfo.setCertPid((String)userObj.get("customerId"));//身份证号
		userInfo.setCertType((String)userObj.get("certPid"));//证件类型
		userInfo.setRealName((String)userObj.get("realName"));
		userInfo.setEmail((String)userObj.get("email"));
		
		userInfo.setRemark((String)userObj.get("remark"));
		userInfo.setVipCert((String)userObj.get("vipCert"));
		userInfo.setUserIdentify((String)userObj.get("userIdentify"));
		userInfo.setGender((String)userObj.get("gender"));
		userInfo.setMemo((String)userObj.get("memo"));
	}
}
