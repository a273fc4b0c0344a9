/*
 * Holds one product entry from the product-list reply as plain string fields with getters and
 * setters; being Serializable, it can be put into an Intent extra.
 */
package com.vallanor.impay.oufeipay;

import java.io.Serializable;

public class OufeiPayListInfo implements Serializable{
	
	/**
	 * OufeiPayActivity reads two of these fields: the card id is sent as the cardid parameter of
	 * the detail request, and the card name fills the type field.
	 */
	private String cardid;
	private String cardname;
	private String classid;
	private String fullcostsite;
	private String othername;
	private String serviceNum;
	private String usecity;
    private String caption;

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
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	public String getFullcostsite() {
		return fullcostsite;
	}
	public void setFullcostsite(String fullcostsite) {
		this.fullcostsite = fullcostsite;
	}
	public String getOthername() {
		return othername;
	}
	public void setOthername(String othername) {
		this.othername = othername;
	}
	public String getServiceNum() {
		return serviceNum;
	}
	public void setServiceNum(String serviceNum) {
		this.serviceNum = serviceNum;
	}
	public String getUsecity() {
		return usecity;
	}
	public void setUsecity(String usecity) {
		this.usecity = usecity;
	}

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
