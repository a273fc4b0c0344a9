/*
 * Holds the list of bound card readers and bank cards that MySwiperResponse fills. The list is
 * created once and returned live, never replaced.
 */
package com.vallanor.impay.protocol;

import java.util.ArrayList;

/**
 * 我的刷卡器与银行卡列表
 */
public class MySwiperList {
	private ArrayList<SwiperInfo> swiperinfo = new ArrayList<SwiperInfo>();

	public ArrayList<SwiperInfo> getSwiperinfo() {
		return swiperinfo;
	}

	/** type "0" 为刷卡器(terminalId)，其余为银行卡(cardNo, bankId) */
	public static class SwiperInfo {
		/**
		 * Package-private so MySwiperResponse can set the fields directly.
		 */
		String type;
		String terminalId;
		String cardNo;
		String bankId;

		public String getType() {
			return type;
		}

		public String getTerminalId() {
			return terminalId;
		}

		public String getCardNo() {
			return cardNo;
		}

		public String getBankId() {
			return bankId;
		}
	}
}
