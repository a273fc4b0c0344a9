/*
 * Holds one bank card's account and branch details as a serializable bean, so it can be passed
 * between components or stored with Java serialization. Every field is a String, including the
 * default and usable flags. Each getter returns exactly what its setter stored, with no
 * validation, parsing or derivation.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

public class BankInfo implements Serializable{
	/**
	 * Fixed at 1L; changing it makes instances serialized under the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	
	private String accountNo;		// 银行卡号码
	/**
	 * Kept apart from accountNo: neither setter derives one from the other, so callers that set a
	 * card number must set the last four digits themselves to keep the two consistent.
	 */
	private String lastNo;			// 银行卡后四位
	private String bankId;			// 银行业务码
	private String bankName;		// 银行名称	
	private String bankCode;		// 银行代码
	private String bankProvince;	// 银行省份
	private String bankProvinceId;	// 银行省份ID
	private String bankCity;		// 银行城市
	private String bankCityId;		// 银行城市ID
	private String bankDistributionName;	// 银行支行名称
	private String bankBranchId;	// 银行联行号 
	private String realName;		// 真实姓名
	private String cardIdx;			// 卡序列号
	private String flag;			// 卡类型
	/**
	 * Stored as text and never interpreted here; which values mean yes or no is decided by whoever
	 * sets and reads them.
	 */
	private String isDefault;  	    // 是否为默认使用的银行卡
	private String isUse;   	    // 卡是否可用
	private String remark;    	    // 备注
	
	public String getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
	public String getIsUse() {
		return isUse;
	}
	public void setIsUse(String isUse) {
		this.isUse = isUse;
	}
	/**
	 * Fields that are never set read back as null, since the class has only the default
	 * constructor and no initial values.
	 */
	public void setCardIdx(String cardIdx) {
		this.cardIdx = cardIdx;
	}
	public String getCardIdx() {
		return cardIdx;
	}
	public void setBankId(String bankId) {
		this.bankId = bankId;
	}
	public String getBankId() {
		return bankId;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
	public String getBankCode() {
		return bankCode;
	}
	public void setBankProvince(String bankProvince) {
		this.bankProvince = bankProvince;
	}
	public String getBankProvince() {
		return bankProvince;
	}
	public void setBankProvinceId(String bankProvinceId) {
		this.bankProvinceId = bankProvinceId;
	}
	public String getBankProvinceId() {
		return bankProvinceId;
	}
	public void setBankCity(String bankCity) {
		this.bankCity = bankCity;
	}
	public String getBankCity() {
		return bankCity;
	}
	public void setBankCityId(String bankCityId) {
		this.bankCityId = bankCityId;
	}
	public String getBankCityId() {
		return bankCityId;
	}
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}
	public String getAccountNo() {
		return accountNo;
	}
	public void setLastNo(String lastNo) {
		this.lastNo = lastNo;
	}
	public String getLastNo() {
		return lastNo;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getRealName() {
		return realName;
	}
	public void setBankDistributionName(String bankDistributionName) {
		this.bankDistributionName = bankDistributionName;
	}
	public String getBankDistributionName() {
		return bankDistributionName;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getFlag() {
		return flag;
	}

	public void setBankBranchId(String bankBranchId) {
		this.bankBranchId = bankBranchId;
	}
	public String getBankBranchId() {
		return bankBranchId;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getRemark() {
		return remark;
	}
}
