/*
 * Sorts MessageInfo entries by key with String.compareTo, which is case-sensitive, so "Z" comes
 * before "a".
 */
package com.vallanor.impay.utils;

import com.vallanor.impay.data.MessageInfo;

import java.util.Comparator;

/**
 * 签名参数按键名排序
 */
public class CompareUtils implements Comparator<MessageInfo> {

	@Override
	public int compare(MessageInfo a, MessageInfo b) {
		return a.getKey().compareTo(b.getKey());
	}
}
