/*
 * Holds one shared Baidu LocationClient whose fixes go to MyLocationListenner. initLoc must run
 * before initLocation, which sets high-accuracy mode and gcj02 coordinates and starts the client.
 * destroy stops the client and drops it.
 */
package com.vallanor.impay.utils;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.vallanor.impay.ui.roc1.MyLocationListenner;

/**
 * 百度定位：initLoc建立定位客户端，initLocation设置参数并开始定位，destroy停止
 */
public class BaiduLocUtil {
	private static LocationClient mLocationClient;

	public static void initLoc(Context context) {
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(new MyLocationListenner());
	}

	/**
	 * @param scanSpan 定位间隔(毫秒)，0 为只定位一次
	 * @param isNeedAddress 是否需要地址(城市)
	 */
	public static void initLocation(int scanSpan, boolean isNeedAddress) {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setScanSpan(scanSpan);
		option.setIsNeedAddress(isNeedAddress);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	public static void destroy() {
		if (mLocationClient != null) {
			mLocationClient.stop();
			// The client is cleared so that destroy can be called twice, and initLoc is needed
			// again before another start.
			mLocationClient = null;
		}
	}
}
