package com.melrefen.entity;

/**
 * 卡券品牌（接口返回的 JSON 由 Gson 读入；应用未读取其字段）
 */
public class CouponBrand {
}
