package com.vallanor.impay.server;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * A reply, written as &lt;KSPay application="X.Rsp"&gt;&lt;resultValue&gt;..&lt;/resultValue&gt;&lt;resultMessage&gt;..&lt;/resultMessage&gt;
 * &lt;field&gt;..&lt;/field&gt;...&lt;/KSPay&gt;; each element fills the EpaymentXMLData field of the same name.
 */
public class Reply {

	final Map<String, String> fields = new LinkedHashMap<String, String>();

	private Reply(String code, String message) {
		fields.put("resultValue", code);
		fields.put("resultMessage", message);
	}

	public static Reply ok() {
		return new Reply("0000", "成功");
	}

	/** a refused request: its own code and a Chinese message */
	public static Reply error(String code, String message) {
		return new Reply(code, message);
	}

	/** adds an element (token, realName, balanceValue, orderId, printInfo, ...) */
	public Reply put(String name, String value) {
		fields.put(name, value);
		return this;
	}

	/** sets JSONData */
	public Reply json(String json) {
		return put("JSONData", json);
	}

	/**
	 * sets JSONData to the envelope {"resultBean": bean, "result": {"resultCode": "0000", "message": "success"}}
	 * that CommonResponse and the QZResponseMessage parsers read; bean null leaves resultBean out.
	 */
	@SuppressWarnings("unchecked")
	public Reply bean(Object bean) {
		JSONObject result = new JSONObject();
		result.put("resultCode", "0000");
		result.put("message", "success");
		JSONObject body = new JSONObject();
		if (bean != null) {
			body.put("resultBean", bean);
		}
		body.put("result", result);
		return json(JSONValue.toJSONString(body));
	}

	public String code() {
		return fields.get("resultValue");
	}

	/** @return the reply XML (also what JSONData holds for a startActionForQZ request) */
	public String toXml(String action) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><KSPay application=\"");
		sb.append(escape(action)).append(".Rsp\">");
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (e.getValue() != null) {
				sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
						.append("</").append(e.getKey()).append('>');
			}
		}
		return sb.append("</KSPay>").toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
