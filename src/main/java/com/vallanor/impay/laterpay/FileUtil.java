/*
 * Builds the local path where a downloaded file is kept.
 */
package com.vallanor.impay.laterpay;

import android.content.Context;

import java.io.File;

/**
 * 下载文件的保存位置
 */
public class FileUtil {

	/**
	 * 应用的外部文件目录(没有时用内部目录)下，以url的文件名保存
	 */
	public static String getPath(Context context, String url) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// Takes the text after the last '/', so ".../x/app.apk" gives "app.apk"; a URL without '/'
		// is used whole.
		return new File(dir, url.substring(url.lastIndexOf('/') + 1)).getAbsolutePath();
	}
}
