/*
 * Every String field starts as "" rather than null, so a getter returns null only after a setter
 * was given null. clear() restores those same defaults, so one object can be emptied and reused.
 * Prices are kept as strings and the caller parses them.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 商城商品：列表、购物车和结算共用。价格以分为单位。
 */
public class ProductInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * All text fields default to "" so they can be shown or concatenated without null checks.
	 */
	private String productid = "";
	private String productBarcode = "";
	private String productName = "";
	private String productInfo = "";
	private String productSpec = "";
	private String productUnit = "";
	/**
	 * Par, sell and cost prices are separate strings; for example "1250" is 12.50 yuan.
	 */
	private String productParPrice = "";
	private String productSellPrice = "";
	private String productCostPrice = "";
	private String productType = "";
	private String isInStock = "";
	private String productProvider = "";
	private String productImage = "";
	/**
	 * The only numeric field, starting at 0.
	 */
	private int productPurchaseNum = 0;

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductBarcode() {
		return productBarcode;
	}

	public void setProductBarcode(String productBarcode) {
		this.productBarcode = productBarcode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(String productInfo) {
		this.productInfo = productInfo;
	}

	public String getProductSpec() {
		return productSpec;
	}

	public void setProductSpec(String productSpec) {
		this.productSpec = productSpec;
	}

	public String getProductUnit() {
		return productUnit;
	}

	public void setProductUnit(String productUnit) {
		this.productUnit = productUnit;
	}

	public String getProductParPrice() {
		return productParPrice;
	}

	public void setProductParPrice(String productParPrice) {
		this.productParPrice = productParPrice;
	}

	public String getProductSellPrice() {
		return productSellPrice;
	}

	public void setProductSellPrice(String productSellPrice) {
		this.productSellPrice = productSellPrice;
	}

	public String getProductCostPrice() {
		return productCostPrice;
	}

	public void setProductCostPrice(String productCostPrice) {
		this.productCostPrice = productCostPrice;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getIsInStock() {
		return isInStock;
	}

	public void setIsInStock(String isInStock) {
		this.isInStock = isInStock;
	}

	public String getProductProvider() {
		return productProvider;
	}

	public void setProductProvider(String productProvider) {
		this.productProvider = productProvider;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public int getProductPurchaseNum() {
		return productPurchaseNum;
	}

	public void setProductPurchaseNum(int productPurchaseNum) {
		this.productPurchaseNum = productPurchaseNum;
	}

	/**
	 * Must reset each field to the value it is declared with; a new field needs a matching line
	 * here.
	 */
	public void clear() {
		productid = "";
		productBarcode = "";
		productName = "";
		productInfo = "";
		productSpec = "";
		productUnit = "";
		productParPrice = "";
		productSellPrice = "";
		productCostPrice = "";
		productType = "";
		isInStock = "";
		productProvider = "";
		productImage = "";
		productPurchaseNum = 0;
	}
}
