/*
 * Reads raw/citylist as UTF-8 text and parses it into City rows with CityAirPortResponse. Rows
 * whose hotcity is "1" are also collected as hot cities, and both lists go to CityAdapter. On a
 * tap, the adapter item is taken as a city name. The first City with that name is returned to the
 * caller as deliveryCityName and deliveryCityCode, and the activity finishes.
 */
package com.vallanor.impay.flight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.protocol.CityAirPortResponse;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：热门城市和按拼音排列的全部城市（raw/citylist），选中后返回 RESULT_OK 和
 * "deliveryCityName"、"deliveryCityCode"（机场三字码）。
 */
public class FlightChooseCityActivity extends Activity {
	/**
	 * Starts empty so that, if reading or parsing throws before the assignment, the adapter and
	 * the click handler iterate an empty list.
	 */
	private List<City> cityList = new ArrayList<City>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_choose_city);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_choose_city);

		List<City> hotCity = new ArrayList<City>();
		// Any failure is only logged, and the screen shows whatever the lists hold at that point.
		try {
			CityAirPortResponse response = new CityAirPortResponse();
			response.parseResponse(readRaw(R.raw.citylist));
			cityList = response.getCityList();
			for (City city : cityList) {
				if ("1".equals(city.getHotcity())) {
					hotCity.add(city);
				}
			}
		} catch (Exception e) {
			LogUtil.printInfo("citylist: " + e);
		}

		final ListView lvCity = (ListView) findViewById(R.id.lvCity);
		lvCity.setAdapter(new CityAdapter(cityList, hotCity, this));
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// If several rows share a name, the code of the first one is returned. If no row
				// matches, nothing happens and the screen stays open.
				String name = (String) lvCity.getAdapter().getItem(position);
				for (City city : cityList) {
					if (city.getName().equals(name)) {
						Intent data = new Intent();
						data.putExtra("deliveryCityName", city.getName());
						data.putExtra("deliveryCityCode", city.getCode());
						setResult(RESULT_OK, data);
						finish();
						return;
					}
				}
			}
		});
	}

	/**
	 * Collects the whole resource in 1024-byte chunks before decoding, so a multi-byte UTF-8
	 * character split across two chunks is still decoded correctly.
	 */
	private String readRaw(int id) throws Exception {
		InputStream in = getResources().openRawResource(id);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int len = in.read(buf); len != -1; len = in.read(buf)) {
			out.write(buf, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
