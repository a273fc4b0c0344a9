package com.vallanor.impay.myshop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 拍照图片缩略图
 */
public class ImageHelper {
	/** 缩略图最长边（像素） */
	private static final int MAX_SIDE = 800;

	/**
	 * Decodes the picture at path, scaled down by a power of two until its longer side is at most
	 * MAX_SIDE.
	 */
	public static Bitmap createImageThumbnail(String path, Context context)
			throws FileNotFoundException {
		if (!new File(path).exists()) {
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new FileNotFoundException(path);
		}
		return bitmap;
	}
}
