/*
 * Lookup of CouponDetails records for one id, returned as a list.
 */
package com.melrefen.service;

import com.melrefen.entity.CouponDetails;

import java.util.List;

/**
 * 获取卡券详情
 */
public interface CouponDetailsService {
	List<CouponDetails> getCouponDetailsList(String id, String apiKey);
}
