/*
 * Carries the text of one receipt, which ReceiptUtility.genReceipt222 prints one line per field in
 * declaration order. Each field after the title follows a label, so a null one prints as "null"
 * after its label.
 */
package com.vallanor.impay.data;

/**
 * M361 打印小票的内容
 */
public class DevPrintInfo {
	private String title;
	/**
	 * Printed after the label 终端号.
	 */
	private String psamNo;
	private String cardNo;
	private String type;
	private String transLogo;
	private String date;
	private String amount;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPsamNo() {
		return psamNo;
	}

	public void setPsamNo(String psamNo) {
		this.psamNo = psamNo;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTransLogo() {
		return transLogo;
	}

	public void setTransLogo(String transLogo) {
		this.transLogo = transLogo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
