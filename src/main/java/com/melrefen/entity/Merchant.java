/*
 * A read-only, Serializable store record: name, address and phone, so lists of merchants can be
 * passed in intent extras.
 */
package com.melrefen.entity;

import java.io.Serializable;

/**
 * 可用优惠券的门店
 */
public class Merchant implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String address;
	private String tel;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}
}
