package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * A credit card: number and holder name, with the repayment day when it is repaid
 * (CreditCardBindActivity to CreditCardRepayActivity), or expiry and holder ID when it guarantees a
 * booking (NetCommonServiceEx, which reads the number and name as cardNum and personName).
 */
public class CreditCardInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cardId;
	private String realName;
	private String lastDay;
	private String expireDate;
	private String idType;
	private String idNum;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardNum() {
		return cardId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPersonName() {
		return realName;
	}

	public String getLastDay() {
		return lastDay;
	}

	public void setLastDay(String lastDay) {
		this.lastDay = lastDay;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getIdNum() {
		return idNum;
	}

	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}
}
