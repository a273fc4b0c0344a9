/*
 * Holds one passenger as plain strings, Serializable so lists of it can travel as Intent extras,
 * as the passenger list screen does with "pInfoList" and "pList".
 */
package com.vallanor.impay.train;

import java.io.Serializable;

/**
 * 乘客：类型（成人/儿童）、姓名、证件类型、证件号码、手机号。
 */
public class PassengerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The list screen fills this and pidType with fixed labels, "成人" and "身份证".
	 */
	private String type;
	private String name;
	private String pidType;
	private String pid;
	private String mobileNo;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPidType() {
		return pidType;
	}

	public void setPidType(String pidType) {
		this.pidType = pidType;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}
}
