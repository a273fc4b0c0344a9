/*
 * Holds one card entry from a detail response as plain strings. OufeiDetailResponse creates one
 * for each element of the ret_cardinfos array and copies the JSON value stored under each key into
 * the setter of the same name. The object only stores values: nothing here parses, checks or
 * converts them, and every field stays null until its setter runs. Because it is Serializable, a
 * whole instance can be written out or placed in an Intent extra.
 */
package com.vallanor.impay.oufeipay;

import java.io.Serializable;

/**
 *定义游戏详细信息
 */
public class OufeiDetailInfo implements Serializable{
	/**
	 * The fixed serialVersionUID keeps instances serialized earlier readable after fields are
	 * added or removed. Changing this value makes those earlier serialized forms fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field holds the raw JSON string, including the price, count and time values. A caller
	 * that compares these values or does arithmetic with them must parse them first and handle
	 * null or non-numeric text.
	 */
	private String accountdesc;
	private String agentprice;
	private String agentprice1;
	private String agentprice2;
	private String amounts;
	private String caption;
	private String cardid;
	private String cardname;
	private String classtype;
	private String fullcostsite;
	private String howeasy;
	private String innum;
	private String inprice;
	private String lastreftime;
	private String memberprice;
	private String othername;
	private String pervalue;
	private String subclassid;
	private String sysdd1price;
	private String sysdd2price;
	private String sysddprice;
	
	/**
	 * Each getter returns the stored reference as it is, and each setter replaces it without
	 * checks, so null and empty strings pass through unchanged.
	 */
	public String getAccountdesc() {
		return accountdesc;
	}
	public void setAccountdesc(String accountdesc) {
		this.accountdesc = accountdesc;
	}
	public String getAgentprice() {
		return agentprice;
	}
	public void setAgentprice(String agentprice) {
		this.agentprice = agentprice;
	}
	public String getAgentprice1() {
		return agentprice1;
	}
	public void setAgentprice1(String agentprice1) {
		this.agentprice1 = agentprice1;
	}
	public String getAgentprice2() {
		return agentprice2;
	}
	public void setAgentprice2(String agentprice2) {
		this.agentprice2 = agentprice2;
	}
	public String getAmounts() {
		return amounts;
	}
	public void setAmounts(String amounts) {
		this.amounts = amounts;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public String getCardid() {
		return cardid;
	}
	public void setCardid(String cardid) {
		this.cardid = cardid;
	}
	public String getCardname() {
		return cardname;
	}
	public void setCardname(String cardname) {
		this.cardname = cardname;
	}
	public String getClasstype() {
		return classtype;
	}
	public void setClasstype(String classtype) {
		this.classtype = classtype;
	}
	public String getFullcostsite() {
		return fullcostsite;
	}
	public void setFullcostsite(String fullcostsite) {
		this.fullcostsite = fullcostsite;
	}
	public String getHoweasy() {
		return howeasy;
	}
	public void setHoweasy(String howeasy) {
		this.howeasy = howeasy;
	}
	public String getInnum() {
		return innum;
	}
	public void setInnum(String innum) {
		this.innum = innum;
	}
	public String getInprice() {
		return inprice;
	}
	public void setInprice(String inprice) {
		this.inprice = inprice;
	}
	public String getLastreftime() {
		return lastreftime;
	}
	public void setLastreftime(String lastreftime) {
		this.lastreftime = lastreftime;
	}
	public String getMemberprice() {
		return memberprice;
	}
	public void setMemberprice(String memberprice) {
		this.memberprice = memberprice;
	}
	public String getOthername() {
		return othername;
	}
	public void setOthername(String othername) {
		this.othername = othername;
	}
	public String getPervalue() {
		return pervalue;
	}
	public void setPervalue(String pervalue) {
		this.pervalue = pervalue;
	}
	public String getSubclassid() {
		return subclassid;
	}
	public void setSubclassid(String subclassid) {
		this.subclassid = subclassid;
	}
	public String getSysdd1price() {
		return sysdd1price;
	}
	public void setSysdd1price(String sysdd1price) {
		this.sysdd1price = sysdd1price;
	}
	public String getSysdd2price() {
		return sysdd2price;
	}
	public void setSysdd2price(String sysdd2price) {
		this.sysdd2price = sysdd2price;
	}
	public String getSysddprice() {
		return sysddprice;
	}
	public void setSysddprice(String sysddprice) {
		this.sysddprice = sysddprice;
	}
	
   
}
