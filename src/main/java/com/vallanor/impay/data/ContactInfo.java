/*
 * Holds one delivery address as plain get/set pairs with no checks: a numeric id, recipient name,
 * city, street address, postcode and phone number.
 */
package com.vallanor.impay.data;

/**
 * 收货人地址
 */
public class ContactInfo {
	/**
	 * This is the only int field, so it reads 0 until it is set; the other fields read null.
	 */
	private int contactId;
	private String contactName;
	private String contactCity;
	private String contactAddress;
	private String contactPost;
	private String contactPhoneNum;

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactCity() {
		return contactCity;
	}

	public void setContactCity(String contactCity) {
		this.contactCity = contactCity;
	}

	public String getContactAddress() {
		return contactAddress;
	}

	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}

	public String getContactPost() {
		return contactPost;
	}

	public void setContactPost(String contactPost) {
		this.contactPost = contactPost;
	}

	public String getContactPhoneNum() {
		return contactPhoneNum;
	}

	public void setContactPhoneNum(String contactPhoneNum) {
		this.contactPhoneNum = contactPhoneNum;
	}
}
