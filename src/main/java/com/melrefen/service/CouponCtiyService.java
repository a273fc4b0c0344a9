/*
 * Lookup of CouponCtiy records that takes only the API key.
 */
package com.melrefen.service;

import com.melrefen.entity.CouponCtiy;

import java.util.List;

/**
 * 获取有卡券门店的城市列表
 */
public interface CouponCtiyService {
	List<CouponCtiy> getCouponCtiyService(String apiKey);
}
