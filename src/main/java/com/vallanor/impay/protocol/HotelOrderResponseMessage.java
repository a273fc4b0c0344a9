package com.vallanor.impay.protocol;

/**
 * 酒店下订单返回 (book/bookHotel.jsp). HotelFillTableActivity only declares a field of this type
 * and books through YJHotelOrderPub instead, so it carries no members.
 */
public class HotelOrderResponseMessage {
}
