/*
 * One place in the list: vCoupons stays raw JSON text that CouponListService.coupons parses on
 * demand, and vMerchants is passed whole in an intent extra.
 */
package com.melrefen.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 优惠券列表的一项：一个地点、它的优惠券（JSON 文本）和门店
 */
public class CouponList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String place;
	private String vCoupons;
	private ArrayList<Merchant> vMerchants;

	public String getPlace() {
		return place;
	}

	public String getVCoupons() {
		return vCoupons;
	}

	public ArrayList<Merchant> getVMerchants() {
		return vMerchants;
	}
}
