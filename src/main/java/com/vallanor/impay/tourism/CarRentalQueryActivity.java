/*
 * Collects a car rental query. On start it sets the business type, defaulting to TYPE_CAR_HIRE,
 * and requests the city list. The user picks a city, a date (the time is always 09:00), hourly or
 * daily mode and a whole-number duration. A daily query opens CarRentalListActivity at once. An
 * hourly query first asks for the distance included in those hours, and its reply shows that
 * distance and then opens the list. A 128 result from the list is passed up and ends this page.
 */
package com.vallanor.impay.tourism;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 租车查询：城市（RentqueryCarCity）、用车时间、时租/日租和时长；时租先查该时长所含公里数
 * （RentgetDistanceByHours），再列出车型（CarRentalListActivity，RentgetCarInfo）。
 */
public class CarRentalQueryActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled only from the RentqueryCarCity reply; until it arrives, the city dialog has no items.
	 */
	private final ArrayList<String> cities = new ArrayList<String>();
	private TextView tvCity;
	private TextView tvDate;
	private TextView tvDistance;
	private EditText etHours;
	private Button btnHours;
	private Button btnDays;
	/**
	 * Holds the label text of the chosen mode button; the booking page later compares it with the
	 * same string resource.
	 */
	private String useCarMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_rental_query);
		initTitle(R.string.title_car_hire_query);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvDistance = (TextView) findViewById(R.id.tv_content);
		etHours = (EditText) findViewById(R.id.et_car_hours);
		btnHours = (Button) findViewById(R.id.btn_hours_rental);
		btnDays = (Button) findViewById(R.id.btn_days_rental);
		tvCity.setOnClickListener(this);
		tvDate.setOnClickListener(this);
		btnHours.setOnClickListener(this);
		btnDays.setOnClickListener(this);
		findViewById(R.id.btn_query).setOnClickListener(this);
		// Hourly is the default mode; setMode also sets the matching hint and clears the distance
		// line.
		setMode(getResources().getString(R.string.button_hours_rental));

		// 默认明天 09:00 用车
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		// The default pickup time is tomorrow at 09:00.
		tvDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 09:00");

		initNetwork();
		String businessType = getIntent().getStringExtra(Constants.KEY_BUSINESS_TYPE);
		// The business type defaults to TYPE_CAR_HIRE when the caller passes none.
		payInfo.getCarRentalEx().setBusinessType(businessType == null ? Constants.TYPE_CAR_HIRE : businessType);
		payInfo.setDoAction("RentqueryCarCity");
		startActionForJson(getResources().getString(R.string.msg_wait_to_load), true);
	}

	private void setMode(String mode) {
		useCarMode = mode;
		// The button of the current mode is disabled, so only the other mode can be chosen. The
		// hint changes with the mode and is also used as the error text for a bad duration.
		boolean hourly = mode.equals(getResources().getString(R.string.button_hours_rental));
		btnHours.setEnabled(!hourly);
		btnDays.setEnabled(hourly);
		etHours.setHint(hourly ? R.string.hint_car_rental_hours_expense : R.string.hint_car_rental_days_expense);
		// Any distance shown belongs to an earlier hourly query, so it is cleared on every mode
		// change.
		tvDistance.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city:
			// The dialog lists the cities in reply order; picking one only sets the label, and the
			// label is read when the query is sent.
			final String[] items = cities.toArray(new String[0]);
			new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tvCity.setText(items[which]);
				}
			}).show();
			break;
		case R.id.tv_date:
			// The picker opens at today's date, not at the date shown. The month it returns starts
			// at zero, so month 0 is written as 01, and the time part is always reset to 09:00.
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					tvDate.setText(String.format("%04d-%02d-%02d 09:00", year, month + 1, day));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.btn_hours_rental:
			setMode(getResources().getString(R.string.button_hours_rental));
			break;
		case R.id.btn_days_rental:
			setMode(getResources().getString(R.string.button_days_rental));
			break;
		case R.id.btn_query:
			// The duration must be a positive whole number without a leading zero: "12" passes,
			// while "0", "08", "1.5" and "" fail and show the current mode's hint.
			String hours = etHours.getText().toString().trim();
			if (tvCity.getText().length() == 0) {
				showToastInfo(this, getResources().getString(R.string.hint_choose_city), Toast.LENGTH_SHORT);
			} else if (!hours.matches("[1-9][0-9]*")) {
				showToastInfo(this, etHours.getHint().toString(), Toast.LENGTH_SHORT);
			} else {
				payInfo.getCarRentalEx().setCity(tvCity.getText().toString());
				payInfo.getCarRentalEx().setUseCarTime(tvDate.getText().toString());
				payInfo.getCarRentalEx().setUseCarMode(useCarMode);
				payInfo.getCarRentalEx().setHours(hours);
				// Only hourly mode needs the distance lookup first; its reply then calls showCars.
				// Daily mode goes straight to the list.
				if (useCarMode.equals(getResources().getString(R.string.button_hours_rental))) {
					payInfo.setDoAction("RentgetDistanceByHours");
					startActionForJson(getResources().getString(R.string.msg_wait_to_load), true);
				} else {
					showCars();
				}
			}
			break;
		default:
			break;
		}
	}

	private void showCars() {
		// doAction is set before payInfo goes into the intent, so the list page receives it with
		// RentgetCarInfo. This page's own payInfo now carries that action too.
		payInfo.setDoAction("RentgetCarInfo");
		Intent intent = new Intent(this, CarRentalListActivity.class);
		intent.putExtra("payInfo", payInfo);
		// Request code 0; onActivityResult reacts only to the result code, not to this value.
		startActivityForResult(intent, 0);
	}

	/**
	 * Replies (resultBean): RentqueryCarCity ["城市",...]; RentgetDistanceByHours {"distance":"公里数"}.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// A parse error or a missing key is printed and swallowed: the screen simply stays as it
		// was and nothing is shown to the user.
		try {
			JSONObject json = new JSONObject(xmlData.getJSONData());
			if ("RentqueryCarCity".equals(payInfo.getDoAction())) {
				JSONArray list = json.getJSONArray("resultBean");
				cities.clear();
				for (int i = 0; i < list.length(); i++) {
					cities.add(list.getString(i));
				}
				// The first city in the reply is preselected, so a query can be sent without
				// opening the dialog.
				if (!cities.isEmpty()) {
					tvCity.setText(cities.get(0));
				}
			} else if ("RentgetDistanceByHours".equals(payInfo.getDoAction())) {
				// Reads the hours field again at reply time. With hours "4" and distance "40" the
				// line reads "4<hour> 40公里", and the list then opens.
				tvDistance.setText(etHours.getText().toString().trim() + getResources().getString(R.string.text_hour)
						+ " " + json.getJSONObject("resultBean").getString("distance") + "公里");
				showCars();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result from the list page leaves this page open for a new query.
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
	}
}
