/*
 * A paged list query, plus a parser that turns a place's coupon JSON text into Coupon objects.
 * getPageEnd is read after getCouponList, so it reports on the most recent query.
 */
package com.melrefen.service;

import com.melrefen.entity.Coupon;
import com.melrefen.entity.CouponList;

import java.util.List;

/**
 * 获取卡券列表
 */
public interface CouponListService {
	int getPageEnd();

	List<CouponList> getCouponList(String cityNo, String keyWord, String order, String page, String pagesize, String center,
			String x, String y, String apiKey);

	List<Coupon> coupons(String vCoupons);
}
