/*
 * Sets the flightbunkchoose layout when created and hands activity results straight to the
 * Activity superclass. The views, adapter, cabin lists and flight fields declared here keep their
 * initial values in these two methods.
 */
package com.vallanor.impay.flight;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.vallanor.impay.ui.frzf.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Suppresses deprecation warnings for the whole class, which covers the ProgressDialog field, a
 * class the Android SDK marks deprecated.
 */
@SuppressWarnings("deprecation")
public class FlightChooseBunkActivity extends Activity {
	private TextView mTvDepartureInfo;
	private TextView mTvArrivalInfo;
	private TextView mTvAircraftType;
	private TextView mTvDate;
	private TextView mTvAirlineCompany;
	private ImageView mIvFlight;// 返程
	private Button mBtnGoToFill; // 到下一页
	private ListView mLvBunk;
	private ProgressDialog mProDialog = null;
	private Thread thread;
	private Bundle bundleBack;
	private Intent intentBack;
	private SharedPreferences mSettings;
	private String message;
	private Button btnsvBunk;
	private int ftag = 0;
	private List<Map<String, Object>> cabinInfoMapList = null;
	private ArrayList<FlightCabinInfo> cabinInfoArrList = null;
	private SimpleAdapter listItemAdapter;
	private FlightInfo flightInfo = null;
	private FlightInfo flightReturnInfo = null;
	private FlightCabinInfo svCabinInfo = null;
	private FlightCabinInfo svCabinReturnInfo = null;
	private FlightQryInfo flightQryInfo = null;

	private static int DEPART_SUPERVALUE_REQUEST = 2;
	private static int RETURN_SUPERVALUE_REQUEST = 3;
	private int mLastChoosed = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flightbunkchoose);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity's default implementation does nothing, so a returning result has no effect on
		// this screen.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
