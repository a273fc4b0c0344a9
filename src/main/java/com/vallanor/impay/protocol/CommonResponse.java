/*
 * Reads the result block that several replies share and keeps its code and message for callers.
 * Subclasses call super.parseBody first and then read their own fields.
 */
package com.vallanor.impay.protocol;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 通用返回: reads "result": {"resultCode", "message"} of a JSON reply body.
 */
public class CommonResponse extends QZResponseMessage2 {

	protected String resultCode;
	protected String message;

	public String getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		JSONObject result = (JSONObject) obj.get("result");
		// A reply without a result block is rejected as a parse error.
		if (result == null) {
			throw new ParseException(ParseException.ERROR_UNEXPECTED_EXCEPTION);
		}
		resultCode = (String) result.get("resultCode");
		message = (String) result.get("message");
	}
}
