/*
 * Shows each category map as a row with its name and its price followed by "元". The list is read
 * on each call, so swapping it through setCategoryList changes what later calls return.
 */
package com.vallanor.impay.liuliang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallanor.impay.ui.frzf.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the data-plan categories of an FPSearch reply (keys id, name, money): name and price.
 */
public class LiuLiangCategoryAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> categoryList;

	public LiuLiangCategoryAdapter(Context context, List<Map<String, Object>> categoryList) {
		this.context = context;
		this.categoryList = categoryList;
	}

	/**
	 * The view is not refreshed by this; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setCategoryList(List<Map<String, Object>> categoryList) {
		this.categoryList = categoryList;
	}

	@Override
	public int getCount() {
		// The list must not be null; a null list fails here on the first count.
		return categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; inflating with a null parent drops the root
		// layout params.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_liuliang_category, null);
		}
		// A missing "name" key shows "null", and a missing "money" shows "null元"; money 10 shows
		// "10元".
		Map<String, Object> category = categoryList.get(position);
		((TextView) convertView.findViewById(R.id.nameTv)).setText(String.valueOf(category.get("name")));
		((TextView) convertView.findViewById(R.id.moneyTv)).setText(category.get("money") + "元");
		return convertView;
	}
}
