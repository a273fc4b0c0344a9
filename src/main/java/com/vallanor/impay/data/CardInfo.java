package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * One of the user's pay cards: a prepaid card, or the merged account whose alias is
 * text_union_account.
 */
public class CardInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cardIdx;			// 卡序号
	private String cardId;			// 卡号
	private String cardAliasName;	// 卡别名

	public String getCardIdx() {
		return cardIdx;
	}

	public void setCardIdx(String cardIdx) {
		this.cardIdx = cardIdx;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardAliasName() {
		return cardAliasName;
	}

	public void setCardAliasName(String cardAliasName) {
		this.cardAliasName = cardAliasName;
	}

	public void clear() {
		cardIdx = null;
		cardId = null;
		cardAliasName = null;
	}
}
