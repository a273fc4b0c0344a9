/*
 * One test-list row: a name the adapter shows and an integer result.
 */
package com.vallanor.impay.v50;

/**
 * 测试列表的一项：名称和结果
 */
public class MyBean {
	private String name;
	private int result;

	public void setName(String name) {
		this.name = name;
	}

	public void setResult(int result) {
		this.result = result;
	}

	String getName() {
		return name;
	}
}
