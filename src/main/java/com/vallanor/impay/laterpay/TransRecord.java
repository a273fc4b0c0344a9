/*
 * Holds one transaction row as server text, with no parsing or formatting. Each field has a getter
 * and a setter, except localLogNo and tradeCode, which can only be set here.
 */
package com.vallanor.impay.laterpay;

import java.io.Serializable;

/**
 * One row of the getJFPalDetailNew transaction history (amounts in fen, date yyyyMMdd, time HHmmss).
 */
public class TransRecord implements Serializable {
	/**
	 * Fixed at 1 so that a serialized row can still be read back while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String transName;
	private String localLogNo;
	/**
	 * Kept apart from localTime; joining the two gives a 14-digit yyyyMMddHHmmss stamp.
	 */
	private String localDate;
	private String localTime;
	private String account;
	private String account2;
	/**
	 * Stored as a string in fen; for example "1000" is 10.00 yuan, and any division by 100 is left
	 * to the reader.
	 */
	private String amount;
	/**
	 * Also in fen and never compared with amount here; any relation between the two comes from the
	 * server.
	 */
	private String bizAmount;
	/**
	 * In fen, like amount; no total or difference is computed in this class.
	 */
	private String fee;
	private String mobileno;
	private String mobileno2;
	private String tradeCode;
	private String status;
	private String payType;
	/**
	 * Kept as the server string, in fen like the other amounts; empty or null stays as it was
	 * received.
	 */
	private String balance;
	private String payTag;

	public String getTransName() {
		return transName;
	}

	public void setTransName(String transName) {
		this.transName = transName;
	}

	public void setLocalLogNo(String localLogNo) {
		this.localLogNo = localLogNo;
	}

	public String getLocalDate() {
		return localDate;
	}

	public void setLocalDate(String localDate) {
		this.localDate = localDate;
	}

	public String getLocalTime() {
		return localTime;
	}

	public void setLocalTime(String localTime) {
		this.localTime = localTime;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount2() {
		return account2;
	}

	public void setAccount2(String account2) {
		this.account2 = account2;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBizAmount() {
		return bizAmount;
	}

	public void setBizAmount(String bizAmount) {
		this.bizAmount = bizAmount;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getMobileno() {
		return mobileno;
	}

	public void setMobileno(String mobileno) {
		this.mobileno = mobileno;
	}

	public String getMobileno2() {
		return mobileno2;
	}

	public void setMobileno2(String mobileno2) {
		this.mobileno2 = mobileno2;
	}

	public void setTradeCode(String tradeCode) {
		this.tradeCode = tradeCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getPayTag() {
		return payTag;
	}

	public void setPayTag(String payTag) {
		this.payTag = payTag;
	}
}
