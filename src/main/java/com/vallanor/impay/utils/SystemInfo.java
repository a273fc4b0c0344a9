package com.vallanor.impay.utils;

import android.content.Context;

/**
 * 系统信息
 */
public class SystemInfo {

	/**
	 * @return the app's versionName, "" when it cannot be read
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}
}
