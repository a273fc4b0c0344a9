package com.vallanor.impay.malepay;

/**
 * A utility company of a ChargeOrganizationCode reply: code, name, and where amount (cmoney) and month (cdate) sit in its barcodes of length clength, as "start-end".
 */
public class MaleListInfo {
	private String flag;
	private String code;
	private String name;
	private String type;
	private String cdate;
	private String clength;
	private String cmoney;

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCdate() {
		return cdate;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public String getClength() {
		return clength;
	}

	public void setClength(String clength) {
		this.clength = clength;
	}

	public String getCmoney() {
		return cmoney;
	}

	public void setCmoney(String cmoney) {
		this.cmoney = cmoney;
	}
}
