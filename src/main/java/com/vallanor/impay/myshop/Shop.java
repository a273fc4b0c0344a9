/*
 * Holds a shop's id, owner mobile number and shop name as plain strings with getter and setter
 * pairs, and is Serializable so an instance can be passed as serialized data.
 */
package com.vallanor.impay.myshop;

import java.io.Serializable;

/**
 * 福店：编号、店主手机号、店名
 */
public class Shop implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String mobile;
	private String shopname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
}
