package com.vallanor.impay.rapidcollection;

/**
 * A credit card submitted for authorisation, as GetPayCreditCard lists it (Gson fills the fields from
 * the jsonList items). status: "0"/"1" pending, "2" authorised, "3" refused.
 */
public class AuthCreditCardInfo {
	private String bankId;
	private String cardNo;
	private String status;

	public String getBankId() {
		return bankId;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getStatus() {
		return status;
	}
}
