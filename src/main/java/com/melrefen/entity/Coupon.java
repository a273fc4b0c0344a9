/*
 * Holds one coupon's text fields, named like the service's JSON keys. It has getters and no
 * setters, and is Serializable so lists of it can travel in intent extras, as ResultListActivity
 * sends them.
 */
package com.melrefen.entity;

import java.io.Serializable;

/**
 * 优惠券（接口 JSON 的字段名）
 */
public class Coupon implements Serializable {
	/**
	 * A fixed serial id keeps serialized instances passed between activities matched to this
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private String dis_place;
	private String dis_title;
	private String dis_imgsrc100;
	private String dis_clicks;
	private String dis_startdate;
	private String dis_expdate;
	private String dis_detailInfo;
	private String dis_desc;

	public String getDis_place() {
		return dis_place;
	}

	public String getDis_title() {
		return dis_title;
	}

	public String getDis_imgsrc100() {
		return dis_imgsrc100;
	}

	public String getDis_clicks() {
		return dis_clicks;
	}

	public String getDis_startdate() {
		return dis_startdate;
	}

	public String getDis_expdate() {
		return dis_expdate;
	}

	public String getDis_detailInfo() {
		return dis_detailInfo;
	}

	public String getDis_desc() {
		return dis_desc;
	}
}
