/*
 * Holds one cart list for the whole process. getInstance creates it lazily under the class lock,
 * and getProductList hands out the live list, so callers change it in place.
 */
package com.vallanor.impay.shop;

import com.vallanor.impay.data.ProductInfo;

import java.util.ArrayList;

/**
 * 购物车：商城各页共用的单例
 */
public class ProductShoppingCart {
	private static ProductShoppingCart instance = null;
	private ArrayList<ProductInfo> productList = new ArrayList<ProductInfo>();

	public static synchronized ProductShoppingCart getInstance() {
		if (instance == null) {
			instance = new ProductShoppingCart();
		}
		return instance;
	}

	public ArrayList<ProductInfo> getProductList() {
		return productList;
	}

	public void clear() {
		productList.clear();
	}
}
