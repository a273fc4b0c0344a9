package com.vallanor.impay.myblue;

import android.util.Log;

/**
 * 刷卡器模块日志
 */
public class LogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
