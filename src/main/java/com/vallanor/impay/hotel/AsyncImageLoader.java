package com.vallanor.impay.hotel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.vallanor.impay.utils.LogUtil;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads images by URL on a worker thread, keeps them in a shared cache and hands each one to its
 * callback on the main thread.
 */
public class AsyncImageLoader {

	private static final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public interface ImageCallback {
		void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	/**
	 * Returns the cached bitmap, or null after starting the download; the callback then gets the
	 * bitmap (null when it could not be read) and the URL.
	 */
	public static Bitmap loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(imageUrl);
				if (bitmap != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCallback.imageLoaded(bitmap, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	/** 酒店、店铺和商品图片，与 loadDrawable 同样加载 */
	public static Bitmap loadHotelDrawable(String imageUrl, ImageCallback imageCallback) {
		return loadDrawable(imageUrl, imageCallback);
	}

	public static void clearImageMap() {
		synchronized (imageCache) {
			imageCache.clear();
		}
	}

	private static Bitmap loadImageFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			LogUtil.printInfo("image " + url + ": " + e);
			return null;
		}
	}
}
