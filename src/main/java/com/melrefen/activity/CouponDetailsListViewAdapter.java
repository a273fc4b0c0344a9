package com.melrefen.activity;

/**
 * 优惠券详情的列表适配器：CouponDetailsActivity 只声明了这个类型的字段，没有使用它
 */
public class CouponDetailsListViewAdapter {
}
