/*
 * Takes the city, city number, district and business circle from the intent and fetches pages of
 * places from CouponListService on a background thread. Results come back through a Handler to the
 * main thread, where they are appended both to places and to rows, the list behind the
 * SimpleAdapter. The two lists stay index-aligned, so a tapped position maps to its place. A
 * footer button asks for the next page. The footer is removed when a fetch returns null or the
 * service reports the last page.
 */
package com.melrefen.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melrefen.config.DingdingUrl;
import com.melrefen.entity.CouponList;
import com.melrefen.service.CouponListService;
import com.melrefen.service.impl.CouponListImpl;
import com.vallanor.impay.ui.frzf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券查询结果：按城市、区域、商圈分页列出有优惠券的地点，点一项看它的优惠券
 */
public class ResultListActivity extends ListActivity {
	/**
	 * The page size is sent to the service as a string.
	 */
	private static final String PAGE_SIZE = "10";

	private CouponListService couponListService = new CouponListImpl();
	/**
	 * places and rows are appended together in showPage, so index i in one matches index i in the
	 * other.
	 */
	private ArrayList<CouponList> places = new ArrayList<CouponList>();
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private View footer;
	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run there.
	 */
	private Handler handler = new Handler();
	private String city, cityNo, center;
	/**
	 * Counts the pages shown so far. It rises only after a non-null result.
	 */
	private int page = 0;
	/** 正在加载的线程 */
	Thread loadThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_result);
		Intent intent = getIntent();
		city = intent.getStringExtra("spinnerSelected");
		cityNo = intent.getStringExtra("cityNo");
		String area = intent.getStringExtra("spinnerSelected2");
		center = intent.getStringExtra("spinnerSelected3");
		// 未选商圈时以区域为中心
		if (center == null || "".equals(center)) {
			center = area;
		}
		((TextView) findViewById(R.id.tv_title)).setText(city + " " + center);

		footer = getLayoutInflater().inflate(R.layout.coupon_load_more, null);
		Button loadMore = (Button) footer.findViewById(R.id.loadMoreButton);
		loadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPage();
			}
		});
		ListView listView = getListView();
		// The footer is added before setListAdapter, which older ListView versions require.
		listView.addFooterView(footer);
		adapter = new SimpleAdapter(this, rows, R.layout.coupon_result_item,
				new String[] { "place", "count" }, new int[] { R.id.text_item_1, R.id.text_item_4 });
		setListAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row sits at position places.size(), so taps on it are ignored here.
				if (position >= places.size()) {
					return;
				}
				CouponList place = places.get(position);
				Intent next = new Intent(ResultListActivity.this, CouponsListActivity.class);
				next.putExtra("city", city);
				next.putExtra("merchants", place.getVMerchants());
				// Parses the place's coupon JSON into a list and copies it into an ArrayList, so
				// it can go into the intent as a Serializable extra.
				next.putExtra("coupon", new ArrayList(couponListService.coupons(place.getVCoupons())));
				startActivity(next);
			}
		});
		loadPage();
	}

	private void loadPage() {
		// While a fetch is still running, a further click does nothing, so the same page is not
		// requested twice.
		if (loadThread != null && loadThread.isAlive()) {
			return;
		}
		// Computed on the main thread before the worker starts: after two pages are shown, page is
		// 2 and "3" is requested.
		final String nextPage = Integer.toString(page + 1);
		loadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Keyword, order and the x and y values are sent empty; only the city number,
				// page, size and center vary.
				final List<CouponList> result = couponListService.getCouponList(cityNo, "", "", nextPage,
						PAGE_SIZE, center, "", "", DingdingUrl.apiKey);
				// Posting back to the main thread is needed because the adapter and the views may
				// only be changed there.
				handler.post(new Runnable() {
					@Override
					public void run() {
						showPage(result);
					}
				});
			}
		});
		loadThread.start();
	}

	private void showPage(List<CouponList> result) {
		if (result != null) {
			page++;
			for (CouponList place : result) {
				places.add(place);
				Map<String, String> row = new HashMap<String, String>();
				row.put("place", place.getPlace());
				// The count text is the number of coupons parsed from the place's JSON, followed
				// by a localized suffix.
				row.put("count", couponListService.coupons(place.getVCoupons()).size()
						+ getString(R.string.coupon_show));
				rows.add(row);
			}
			adapter.notifyDataSetChanged();
		}
		// pageEnd 为 1 表示没有更多
		if (result == null || couponListService.getPageEnd() == 1) {
			// Removing the footer also removes the load-more button, so no further pages can be
			// requested. A null result is treated as the end too.
			getListView().removeFooterView(footer);
			// Shows "no data" if nothing was ever loaded, and the end-of-list message otherwise.
			Toast.makeText(this, places.isEmpty() ? getString(R.string.coupon_nodata)
					: getString(R.string.coupon_end_page), Toast.LENGTH_SHORT).show();
		}
	}
}
