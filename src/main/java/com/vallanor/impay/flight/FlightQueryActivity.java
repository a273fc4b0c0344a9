/*
 * Collects flight search conditions into one FlightQryInfo and starts the results screen with it.
 * Each city button opens the city chooser with its own request code. onActivityResult uses that
 * code to decide whether the returned name and airport code fill the departure or the arrival
 * side. The date picker and the airline list write straight into the same object. The query starts
 * only once both airport codes are set, and result code 128 from a child screen is passed up
 * before this screen closes.
 */
package com.vallanor.impay.flight;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 机票查询：出发/到达城市、出发日期、航空公司，查询航班（FlightInfoActivity）；也打开我的机票订单。
 */
public class FlightQueryActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that tell the two city-chooser launches apart. onActivityResult matches on
	 * them, so they must stay different.
	 */
	private static final int REQUEST_DEPART_CITY = 1;
	private static final int REQUEST_ARRIVE_CITY = 2;
	/**
	 * Parallel arrays: the index chosen in the airline dialog picks both the label and the code,
	 * so both arrays need the same length and order. Index 0 is the no-filter choice, with an
	 * empty code.
	 */
	private static final String[] AIRLINE_NAMES = { "不限", "国航", "东航", "南航", "海航" };
	private static final String[] AIRLINE_CODES = { "", "CA", "MU", "CZ", "HU" };

	private Button btnDepartCity;
	private Button btnArriveCity;
	private Button btnDepartTime;
	private Button btnAirCompany;
	/**
	 * Shared search state, created with the screen and updated in place by each picker. It is
	 * passed whole to the results screen.
	 */
	private FlightQryInfo flightQryInfo = new FlightQryInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flightquery);
		initTitle(R.string.title_flight);
		btnDepartCity = (Button) findViewById(R.id.btnfq_depart_city);
		btnArriveCity = (Button) findViewById(R.id.btnfq_arrive_city);
		btnDepartTime = (Button) findViewById(R.id.btnfq_depart_time);
		btnAirCompany = (Button) findViewById(R.id.btnfq_air_company);
		btnDepartCity.setOnClickListener(this);
		btnArriveCity.setOnClickListener(this);
		btnDepartTime.setOnClickListener(this);
		btnAirCompany.setOnClickListener(this);
		findViewById(R.id.btn_query).setOnClickListener(this);
		findViewById(R.id.btn_flight_order).setOnClickListener(this);

		// 默认明天出发
		Calendar tomorrow = Calendar.getInstance();
		// Adding one day rolls over month and year ends, so the last day of a month becomes the
		// first of the next.
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		flightQryInfo.setDepartureDate(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()));
		btnDepartTime.setText(flightQryInfo.getDepartureDate());
		// The empty code matches the first airline label, so state and button agree before any
		// choice is made.
		flightQryInfo.setAirlineCompanyCode("");
		btnAirCompany.setText(AIRLINE_NAMES[0]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnfq_depart_city:
			startActivityForResult(new Intent(this, FlightChooseCityActivity.class), REQUEST_DEPART_CITY);
			break;
		case R.id.btnfq_arrive_city:
			startActivityForResult(new Intent(this, FlightChooseCityActivity.class), REQUEST_ARRIVE_CITY);
			break;
		case R.id.btnfq_depart_time:
			// The picker opens on today's date, not on the date currently chosen.
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months are zero-based, hence month + 1. Zero padding keeps the
					// default's yyyy-MM-dd form, e.g. month index 2 and day 5 give "-03-05".
					flightQryInfo.setDepartureDate(String.format("%04d-%02d-%02d", year, month + 1, day));
					btnDepartTime.setText(flightQryInfo.getDepartureDate());
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.btnfq_air_company:
			new AlertDialog.Builder(this).setItems(AIRLINE_NAMES, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					flightQryInfo.setAirlineCompanyCode(AIRLINE_CODES[which]);
					btnAirCompany.setText(AIRLINE_NAMES[which]);
				}
			}).show();
			break;
		case R.id.btn_query:
			// The airport codes stay null until the city chooser returns one, so null here means
			// that side was never chosen.
			if (flightQryInfo.getDepartureAirportCode() == null || flightQryInfo.getArrivalAirportCode() == null) {
				showToastInfo(this, getResources().getString(R.string.hint_choose_city), Toast.LENGTH_SHORT);
			} else {
				Intent intent = new Intent(this, FlightInfoActivity.class);
				intent.putExtra("flightQryInfo", flightQryInfo);
				// Started for a result so that code 128 from the results screen reaches
				// onActivityResult.
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.btn_flight_order:
			startActivity(new Intent(this, FlightOrderListActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 128 from any child is handed on to this screen's own caller before closing.
		if (resultCode == 128) {
			setResult(128);
			finish();
		} else if (resultCode == RESULT_OK && data != null) {
			// The name goes to the button and the query's city, and the code goes to the
			// airport-code field that the query check needs.
			String name = data.getStringExtra("deliveryCityName");
			String code = data.getStringExtra("deliveryCityCode");
			if (requestCode == REQUEST_DEPART_CITY) {
				flightQryInfo.setDepartureCity(name);
				flightQryInfo.setDepartureAirportCode(code);
				btnDepartCity.setText(name);
			} else if (requestCode == REQUEST_ARRIVE_CITY) {
				flightQryInfo.setArrivalCity(name);
				flightQryInfo.setArrivalAirportCode(code);
				btnArriveCity.setText(name);
			}
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
