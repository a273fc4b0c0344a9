/*
 * Holds one flight as string fields plus an ArrayList of FlightInfoDetail cabins. FlightInfoDetail
 * also implements Serializable, which the list needs when a FlightInfo is serialized. boarding,
 * total and totalpage have setters only.
 */
package com.vallanor.impay.flight;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个航班：航班号、机型、日期、起降机场与城市、时间、经停、机建/燃油/保险费和各舱位（FlightInfoDetail）。
 */
public class FlightInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field is a String, including the times and fees, so callers parse any number they
	 * need.
	 */
	private String flight;
	private String ptype;
	private String date;
	private String dep;
	private String arr;
	private String startCity;
	private String endCity;
	private String go_time;
	private String to_time;
	private String is_jt;
	private String jj;
	private String ry;
	/**
	 * boarding, total and totalpage can be set but not read through this class.
	 */
	private String boarding;
	private String text;
	private String insure;
	private String insure_cost;
	private String total;
	private String totalpage;
	/**
	 * Null until set. The getter returns this same list, not a copy, so a caller's changes show
	 * here.
	 */
	private ArrayList<FlightInfoDetail> flightInfoDetails;

	public String getFlight() {
		return flight;
	}

	public void setFlight(String flight) {
		this.flight = flight;
	}

	public String getPtype() {
		return ptype;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDep() {
		return dep;
	}

	public void setDep(String dep) {
		this.dep = dep;
	}

	public String getArr() {
		return arr;
	}

	public void setArr(String arr) {
		this.arr = arr;
	}

	public String getStartCity() {
		return startCity;
	}

	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}

	public String getEndCity() {
		return endCity;
	}

	public void setEndCity(String endCity) {
		this.endCity = endCity;
	}

	public String getGo_time() {
		return go_time;
	}

	public void setGo_time(String go_time) {
		this.go_time = go_time;
	}

	public String getTo_time() {
		return to_time;
	}

	public void setTo_time(String to_time) {
		this.to_time = to_time;
	}

	public String getIs_jt() {
		return is_jt;
	}

	public void setIs_jt(String is_jt) {
		this.is_jt = is_jt;
	}

	public String getJj() {
		return jj;
	}

	public void setJj(String jj) {
		this.jj = jj;
	}

	public String getRy() {
		return ry;
	}

	public void setRy(String ry) {
		this.ry = ry;
	}

	public void setBoarding(String boarding) {
		this.boarding = boarding;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getInsure() {
		return insure;
	}

	public void setInsure(String insure) {
		this.insure = insure;
	}

	public String getInsure_cost() {
		return insure_cost;
	}

	public void setInsure_cost(String insure_cost) {
		this.insure_cost = insure_cost;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setTotalpage(String totalpage) {
		this.totalpage = totalpage;
	}

	public ArrayList<FlightInfoDetail> getFlightInfoDetails() {
		return flightInfoDetails;
	}

	public void setFlightInfoDetails(ArrayList<FlightInfoDetail> flightInfoDetails) {
		this.flightInfoDetails = flightInfoDetails;
	}
}
