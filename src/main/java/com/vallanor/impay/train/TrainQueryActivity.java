/*
 * Searches for trains between two stations on one day and opens the order screen for the one
 * tapped. Stations come from a raw resource that is read once in onCreate. A query sends the
 * URL-encoded station names along with the date and mobile number. handleResult rebuilds both the
 * trains list and the list rows from the reply and keeps their positions aligned. A result code of
 * 128 from the order screen is passed back up and closes this screen too.
 */
package com.vallanor.impay.train;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 火车票查询：出发站、到达站、日期，查车次（QueryTrainInfo），选车次后填单（TrainOrderAddActivity）。
 */
public class TrainQueryActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Station names, trimmed and with blank lines dropped; both station pickers use them.
	 */
	private final List<String> stations = new ArrayList<String>();
	private TextView tvDepart;
	private TextView tvArrive;
	private TextView tvDate;
	private ListView lvTrain;
	private String date;
	/**
	 * Stays "0" until a successful reply carries INSURE_COST, and is set to "0" when that key is
	 * absent.
	 */
	private String insureCost = "0";
	/**
	 * Same order as the list rows, so a tapped position indexes its train.
	 */
	private final ArrayList<TrainInfo> trains = new ArrayList<TrainInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trainquery);
		initTitle(R.string.title_train);
		tvDepart = (TextView) findViewById(R.id.tvtq_depart_city_content);
		tvArrive = (TextView) findViewById(R.id.tvtq_arrive_city_content);
		tvDate = (TextView) findViewById(R.id.tvtq_depart_time_content);
		tvDepart.setOnClickListener(this);
		tvArrive.setOnClickListener(this);
		tvDate.setOnClickListener(this);
		findViewById(R.id.btn_train_query).setOnClickListener(this);
		lvTrain = (ListView) findViewById(R.id.lv_train);
		lvTrain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TrainQueryActivity.this, TrainOrderAddActivity.class);
				intent.putExtra("trainBook", trains.get(position));
				intent.putExtra("trainBookDate", date);
				intent.putExtra("departure_date_value", date);
				intent.putExtra("INSURE_COST", insureCost);
				// Request code 0; on return only the result code is checked.
				startActivityForResult(intent, 0);
			}
		});

		// raw/train_citylist: 每行一个车站，前两行为默认出发站和到达站
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.train_citylist), "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (line.trim().length() > 0) {
					stations.add(line.trim());
				}
			}
			reader.close();
		} catch (Exception e) {
			// A read failure is only logged; the pickers are then empty and no default stations
			// are set.
			LogUtil.printInfo("train_citylist: " + e);
		}
		// Defaults need at least two stations, otherwise the fields keep their layout text.
		if (stations.size() > 1) {
			tvDepart.setText(stations.get(0));
			tvArrive.setText(stations.get(1));
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		tvDate.setText(date);
		initNetwork();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.tvtq_depart_city_content:
		case R.id.tvtq_arrive_city_content:
			// Both station fields share this case; the final v sends the picked name to whichever
			// field was tapped.
			final String[] items = stations.toArray(new String[0]);
			new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((TextView) v).setText(items[which]);
				}
			}).show();
			break;
		case R.id.tvtq_depart_time_content:
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// Months arrive zero-based, so month 0 with day 9 becomes "-01-09".
					date = String.format("%04d-%02d-%02d", year, month + 1, day);
					tvDate.setText(date);
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.btn_train_query:
			try {
				payInfo.setDoAction("QueryTrainInfo");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				// Station names are URL-encoded as UTF-8; the date, made of digits and dashes, is
				// sent as it is.
				AddHashMap("depStation", URLEncoder.encode(tvDepart.getText().toString(), "utf-8"));
				AddHashMap("arrStation", URLEncoder.encode(tvArrive.getText().toString(), "utf-8"));
				AddHashMap("date", date);
				startAction(getResources().getString(R.string.msg_wait_to_query), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reply: {"resultBean":{"RESULT","MSG","INSURE_COST","DATA":[{"TRAIN_NO","DEP_STATION",
	 * "ARR_STATION","GO_TIME","TO_TIME","SEATS":[{"NAME","PRICE","RESERVE"}]}]}}.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// A reply to another action, or one with no JSON, leaves the current list untouched.
		if (!"QueryTrainInfo".equals(payInfo.getDoAction()) || xmlData.getJSONData() == null) {
			return;
		}
		// Cleared up front, so every path below ends with trains and rows in step.
		trains.clear();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try {
			JSONObject resultBean = new JSONObject(xmlData.getJSONData()).getJSONObject("resultBean");
			// A RESULT other than "0" shows the server message, and the list ends up empty.
			if (!"0".equals(resultBean.getString("RESULT"))) {
				showToastInfo(this, resultBean.optString("MSG"), Toast.LENGTH_SHORT);
			} else {
				insureCost = resultBean.optString("INSURE_COST", "0");
				JSONArray data = resultBean.getJSONArray("DATA");
				for (int i = 0; i < data.length(); i++) {
					JSONObject item = data.getJSONObject(i);
					TrainInfo train = new TrainInfo();
					train.setTrainNo(item.getString("TRAIN_NO"));
					train.setDepStation(item.getString("DEP_STATION"));
					train.setArrStation(item.getString("ARR_STATION"));
					train.setGoTime(item.getString("GO_TIME"));
					train.setToTime(item.getString("TO_TIME"));
					ArrayList<SeatInfo> seats = new ArrayList<SeatInfo>();
					String seatText = "";
					JSONArray seatArray = item.getJSONArray("SEATS");
					for (int j = 0; j < seatArray.length(); j++) {
						SeatInfo seat = new SeatInfo();
						seat.setName(seatArray.getJSONObject(j).getString("NAME"));
						seat.setPrice(seatArray.getJSONObject(j).getString("PRICE"));
						seat.setReserve(seatArray.getJSONObject(j).getString("RESERVE"));
						seats.add(seat);
						// Builds the price column: seats "硬座" at "12.50" with RESERVE "1" and "硬卧"
						// at "80.00" with RESERVE "0" give "硬座￥12.50 硬卧￥80.00(无票) ", trimmed when
						// stored.
						seatText += seat.getName() + "￥" + seat.getPrice() + ("1".equals(seat.getReserve()) ? " " : "(无票) ");
					}
					train.setSeats(seats);
					trains.add(train);
					Map<String, Object> row = new HashMap<String, Object>();
					row.put("no", train.getTrainNo());
					row.put("addr", train.getDepStation() + "-" + train.getArrStation());
					row.put("time", train.getGoTime() + "-" + train.getToTime());
					row.put("price", seatText.trim());
					rows.add(row);
				}
				// Reached only when RESULT is "0" and DATA is empty.
				if (trains.isEmpty()) {
					showToastInfo(this, "没有符合条件的车次", Toast.LENGTH_SHORT);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse error partway through drops the partly built results, so no row points to a
			// missing train.
			trains.clear();
			rows.clear();
			showToastInfo(this, "车次查询失败，请稍后重试", Toast.LENGTH_SHORT);
		}
		// Set on every path past the early return, so the list always shows this reply's outcome,
		// even when that is empty.
		lvTrain.setAdapter(new SimpleAdapter(this, rows, R.layout.list_items_train_info, new String[] { "no", "addr",
				"time", "price" }, new int[] { R.id.tv_train_no, R.id.tv_train_addr, R.id.tv_train_time, R.id.tv_train_price }));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 128 is acted on; it is passed up unchanged and this screen closes.
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
	}
}
