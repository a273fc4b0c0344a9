/*
 * Carries one request body together with the Context of the screen that sent it.
 */
package com.vallanor.impay.laterpay;

import android.content.Context;

/**
 * 异步请求的子任务：发起请求的界面及请求体
 */
public class Task {
	private Context context;
	private String taskParam;

	public Task(Context context, String taskParam) {
		this.context = context;
		this.taskParam = taskParam;
	}

	public Context getContext() {
		return context;
	}

	/** 请求体（POST 原样发送） */
	public String getTaskParam() {
		return taskParam;
	}
}
