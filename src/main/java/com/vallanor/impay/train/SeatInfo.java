/*
 * Holds one seat class of a train as strings, Serializable so it can travel inside TrainInfo.
 */
package com.vallanor.impay.train;

import java.io.Serializable;

/**
 * 一种席位：名称、票价（带小数点，如 "12.50"）、是否可订（reserve "1"）和是否选中（state "1"）。
 */
public class SeatInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Kept as text and shown after a yen sign; no arithmetic is done on it.
	 */
	private String price;
	private String reserve;
	/**
	 * Starts at "0", so a newly parsed seat is not selected.
	 */
	private String state = "0";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getReserve() {
		return reserve;
	}

	public void setReserve(String reserve) {
		this.reserve = reserve;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
