/*
 * Backs a ListView with a String array, one row per entry, and reuses a recycled row view when the
 * list passes one in.
 */
package com.melrefen.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.ui.frzf.R;

/**
 * 城市列表，一行一个城市名
 */
public class CityListViewAdapter extends BaseAdapter {
	private String[] cityList;
	private LayoutInflater inflater;

	public CityListViewAdapter(Context context, String[] cityList, ListView listView) {
		this.cityList = cityList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The array must not be null; each row is counted from its length.
		return cityList.length;
	}

	@Override
	public Object getItem(int position) {
		return cityList[position];
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is none to recycle. Otherwise only the recycled
		// row's text is replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coupon_city_item, null);
		}
		((TextView) convertView.findViewById(R.id.city_item)).setText(cityList[position]);
		return convertView;
	}
}
