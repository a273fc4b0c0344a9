/*
 * One record serves both notices and function instructions. Plain get/set pairs with no checks;
 * tag is an int, so an unset record reads 0.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 通知/说明：公告(noticeCode/noticeTitle/noticeContent/effectTime/noticeTag)或功能说明(instrCode/instrContent)
 */
public class NoticeInfo implements Serializable {
	/**
	 * Holds either a noticeCode or an instrCode.
	 */
	private String code;
	private String content;
	private String noticeTitle;
	// yyyyMMddHHmmss
	private String effectTime;
	// 1: 新通知, 0: 已读
	private int tag;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getEffectTime() {
		return effectTime;
	}

	public void setEffectTime(String effectTime) {
		this.effectTime = effectTime;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
