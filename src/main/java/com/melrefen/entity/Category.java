package com.melrefen.entity;

/**
 * 优惠券分类（DingdingActivity 只声明了它的列表）
 */
public class Category {
}
