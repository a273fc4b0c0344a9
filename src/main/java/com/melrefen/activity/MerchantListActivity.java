/*
 * Reads a serialized ArrayList of Merchant from the intent extra "merchants" and shows each
 * merchant as a row: its name, then its address and phone, each after a localized label.
 */
package com.melrefen.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melrefen.entity.Merchant;
import com.vallanor.impay.ui.frzf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可用优惠券的门店列表：店名、地址、电话
 */
public class MerchantListActivity extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_result_nobutton);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.coupon_merchantList);
		// The extra must be present; if it is null, the loop below throws.
		ArrayList<Merchant> merchants = (ArrayList<Merchant>) getIntent().getSerializableExtra("merchants");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Merchant merchant : merchants) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", merchant.getName());
			// The address and phone share one TextView, separated by a newline.
			row.put("info", getString(R.string.coupon_address) + merchant.getAddress() + "\n"
					+ getString(R.string.coupon_tel) + merchant.getTel());
			rows.add(row);
		}
		// The keys "name" and "info" map, in order, to text_item_1 and text_item_4.
		setListAdapter(new SimpleAdapter(this, rows, R.layout.coupon_merchant_item,
				new String[] { "name", "info" }, new int[] { R.id.text_item_1, R.id.text_item_4 }));
	}
}
