/*
 * Logs info and error messages under one fixed tag; a null message is logged as "null".
 */
package com.vallanor.impay.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

	private static final String TAG = "KSPay";

	public static void printInfo(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void printError(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
