/*
 * Carries one train from the query reply to the order screen as a single Serializable extra, with
 * its seat classes inside.
 */
package com.vallanor.impay.train;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一趟车次：车次号、出发/到达站、开车/到达时间和席位（SeatInfo）。
 */
public class TrainInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String trainNo;
	private String depStation;
	private String arrStation;
	/**
	 * Departure and arrival times as the server sends them; the query list joins them with a dash.
	 */
	private String goTime;
	private String toTime;
	/**
	 * An ArrayList of Serializable seats, so the whole train can be serialized; the seats keep the
	 * order of the reply.
	 */
	private ArrayList<SeatInfo> seats;

	public String getTrainNo() {
		return trainNo;
	}

	public void setTrainNo(String trainNo) {
		this.trainNo = trainNo;
	}

	public String getDepStation() {
		return depStation;
	}

	public void setDepStation(String depStation) {
		this.depStation = depStation;
	}

	public String getArrStation() {
		return arrStation;
	}

	public void setArrStation(String arrStation) {
		this.arrStation = arrStation;
	}

	public String getGoTime() {
		return goTime;
	}

	public void setGoTime(String goTime) {
		this.goTime = goTime;
	}

	public String getToTime() {
		return toTime;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}

	public ArrayList<SeatInfo> getSeats() {
		return seats;
	}

	public void setSeats(ArrayList<SeatInfo> seats) {
		this.seats = seats;
	}
}
