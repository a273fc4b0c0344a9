/*
 * Shows a list of seat classes with name, price and a radio button that is checked for the
 * selected one, reading the caller's list directly.
 */
package com.vallanor.impay.train;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vallanor.impay.ui.frzf.R;

import java.util.ArrayList;

/**
 * 席位列表：每行席位名、票价，选中的席位（state "1"）打勾。
 */
public class TrianSeatAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ArrayList<SeatInfo> seats;
	private final int layout;

	/**
	 * Keeps the caller's list by reference, so changes to a SeatInfo's state show up after
	 * notifyDataSetChanged.
	 */
	public TrianSeatAdapter(Context context, ArrayList<SeatInfo> seats, int layoutId) {
		this.inflater = LayoutInflater.from(context);
		this.seats = seats;
		this.layout = layoutId;
	}

	@Override
	public int getCount() {
		return seats.size();
	}

	@Override
	public Object getItem(int position) {
		return seats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, but every view is set on each bind, unchecking included, so no stale
		// check carries over.
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
		}
		SeatInfo seat = seats.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(seat.getName());
		((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + seat.getPrice());
		((RadioButton) convertView.findViewById(R.id.select_radio)).setChecked("1".equals(seat.getState()));
		return convertView;
	}
}
