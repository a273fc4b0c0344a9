/*
 * Holds one past hotel order as plain strings. The object is passed whole as the "hotel"
 * Serializable extra to the order-detail screen, which reads the getters to build its text.
 * Nothing is parsed or validated: dates, times, counts and the total price stay as received, and
 * an unset field is null.
 */
package com.vallanor.impay.hotel;

import java.io.Serializable;

/**
 * 一条酒店历史订单（YJHotelOrderList 的 orderList 项）。
 */
public class HotelHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderid;
	private String hotelid;
	private String hotelname;
	private String roomtypeid;
	private String roomtypename;
	private String roomcount;
	private String arrivedate;
	private String leavedate;
	/**
	 * Total price as text; the detail screen puts a yuan sign in front of it without formatting.
	 */
	private String totalprice;
	/**
	 * Order date and order time are stored separately; the detail screen joins them with a space.
	 */
	private String orderdate;
	private String ordertime;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setHotelid(String hotelid) {
		this.hotelid = hotelid;
	}

	public String getHotelname() {
		return hotelname;
	}

	public void setHotelname(String hotelname) {
		this.hotelname = hotelname;
	}

	public void setRoomtypeid(String roomtypeid) {
		this.roomtypeid = roomtypeid;
	}

	public String getRoomtypename() {
		return roomtypename;
	}

	public void setRoomtypename(String roomtypename) {
		this.roomtypename = roomtypename;
	}

	public String getRoomcount() {
		return roomcount;
	}

	public void setRoomcount(String roomcount) {
		this.roomcount = roomcount;
	}

	public String getArrivedate() {
		return arrivedate;
	}

	public void setArrivedate(String arrivedate) {
		this.arrivedate = arrivedate;
	}

	public String getLeavedate() {
		return leavedate;
	}

	public void setLeavedate(String leavedate) {
		this.leavedate = leavedate;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public String getOrderdate() {
		return orderdate;
	}

	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}
}
