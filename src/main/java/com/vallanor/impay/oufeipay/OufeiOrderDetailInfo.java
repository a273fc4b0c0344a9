package com.vallanor.impay.oufeipay;

/**
 * One e-card of a paid order: card number, card secret and expiry.
 */
public class OufeiOrderDetailInfo {
	private String cardno;
	private String cardpws;
	private String expiretime;

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getCardpws() {
		return cardpws;
	}

	public void setCardpws(String cardpws) {
		this.cardpws = cardpws;
	}

	public String getExpiretime() {
		return expiretime;
	}

	public void setExpiretime(String expiretime) {
		this.expiretime = expiretime;
	}
}
