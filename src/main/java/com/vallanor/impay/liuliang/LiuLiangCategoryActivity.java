/*
 * Lists the top-up packages the server returns and passes the tapped one to the confirm screen.
 * onCreate calls initViews before getData because handleResult writes into the adapter that
 * initViews creates. getData sets the action to FPSearch and starts the request through the base
 * class. handleResult then turns the JSON reply into maps of id, name and money and installs the
 * new list in both the field and the adapter.
 */
package com.vallanor.impay.liuliang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiuLiangCategoryActivity extends BaseActivity {
	private ListView listView;
	
	private List<Map<String, Object>> categoryList;
	private LiuLiangCategoryAdapter adapter;
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Only an FPSearch reply carries the package list, so replies for other actions are
		// ignored.
		if (payInfo.getDoAction().equals("FPSearch")) {
			List<Map<String, Object>> categoryList = new ArrayList<Map<String,Object>>();
			try {
				String jsonStr = mEXMLData.getJSONData();
				JSONObject job = new JSONObject(jsonStr);
				JSONArray list = job.getJSONObject("resultBean")
						.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", list.getJSONObject(i).getString("id"));
					map.put("name", list.getJSONObject(i).getString("name"));
					map.put("money", list.getJSONObject(i).getString("money"));
					categoryList.add(map);
				}
			} catch (JSONException e) {
				System.err.print(e);
			}
			// The field must be replaced too, because the item click listener reads
			// this.categoryList, and its positions must match what the adapter shows.
			this.categoryList = categoryList;
			adapter.setCategoryList(categoryList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liuliang_category);
		initTitle("充值类型");
		initNetwork();
		initNotice(Constants.INTRO_CODE_LIULIANG);
		initViews();
		getData();
	}
	
	public void initViews() {
		categoryList = new ArrayList<Map<String, Object>>();
		listView = (ListView) findViewById(R.id.listView);
		adapter = new LiuLiangCategoryAdapter(this, categoryList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LiuLiangCategoryActivity.this ,LiuLiangConfirmActivity.class);
				// Values go out as strings under the keys the confirm screen reads back with
				// getStringExtra.
				intent.putExtra("id", categoryList.get(position).get("id").toString());
				intent.putExtra("money", categoryList.get(position).get("money").toString());
				intent.putExtra("name", categoryList.get(position).get("name").toString());
				startActivity(intent);
			}
		});
	}

	public void getData() {
		payInfo.setDoAction("FPSearch");
		startAction(getResources().getString(R.string.msg_wait_to_query), false);
	}
}
