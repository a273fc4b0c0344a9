/*
 * A response message type whose parseBody override reads nothing from the JSON body, so parsing
 * adds no fields.
 */
package com.vallanor.impay.oufeipay;

import com.vallanor.impay.protocol.QZResponseMessage;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class OufeiSingtnDetailResponse extends QZResponseMessage {

	@Override
	protected void parseBody(JSONObject body) throws ParseException {

	}

}
