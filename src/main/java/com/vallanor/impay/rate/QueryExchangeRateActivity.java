/*
 * Asks the server for exchange rates as soon as the screen opens and lists each currency with its
 * buy and sell prices. onCreate sets the action name and starts the request with a wait message.
 * handleResult receives the reply and binds one row per currency to the list.
 */
package com.vallanor.impay.rate;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 汇率查询：打开即查询（MallgetExchangeRate，NetRateEx 无额外参数），列出各币种的买入价和卖出价。
 */
public class QueryExchangeRateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_exchange_rate);
		initTitle(R.string.title_exchange_rate);
		initNetwork();
		payInfo.setDoAction("MallgetExchangeRate");
		startActionForJson(getResources().getString(R.string.msg_wait_to_load), true);
	}

	/** Reply (resultBean): [{"code","name","buy","sell"}], in yuan per 100 units. */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		try {
			JSONArray list = new JSONObject(xmlData.getJSONData()).getJSONArray("resultBean");
			// Each row maps name, buy and sell to the title, tv_content and price views, in that
			// order. The name shows the currency name, then a space, then its code.
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject rate = list.getJSONObject(i);
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("name", rate.getString("name") + " " + rate.getString("code"));
				row.put("buy", getString(R.string.text_tonghui_buy_price) + rate.getString("buy"));
				row.put("sell", getString(R.string.text_tonghui_sell_price) + rate.getString("sell"));
				rows.add(row);
			}
			((ListView) findViewById(R.id.list_rate)).setAdapter(new SimpleAdapter(this, rows, R.layout.list_rate,
					new String[] { "name", "buy", "sell" }, new int[] { R.id.title, R.id.tv_content, R.id.price }));
		} catch (Exception e) {
			// Any bad or missing field ends the loop, so no adapter is set and the list stays
			// empty even if earlier rows parsed.
			e.printStackTrace();
		}
	}
}
