package com.vallanor.impay.hotel;

import java.io.Serializable;

/**
 * 酒店预订的账户信息。HotelFillTableActivity only declares a field of this type, so it carries no
 * members.
 */
public class AccountInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
