/*
 * Parses an order reply with json-simple and exposes its fields as read.
 */
package com.vallanor.impay.train;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Reply of SaveTrainOrderInfo and KDHWMakeAirOrder: {"resultBean":{"RESULT","MSG","LOCALID",
 * "ORDERID","AMOUNT"}}. The amount stays null unless RESULT is "0", which callers read as a failed
 * order.
 */
public class TrainOrderResponse {
	private String localId;
	private String orderId;
	/**
	 * An Object, because the amount is passed on as parsed, number or string.
	 */
	private Object amount;
	private String MSG;

	/**
	 * A reply without resultBean fails with ParseException. MSG is read in every case, so a
	 * failure message is kept.
	 */
	public void parseBody(String json) throws ParseException {
		JSONObject obj = (JSONObject) new JSONParser().parse(json);
		JSONObject resultBean = (JSONObject) obj.get("resultBean");
		if (resultBean == null) {
			throw new ParseException(ParseException.ERROR_UNEXPECTED_TOKEN);
		}
		MSG = (String) resultBean.get("MSG");
		// RESULT must be the JSON string "0"; json-simple parses a bare number to Long, which does
		// not equal the string.
		if ("0".equals(resultBean.get("RESULT"))) {
			localId = (String) resultBean.get("LOCALID");
			orderId = (String) resultBean.get("ORDERID");
			amount = resultBean.get("AMOUNT");
		}
	}

	public String getLocalId() {
		return localId;
	}

	public String getOrderId() {
		return orderId;
	}

	public Object getAmount() {
		return amount;
	}

	public String getMSG() {
		return MSG;
	}
}
