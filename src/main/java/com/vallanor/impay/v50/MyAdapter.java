/*
 * Backs a list with the given MyBean list and draws each row as a padded TextView showing the
 * bean's name. The list is held by reference, so later changes to it show after the adapter is
 * notified.
 */
package com.vallanor.impay.v50;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * V50 测试列表
 */
public class MyAdapter extends BaseAdapter {
	private final List<MyBean> beans;
	private final Context context;

	public MyAdapter(List<MyBean> beans, Context context) {
		this.beans = beans;
		this.context = context;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public MyBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView; otherwise a new one is built.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setPadding(20, 20, 20, 20);
		tv.setText(beans.get(position).getName());
		return tv;
	}
}
