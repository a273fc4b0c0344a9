/*
 * Shows a list of city names passed in the launching intent's "cityList" extra and, when one is
 * tapped, returns it to the caller under the key "city" and closes. The array is read once in
 * onCreate and reused by the click listener to map a row position back to its name.
 */
package com.melrefen.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.ui.frzf.R;

public class CityListActivity extends ListActivity implements AbsListView.OnScrollListener {

	private Bundle bundle;
	private CityListViewAdapter adapter;
	private String[] cityList;
	private ListView listView;
	private TextView title;
	private ProgressDialog m_pDialog;
	/**
	 * Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK, so the caller must compare
	 * against 1.
	 */
	int RESULT_CITY_CHOSEN = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.coupon_result_nobutton);
		
		title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.coupon_city_list);
		
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setMessage(this.getString(R.string.coupon_progress_tip));
		m_pDialog.setIndeterminate(false);
		m_pDialog.show();
	
		bundle = new Bundle();
		// getExtras may return null, which is why the read below is guarded; the Bundle created
		// just above is discarded.
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			cityList = bundle.getStringArray("cityList");
		}
		
		if(m_pDialog!=null&&m_pDialog.isShowing()){
			m_pDialog.dismiss();
		}
		
		listView = this.getListView();
		listView.setOnItemClickListener(new ItemClickListener());
		// With a missing or empty array the adapter stays null and the list shows no rows.
		if(cityList!=null&&cityList.length>0){
			adapter = new CityListViewAdapter(this, cityList, listView);
		}
		this.setListAdapter(adapter);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			
			String city = cityList[position];
			Intent in = new Intent();
			Bundle bundleBack = new Bundle();
			bundleBack.putString("city", city);
			in.putExtras(bundleBack);
			setResult(RESULT_CITY_CHOSEN, in);
			finish();
		}
	}

}
