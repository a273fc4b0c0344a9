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
 * Rows of the data top-up records of an FPDetail reply (keys status, product_name, product_money,
 * to_mobile, order_date, order_time).
 */
public class LiuLiangRecordAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> recordList;

	public LiuLiangRecordAdapter(Context context, List<Map<String, Object>> recordList) {
		this.context = context;
		this.recordList = recordList;
	}

	public void setRecordList(List<Map<String, Object>> recordList) {
		this.recordList = recordList;
	}

	@Override
	public int getCount() {
		return recordList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_liuliang_record, null);
		}
		Map<String, Object> record = recordList.get(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(String.valueOf(record.get("product_name")));
		((TextView) convertView.findViewById(R.id.tvAmount)).setText(record.get("product_money") + "元");
		((TextView) convertView.findViewById(R.id.tvPhone)).setText(String.valueOf(record.get("to_mobile")));
		((TextView) convertView.findViewById(R.id.tvDate)).setText(record.get("order_date") + " " + record.get("order_time"));
		((TextView) convertView.findViewById(R.id.tvStatus)).setText(String.valueOf(record.get("status")));
		return convertView;
	}
}
