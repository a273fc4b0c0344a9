package com.vallanor.impay.protocol;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 订单查询(EnquiryOrder)返回: its body carries "resultCode" and "message" at the top level.
 */
public class CommonResponse2 extends CommonResponse {

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		resultCode = (String) obj.get("resultCode");
		if (resultCode == null) {
			throw new ParseException(ParseException.ERROR_UNEXPECTED_EXCEPTION);
		}
		message = (String) obj.get("message");
	}
}
