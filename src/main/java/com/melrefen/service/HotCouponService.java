/*
 * Lookup of HotCoupon records by id and key name, with the API key passed per call.
 */
package com.melrefen.service;

import com.melrefen.entity.HotCoupon;

import java.util.List;

/**
 * 获取热门卡券列表
 */
public interface HotCouponService {
	List<HotCoupon> getHotCouponList(String id, String apiKey, String keyName);
}
