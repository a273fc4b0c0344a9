/*
 * Keeps the coupon service's addresses and key as non-final statics, which callers read at request
 * time, so a change affects later requests. ResultListActivity sends apiKey with each list query.
 * Only the action-name constants are final.
 */
package com.melrefen.config;

/**
 * 丁丁优惠券接口地址。测试和示例把主机改为本机的替代服务。
 */
public class DingdingUrl {
	/** 城市、区域、商圈列表（GBK 编码的 XML） */
	public static String cityUrl = "http://coupon.example/city.xml";
	/** 接口根地址，后接下面的各个接口名 */
	public static String apiUrl = "http://coupon.example/api/";
	/** 接口验证 key */
	public static String apiKey = "DINGDING_API_KEY_PLACEHOLDER";

	public static final String couponListAction = "getCouponList";
	public static final String getChildCouponAction = "getChildCoupon";
	public static final String getCouponBrandAction = "getCouponBrand";
	public static final String getCouponCommentsAction = "getCouponComments";
	public static final String getCouponCityAction = "getCouponCity";
	public static final String getCouponDetailsAction = "getCouponDetails";
	public static final String getHotCouponAction = "getHotCoupon";
	public static final String getPoiInfobyIdAction = "getPoiInfobyId";
}
