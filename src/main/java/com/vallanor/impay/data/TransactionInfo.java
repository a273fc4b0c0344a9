package com.vallanor.impay.data;

import java.io.Serializable;

/** 
 * @description：交易记录结构体类
 */

public class TransactionInfo implements Serializable{
	
	/**
	 * Display-ready record: setTransDate and setTransTime reformat their input, while every other
	 * setter stores its value unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/** 交易名称*/
	private String  name = null;//name
    /** 交易类型*/
	private String  type = null;   //namespace
    /** 交易日期*/
	private String  date    = null;//data
    /** 交易时间*/
	private String  time = null;//time
	/** 交易账号*/
	private String  account  = null;//account
    /** 交易金额*/
	private String  amount  = null;//amount
    /** 交易实际金额*/
	private String  bizAmount  = null;//result
    /** 交易对方账号*/
	private String  account2  = null;//phonenum
	
	/**     支付工具标志 
	    1-- 手机钱包
	    2-- 行吧卡
		3-- 乐山钱包
	    4-- 网上快捷支付
	    5-- 借记卡
	    */
	private String payTag = null;
	/**     手续费 */
	private String fee = null;


	/**
	* Description: 设置交易名称
	* @param name
	* @return void
	* @throws
	*/
	public void setTransName(String name) {
		 this.name = name;
	}
	/**
	* Description: 返回交易名称
	* @return 交易名称
	*/
	public String getTransName() {
		return name;
	}
	/**
	* Description: 设置交易类型
	* @param type
	* @return void
	* @throws
	*/
	public void setTransType(String type) {
		 this.type = type;
	}
	/**
	* Description: 返回交易类型
	* @return 交易类型
	*/
	public String getTransType() {
		return type;
	}
	/**
	* Description: 设置交易日期，8位日期转为yyyy/MM/dd格式
	* @param date
	* @return void
	* @throws
	*/
	public void setTransDate(String date) {
		// Only an input of exactly 8 characters is split as yyyyMMdd into yyyy/MM/dd, so
		// "12345678" becomes "1234/56/78". Characters are not checked to be digits, other lengths
		// are stored unchanged, and date must not be null.
		if (date.length()==8)
		{
		    this.date = date.substring(0,4);
		    this.date += "/";
		    this.date += date.substring(4,6);
		    this.date += "/";
		    this.date += date.substring(6,8);
		}else{
		    this.date = date;
		}
		 
	}
	/**
	* Description: 返回交易日期
	* @return 交易日期
	*/
	public String getTransDate() {
		return date;
	}
	/**
	* Description: 设置实际交易金额
	* @param bizAmount
	* @return void
	*/
	public void setTransBizAmount(String bizAmount) {
		 this.bizAmount = bizAmount;
	}
	/**
	* Description: 返回实际交易金额
	* @return 交易实际金额
	*/
	public String getTransBizAmount() {
		return bizAmount;
	} 
	/**
	* Description: 设置交易金额
	* @param amount
	* @return void
	* @throws
	*/
	public void setTransAmount(String amount) {
		 this.amount = amount;
	}
	/**
	* Description: 返回交易金额
	* @return 交易金额
	*/
	public String getTransAmount() {
		return amount;
	} 
	/**
	* Description: 设置交易账号
	* @param account 账号
	*/
	public void setTransAccount(String account) {
		 this.account = account;
	}
	/**
	* Description: 返回交易账号
	* @return 交易账号
	*/
	public String getTransAccount() {
		return account;
	} 
	/**
	* Description: 设置交易时间，6位时间转为HH:mm:ss格式
	* @param time
	*/
	public void setTransTime(String time) {
		// Only exactly 6 characters are split as HHmmss, so "123456" becomes "12:34:56". "1234" is
		// stored as is, and time must not be null.
		if (time.length()==6)
		{
		    this.time = time.substring(0,2);
		    this.time += ":";
		    this.time += time.substring(2,4);
		    this.time += ":";
		    this.time += time.substring(4,6);
		}else{
		    this.time = time;
		}
		 
	}
	/**
	* Description: 返回交易时间
	* @return 交易时间
	*/
	public String getTransTime() {
		return time;
	} 
	/**
	* Description: 设置交易对方账号
	* @param account2 账号
	*/
	public void setAccount2(String account2) {
		 this.account2 = account2;
	}
	/**
	* Description: 返回交易对方账号
	* @return 交易对方账号
	*/
	public String getAccount2() {
		return account2;
	} 

	/**
	*Description : 设置支付工具标志，1-- 手机钱包 2-- 行吧卡 4-- 网上快捷支付 5-- 借记卡
	*@param  payTag
	*/
	public void setPayTag(String payTag){
		// The tag is stored as given, and values outside the listed tags are not rejected.
		this.payTag = payTag;
	}
	/**
	*Description : 返回支付工具标志，1-- 手机钱包 2-- 行吧卡 4-- 网上快捷支付 5-- 借记卡
	*@return payTag
	*/
	public String getPayTag() {
		return payTag;
	}
	/**
	*Description : 设置手续费
	*@param  fee
	*/
	public void setFee(String fee) {
		this.fee = fee;
	}
	/**
	*Description : 返回手续费
	*@return fee
	*/
	public String getFee() {
		return fee;
	}	
}
