package com.vallanor.impay.utils;

import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * JSON工具
 */
public class JsonUtils {

	/**
	 * @return the JSON object as a Map; nested objects are Maps too
	 * @throws ParseException when the text is not JSON; ClassCastException when it is not an object
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> jsonToMap(String json) throws ParseException {
		return (JSONObject) new JSONParser().parse(json);
	}
}
