/*
 * Lookup of CouponBrand records for one city number, with the API key passed per call.
 */
package com.melrefen.service;

import com.melrefen.entity.CouponBrand;

import java.util.List;

/**
 * 获取可用的卡券品牌列表
 */
public interface CouponBrandService {
	List<CouponBrand> getCouponBrandService(String cityNo, String apiKey);
}
