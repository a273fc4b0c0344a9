/*
 * Shows the user's top-up history in a paged list that loads more when pulled up. initViews builds
 * the list and adapter, maps the list's refresh callback to getData(true) and load-more to
 * getData(false), then calls startPullRefresh. getData sends FPDetail with a zero-based page
 * number and the bound phone from settings. handleResult appends the parsed rows and sets
 * totalDataCount, which drives the list footer and tells getData when to stop loading more.
 */
package com.vallanor.impay.liuliang;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.view.xlistview.XListView;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流量充值记录
 */
public class LiuLiangRecordActivity extends BaseActivity {
	private XListView listView;
	/**
	 * page is one-based here and sent to the server minus one. It advances only after a page
	 * arrives while more pages remain.
	 */
	private int page = 1;
	/**
	 * Integer.MAX_VALUE means more pages remain; otherwise this equals the number of rows loaded.
	 */
	private int totalDataCount;
	
	private List<Map<String, Object>> recordList;
	private LiuLiangRecordAdapter adapter;
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if (payInfo.getDoAction().equals("FPDetail")) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			int totalPage=1;
			try {
				String jsonStr = mEXMLData.getJSONData();
				JSONObject job = new JSONObject(jsonStr);
				JSONArray resultList = job.getJSONObject("resultBean")
						.getJSONArray("list");
				// If parsing fails before this line, totalPage stays 1, which ends paging.
				totalPage=new JSONObject(jsonStr).getJSONObject("resultBean").getInt("totalPage");
				for (int i = 0; i < resultList.length(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("status", resultList.getJSONObject(i).getString("status"));
					map.put("product_name", resultList.getJSONObject(i).getString("product_name"));
					map.put("product_money", resultList.getJSONObject(i).getString("product_money"));
					map.put("to_mobile", resultList.getJSONObject(i).getString("to_mobile"));
					map.put("order_date", resultList.getJSONObject(i).getString("order_date"));
					map.put("order_time", resultList.getJSONObject(i).getString("order_time"));
					list.add(map);
				}
			} catch (JSONException e) {
				System.out.println(e);
			}
			// Rows are appended rather than replaced, since load-more keeps the earlier pages.
			if (recordList == null) {
				recordList = list;
			} else {
				recordList.addAll(list);
			}
			if (list == null || list.size() == 0) {
				totalDataCount = recordList.size();
			} else {
				// Trace with totalPage 3: the replies for page 1 and page 2 set the count to
				// MAX_VALUE and advance page. When page 3 arrives, 3<=3 sets the count to the row
				// total and paging stops.
				if(totalPage<=page){
					totalDataCount=recordList.size();
				}else{
					totalDataCount = Integer.MAX_VALUE;
					page += 1;
				}
			}
			adapter.setRecordList(recordList);
			adapter.notifyDataSetChanged();
			listView.setTotalDataCount(totalDataCount);
			listView.notifyFootViewTextChange();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liuliang_record);
		initTitle("充值记录");
		initNetwork();
		initNotice(Constants.INTRO_CODE_LIULIANG);
		initViews();
	}
	
	public void initViews() {
		recordList = new ArrayList<Map<String, Object>>();
		listView = (XListView) findViewById(R.id.listView);
		adapter = new LiuLiangRecordAdapter(this, recordList);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData(true);
			}
			
			@Override
			public void onLoadMore() {
				getData(false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		listView.startPullRefresh();
	}
	
	public void getData(boolean isRefresh) {
		if (isRefresh) {
			// Refresh resets paging and empties the shown list before the new request goes out.
			page = 1;
			totalDataCount = 0;
			recordList.clear();
			adapter.setRecordList(recordList);
			adapter.notifyDataSetChanged();
		} else {
			// Load-more stops once the adapter holds totalDataCount rows, which after the last
			// page equals the row total.
			if (adapter.getCount() >= totalDataCount) {
				listView.notifyFootViewTextChange();
				return;
			}
		}
		
		payInfo.setDoAction("FPDetail");
		// The server's page index is zero-based, so page 1 is sent as 0.
		AddHashMap("page","" + (page - 1));
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		
		startAction(getResources().getString(R.string.msg_wait_to_query), false);
	}
}
