/*
 * Holds one shop order as thirteen string fields. Each getter and setter stores or returns the
 * value as given, with no parsing, checks or defaults, so null or badly formatted values pass
 * straight through. Implementing Serializable lets an instance be written and read back with Java
 * serialization.
 */
package com.vallanor.impay.myshop;

import java.io.Serializable;

/**
 * 福店订单（金额以分为单位，日期 yyyyMMdd，时间 HHmmss）
 */
public class Order implements Serializable {
	/**
	 * Fixed at 1, so adding or removing fields does not by itself make earlier serialized copies
	 * fail with a version mismatch.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String sellerno;
	/**
	 * Pairs with ordertime: the order is dated by the two fields together, and paydate pairs with
	 * paytime in the same way.
	 */
	private String orderdate;
	private String orderstatus;
	/**
	 * Held as text. Nothing here converts it to a number, so a caller parsing it must handle null
	 * or non-numeric values.
	 */
	private String commoditycount;
	private String orderno;
	private String paydate;
	private String ordertime;
	private String paytime;
	private String buyersno;
	private String payno;
	private String commoditypriceamount;
	private String logno;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSellerno() {
		return sellerno;
	}

	public void setSellerno(String sellerno) {
		this.sellerno = sellerno;
	}

	public String getOrderdate() {
		return orderdate;
	}

	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public String getCommoditycount() {
		return commoditycount;
	}

	public void setCommoditycount(String commoditycount) {
		this.commoditycount = commoditycount;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getPaydate() {
		return paydate;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getBuyersno() {
		return buyersno;
	}

	public void setBuyersno(String buyersno) {
		this.buyersno = buyersno;
	}

	public String getPayno() {
		return payno;
	}

	public void setPayno(String payno) {
		this.payno = payno;
	}

	public String getCommoditypriceamount() {
		return commoditypriceamount;
	}

	public void setCommoditypriceamount(String commoditypriceamount) {
		this.commoditypriceamount = commoditypriceamount;
	}

	public String getLogno() {
		return logno;
	}

	public void setLogno(String logno) {
		this.logno = logno;
	}
}
