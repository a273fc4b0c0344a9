/*
 * Feeds a list view one row per order. getView reuses the row it is given or inflates a new one,
 * then sets the card name, the date and time, the track number and the amount. The list passed to
 * the constructor is held by reference, so later changes to it change what the adapter reports.
 */
package com.vallanor.impay.oufeipay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallanor.impay.ui.frzf.R;

import java.util.ArrayList;

/**
 * Rows of the e-card orders of an OFKMOrderInfo reply: card name, date and time, track number,
 * amount.
 */
public class OufeiOrderListAdapter extends BaseAdapter {
	private ArrayList<OufeiOrderListInfo> orderListInfos;
	private Context context;

	public OufeiOrderListAdapter(ArrayList<OufeiOrderListInfo> orderListInfos, Context context) {
		this.orderListInfos = orderListInfos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return orderListInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return orderListInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.oufei_order_list_item, null);
		}
		OufeiOrderListInfo info = orderListInfos.get(position);
		((TextView) convertView.findViewById(R.id.cardname)).setText(info.getCardname());
		((TextView) convertView.findViewById(R.id.tvDate)).setText(info.getYsdate() + info.getYstime());
		((TextView) convertView.findViewById(R.id.bizTrackNo)).setText(info.getBizTrackNo());
		((TextView) convertView.findViewById(R.id.tvAmount)).setText(info.getAmount());
		return convertView;
	}
}
