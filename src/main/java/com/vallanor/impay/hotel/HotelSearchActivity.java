/*
 * Lets the user pick a city from a bundled list plus check-in and check-out dates, then runs the
 * hotel search on a background thread and lists the results. Tapping a hotel loads its detail and
 * rooms on another thread. showDetail then opens a dialog, and choosing an available room starts
 * the order form with the Hotel, dates filled in, and the room index. cityCode, idate and odate
 * form the shared search state that each request copies when it is built. Replies return to the
 * main thread through runOnUiThread before any view is touched. Result code 128 from the order
 * form closes this screen and passes the code up.
 */
package com.vallanor.impay.hotel;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.protocol.GetHotelDetailRequestMessage;
import com.vallanor.impay.protocol.GetHotelDetailResponseMessage;
import com.vallanor.impay.protocol.HotelSearchByLocationRequestMessage;
import com.vallanor.impay.protocol.HotelSearchResponseMessage;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 酒店查询：城市、入住/离店日期，查酒店列表（HOTEL_BASE_URL 的合作方接口），选酒店看详情和房型，
 * 选房型后填单（HotelFillTableActivity）。右上按钮打开历史订单。
 */
public class HotelSearchActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Parallel lists read from the raw city file. Index i of each is the same city, and the city
	 * dialog's index picks from both.
	 */
	private final List<String> cityCodes = new ArrayList<String>();
	private final List<String> cityNames = new ArrayList<String>();
	/**
	 * Stays null if the city file yields no usable line.
	 */
	private String cityCode;
	private String idate;
	private String odate;
	private Button btnCity;
	private Button btnCheckin;
	private Button btnCheckout;
	private ListView lvHotel;
	/**
	 * Current results. Row positions in lvHotel index into this list, and showHotels replaces it
	 * wholesale together with the adapter.
	 */
	private ArrayList<Hotel> hotels = new ArrayList<Hotel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_search);
		initTitle(R.string.title_hotel_search);
		Button btnHistory = (Button) findViewById(R.id.btn_add);
		btnHistory.setText(R.string.title_hotel_order_info);
		btnHistory.setOnClickListener(this);
		btnCity = (Button) findViewById(R.id.btnh_city);
		btnCheckin = (Button) findViewById(R.id.btnh_checkin);
		btnCheckout = (Button) findViewById(R.id.btnh_checkout);
		btnCity.setOnClickListener(this);
		btnCheckin.setOnClickListener(this);
		btnCheckout.setOnClickListener(this);
		findViewById(R.id.btn_hotel_query).setOnClickListener(this);
		lvHotel = (ListView) findViewById(R.id.lv_hotel);
		lvHotel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position matches the hotels list because showHotels builds the rows from it in
				// the same order.
				loadDetail(hotels.get(position));
			}
		});

		// raw/hotel_citylist: 每行 "城市代码,城市名"，第一行为默认城市
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.hotel_citylist), "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Lines that do not split into exactly two comma parts are skipped, e.g. a blank
				// line or "a,b,c".
				String[] parts = line.split(",");
				if (parts.length == 2) {
					cityCodes.add(parts[0].trim());
					cityNames.add(parts[1].trim());
				}
			}
			reader.close();
		} catch (Exception e) {
			// A missing or unreadable file is only logged, and the city button keeps its layout
			// text.
			LogUtil.printInfo("hotel_citylist: " + e);
		}
		if (!cityCodes.isEmpty()) {
			cityCode = cityCodes.get(0);
			btnCity.setText(cityNames.get(0));
		}
		// 默认明天入住，住一晚
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// Check-in is tomorrow and check-out the day after. Each date comes from adding one day to
		// the same Calendar, so month and year ends roll over.
		c.add(Calendar.DAY_OF_MONTH, 1);
		idate = format.format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 1);
		odate = format.format(c.getTime());
		btnCheckin.setText(idate);
		btnCheckout.setText(odate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			startActivity(new Intent(this, HotelhistoryActivity.class));
			break;
		case R.id.btnh_city:
			new AlertDialog.Builder(this).setItems(cityNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cityCode = cityCodes.get(which);
					btnCity.setText(cityNames.get(which));
				}
			}).show();
			break;
		case R.id.btnh_checkin:
		case R.id.btnh_checkout:
			// Both date buttons share one picker. This flag, captured by the listener, decides
			// which date the picker writes.
			final boolean checkin = v.getId() == R.id.btnh_checkin;
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// Zero-based month plus one and zero padding keep the yyyy-MM-dd form that the
					// query check relies on.
					String date = String.format("%04d-%02d-%02d", year, month + 1, day);
					if (checkin) {
						idate = date;
						btnCheckin.setText(date);
					} else {
						odate = date;
						btnCheckout.setText(date);
					}
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.btn_hotel_query:
			// In zero-padded yyyy-MM-dd strings the year and month digits come first, so text
			// order matches date order. A check-out on or before the check-in day is therefore
			// rejected with a prompt.
			if (odate.compareTo(idate) <= 0) {
				showToastInfo(this, getResources().getString(R.string.title_hotel_choose_date), Toast.LENGTH_SHORT);
			} else {
				search();
			}
			break;
		default:
			break;
		}
	}

	/** 查询酒店列表（第一页） */
	private void search() {
		// The request is built on the main thread from the current state, so changing the city or
		// dates later does not alter a search already running.
		final HotelSearchByLocationRequestMessage request = new HotelSearchByLocationRequestMessage();
		request.setCityCode(cityCode);
		request.setCheckInDate(idate);
		request.setCheckOutDate(odate);
		// Only the first page is requested, with up to 20 hotels.
		request.setPageSize(20);
		actionThread = new Thread(new Runnable() {
			@Override
			public void run() {
				final HotelSearchResponseMessage response = new HotelSearchResponseMessage();
				try {
					// excute returns null when the connection fails.
					String body = request.excute(new HashMap<String, String>());
					// A null body is turned into an exception so that it takes the same
					// no-response path as a thrown error.
					if (body == null) {
						throw new Exception("no response");
					}
					response.parseBodyString(body);
				} catch (Exception e) {
					LogUtil.printInfo("hotel search: " + e);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToastInfo(HotelSearchActivity.this,
									getResources().getString(R.string.msg_error_net_no_response), Toast.LENGTH_SHORT);
						}
					});
					// Returning here leaves the previous hotel list on screen.
					return;
				}
				// The list view may only be changed on the main thread, hence the post back.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showHotels(response.getHotelsList());
					}
				});
			}
		});
		actionThread.start();
	}

	private void showHotels(ArrayList<Hotel> list) {
		// A null list is treated as empty, so the loop and the adapter always get a list.
		hotels = list == null ? new ArrayList<Hotel>() : list;
		if (hotels.isEmpty()) {
			showToastInfo(this, "没有符合条件的酒店", Toast.LENGTH_SHORT);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Hotel hotel : hotels) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("name", hotel.getHotelName());
			row.put("address", hotel.getDistrictName() + " " + hotel.getAddress());
			row.put("price", "￥" + hotel.getLowestPrice() + "起");
			rows.add(row);
		}
		lvHotel.setAdapter(new SimpleAdapter(this, rows, R.layout.hotel_list_item, new String[] { "name", "address",
				"price" }, new int[] { R.id.hotelName, R.id.tv_content, R.id.room_price }));
	}

	/** 查询酒店详情和房型 */
	private void loadDetail(Hotel hotel) {
		final GetHotelDetailRequestMessage request = new GetHotelDetailRequestMessage();
		request.setHotelCode(hotel.getHotelId());
		request.setCheckInDate(idate);
		request.setCheckOutDate(odate);
		actionThread = new Thread(new Runnable() {
			@Override
			public void run() {
				final GetHotelDetailResponseMessage response = new GetHotelDetailResponseMessage();
				try {
					// Any failure here is only logged. The response object is posted either way,
					// and showDetail decides from its room list.
					response.parseBodyString(request.excute(new HashMap<String, String>()));
				} catch (Exception e) {
					LogUtil.printInfo("hotel detail: " + e);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDetail(response.getHotelDetail());
					}
				});
			}
		});
		actionThread.start();
	}

	private void showDetail(final Hotel hotel) {
		// Rooms stay null when no detail reply was parsed, so this null check doubles as the
		// failure check.
		if (hotel.getRooms() == null) {
			showToastInfo(this, getResources().getString(R.string.msg_error_net_no_response), Toast.LENGTH_SHORT);
			return;
		}
		// The chosen dates are copied into the Hotel because the order form receives only this
		// object and the room index.
		hotel.setIdate(idate);
		hotel.setOdate(odate);
		View detail = getLayoutInflater().inflate(R.layout.hotel_detail, null);
		((TextView) detail.findViewById(R.id.hotel_detail_title)).setText(hotel.getHotelName());
		((TextView) detail.findViewById(R.id.hotel_detail_content)).setText(hotel.getAddress() + "\n"
				+ hotel.getPhone() + "\n" + hotel.getFeatureInfo());
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Room room : hotel.getRooms()) {
			Map<String, Object> row = new HashMap<String, Object>();
			// Full rooms stay in the list, marked as full, so row positions still match
			// hotel.getRooms().
			row.put("name", room.getRoomTypeName() + (room.isAvailable() ? "" : "（满房）"));
			row.put("price", "￥" + room.getAveragePrice() + "/晚");
			rows.add(row);
		}
		ListView lvRoom = (ListView) detail.findViewById(R.id.lv_hotel_room);
		lvRoom.setAdapter(new SimpleAdapter(this, rows, R.layout.hotel_room, new String[] { "name", "price" },
				new int[] { R.id.roomtypename, R.id.room_price_per_night }));
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(detail).show();
		lvRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on full rooms are ignored and the dialog stays open.
				if (!hotel.getRooms().get(position).isAvailable()) {
					return;
				}
				dialog.dismiss();
				Intent intent = new Intent(HotelSearchActivity.this, HotelFillTableActivity.class);
				intent.putExtra("hotel", hotel);
				intent.putExtra("roomIndex", position);
				// Started for a result so that code 128 from the order form reaches
				// onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 128 from the order form is handed on to this screen's caller, and this screen then
		// closes.
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
