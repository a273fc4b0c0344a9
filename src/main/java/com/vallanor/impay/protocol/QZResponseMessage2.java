package com.vallanor.impay.protocol;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * 账户类JSON返回报文基类: {"resultBean": ..., "result": {"resultCode": "0000", "message": ".."}}.
 * The top-level object goes to parseBody; a text that is not a JSON object throws ParseException.
 */
public abstract class QZResponseMessage2 {

	public void parseResponse(String json) throws ParseException {
		Object obj = new JSONParser().parse(json);
		if (!(obj instanceof JSONObject)) {
			throw new ParseException(ParseException.ERROR_UNEXPECTED_TOKEN);
		}
		parseBody((JSONObject) obj);
	}

	protected abstract void parseBody(JSONObject obj) throws ParseException;
}
