/*
 * Holds one goods line of an order as eighteen string fields. The order's identifiers, parties,
 * status and dates are repeated on each line, followed by the goods' id, name, price, count,
 * amount, description and type. Each getter and setter stores or returns the value as given, with
 * no parsing or checks. Being Serializable, an instance can be written and read back with Java
 * serialization.
 */
package com.vallanor.impay.myshop;

import java.io.Serializable;

/**
 * 订单商品实体类：一个订单中的一种商品（购物车与订单详情之间以 Serializable 传递），字段均为服务端 JSON 的字符串
 */
public class OrderCommodity implements Serializable {
	/**
	 * Fixed at 1, so changing the fields does not by itself cause a version mismatch when reading
	 * earlier serialized copies.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * orderid and orderno both point back to the order. Each is stored separately, and nothing
	 * checks that they agree.
	 */
	private String orderid;
	private String orderno;
	private String buyersno;
	private String sellerno;
	private String orderstatus;
	private String orderdate;
	private String ordertime;
	private String paydate;
	private String paytime;
	private String commodityid;
	private String commodityname;
	private String commodityprice;
	/**
	 * Text, not a number. A caller doing arithmetic on it must handle null or non-numeric input.
	 */
	private String commoditycount;
	/**
	 * Stored as given, not computed from commodityprice and commoditycount, so it need not equal
	 * their product.
	 */
	private String commoditypriceamount;
	private String commoditydescri;
	private String commoditytype;
	private String count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getBuyersno() {
		return buyersno;
	}

	public void setBuyersno(String buyersno) {
		this.buyersno = buyersno;
	}

	public String getSellerno() {
		return sellerno;
	}

	public void setSellerno(String sellerno) {
		this.sellerno = sellerno;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public String getOrderdate() {
		return orderdate;
	}

	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}

	public String getPaydate() {
		return paydate;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getCommodityid() {
		return commodityid;
	}

	public void setCommodityid(String commodityid) {
		this.commodityid = commodityid;
	}

	public String getCommodityname() {
		return commodityname;
	}

	public void setCommodityname(String commodityname) {
		this.commodityname = commodityname;
	}

	public String getCommodityprice() {
		return commodityprice;
	}

	public void setCommodityprice(String commodityprice) {
		this.commodityprice = commodityprice;
	}

	public String getCommoditycount() {
		return commoditycount;
	}

	public void setCommoditycount(String commoditycount) {
		this.commoditycount = commoditycount;
	}

	public String getCommoditypriceamount() {
		return commoditypriceamount;
	}

	public void setCommoditypriceamount(String commoditypriceamount) {
		this.commoditypriceamount = commoditypriceamount;
	}

	public String getCommoditydescri() {
		return commoditydescri;
	}

	public void setCommoditydescri(String commoditydescri) {
		this.commoditydescri = commoditydescri;
	}

	public String getCommoditytype() {
		return commoditytype;
	}

	public void setCommoditytype(String commoditytype) {
		this.commoditytype = commoditytype;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
