/*
 * Lookup of ChildCoupon records by brand and map id, with the API key passed on every call.
 */
package com.melrefen.service;

import com.melrefen.entity.ChildCoupon;

import java.util.List;

/**
 * 获取卡券门店列表
 */
public interface ChildCouponService {
	List<ChildCoupon> getChildCouponList(String brand, String g_mapid, String apiKey);
}
