package com.melrefen.entity;

/**
 * 有卡券门店的城市（接口返回的 JSON 由 Gson 读入；应用未读取其字段）
 */
public class CouponCtiy {
}
