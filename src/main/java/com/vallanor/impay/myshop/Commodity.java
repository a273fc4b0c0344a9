/*
 * Plain Serializable holder for one shop item, with every field a String as read from the server's
 * JSON. Because it is Serializable, a list of these can travel between activities as an Intent
 * extra, as the shop search does.
 */
package com.vallanor.impay.myshop;

import java.io.Serializable;

/**
 * 商品实体类
 * 
 */
public class Commodity implements Serializable {
	/**
	 * Fixed version id for Java serialization of these objects.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 商品id
	 */
	private String id;
	/**
	 * 商品名称
	 */
	private String commodityname;
	/**
	 * 所属福店id
	 */
	private String shopid;
	/**
	 * 商品状态
	 */
	private String commoditystatus;
	/**
	 * 商品时间
	 */
	private String commoditytime;
	/**
	 * 商品的描述
	 */
	private String commoditydescri;
	/**
	 * 商品时间
	 */
	private String commoditydate;
	/**
	 * 商品金额
	 */
	private String commodityprice;
	/**
	 * 商品类型
	 */
	private String commoditytype;

	
	
	
	/**
	 * Used by the JSON parsing in AccessShopActivity, which then fills each field through setters.
	 */
	public Commodity(){
		
	}
	
	/**
	 * Sets only id, name and price; every other field stays null.
	 */
	public Commodity(String id, String commodityname, String commodityprice) {
		super();
		this.id = id;
		this.commodityname = commodityname;
		this.commodityprice = commodityprice;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getCommodityname() {
		return commodityname;
	}

	public void setCommodityname(String commodityname) {
		this.commodityname = commodityname;
	}

	public String getCommoditytype() {
		return commoditytype;
	}

	public void setCommoditytype(String commoditytype) {
		this.commoditytype = commoditytype;
	}

	public String getCommoditydescri() {
		return commoditydescri;
	}

	public void setCommoditydescri(String commoditydescri) {
		this.commoditydescri = commoditydescri;
	}

	public String getCommodityprice() {
		return commodityprice;
	}

	/**
	 * The price is kept as text exactly as received and is never parsed into a number here.
	 */
	public void setCommodityprice(String commodityprice) {
		this.commodityprice = commodityprice;
	}

	public String getCommoditystatus() {
		return commoditystatus;
	}

	public void setCommoditystatus(String commoditystatus) {
		this.commoditystatus = commoditystatus;
	}

	public String getCommoditydate() {
		return commoditydate;
	}

	/**
	 * Filled from the commoditydate key, separately from commoditytime, although both fields carry
	 * the same description.
	 */
	public void setCommoditydate(String commoditydate) {
		this.commoditydate = commoditydate;
	}

	public String getCommoditytime() {
		return commoditytime;
	}

	public void setCommoditytime(String commoditytime) {
		this.commoditytime = commoditytime;
	}

	

	
}
