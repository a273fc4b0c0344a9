package com.vallanor.impay.laterpay;

import android.graphics.Bitmap;

public class BitmapUtils {

	/**
	 * Returns a copy of the image scaled to the given percentage of its width and height, for
	 * example 50 gives half of each.
	 */
	public static Bitmap compressImageToScale(Bitmap bitmap, int scale) {
		int width = Math.max(1, bitmap.getWidth() * scale / 100);
		int height = Math.max(1, bitmap.getHeight() * scale / 100);
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
