/*
 * Serializable because Room, which is serializable, keeps a list of these; values can only be
 * written through the three setters.
 */
package com.vallanor.impay.hotel;

import java.io.Serializable;

/**
 * 房型的一条附加信息（AdditionInfoList 的 Key、Desp、Content）。
 */
public class RateListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String desp;
	private String content;

	public void setKey(String key) {
		this.key = key;
	}

	public void setDesp(String desp) {
		this.desp = desp;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
