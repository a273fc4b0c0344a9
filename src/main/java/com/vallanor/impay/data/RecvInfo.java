package com.vallanor.impay.data;

/**
 * One earlier face-to-face payment: the payee phone number and the amount paid.
 */
public class RecvInfo {
	private String phoneNumber;
	private String amount;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
