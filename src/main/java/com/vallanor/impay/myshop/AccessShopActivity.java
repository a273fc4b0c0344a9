/*
 * Lets the user type a phone number or name, asks the server for the matching shop, and opens the
 * shop page with its goods. A search sends the YJCommodityQuery action through the inherited
 * request helpers. The reply comes back in handleResult, which parses the shop and its commodity
 * list and passes both to ShopContentActivity as extras. Past search texts are kept in one
 * comma-separated preference string, which onResume and each search turn back into the dropdown
 * list, newest first. The second button opens the order list.
 */
package com.vallanor.impay.myshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索进入商铺
 *
 */
@SuppressWarnings("deprecation")
public class AccessShopActivity extends BaseActivity implements
		View.OnClickListener {
	Button btnSearch,btn_add;
	AutoCompleteAdapter adapter1;
	AutoCompleteTextView autoTextView;
	
	/**
	 * Intent extra keys under which handleResult stores the commodity list and the Shop for
	 * ShopContentActivity.
	 */
	public static final String key_search_shop_commdity_list = "key_search_shop_commdity_list";
	public static final String key_search_shop = "key_search_shop";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.access_shop);
		initTitle(com.vallanor.impay.ui.frzf.R.string.access_shop);
		initNetwork();
		autoTextView = (AutoCompleteTextView) findViewById(com.vallanor.impay.ui.frzf.R.id.autoTextView);
		adapter1 = new AutoCompleteAdapter(this);
		btnSearch = (Button) findViewById(com.vallanor.impay.ui.frzf.R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		btn_add = (Button) findViewById(com.vallanor.impay.ui.frzf.R.id.btn_add);
		// The add button is relabelled here and, in onClick, opens MyOrderActivity instead of
		// adding anything.
		btn_add.setText("我的订单");
		btn_add.setOnClickListener(this);
	}

	private void requestSearch() {
		try {
			payInfo.setDoAction("YJCommodityQuery");
			// The same trimmed text is sent as both mobileNo and userName, and flag is fixed at 2.
			AddHashMap("mobileNo", autoTextView.getText().toString().trim());
			AddHashMap("userName", autoTextView.getText().toString().trim());
			AddHashMap("flag", "2");
			// Sends the request behind the wait message; the server's answer is processed in
			// handleResult, not here.
			startActionForJson(getResources().getString(com.vallanor.impay.ui.frzf.R.string.msg_wait_to_query), false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * History holds entries each followed by a comma, newest first. Putting a comma in front
	 * before the contains check lets the first entry match too: with old "q,w," and text "q" the
	 * check sees ",q,w," containing ",q,", so nothing is added. A new text is inserted at the
	 * front and saved with commit.
	 */
	private void saveSearchHistory(AutoCompleteTextView auto) {
		String text = auto.getText().toString().trim();
		String text_old = mSettings.getString("autocomplete_search_history", "");

		// 判断文本是否已存在
		if (!("," + text_old).contains("," + text + ",")) {
			// [q,w,e,r,b,c,]
			StringBuilder sb = new StringBuilder(text_old);
			sb.insert(0, text + ",");
			mSettings.edit().putString("autocomplete_search_history",
					sb.toString()).commit();
		}
	}

	/**
	 * Rebuilds the dropdown from stored history on every call. split drops the trailing empty
	 * piece, so "q,w," yields two entries.
	 */
	private void initAutoComplete(
			android.widget.AutoCompleteTextView autoTextView) {
		String history = mSettings.getString("autocomplete_search_history", "");
		String[] histories = history.split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				AccessShopActivity.this, android.R.layout.simple_dropdown_item_1line,
				histories);
		// 只保留最近的50条的记录
		if (histories.length > 50) {
			// New entries are inserted at the front, so copying indexes 0 to 49 keeps the 50
			// newest.
			String[] newHistories = new String[50];
			System.arraycopy(histories, 0, newHistories, 0, 50);
			adapter = new ArrayAdapter<String>(AccessShopActivity.this,
					android.R.layout.simple_dropdown_item_1line, newHistories);
		}

		autoTextView.setAdapter(adapter);
		// The history list opens as soon as the field gains focus, before anything is typed.
		autoTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				if (hasFocus) {
					view.showDropDown();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// History is reloaded on every resume, so texts saved by earlier searches appear when the
		// screen is shown again.
		initAutoComplete(autoTextView);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.vallanor.impay.ui.frzf.R.id.btnSearch:

			// Empty or whitespace-only input stops with a prompt. Otherwise the search is sent,
			// the text saved, and the dropdown rebuilt so the new entry is offered at once.
			if(autoTextView.getText().toString().trim().equals("")){
				showToast("请输入手机号");
			}else{
				requestSearch();
				saveSearchHistory(autoTextView);
				initAutoComplete(autoTextView);
			}
			
			break;
		case com.vallanor.impay.ui.frzf.R.id.btn_add:
			startActivity(new Intent(this, MyOrderActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * Adapter over a plain string list whose filter never narrows it: whatever text is typed, the
	 * whole of mList is returned. setList only replaces the reference; views refresh on the next
	 * filter pass.
	 */
	class AutoCompleteAdapter extends BaseAdapter implements Filterable {

		Context mCon;
		MyFilter mFilter;
		List<String> mList;

		public AutoCompleteAdapter(Context context) {
			mCon = context;
			mList = new ArrayList<String>();
		}

		public void setList(List<String> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int pos) {
			return mList == null ? null : mList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				TextView tv = new TextView(mCon);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(20);
				convertView = tv;
			}
			TextView txt = (TextView) convertView;
			txt.setText(mList.get(position));
			return txt;
		}

		@Override
		public Filter getFilter() {
			if (mFilter == null) {
				// One filter is created on first request and reused afterwards.
				mFilter = new MyFilter();
			}
			return mFilter;
		}

		private class MyFilter extends Filter {

			@Override
			protected FilterResults performFiltering(
					CharSequence seqCharSequence) {
				FilterResults filterResults = new FilterResults();
				// A null list is replaced with an empty one so the count is 0 rather than an
				// error.
				if (mList == null) {
					mList = new ArrayList<String>();
				}

				filterResults.values = mList;
				filterResults.count = mList.size();
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence s,
					FilterResults filterResults) {
				// A non-empty result refreshes the list; an empty one marks the data invalid so
				// the dropdown shows nothing.
				if (filterResults.count > 0) {
					AutoCompleteAdapter.this.notifyDataSetChanged();
				} else {
					AutoCompleteAdapter.this.notifyDataSetInvalidated();
				}
			}
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// 0000 marks a successful call; any other result code only shows a network failure toast.
		// A missing key makes getString throw JSONException, which is caught and printed, so no
		// screen opens.
		if (xmlData.getResultValue().equals("0000")) {

			try {
				String jsonObject = xmlData.getJSONData();
				if (jsonObject != null && !jsonObject.equals("")) {

					JSONObject jObject = new JSONObject(jsonObject);
					Shop shop = new Shop();
					String shopId = jObject.getString("shopid");
					// A blank shopid means no shop matched and gives a toast instead of opening
					// the page.
					if (shopId != null && !shopId.trim().equals("")) {
						shop.setId(shopId);// id

						// mobile
						String mobile = jObject.getString("mobile");
						shop.setMobile(mobile);

						String name = jObject.getString("shopname");
						shop.setShopname(name);// 福店名称

						ArrayList<Commodity> comList = new ArrayList<Commodity>();
						JSONArray resultJSonArray = jObject
								.getJSONArray("list");
						// Each array element becomes one Commodity with every field copied as a
						// string. An empty array still opens the shop page, with an empty list.
						if (resultJSonArray.length() > 0) {
							for (int i = 0; i < resultJSonArray.length(); i++) {
								JSONObject shopArray = resultJSonArray
										.getJSONObject(i);
								Commodity commodity = new Commodity();
								commodity.setId(shopArray.getString("id"));

								commodity.setShopid(shopArray
										.getString("shopid"));
								commodity.setCommoditytype(shopArray
										.getString("commoditytype"));

								commodity.setCommoditytime(shopArray
										.getString("commoditytime"));
								commodity.setCommoditystatus(shopArray
										.getString("commoditystatus"));
								commodity.setCommodityprice(shopArray
										.getString("commodityprice"));
								commodity.setCommodityname(shopArray
										.getString("commodityname"));
								commodity.setCommoditydescri(shopArray
										.getString("commoditydescri"));
								commodity.setCommoditydate(shopArray.getString("commoditydate"));
								comList.add(commodity);
							}

						}

						// The ArrayList of Commodity goes in as a Serializable extra, which
						// Commodity allows.
						Intent intent = new Intent(AccessShopActivity.this,
								ShopContentActivity.class);

						intent.putExtra(key_search_shop, shop);
						intent.putExtra(key_search_shop_commdity_list, comList);
						startActivity(intent);
					} else {
						showToast("没有查找到对应的福店!");
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {

			showToast("网络异常查询失败");
		}

	}
}
