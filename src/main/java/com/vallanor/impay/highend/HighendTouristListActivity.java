/*
 * Requests the high-end tour list once at creation and shows it in a list. Tapping a row opens a
 * dialog with that tour's name and description. handleResult parses the JSON reply and fills two
 * lists that run parallel to the adapter rows, so a row position selects its dialog text.
 */
package com.vallanor.impay.highend;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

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
 * 高端旅游：列出线路（TourqueryHighByType），点一条看行程介绍。
 */
public class HighendTouristListActivity extends BaseActivity {
	/** 高端旅游的业务类型 */
	private static final String TYPE_HIGHEND_TOURIST = "06";

	/**
	 * Index i in this list and in names belongs to the i-th tour of the reply, which is also row i
	 * of the list view.
	 */
	private final ArrayList<String> descriptions = new ArrayList<String>();
	private final ArrayList<String> names = new ArrayList<String>();
	private ListView lvTour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highend_tourist_list);
		initTitle(R.string.title_highend_tourist);
		lvTour = (ListView) findViewById(R.id.lv_ht);
		lvTour.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new AlertDialog.Builder(HighendTouristListActivity.this).setTitle(names.get(position))
						.setMessage(descriptions.get(position)).setPositiveButton(R.string.button_ok, null).show();
			}
		});
		initNetwork();
		// The business type and action name are placed on payInfo before the JSON request is
		// started.
		payInfo.getCommonServiceEx().setBusinessType(TYPE_HIGHEND_TOURIST);
		payInfo.setDoAction("TourqueryHighByType");
		startActionForJson(getResources().getString(R.string.msg_wait_to_load), true);
	}

	/** Reply (resultBean): [{"name","startTime","price","description"}]. */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		try {
			JSONArray list = new JSONObject(xmlData.getJSONData()).getJSONArray("resultBean");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			// getString throws on a missing key, so one incomplete entry sends the whole reply to
			// the catch block.
			for (int i = 0; i < list.length(); i++) {
				JSONObject tour = list.getJSONObject(i);
				names.add(tour.getString("name"));
				descriptions.add(tour.getString("description"));
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("name", tour.getString("name"));
				// Start time and price get a label prefix and a yuan sign; the raw values are not
				// formatted.
				row.put("start", getResources().getString(R.string.title_highend_tourist_start_time) + tour.getString("startTime"));
				row.put("price", "￥" + tour.getString("price"));
				rows.add(row);
			}
			lvTour.setAdapter(new SimpleAdapter(this, rows, R.layout.highend_tourist_list_item, new String[] { "name",
					"start", "price" }, new int[] { R.id.title, R.id.tv_content, R.id.price }));
		} catch (Exception e) {
			e.printStackTrace();
			// Entries added before the failing item are dropped, since no adapter rows were set
			// for them.
			names.clear();
			descriptions.clear();
			Toast.makeText(this, "线路信息加载失败", Toast.LENGTH_SHORT).show();
		}
	}
}
