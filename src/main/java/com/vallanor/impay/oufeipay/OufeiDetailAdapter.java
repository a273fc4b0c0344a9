/*
 * Feeds a list view one row per card entry of an order. getView fills a reused or newly inflated
 * row with the entry's number, secret and expiry, each after a fixed Chinese label. The list
 * passed to the constructor is held by reference, not copied, so later changes to it change what
 * the adapter reports.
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
 * Rows of the e-cards of an order (OFKMOrderDetailInfo): card number, secret, expiry.
 */
public class OufeiDetailAdapter extends BaseAdapter {
	private ArrayList<OufeiOrderDetailInfo> detailInfos;
	private Context context;

	public OufeiDetailAdapter(ArrayList<OufeiOrderDetailInfo> detailInfos, Context context) {
		this.detailInfos = detailInfos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return detailInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return detailInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.oufei_order_detail_list, null);
		}
		OufeiOrderDetailInfo info = detailInfos.get(position);
		((TextView) convertView.findViewById(R.id.cardno)).setText("卡号：" + info.getCardno());
		((TextView) convertView.findViewById(R.id.cardpws)).setText("卡密：" + info.getCardpws());
		((TextView) convertView.findViewById(R.id.expiretime)).setText("有效期：" + info.getExpiretime());
		return convertView;
	}
}
