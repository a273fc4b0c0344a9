package com.vallanor.impay.protocol;

/**
 * 酒店担保信息返回 (book/queryHotelGuarantee.jsp). HotelFillTableActivity only declares a field of
 * this type, so it carries no members.
 */
public class HotelGuaranteeResponseMessage {
}
