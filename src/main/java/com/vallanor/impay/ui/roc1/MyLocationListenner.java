/*
 * Receives Baidu location fixes and records them. The coordinates go into
 * HandSignActivity.cityLocationInfo and the city into Constants.CITY_NAME, and all three are saved
 * to the shared settings.
 */
package com.vallanor.impay.ui.roc1;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.LocationInfo;
import com.vallanor.impay.utils.LogUtil;

/**
 * 百度定位回调：定位成功时保存经纬度和城市(请求报文的c_latitude/c_longitude/c_area)，失败时保留原值
 */
public class MyLocationListenner implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Only GPS and network fixes are accepted; a null location or any other result type keeps
		// the previous values.
		if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
				&& location.getLocType() != BDLocation.TypeNetWorkLocation)) {
			LogUtil.printInfo("定位失败");
			return;
		}
		String lat = String.valueOf(location.getLatitude());
		String lon = String.valueOf(location.getLongitude());
		HandSignActivity.cityLocationInfo = new LocationInfo(lat, lon);
		if (location.getCity() != null) {
			Constants.CITY_NAME = location.getCity();
		}
		BaseActivity.mSettings.edit().putString(Constants.SET_LAT, lat).putString(Constants.SET_LON, lon)
				.putString(Constants.SET_CITY_NAME, Constants.CITY_NAME).commit();
	}
}
