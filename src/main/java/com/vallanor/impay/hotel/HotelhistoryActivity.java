/*
 * Shows the bound phone's hotel order history as a list that grows one page at a time. onCreate
 * sends the "YJHotelOrderList" request through seachListResqone, and the base class hands the
 * reply to handleResult. handleResult parses one batch into page, updates pageNum and
 * totalPageNum, and passes the batch to setUi, which appends it to list_Total and shows or hides
 * the "next page" footer. Tapping the footer's next_page view requests the following page. Tapping
 * a row opens HotelOrderActivity for that order.
 */
package com.vallanor.impay.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelhistoryActivity extends BaseActivity {
	private MyAdapter adapter;

	/**
	 * page holds only the batch parsed from the latest reply, while list_Total collects every
	 * batch and is the list the adapter reads.
	 */
	ArrayList<HotelHistory> page = new ArrayList<HotelHistory>();
	public ArrayList<HotelHistory> list_Total = new ArrayList<HotelHistory>();
	private ListView lv_history_hotel;

	/**
	 * pageNum is the page index sent with the next request; totalPageNum is the server's "total"
	 * and is compared with it to decide whether more pages exist.
	 */
	public Integer pageNum = 0, totalPageNum = 0;

	private View footView;
	private boolean isClickMore = false;
	private ViewOnClickListener listener_v = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_guarantee);
		acticityContext = this;
		initTitle("历史订单");
		initNetwork();
		listener_v = new ViewOnClickListener();
		lv_history_hotel = (ListView) findViewById(R.id.lv_history_hotel);
		lv_history_hotel.setFastScrollEnabled(true);
		lv_history_hotel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row position indexes list_Total directly because the adapter is backed by
				// that same list and the list has no header views.
				HotelHistory hotel = list_Total.get(arg2);
				Intent intent = new Intent(HotelhistoryActivity.this, HotelOrderActivity.class);
				intent.putExtra("hotel", hotel);
				startActivityForResult(intent, 0);
			}
		});
		// setUi reads footView, so initFootView must have run before any reply reaches setUi.
		seachListResqone();
		initFootView();
	}

	private void initFootView() {
		footView = getLayoutInflater().inflate(R.layout.next_page_bar, null);
		View next_page = footView.findViewById(R.id.next_page);
		next_page.setOnClickListener(listener_v);
	}

	/**
	 * The request reuses the shared payInfo and parameter map; the phone number falls back to an
	 * empty string when no bound number is stored.
	 */
	private void seachListResqone() {
		payInfo.setDoAction("YJHotelOrderList");
		AddHashMap("cmobile", mSettings.getString("BINDPHONENUM", ""));
		AddHashMap("page", "" + pageNum);

		String msg = getResources().getString(R.string.msg_wait_to_query);
		startAction(msg, true);
	}

	@Override
	protected void onResume() {
		acticityContext = this;
		super.onResume();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Only replies to the order-list action are handled here, and a reply with no JSON payload
		// is ignored.
		if (payInfo.getDoAction().equals("YJHotelOrderList")) {
			if (xmlData.getJSONData() == null) {
				return;
			}
			try {
				JSONObject object = new JSONObject(xmlData.getJSONData());
				JSONObject orderMap = object.getJSONObject("resultBean");
				totalPageNum = Integer.valueOf(orderMap.getString("total"));
				// The next page to request is the server's page plus one; for example, a reply for
				// page 0 sets pageNum to 1.
				pageNum = Integer.valueOf(orderMap.getString("page")) + 1;
				// Any RESULT other than "0" is treated as the end of the data and only shows a
				// toast.
				if (orderMap.getString("RESULT").equals("0")) {
					JSONArray hotelArray = orderMap.getJSONArray("orderList");
					if (hotelArray != null && hotelArray.length() > 0) {
						// page is cleared only when the reply carries records, just before they
						// are parsed into it.
						page.clear();
						for (int i = 0; i < hotelArray.length(); i++) {
							HotelHistory hotel = new HotelHistory();
							hotel.setRoomcount(hotelArray.getJSONObject(i).getString("roomcount"));
							hotel.setArrivedate(hotelArray.getJSONObject(i).getString("arrivedate"));
							hotel.setHotelid(hotelArray.getJSONObject(i).getString("hotelid"));
							hotel.setHotelname(hotelArray.getJSONObject(i).getString("hotelname"));
							hotel.setLeavedate(hotelArray.getJSONObject(i).getString("leavedate"));
							hotel.setRoomtypeid(hotelArray.getJSONObject(i).getString("roomtypeid"));
							hotel.setRoomtypename(hotelArray.getJSONObject(i).getString("roomtypename"));
							hotel.setTotalprice(hotelArray.getJSONObject(i).getString("totalprice"));
							hotel.setOrderid(hotelArray.getJSONObject(i).getString("orderid"));
							hotel.setOrderdate(hotelArray.getJSONObject(i).getString("orderdate"));
							hotel.setOrdertime(hotelArray.getJSONObject(i).getString("ordertime"));
							page.add(hotel);
						}
					}
					if (page != null) {
						if (page.size() > 0) {
							setUi(page);
						}
					}
				} else {
					showToastInfo(this, "没有更多数据", Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setUi(List<HotelHistory> arrayList) {
		list_Total.addAll(arrayList);
		if (adapter == null) {
			// On the first bind, the footer is added before setAdapter so the ListView wraps the
			// adapter with room for the footer.
			if (lv_history_hotel.getFooterViewsCount() == 0) {
				lv_history_hotel.addFooterView(footView);
			}
			adapter = new MyAdapter(this, list_Total);
			lv_history_hotel.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// The footer is hidden once pageNum reaches the total; for example, with total 3, the
		// reply for page 2 sets pageNum to 3 and removes it.
		if (pageNum >= totalPageNum) {
			lv_history_hotel.removeFooterView(footView);
		} else {
			if (lv_history_hotel.getFooterViewsCount() == 0) {
				lv_history_hotel.addFooterView(footView);
			}
		}
	}

	/**
	 * MyAdapter keeps a reference to list_Total rather than a copy, so the addAll in setUi
	 * followed by notifyDataSetChanged is what makes new rows appear.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;// 运行上下文
		private List<HotelHistory> arrayList;// 列表内容

		public MyAdapter(Context context, List<HotelHistory> arrayList) {
			this.context = context;
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			// 调用元素的总个数，成员变量中存放的集合元素的个数
			return (((arrayList != null) && (arrayList.size() > 0)) ? arrayList.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			// 这个方法返回的是，位置为参数position的元素
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		class ViewHolder {
			TextView title;
			TextView tv_date;
			TextView roomtypename;
			TextView price;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the TextViews cached in their ViewHolder tag; only new rows are
			// inflated and looked up.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.hotel_history_item, null);

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.roomtypename = (TextView) convertView.findViewById(R.id.roomtypename);
				holder.price = (TextView) convertView.findViewById(R.id.price);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HotelHistory hotel = new HotelHistory();
			hotel = arrayList.get(position);
			holder.title.setText(hotel.getHotelname());
			// The date cell shows the arrival and leave dates joined by "至".
			holder.tv_date.setText(hotel.getArrivedate() + "至" + hotel.getLeavedate());
			holder.roomtypename.setText(hotel.getRoomtypename());
			holder.price.setText("￥" + hotel.getTotalprice());
			return convertView;
		}
	}

	class ViewOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.next_page:
				isClickMore = true;
				// A request is sent while pageNum is at most totalPageNum, although setUi shows
				// the footer only while pageNum is below it.
				if (pageNum <= totalPageNum) {
					seachListResqone();
				}
				break;
			}
		}
	}
}
