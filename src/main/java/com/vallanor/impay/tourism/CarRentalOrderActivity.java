/*
 * Books one car model. The chosen CarRental and the query's PayInfo arrive as extras; the PayInfo
 * already holds city, time, mode and duration from CarRentalQueryActivity. The fee button only
 * opens CarRentalFeeActivity. The confirm button checks the pickup address, the name and an
 * 11-character phone number, copies them and the model's data into the car rental block, and sends
 * RentjfpayCarReservation. handleResult reacts only to that action.
 */
package com.vallanor.impay.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.NetCarRentalEx;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 租车预订：所选车型（extra "carRental"）与查询条件（extra "payInfo"），填上车地点、用车人、电话和要求，
 * 预订（RentjfpayCarReservation）后显示费用明细（CarRentalFeeActivity）。
 */
public class CarRentalOrderActivity extends BaseActivity implements View.OnClickListener {
	private CarRental carRental;
	private EditText etAddress;
	private EditText etName;
	private EditText etPhone;
	private EditText etFeedBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_rental_order);
		initTitle(R.string.title_car_hire);
		carRental = (CarRental) getIntent().getSerializableExtra("carRental");
		// Replaces the inherited payInfo with the one built on the query page, so the booking
		// continues that query's data rather than starting fresh.
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		initNetwork();
		etAddress = (EditText) findViewById(R.id.car_rental_departure_position);
		etName = (EditText) findViewById(R.id.et_passenger_name);
		etPhone = (EditText) findViewById(R.id.et_passenger_mobileNo);
		etFeedBack = (EditText) findViewById(R.id.et_content);
		// The name is prefilled from the saved realName setting and the phone from payInfo; both
		// stay editable and are read again on confirm.
		etName.setText(mSettings.getString("realName", ""));
		etPhone.setText(payInfo.getPhoneNum());
		// The summary line shows time, mode, duration, then the hour or day unit and a single unit
		// price. With mode hourly and hours "4" it reads "<time> <mode> 4 <hour> ￥<hoursPrice>";
		// the price is not multiplied by the duration.
		NetCarRentalEx ex = payInfo.getCarRentalEx();
		((TextView) findViewById(R.id.title)).setText(carRental.getCarName() + " " + carRental.getCompany());
		((TextView) findViewById(R.id.price)).setText(ex.getUseCarTime() + " " + ex.getUseCarMode() + " "
				+ ex.getHours() + " " + getResources().getString(isHourly() ? R.string.text_hour : R.string.text_day)
				+ " ￥" + unitPrice());
		Button btnFee = (Button) findViewById(R.id.btn_add);
		btnFee.setText(R.string.title_car_hire_fee);
		btnFee.setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	private boolean isHourly() {
		// The mode is stored as the button label text, so the comparison uses the same string
		// resource that CarRentalQueryActivity writes.
		return getResources().getString(R.string.button_hours_rental).equals(payInfo.getCarRentalEx().getUseCarMode());
	}

	private String unitPrice() {
		// Per-hour price in hourly mode and per-day price otherwise; this same value is sent as
		// the booking price.
		return isHourly() ? carRental.getHoursPrice() : carRental.getDayPrice();
	}

	@Override
	public void onClick(View v) {
		// btn_add was relabelled as the fee button in onCreate; it shows the fee page without
		// booking.
		if (v.getId() == R.id.btn_add) {
			showFee();
		} else if (v.getId() == R.id.btn_ok) {
			String address = etAddress.getText().toString().trim();
			String name = etName.getText().toString().trim();
			// The checks run in order and stop at the first failure. The phone check tests only
			// for exactly 11 characters after trimming, not for digits.
			String phone = etPhone.getText().toString().trim();
			if (address.length() == 0) {
				showToastInfo(this, getResources().getString(R.string.hint_input_car_rental_departure_position), Toast.LENGTH_SHORT);
			} else if (name.length() == 0) {
				showToastInfo(this, getResources().getString(R.string.hint_input_passenger_name), Toast.LENGTH_SHORT);
			} else if (phone.length() != 11) {
				showToastInfo(this, getResources().getString(R.string.msg_error_contact_phonenum_length), Toast.LENGTH_SHORT);
			} else {
				NetCarRentalEx ex = payInfo.getCarRentalEx();
				ex.setStartAddress(address);
				ex.setCarName(carRental.getCarName());
				ex.setPassengerName(name);
				ex.setPassengerPhone(phone);
				ex.setFeedBack(etFeedBack.getText().toString().trim());
				// The booking carries the unit price, not a total for the duration.
				ex.setPrice(unitPrice());
				ex.setCompany(carRental.getCompany());
				payInfo.setDoAction("RentjfpayCarReservation");
				// Only the doAction set just above lets handleResult recognise the reply.
				startActionForJson(getResources().getString(R.string.msg_wait_to_load), false);
			}
		}
	}

	private void showFee() {
		Intent intent = new Intent(this, CarRentalFeeActivity.class);
		intent.putExtra("payInfo", payInfo);
		intent.putExtra("carRental", carRental);
		startActivity(intent);
	}

	/** 预订成功：显示费用明细，并结束整个查询流程（128）。 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if ("RentjfpayCarReservation".equals(payInfo.getDoAction())) {
			showToastInfo(this, "预订成功", Toast.LENGTH_SHORT);
			// The fee page is started before finish, so it opens on top while this page closes.
			// Result 128 goes back to the page that opened this one.
			showFee();
			setResult(128);
			finish();
		}
	}
}
