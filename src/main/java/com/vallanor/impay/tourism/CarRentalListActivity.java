/*
 * Lists the rental cars returned by a search request and opens the order screen for the car the
 * user taps. onCreate sets up the title, an update button and the list, then calls initNetwork and
 * startActionForJson. The reply arrives in handleResult, which parses it and passes the cars to
 * setUi, where MyAdapter is created or refreshed. Rows show the hourly or daily price according to
 * the use-car mode in payInfo. Car pictures load through AsyncImageLoader and are matched back to
 * their row by the image view's tag.
 */
package com.vallanor.impay.tourism;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.protocol.CarRentalSearchResponseMessage;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.simple.parser.ParseException;

public class CarRentalListActivity extends BaseActivity {

	private CarRentalSearchResponseMessage carRentalSearchResponse;
	/**
	 * Cars from the last reply with result code 0000; also the list the adapter shows after the
	 * first load.
	 */
	private ArrayList<CarRental> carRentalsList = null;
	private LinearLayout mLlDate;
	private Button btn_update;
	private ListView mLvCommonService;
	MyAdapter adapter = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A 128 result from the order screen is passed on with setResult and this screen finishes,
		// so its own caller sees 128 as well; any other result code leaves this screen open.
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_service_list);
		initTitle(R.string.title_car_hire_detail);
		btn_update = (Button) findViewById(R.id.btn_add);
		btn_update.setText(R.string.button_update);
		// Repeats the same search request as onCreate; the reply comes back through handleResult.
		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActionForJson(CarRentalListActivity.this.getResources()
						.getString(R.string.msg_wait_to_load), true);
			}
		});
		mLlDate = (LinearLayout) findViewById(R.id.llsub01);
		mLlDate.setVisibility(View.GONE);

		mLvCommonService = (ListView) findViewById(R.id.lv_cs);
		mLvCommonService.setFastScrollEnabled(true); // 快速滚动

		// Must be set before any row is drawn, because getView reads its use-car mode for every
		// priced row.
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");

		initNetwork();
		startActionForJson(getResources()
				.getString(R.string.msg_wait_to_load), true);
		// 设置点击事件
		mLvCommonService.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The tapped car and the pay info both go to the order screen; onActivityResult
				// checks only the result code, not request code 0.
				CarRental cr = (CarRental) parent.getItemAtPosition(position);
				Intent intent = new Intent(CarRentalListActivity.this,
						CarRentalOrderActivity.class);
				intent.putExtra("carRental", cr);
				intent.putExtra("payInfo", payInfo);
				startActivityForResult(intent, 0);
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Frees the list, drops the adapter and empties the image loader's shared image map.
		if (carRentalsList != null && !carRentalsList.isEmpty())
			carRentalsList.clear();
		adapter = null;
		AsyncImageLoader.clearImageMap();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The adapter is built on the first call only. Later calls hand it the new list, notify it and, when toTop is
	 * set, scroll to the first row. An empty list still gets an adapter after the toast.
	 */
	private void setUi(List<CarRental> arrayList, boolean toTop) {

		if (arrayList.size() == 0) {
			Toast.makeText(this, "没有符合条件的车型，请重新进行查询",
					Toast.LENGTH_SHORT).show();

		}

		if (adapter == null) {

			if (mLvCommonService.getFooterViewsCount() == 0) {
			}
			adapter = new MyAdapter(this, arrayList);
			mLvCommonService.setAdapter(adapter);
		} else {
			// Reassigning the list is enough, because getCount, getItem and getView read
			// adapter.arrayList on every call and notifyDataSetChanged makes the list ask again.
			adapter.arrayList = arrayList;
			if (toTop) {
				if (!"".equals(adapter) && adapter != null) {
					adapter.notifyDataSetChanged();
					mLvCommonService.setSelection(0);
				}
			} else {
				if (!"".equals(adapter) && adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

		}
		LogUtil.printInfo("list_Total的大小是" + arrayList.size());

	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		String resultStr = xmlData.getJSONData();
		carRentalSearchResponse = new CarRentalSearchResponseMessage();
		// A blank reply only shows the no-response toast, and the list stays as it was.
		if (StringUtils.isBlank(resultStr)) {// 此项为空则为未能连接
			Toast.makeText(this, getResources()
					.getString(R.string.msg_error_net_no_response),
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				carRentalSearchResponse.parseResponse(resultStr);
				// Only result code 0000 carries a car list; any other code shows the reply's
				// message instead.
				if ("0000".equals(carRentalSearchResponse.getResultCode())) { // 有数据列表
					// 设定默认列表
					carRentalsList = carRentalSearchResponse
							.getcommonServicesList();
					// toTop is false, so a refresh keeps the current scroll position.
					setUi(carRentalsList, false);

				} else {
					Toast.makeText(this,
							carRentalSearchResponse.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (ParseException e) {
				// A reply that fails to parse gets the same no-response toast as a blank one.
				e.printStackTrace();
				Toast.makeText(
						this,
						getResources().getString(
								R.string.msg_error_net_no_response),
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	class MyAdapter extends BaseAdapter {
		private Context context;
		private List<CarRental> arrayList;

		public MyAdapter(Context context, List<CarRental> arrayList) {
			this.context = context;
			this.arrayList = arrayList;// 传递过来的List
		}

		@Override
		public int getCount() {

			return arrayList != null && arrayList.size()>0 ? arrayList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the click handler relies on the position rather than the
			// id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New row views are inflated once and their children cached in a ViewHolder kept as
			// the tag, so recycled views skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.car_rental_list_item, null);
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.icon);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.title);
				viewHolder.number = (TextView) convertView
						.findViewById(R.id.number);
				viewHolder.driver_price = (TextView) convertView
						.findViewById(R.id.driver_price);
				viewHolder.price = (TextView) convertView
						.findViewById(R.id.price);
				viewHolder.over_price = (TextView) convertView
						.findViewById(R.id.over_price);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Even rows get a transparent background; odd rows keep whatever background the view
			// already has.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(0x00000000);
			}

			CarRental cs = new CarRental();
			cs = arrayList.get(position);
			viewHolder.title.setText(cs.getCarName());
			if (!"".equals(cs.getMostPeople()) && cs.getMostPeople() != null)
				viewHolder.number.setText("可乘人数:" + cs.getMostPeople() + "人");
			else
				viewHolder.number.setText("");

			// A missing hourly price (null, empty or the literal "null") clears all three price
			// lines.
			if ((cs.getHoursPrice()==null || "".equals(cs.getHoursPrice())) || "null".equals(cs.getHoursPrice()))
			{
				viewHolder.price.setText("");
				viewHolder.driver_price.setText("");
				viewHolder.over_price.setText("");
			} else {
				// Shows the hourly price only when the use-car mode equals the hourly-rental
				// button text, otherwise the daily price, the same rule the fee screen uses.
				if (CarRentalListActivity.this
						.getResources()
						.getString(R.string.button_hours_rental)
						.equals(payInfo.getCarRentalEx().getUseCarMode()))
					viewHolder.price.setText(cs.getHoursPrice() + "元/小时");
				else
					viewHolder.price.setText(cs.getDayPrice() + "元/天");

				viewHolder.driver_price.setText("驾驶员服务费:" + cs.getDriverServiceFee()
						+ "元/次");
				viewHolder.over_price.setText("超公里费:" + cs.getOverDistancePrice()
						+ "元/次");
			}

			if (!"".equals(cs.getPicPath()) && cs.getPicPath() != null) {
				// Spaces are stripped from the address, and the cleaned value is both the load key
				// and the icon's tag.
				final String url = cs.getPicPath().replace(" ", "");
				viewHolder.icon.setTag(url);
				Bitmap bitmap = AsyncImageLoader.loadDrawable(url,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Bitmap imageDrawable,
													String imageUrl) {
								// The view is looked up by the image's tag, so a row that has
								// since been reused for another picture is not found and keeps its
								// own image.
								ImageView imageViewByTag = (ImageView) mLvCommonService
										.findViewWithTag(imageUrl);
								if (imageDrawable != null
										&& imageViewByTag != null) {
									imageViewByTag
											.setBackgroundDrawable(new BitmapDrawable(
													imageDrawable));
								}
							}
						});
				// A null return shows the default picture until the callback supplies the image.
				if (bitmap == null) {
					viewHolder.icon.setBackgroundResource(R.drawable.defaultuser);
				} else {
					viewHolder.icon.setBackgroundDrawable(new BitmapDrawable(
							bitmap));
				}
			} else {
				// Clearing the tag stops a pending load for this view's earlier picture from
				// finding it.
				viewHolder.icon.setTag(null);
				viewHolder.icon.setBackgroundResource(R.drawable.defaultuser);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView title;
			TextView number;
			TextView price;
			TextView driver_price;
			TextView over_price;
		}
	}
}
