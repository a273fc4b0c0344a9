/*
 * Shows the fee breakdown for one car rental and lets the user open and close its detail rows.
 * onCreate reads the PayInfo and CarRental extras and takes the rental count from the pay info. It
 * then fills the price labels and the total for either hourly or daily rental. The inner click
 * listener works on the same header and sub-row layouts as an accordion, where opening one section
 * closes the others. The OK button only closes the screen.
 */
package com.vallanor.impay.tourism;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.frzf.R;

/**
 * 
 * 租车费用Activity
 *
 */
public class CarRentalFeeActivity extends Activity {
	private RelativeLayout mRlAmount;
	private RelativeLayout mRlAmountSub01;
	private RelativeLayout mRlAmountSub02;
	private RelativeLayout mRlDriver;
	private RelativeLayout mRlDriverSub;
	private RelativeLayout mRlNight;
	private RelativeLayout mRlNightSub;
	private RelativeLayout mRlPay;
	private RelativeLayout mRlPaySub;
	private Button mBtnOK;
	private TextView mTvAmount;
	private TextView mTvTotalAmount;
	private TextView mTvPayAmount;
	private TextView mTvDriverFee01;
	private TextView mTvDriverFee02;
	private TextView mTvOtherFee;
	private TextView mTvNightFee;
	private TextView mTvHours;
	private TextView mTvPrice;
	/**
	 * Currency prefix put before every amount shown on this screen.
	 */
	private String money = "￥";
	/**
	 * Rental hours or days, depending on the mode; multiplied by the matching unit price.
	 */
	private int count = 0;
	/**
	 * Sum of the rental, night (hourly mode only) and driver fees, computed once in onCreate.
	 */
	private int amount = 0;
	private PayInfo payInfo = null;

	private CarRental cr = null;
	private ViewOnClickListener listener_v = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_rental_fee);
		// Points the shared static context on BaseActivity at this screen; onResume sets it again
		// each time the screen returns to the foreground.
		BaseActivity.acticityContext = this;
		listener_v = new ViewOnClickListener();
		mTvAmount = (TextView) findViewById(R.id.tv_param01_content);
		mTvPrice = (TextView) findViewById(R.id.tv_param02_content);
		mTvHours = (TextView) findViewById(R.id.tv_param03_content);
		mTvDriverFee01 = (TextView) findViewById(R.id.tv_param04_content);
		mTvDriverFee02 = (TextView) findViewById(R.id.tv_param05_content);
		mTvOtherFee = (TextView) findViewById(R.id.tv_param06_content);
		mTvNightFee = (TextView) findViewById(R.id.tv_param07_content);
		mTvTotalAmount = (TextView) findViewById(R.id.tv_param08_content);
		mTvPayAmount = (TextView) findViewById(R.id.tv_param09_content);

		// Only the header rows rlsub01, rlsub04, rlsub06 and rlsub09 get the listener; the sub
		// rows under them are only shown or hidden.
		mRlAmount = (RelativeLayout) findViewById(R.id.rlsub01);
		mRlAmount.setOnClickListener(listener_v);
		mRlAmountSub01 = (RelativeLayout) findViewById(R.id.rlsub02);
		mRlAmountSub02 = (RelativeLayout) findViewById(R.id.rlsub03);
		mRlDriver = (RelativeLayout) findViewById(R.id.rlsub04);
		mRlDriver.setOnClickListener(listener_v);
		mRlDriverSub = (RelativeLayout) findViewById(R.id.rlsub05);
		mRlNight = (RelativeLayout) findViewById(R.id.rlsub06);
		mRlNight.setOnClickListener(listener_v);
		mRlNightSub = (RelativeLayout) findViewById(R.id.rlsub07);
		mRlPay = (RelativeLayout) findViewById(R.id.rlsub09);
		mRlPay.setOnClickListener(listener_v);
		mRlPaySub = (RelativeLayout) findViewById(R.id.rlsub10);
		mBtnOK = (Button) findViewById(R.id.btn_ok);
		mBtnOK.setOnClickListener(listener_v);

		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		cr = (CarRental) getIntent().getSerializableExtra("carRental");

		// If either extra is missing, no labels are filled. Every count and price string must
		// parse as a whole number, since Integer.parseInt throws NumberFormatException otherwise.
		if (payInfo != null && cr != null) {
			count = Integer.parseInt(payInfo.getCarRentalEx().getHours());

			// Hourly mode is chosen when the mode equals the hourly-rental button text; any other
			// value is treated as daily.
			if (this.getResources().getString(R.string.button_hours_rental)
					.equals(payInfo.getCarRentalEx().getUseCarMode())) {
				mTvAmount.setText(money
						+ Integer.toString(count
								* Integer.parseInt(cr.getHoursPrice())));
				mTvHours.setText("(" + Integer.toString(count)
						+ this.getResources().getString(R.string.text_hour)
						+ ")");
				mTvPrice.setText("(" + money + cr.getHoursPrice() + "元/小时)");
				mTvOtherFee.setText(money + cr.getNightPrice());
				mTvNightFee.setText("(" + money + cr.getNightPrice() + "元/次)");

				// For example, 3 hours at 50 with a night fee of 20 and a driver fee of 100 gives
				// 150 + 20 + 100 = 270.
				amount = count * Integer.parseInt(cr.getHoursPrice())
						+ Integer.parseInt(cr.getNightPrice())
						+ Integer.parseInt(cr.getDriverServiceFee());
				mTvTotalAmount.setText(money + Integer.toString(amount));
			} else {
				mTvHours.setText("(" + Integer.toString(count)
						+ this.getResources().getString(R.string.text_day) + ")");
				mTvAmount.setText(money
						+ Integer.toString(count * Integer.parseInt(cr.getDayPrice())));
				// Daily mode has no night charge, so its header and sub row are hidden and the
				// night price is left out of the total.
				mRlNight.setVisibility(View.GONE);
				mRlNightSub.setVisibility(View.GONE);

				mTvPrice.setText("(" + money + cr.getDayPrice() + "元/天)");

				// For example, 2 days at 300 plus a driver fee of 100 gives 700.
				amount = count * Integer.parseInt(cr.getDayPrice())
						+ Integer.parseInt(cr.getDriverServiceFee());
				mTvTotalAmount.setText(money + Integer.toString(amount));
			}

			mTvDriverFee01.setText(money + cr.getDriverServiceFee());
			mTvDriverFee02.setText("(" + money + cr.getDriverServiceFee()
					+ "元/次)");
			// Shown as a double, so a total of 200 displays as "￥200.0".
			mTvPayAmount.setText(money + Double.toString(amount));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		BaseActivity.acticityContext = this;
		super.onResume();
	}

	class ViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each header click hides the other sections' sub rows and then toggles its own;
			// isShown is true only when the row and all its ancestors are visible.
			if (v.getId() == R.id.rlsub01) {
				mRlDriverSub.setVisibility(View.GONE);
				mRlNightSub.setVisibility(View.GONE);
				mRlPaySub.setVisibility(View.GONE);

				// The amount section owns two sub rows, which open and close together.
				if (mRlAmountSub01.isShown()) {
					mRlAmountSub01.setVisibility(View.GONE);
					mRlAmountSub02.setVisibility(View.GONE);
				} else {
					mRlAmountSub01.setVisibility(View.VISIBLE);
					mRlAmountSub02.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.rlsub04) {
				mRlAmountSub01.setVisibility(View.GONE);
				mRlAmountSub02.setVisibility(View.GONE);
				mRlNightSub.setVisibility(View.GONE);
				mRlPaySub.setVisibility(View.GONE);

				if (mRlDriverSub.isShown()) {
					mRlDriverSub.setVisibility(View.GONE);
				} else {
					mRlDriverSub.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.rlsub06) {
				mRlAmountSub01.setVisibility(View.GONE);
				mRlAmountSub02.setVisibility(View.GONE);
				mRlDriverSub.setVisibility(View.GONE);
				mRlPaySub.setVisibility(View.GONE);

				if (mRlNightSub.isShown()) {
					mRlNightSub.setVisibility(View.GONE);
				} else {
					mRlNightSub.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.rlsub09) {
				mRlAmountSub01.setVisibility(View.GONE);
				mRlAmountSub02.setVisibility(View.GONE);
				mRlDriverSub.setVisibility(View.GONE);
				mRlNightSub.setVisibility(View.GONE);

				if (mRlPaySub.isShown()) {
					mRlPaySub.setVisibility(View.GONE);
				} else {
					mRlPaySub.setVisibility(View.VISIBLE);
				}
			}  else if (v.getId() == R.id.btn_ok) {
				CarRentalFeeActivity.this.finish();
			}
		}
	}
}
