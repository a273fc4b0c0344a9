/*
 * Lets the user pick a city, a district and a business circle, then opens a result list filtered
 * by those choices. On creation it starts a Baidu location lookup. Once a city name comes back, a
 * worker thread downloads the city XML and handlerLocation parses it and preselects the located
 * city. Tapping the city row downloads the list again, and handler parses it and opens
 * CityListActivity for a result; onActivityResult stores the chosen city. The area and circle
 * pickers and the search button all read the parsed list field, so a city list must have loaded
 * first, and fields such as cityString, list, citySelect, areaSelect and circleSelect carry state
 * between threads, handlers, dialogs and listeners.
 */
package com.melrefen.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.melrefen.config.DingdingUrl;
import com.melrefen.entity.Category;
import com.melrefen.entity.City;
import com.melrefen.entity.District;
import com.melrefen.util.HttpConnection;
import com.melrefen.util.XmlParse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DingdingActivity extends BaseActivity {
	private Button btnhCity, btnhArea, btnhCircle;
	private TextView cityContent, areaContent, circleContent;
	private TextView tvhCity, tvhArea, tvhCircle;

	private Button search;
	/**
	 * Passed to startActivityForResult and checked again in onActivityResult to recognise the city
	 * picker's answer.
	 */
	int REQUEST_CODE = 1;
	/**
	 * Current selections; the "not limited" label stands for no filter and is turned into an empty
	 * string only when the search starts.
	 */
	String citySelect = "";
	String areaSelect = "";
	String circleSelect = "";
	String[] choicesArea = null;
	String[] choicesCircle = null;
	HttpConnection httpConnection = null;
	HttpConnection httpConnection2 = null;
	private String[] cityList = null;
	private String[] areas = null;
	private String[] circles = null;
	private String[] parents = null;
	private String[] sons = null;
	private String[] sonsNo = null;
	/**
	 * Raw city XML text, written by the worker threads and read by both handlers and the search
	 * button. On a failed download it keeps whatever it held before.
	 */
	private String cityString = "";
	private String area = "";
	private String circle = "";
	private String parent = "";
	private InputStream inputStream = null;
	private InputStream inputStream2 = null;
	/**
	 * Parsed cities; the area picker and the search button look up districts and city numbers
	 * here, so it stays null until one handler has parsed a download.
	 */
	private List<City> list = null;
	/**
	 * Districts of the city last matched by the area picker; read by the area selection listener
	 * and the circle picker.
	 */
	private List<District> districts = null;
	private List<Category> categorys = null;
	private LocationClient mLocationClient = null;
	/**
	 * Set by the location callback; both stay 0.0 until a location arrives.
	 */
	private double longitude, latitude;
	private String cityLocation = "";// 百度定位里的城市信息

	private Thread mThread,mThreadLocation;
	private ProgressDialog m_pDialog,m_pDialogLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_main);
		initTitle(R.string.coupon_app_name);

		btnhCity = (Button) findViewById(R.id.btnh_city);
		btnhArea = (Button) findViewById(R.id.btnh_area);
		btnhCircle = (Button) findViewById(R.id.btnh_circle);

		cityContent = (TextView) findViewById(R.id.tvh_city_content);
		areaContent = (TextView) findViewById(R.id.tvh_area_content);
		circleContent = (TextView) findViewById(R.id.tvh_circle_content);

		tvhCity = (TextView) findViewById(R.id.tvh_city);
		tvhArea = (TextView) findViewById(R.id.tvh_area);
		tvhCircle = (TextView) findViewById(R.id.tvh_circle);

		cityContent.setText(R.string.coupon_current_city);
		areaContent.setText(R.string.coupon_not_limited);
		circleContent.setText(R.string.coupon_not_limited);
		area = getString(R.string.coupon_not_limited);
		circle = getString(R.string.coupon_not_limited);
		// One-element arrays so the pickers show just "not limited" before any city data exists.
		areas = new String[1];
		circles = new String[1];
		sons = new String[1];
		areas[0] = getString(R.string.coupon_not_limited);
		circles[0] = getString(R.string.coupon_not_limited);
		sons[0] = getString(R.string.coupon_not_limited);

		// The label, the content text and the button of each row get the same listener type, so a
		// tap anywhere on a row does the same thing.
		cityContent.setOnClickListener(new btnhCityOnClickListener());
		areaContent.setOnClickListener(new btnhAreaOnClickListener());
		circleContent.setOnClickListener(new btnhCircleOnClickListener());
		tvhCity.setOnClickListener(new btnhCityOnClickListener());
		tvhArea.setOnClickListener(new btnhAreaOnClickListener());
		tvhCircle.setOnClickListener(new btnhCircleOnClickListener());
		btnhCity.setOnClickListener(new btnhCityOnClickListener());
		btnhArea.setOnClickListener(new btnhAreaOnClickListener());
		btnhCircle.setOnClickListener(new btnhCircleOnClickListener());

		initLocation();

		search = (Button) findViewById(R.id.btn_add);
		search.setText(R.string.button_query);
		search.setOnClickListener(new SearchListener());

	}

	// Starts Baidu location lookup while showing a progress dialog
	private void initLocation() {
		m_pDialogLocation = new ProgressDialog(this);
		m_pDialogLocation.setMessage(getResources().getString(
				R.string.coupon_check_currentLocation));
		m_pDialogLocation.setIndeterminate(false);
		// Cancelling only reports the location state to the user; the location client keeps
		// running and a later fix still starts the download.
		m_pDialogLocation.setOnCancelListener(new diaLogLocationListener());
		
		m_pDialogLocation.show();

		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setAddrType("all");
		// Asks for a fix every 5000 ms; the callback stops the client after the first non-null
		// location, so only one fix is acted on.
		option.setScanSpan(5000);
		option.disableCache(true);
		option.setProdName("Dingding");
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			public void onReceivePoi(BDLocation location) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					latitude = location.getLatitude(); // 纬度
					longitude = location.getLongitude(); // 经度
					cityLocation = location.getCity(); // 百度定位里的城市信息

					// Stopping here keeps the periodic scan from starting a new download on every
					// fix.
					mLocationClient.stop(); // 关闭定位功能。
					setLoactionValue();
				}
			}
		});
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		// Dialogs are dismissed before super.onDestroy so their windows are not left attached to a
		// finished activity.
		if (m_pDialog != null && m_pDialog.isShowing()) {
			m_pDialog.dismiss();
		}
		if (m_pDialogLocation != null && m_pDialogLocation.isShowing()) {
			m_pDialogLocation.dismiss();
		}
		super.onDestroy();
		// Covers the case where no fix ever arrived and the client is still scanning.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	// 对城市进行赋值
	private void setLoactionValue() {
		// Only with coordinates and a non-empty city name does the download start; the location
		// dialog then stays open until handlerLocation closes it. Both failure branches show an
		// error, clear citySelect, show the "select city" label and close the dialog.
		if (latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
			// 当百度定位回来城市后
			if (cityLocation != null && !"".equals(cityLocation)) {
				mThreadLocation = new Thread(new SearchLocationHandler());
				mThreadLocation.start();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.coupon_check_currentLocation_error),
						Toast.LENGTH_LONG).show();
				citySelect = "";
				cityContent.setText(R.string.coupon_city_select);
				if(m_pDialogLocation!=null&&m_pDialogLocation.isShowing()){
					m_pDialogLocation.dismiss();
				}
			}
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.coupon_check_currentLocation_error),
					Toast.LENGTH_LONG).show();
			citySelect = "";
			cityContent.setText(R.string.coupon_city_select);
			if(m_pDialogLocation!=null&&m_pDialogLocation.isShowing()){
				m_pDialogLocation.dismiss();
			}
		}

	}

	/**
	 * Left empty: nothing from the base class's result path is handled here.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}

	class btnhCityOnClickListener implements android.view.View.OnClickListener {

		public void onClick(View v) {
			// Each tap makes a new dialog and thread and overwrites m_pDialog and mThread, so the
			// cancel listener and handler act on the most recent ones.
			m_pDialog = new ProgressDialog(DingdingActivity.this);
			m_pDialog.setMessage(getResources().getString(
					R.string.coupon_progress_tip));
			m_pDialog.setIndeterminate(false);

			
			
			m_pDialog.show();
			m_pDialog.setCancelable(true);
			// Cancelling interrupts the download thread, which checks the flag only after the
			// request returns: the request is not cut short, but no message is posted.
			m_pDialog.setOnCancelListener(new diaLogListener());
			mThread = new Thread(new SearchHandler());
			mThread.start();

		}

	}

	class diaLogListener implements android.content.DialogInterface.OnCancelListener {
		public void onCancel(DialogInterface dialog) {
			mThread.interrupt();
		}
	}
	
	class diaLogLocationListener implements android.content.DialogInterface.OnCancelListener {
		public void onCancel(DialogInterface dialog) {
			if(Thread.currentThread().isInterrupted()){
				Thread.currentThread().interrupt(); 
			}
			// With coordinates but no city name the user is told to pick a city; without
			// coordinates a location error is shown. When a city name exists nothing is shown and
			// the download carries on.
			if (latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
				if (cityLocation == null || "".equals(cityLocation)) {
					citySelect = "";
					cityContent.setText(R.string.coupon_city_select);
					Toast.makeText(
							DingdingActivity.this,
							getResources().getString(
									R.string.coupon_city_select),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(
						DingdingActivity.this,
						getResources().getString(
								R.string.coupon_check_currentLocation_error),
						Toast.LENGTH_LONG).show();
				citySelect = "";
				cityContent.setText(R.string.coupon_city_select);
			}
		}
	}
	
	class SearchHandler implements Runnable {
		public void run() {

			httpConnection = new HttpConnection();
			try {
				// On IOException cityString keeps its earlier value, and message 1 is still sent,
				// so the handler may parse a previous download.
				cityString = httpConnection.getHttpConnection(
						DingdingUrl.cityUrl, "GBK");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!Thread.currentThread().isInterrupted()) {
				handler.sendEmptyMessage(1);
			}
		}

	}
	
	class SearchLocationHandler implements Runnable {
		
		public void run() {

			httpConnection = new HttpConnection();
			try {
				cityString = httpConnection.getHttpConnection(
						DingdingUrl.cityUrl, "GBK");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!Thread.currentThread().isInterrupted()) {
				handlerLocation.sendEmptyMessage(1);
			}
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views and dialogs.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mThread.interrupt();
			if (m_pDialog != null&&m_pDialog.isShowing()) {
				m_pDialog.dismiss();
			}
			if (cityString != null && !"".equals(cityString)) {
				inputStream = new ByteArrayInputStream(cityString.getBytes());
				try {
					list = XmlParse.parseCityXML(inputStream, "UTF-8");

					// Example: with a located city and 3 parsed cities, cityList has 4 slots, the
					// "current city" label at 0 and the cities at 1 to 3; without a location it
					// has 3 slots starting at 0.
					int i = 0;
					if (cityLocation != null && !"".equals(cityLocation)) {
						cityList = new String[list.size() + 1];
						i = 1;
						cityList[0] = getResources().getString(
								R.string.coupon_current_city);
						// A city already picked from the list is kept; only an empty selection
						// falls back to the located name.
						if (citySelect == null || "".equals(citySelect)) {
							citySelect = cityLocation;
						}
					} else {
						cityList = new String[list.size()];

					}

					for (City c : list) {
						cityList[i++] = c.getCity();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// CityListActivity is expected to answer with result code 1 and the chosen name under
			// "city".
			if (cityList != null && cityList.length > 0) {
				Bundle b = new Bundle();
				b.putStringArray("cityList", cityList);
				Intent intent = new Intent(DingdingActivity.this,
						CityListActivity.class);
				intent.putExtras(b);
				startActivityForResult(intent, REQUEST_CODE);
			} else {
				Toast.makeText(
						DingdingActivity.this,
						getResources().getString(R.string.coupon_timeout),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	Handler handlerLocation = new Handler() {
		public void handleMessage(Message msg) {
			mThreadLocation.interrupt();
			if (m_pDialogLocation != null&&m_pDialogLocation.isShowing()) {
				m_pDialogLocation.dismiss();
			}
			if (cityString != null && !"".equals(cityString)) {
				inputStream = new ByteArrayInputStream(cityString.getBytes());
				try {
					list = XmlParse.parseCityXML(inputStream, "UTF-8");

					int i = 0;

					// No "current city" slot here; this list only decides whether the lookup
					// succeeded.
					cityList = new String[list.size()];

					for (City c : list) {
						cityList[i++] = c.getCity();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (cityList != null && cityList.length > 0) {
				// citySelect becomes the Baidu city name, which need not equal a list entry; the
				// area picker and search button therefore match it by containment.
				citySelect = cityLocation;
				cityContent.setText(R.string.coupon_current_city);
			} else {
				citySelect = "";
				cityContent.setText(R.string.coupon_city_select);
				Toast.makeText(
						DingdingActivity.this,
						getResources().getString(R.string.coupon_timeout),
						Toast.LENGTH_SHORT).show();
			}
			
		}
		

	};

	class btnhAreaOnClickListener implements android.view.View.OnClickListener {
		DialogInterface.OnClickListener areaSelectListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {

				// which indexes areas exactly as it was passed to setItems.
				areaSelect = areas[which];
				areaContent.setText(areas[which]);

				String circle = "";
				if (areaSelect != null && !"".equals(areaSelect)) {
					// Picking "not limited" also clears the circle; picking a district preselects
					// its first circle.
					if (getResources().getString(R.string.coupon_not_limited)
							.equals(areaSelect)) {
						circleSelect = getResources().getString(
								R.string.coupon_not_limited);
						circleContent
								.setText(R.string.coupon_not_limited);
					} else {
						// If several districts share the name, the last match sets circle.
						for (District district : districts) {
							if (district.getDistrict().equals(areaSelect)) {
								// Circles are stored as "[a][b][c]"; take the first one
								String cricleString = district.getCircle();
								// Example: "[a][b][c]" loses its first and last characters to give
								// "a][b][c", which splits on "][" into a, b and c.
								cricleString = cricleString.substring(1,
										cricleString.length() - 1);
								circle = cricleString.split("\\]\\[")[0];
							}
						}
						circleSelect = circle;
						circleContent.setText(circle);
					}

				}
			}

		};

		public void onClick(View v) {
			// An area list can only be built once some city is selected.
			if (citySelect != null && !"".equals(citySelect)) {
				int i = 1;
				// For the located city, an entry matches when its name is contained in citySelect,
				// so a located "Foo City" matches the entry "Foo"; if several entries match, the
				// last one wins.
				if (cityLocation != null && !"".equals(cityLocation)
						&& citySelect.equals(cityLocation)) {
					for (City city : list) {
						if (citySelect.indexOf(city.getCity()) > -1) {
							int k = 0;
							// areas is one slot longer than the district list. Index 0 holds "not
							// limited" and districts fill from index 1, because k is 1 after it.
							areas = new String[city.getDistrict().size() + 1];
							areas[k++] = getResources().getString(
									R.string.coupon_not_limited);
							districts = city.getDistrict();
							for (District district : districts) {
								areas[k++] = district.getDistrict();
							}

						}

					}
				}
				else {
					// Cities picked from the list are matched by exact name.
					for (City city : list) {
						if (city.getCity().equals(citySelect)) {
							int k = 0;
							areas = new String[city.getDistrict().size() + 1];
							areas[k++] = getResources().getString(
									R.string.coupon_not_limited);

							districts = city.getDistrict();
							for (District district : districts) {
								areas[i++] = district.getDistrict();
							}

						}

					}
				}

				// If no city matched, areas keeps its previous contents, at first just "not
				// limited".
				AlertDialog dialogArea = new AlertDialog.Builder(
						DingdingActivity.this).setIcon(
						android.R.drawable.btn_star).setTitle(
						getResources().getString(R.string.coupon_query))
						.setItems(areas, areaSelectListener).create();
				dialogArea.show();
			} else {
				Toast.makeText(
						DingdingActivity.this,
						getResources().getString(R.string.coupon_nodata),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	class btnhCircleOnClickListener implements
			android.view.View.OnClickListener {
		DialogInterface.OnClickListener circleSelectListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				// which indexes circles as it was passed to setItems.
				circleSelect = circles[which];
				circleContent.setText(circles[which]);
			}

		};

		public void onClick(View v) {
			// districts stays null until the area picker has matched a city.
			if (districts != null) {
				for (District district : districts) {
					if (district.getDistrict().equals(areaSelect)) {
						String cricleString = district.getCircle();
						cricleString = cricleString.substring(1,
								cricleString.length() - 1);
						// Example: "[a][b]" becomes circles {"a", "b"}. If no district matches
						// areaSelect, circles keeps its previous contents.
						circles = new String[cricleString.split("\\]\\[").length];
						for (int i = 0; i < cricleString.split("\\]\\[").length; i++) {
							circles[i] = cricleString.split("\\]\\[")[i];
						}

					}

				}
				// "not limited" means no area is chosen yet, so the user is asked to pick an area
				// instead of seeing the dialog.
				if (getResources().getString(R.string.coupon_not_limited)
						.equals(circleSelect)) {
					Toast.makeText(
							DingdingActivity.this,
							getResources().getString(
									R.string.coupon_area_select),
							Toast.LENGTH_SHORT).show();
				} else {
					AlertDialog dialogArea = new AlertDialog.Builder(
							DingdingActivity.this).setIcon(
							android.R.drawable.btn_star).setTitle(
							getResources().getString(R.string.coupon_query))
							.setItems(circles, circleSelectListener).create();
					dialogArea.show();
				}
			} else {
				Toast.makeText(DingdingActivity.this,
						getResources().getString(R.string.coupon_area_select),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 counts as a choice; any other result leaves the selections unchanged.
		if (requestCode == REQUEST_CODE && resultCode == 1) {
			Bundle extra = new Bundle();
			extra = data.getExtras();
			// The "current city" entry maps back to the Baidu city name rather than to a list
			// entry.
			if (extra.getString("city").equals(
					getResources().getString(R.string.coupon_current_city))) {
				citySelect = cityLocation;
				cityContent.setText(R.string.coupon_current_city);
			} else {
				citySelect = extra.getString("city");
				cityContent.setText(citySelect);
			}
			// Area and circle belong to the previous city, so both return to "not limited".
			areaSelect = getResources().getString(R.string.coupon_not_limited);
			areaContent.setText(R.string.coupon_not_limited);
			circleSelect = getResources().getString(
					R.string.coupon_not_limited);
			circleContent.setText(R.string.coupon_not_limited);

		}
	}

	class SearchListener implements View.OnClickListener {
		public void onClick(View v) {
			// Searching needs both the downloaded text and the parsed list.
			if (cityString == null || "".equals(cityString) || list == null) {
				Toast.makeText(
						DingdingActivity.this,
						getResources().getString(R.string.coupon_city_select),
						Toast.LENGTH_SHORT).show();
			} else {
				String city = citySelect;
				// An empty selection or the "select city" label means no city has been chosen.
				if (!"".equals(city) && !city.equals(getResources().getString(
						R.string.coupon_city_select))) {
					String cityNo = "";
					city = citySelect;
					// Every entry is checked and the last match sets cityNo. The located city
					// matches by containment as in the area picker, other cities by exact name,
					// and cityNo stays empty if nothing matches.
					for (City c : list) {
						if (cityLocation != null && !"".equals(cityLocation)
								&& city.equals(cityLocation)) {
							if (cityLocation.indexOf(c.getCity()) > -1) {
								cityNo = c.getCityNo();
							} else {
								if (c.getCity().equals(city)) {
									cityNo = c.getCityNo();
								}
							}
						} else if (c.getCity().equals(city)) {
							cityNo = c.getCityNo();
						}
					}
					// "not limited" is sent as an empty string, meaning no area filter; the circle
					// below is handled the same way.
					String area = areaSelect;
					if (area.equals(getResources().getString(
							R.string.coupon_not_limited))) {
						area = "";
					}
					String circle = circleSelect;
					if (circle.equals(getResources().getString(
							R.string.coupon_not_limited))) {
						circle = "";
					}

					// ResultListActivity receives the city name, area, circle and city number
					// under these keys.
					Intent intent = new Intent();
					intent.putExtra("spinnerSelected", city);
					intent.putExtra("spinnerSelected2", area);
					intent.putExtra("spinnerSelected3", circle);
					intent.putExtra("cityNo", cityNo);
					intent.setClass(DingdingActivity.this,
							ResultListActivity.class);
					startActivity(intent);

				} else {
					Toast.makeText(
							DingdingActivity.this,
							getResources().getString(
									R.string.coupon_city),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
