/*
 * Holds one page of a flight-order query reply: a result flag, paging counters and the orders on
 * that page, each order being a FlightOrderListBean of plain string fields. Every value, counts
 * and amounts included, is kept as a string. Callers therefore parse TOTALPAGE or AMOUNT
 * themselves and must handle null for any field whose setter was never called.
 */
package com.vallanor.impay.flight;

import java.util.ArrayList;

/**
 * 机票订单列表查询结果（YJAriOrderQuery 的 resultBean）。
 */
public class FlightOrderList {

	/**
	 * Result flag from the reply, stored as received; nothing here checks its value.
	 */
	private String RESULT;
	private String TOTAL;
	/**
	 * Paging counters are text, and nothing here keeps them consistent with each other or with the
	 * size of DATA.
	 */
	private String TOTALPAGE;
	private String PAGESIZE;
	private String PAGE;
	/**
	 * Orders on this page. Null until setDATA is called; getDATA returns this same list object, so
	 * changes made through it show here.
	 */
	private ArrayList<FlightOrderListBean> DATA;

	public String getRESULT() {
		return RESULT;
	}

	public void setRESULT(String RESULT) {
		this.RESULT = RESULT;
	}

	public void setTOTAL(String TOTAL) {
		this.TOTAL = TOTAL;
	}

	public String getTOTALPAGE() {
		return TOTALPAGE;
	}

	public void setTOTALPAGE(String TOTALPAGE) {
		this.TOTALPAGE = TOTALPAGE;
	}

	public void setPAGESIZE(String PAGESIZE) {
		this.PAGESIZE = PAGESIZE;
	}

	public void setPAGE(String PAGE) {
		this.PAGE = PAGE;
	}

	public ArrayList<FlightOrderListBean> getDATA() {
		return DATA;
	}

	public void setDATA(ArrayList<FlightOrderListBean> DATA) {
		this.DATA = DATA;
	}

	/** 一条机票订单 */
	public static class FlightOrderListBean {

		/**
		 * Each order field is a raw string. GO_DATE, GO_TIME, TO_TIME and ORDER_TIME are neither
		 * parsed nor validated here.
		 */
		private String PTYPE;
		private String ZL_BILL_NO;
		private String FLIGHT;
		private String ORDERID;
		private String ORDER_TIME;
		private String STATE;
		/**
		 * AMOUNT is text, so any arithmetic needs parsing and a guard against null or non-numeric
		 * values.
		 */
		private String AMOUNT;
		private String TRAIN_NO;
		private String GO_DATE;
		private String DEP;
		private String ARR;
		private String GO_TIME;
		private String TO_TIME;

		public void setPTYPE(String PTYPE) {
			this.PTYPE = PTYPE;
		}

		public void setZL_BILL_NO(String ZL_BILL_NO) {
			this.ZL_BILL_NO = ZL_BILL_NO;
		}

		public String getFLIGHT() {
			return FLIGHT;
		}

		public void setFLIGHT(String FLIGHT) {
			this.FLIGHT = FLIGHT;
		}

		public String getORDERID() {
			return ORDERID;
		}

		public void setORDERID(String ORDERID) {
			this.ORDERID = ORDERID;
		}

		public void setORDER_TIME(String ORDER_TIME) {
			this.ORDER_TIME = ORDER_TIME;
		}

		public String getSTATE() {
			return STATE;
		}

		public void setSTATE(String STATE) {
			this.STATE = STATE;
		}

		public String getAMOUNT() {
			return AMOUNT;
		}

		public void setAMOUNT(String AMOUNT) {
			this.AMOUNT = AMOUNT;
		}

		public void setTRAIN_NO(String TRAIN_NO) {
			this.TRAIN_NO = TRAIN_NO;
		}

		public String getGO_DATE() {
			return GO_DATE;
		}

		public void setGO_DATE(String GO_DATE) {
			this.GO_DATE = GO_DATE;
		}

		public String getDEP() {
			return DEP;
		}

		public void setDEP(String DEP) {
			this.DEP = DEP;
		}

		public String getARR() {
			return ARR;
		}

		public void setARR(String ARR) {
			this.ARR = ARR;
		}

		public String getGO_TIME() {
			return GO_TIME;
		}

		public void setGO_TIME(String GO_TIME) {
			this.GO_TIME = GO_TIME;
		}

		public String getTO_TIME() {
			return TO_TIME;
		}

		public void setTO_TIME(String TO_TIME) {
			this.TO_TIME = TO_TIME;
		}
	}
}
