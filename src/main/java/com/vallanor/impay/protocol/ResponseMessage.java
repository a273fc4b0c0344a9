/*
 * Parses a reply text and hands its top-level object to the subclass's parseBody.
 */
package com.vallanor.impay.protocol;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * JSON返回报文基类: the whole object goes to parseBody.
 */
public abstract class ResponseMessage {

	public ResponseMessage() {
	}

	public void parseResponse(String json) throws ParseException {
		// A top-level array or plain value throws ClassCastException, not ParseException.
		parseBody((JSONObject) new JSONParser().parse(json));
	}

	protected abstract void parseBody(JSONObject obj) throws ParseException;
}
