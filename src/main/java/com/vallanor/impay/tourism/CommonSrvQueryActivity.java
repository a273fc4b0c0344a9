/*
 * Runs a three-step lookup for one booking type: cities, then the places in a city, then one
 * place's detail. The type given at start picks the title, and through isGolf it picks which
 * booking form the detail dialog shows. Each request sets an action name and fields on the shared
 * payInfo, then calls startActionForJson. handleResult reads a reply as whichever action was set
 * last. The city reply fills the picker and starts the place query for the first city, and a
 * tapped place asks for its detail, whose dialog leads to reserve or guarantee.
 */
package com.vallanor.impay.tourism;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.CreditCardInfo;
import com.vallanor.impay.data.NetCommonServiceEx;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 高尔夫、游艇、公务机、直升机（extra KEY_BUSINESS_TYPE）：选城市（GolfqueryCityByType），列出该城市的
 * 场所（GolfqueryAllByCityTypeArea，全部地区），看详情（GolfqueryById）；高尔夫可填单预订
 * （GolfjfpayReservation），其余类型以信用卡担保预订（同一请求）。
 */
public class CommonSrvQueryActivity extends BaseActivity {
	/**
	 * Set once in onCreate. A value other than the four named types gets the golf title, yet
	 * isGolf is false for it, so it gets the guarantee form.
	 */
	private String businessType;
	/**
	 * Filled from the city reply in reply order, which is also the order the picker shows.
	 */
	private final ArrayList<String> cities = new ArrayList<String>();
	/**
	 * Built in the same loop and order as the list rows, so a tapped row's position indexes its
	 * place id.
	 */
	private final ArrayList<String> placeIds = new ArrayList<String>();
	private Button btnCity;
	private TextView tvDate;
	private ListView lvPlace;
	/**
	 * Selected day as yyyy-MM-dd. It goes with every detail query and every golf reservation, and
	 * golf shows it in the detail text.
	 */
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_service_query);
		businessType = getIntent().getStringExtra(Constants.KEY_BUSINESS_TYPE);
		if (businessType == null) {
			businessType = Constants.TYPE_GLOF;
		}
		if (businessType.equals(Constants.TYPE_YACHT)) {
			initTitle(R.string.title_yacht);
		} else if (businessType.equals(Constants.TYPE_BUSINESS_FLIGHT)) {
			initTitle(R.string.title_business_flight);
		} else if (businessType.equals(Constants.TYPE_HELICOPTER)) {
			initTitle(R.string.title_helicopter);
		} else {
			initTitle(R.string.title_golf);
		}
		btnCity = (Button) findViewById(R.id.btncs_param);
		btnCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Snapshot of the current cities, so the picker is empty until the city reply
				// arrives.
				final String[] items = cities.toArray(new String[0]);
				new AlertDialog.Builder(CommonSrvQueryActivity.this).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						queryPlaces(items[which]);
					}
				}).show();
			}
		});
		// 高尔夫按日期报价和预订，默认明天
		Calendar c = Calendar.getInstance();
		// One day ahead; at the end of a month, Calendar.add carries the day over into the next
		// month.
		c.add(Calendar.DAY_OF_MONTH, 1);
		date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvDate.setText(date);
		tvDate.setVisibility(isGolf() ? View.VISIBLE : View.GONE);
		tvDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on today's date, not on the date already chosen.
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(CommonSrvQueryActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker months are zero-based, hence month + 1, and %02d pads, so
						// month 0 with day 5 gives "-01-05".
						date = String.format("%04d-%02d-%02d", year, month + 1, day);
						tvDate.setText(date);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		lvPlace = (ListView) findViewById(R.id.lv_cs);
		lvPlace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id comes from placeIds at the tapped row's position, and the chosen date
				// goes with it so the quote is for that day.
				NetCommonServiceEx ex = payInfo.getCommonServiceEx();
				ex.setId(placeIds.get(position));
				ex.setDate(date);
				payInfo.setDoAction("GolfqueryById");
				startActionForJson(getResources().getString(R.string.msg_wait_to_load), true);
			}
		});

		initNetwork();
		// The city request goes out as soon as the screen is built. Later requests never set the
		// business type again.
		payInfo.getCommonServiceEx().setBusinessType(businessType);
		payInfo.setDoAction("GolfqueryCityByType");
		startActionForJson(getResources().getString(R.string.msg_wait_to_load), true);
	}

	/**
	 * Null-safe because the constant is the receiver; true only for the golf type.
	 */
	private boolean isGolf() {
		return Constants.TYPE_GLOF.equals(businessType);
	}

	/**
	 * Puts the city on the button before any reply comes back. Called from the picker, and for the
	 * first city after the city reply.
	 */
	private void queryPlaces(String city) {
		btnCity.setText(city);
		payInfo.getCommonServiceEx().setCity(city);
		payInfo.getCommonServiceEx().setArea("");
		payInfo.setDoAction("GolfqueryAllByCityTypeArea");
		startActionForJson(getResources().getString(R.string.msg_wait_to_load), true);
	}

	/**
	 * Replies (resultBean): GolfqueryCityByType ["城市",..]; GolfqueryAllByCityTypeArea
	 * [{"id","name","address","price"}]; GolfqueryById {"id","name","address","phone","description",
	 * "nowPrice"}; GolfjfpayReservation {"orderId"}.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Any parse failure, such as a missing key, is only printed, and lists and dialogs stay as
		// they were.
		try {
			JSONObject json = new JSONObject(xmlData.getJSONData());
			// The reply is matched only by the action last set on payInfo.
			String action = payInfo.getDoAction();
			if ("GolfqueryCityByType".equals(action)) {
				JSONArray list = json.getJSONArray("resultBean");
				// Replaced rather than appended, so a repeated city reply leaves no duplicates.
				cities.clear();
				for (int i = 0; i < list.length(); i++) {
					cities.add(list.getString(i));
				}
				// With no cities, no place query is sent and the place list stays as it was.
				if (!cities.isEmpty()) {
					// 下一个请求在本次回复处理完之后再发
					btnCity.post(new Runnable() {
						@Override
						public void run() {
							queryPlaces(cities.get(0));
						}
					});
				}
			} else if ("GolfqueryAllByCityTypeArea".equals(action)) {
				JSONArray list = json.getJSONArray("resultBean");
				// Cleared before refilling, so the ids match the rows of the new adapter.
				placeIds.clear();
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject place = list.getJSONObject(i);
					placeIds.add(place.getString("id"));
					Map<String, Object> row = new HashMap<String, Object>();
					row.put("name", place.getString("name"));
					row.put("address", place.getString("address"));
					// Prefixes a yen sign, so "380" is shown as "￥380".
					row.put("price", "￥" + place.getString("price"));
					rows.add(row);
				}
				// A new adapter replaces the old one, so rows from the previous city disappear.
				lvPlace.setAdapter(new SimpleAdapter(this, rows, R.layout.common_service_list_item, new String[] {
						"name", "address", "price" }, new int[] { R.id.title, R.id.tv_content, R.id.price }));
			} else if ("GolfqueryById".equals(action)) {
				// If a detail field is missing, getString throws inside showDetail and no dialog
				// opens.
				showDetail(json.getJSONObject("resultBean"));
			} else if ("GolfjfpayReservation".equals(action)) {
				// optString gives an empty order number when orderId is absent.
				new AlertDialog.Builder(this).setTitle(R.string.hint_info).setMessage("预订成功，订单号："
						+ json.getJSONObject("resultBean").optString("orderId")).setPositiveButton(R.string.button_ok, null).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Address, phone, description and nowPrice must all be present, or getString throws before
	 * anything is shown. The contact is prefilled from stored settings and payInfo, and golf also
	 * shows the date being booked.
	 */
	private void showDetail(final JSONObject place) throws Exception {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(place.getString("name"));
		String info = place.getString("address") + "\n" + place.getString("phone") + "\n"
				+ place.getString("description") + "\n￥" + place.getString("nowPrice");
		// 游艇、公务机、直升机以信用卡担保预订
		final View form = getLayoutInflater().inflate(isGolf() ? R.layout.golf_order : R.layout.common_service_guarantee, null);
		((TextView) form.findViewById(R.id.tv_content)).setText(isGolf() ? info + "\n" + date : info);
		((EditText) form.findViewById(R.id.etcs_contact)).setText(mSettings.getString("realName", ""));
		((EditText) form.findViewById(R.id.etcs_phonenum)).setText(payInfo.getPhoneNum());
		// The identity field is only touched for non-golf types, the same field guarantee reads.
		if (!isGolf()) {
			((EditText) form.findViewById(R.id.et_identity)).setText(mSettings.getString("usrIdentity", ""));
		}
		// Back only closes the dialog. OK passes the form to reserve for golf and to guarantee
		// otherwise.
		builder.setView(form).setNegativeButton(R.string.button_back, null)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (isGolf()) {
							reserve(place, form);
						} else {
							guarantee(form);
						}
					}
				}).show();
	}

	/** 信用卡担保预订（GolfjfpayReservation）：持卡人、卡号、有效期、身份证及担保人手机 */
	private void guarantee(View form) {
		// Each field is read trimmed and sent as typed, and the id type is the fixed code "01".
		CreditCardInfo card = new CreditCardInfo();
		card.setRealName(field(form, R.id.etcs_contact));
		card.setCardId(field(form, R.id.cardNumEt));
		card.setExpireDate(field(form, R.id.expiretime));
		card.setIdType("01");
		card.setIdNum(field(form, R.id.et_identity));
		NetCommonServiceEx ex = payInfo.getCommonServiceEx();
		ex.setCreditCardInfo(card);
		// The contact number goes on the service object, not on the card.
		ex.setContactNumber(field(form, R.id.etcs_phonenum));
		payInfo.setDoAction("GolfjfpayReservation");
		startActionForJson(getResources().getString(R.string.msg_wait_to_load), false);
	}

	/**
	 * Returns the trimmed text of the EditText with this id inside the form.
	 */
	private static String field(View form, int id) {
		return ((EditText) form.findViewById(id)).getText().toString().trim();
	}

	/**
	 * Checks the input, then copies the booking onto the service object and sends it. On a failed
	 * check only a toast appears, and the dialog has already closed.
	 */
	private void reserve(JSONObject place, View form) {
		String contact = ((EditText) form.findViewById(R.id.etcs_contact)).getText().toString().trim();
		String phone = ((EditText) form.findViewById(R.id.etcs_phonenum)).getText().toString().trim();
		String number = ((EditText) form.findViewById(R.id.etcs_number)).getText().toString().trim();
		// Checks run in order and stop at the first failure. The contact must be non-empty and the
		// phone exactly 11 characters. The party size must be a positive whole number with no
		// leading zero: "4" and "12" pass, "0", "04" and "" fail.
		if (contact.length() == 0) {
			showToastInfo(this, getResources().getString(R.string.msg_error_contact_is_null), Toast.LENGTH_SHORT);
		} else if (phone.length() != 11) {
			showToastInfo(this, getResources().getString(R.string.msg_error_contact_phonenum_length), Toast.LENGTH_SHORT);
		} else if (!number.matches("[1-9][0-9]*")) {
			showToastInfo(this, getResources().getString(R.string.text_golf_person_number), Toast.LENGTH_SHORT);
		} else {
			NetCommonServiceEx ex = payInfo.getCommonServiceEx();
			// Price and name come from the detail reply; optString gives "" for either one if it
			// is missing.
			ex.setNowPrice(place.optString("nowPrice"));
			ex.setDate(date);
			// Time and special request are optional and may be sent empty.
			ex.setTime(((EditText) form.findViewById(R.id.etcs_time)).getText().toString().trim());
			ex.setPersonNumber(number);
			ex.setContactName(contact);
			ex.setContactNumber(phone);
			ex.setReservationRequest(((EditText) form.findViewById(R.id.etcs_request)).getText().toString().trim());
			ex.setPlaceName(place.optString("name"));
			payInfo.setDoAction("GolfjfpayReservation");
			startActionForJson(getResources().getString(R.string.msg_wait_to_load), false);
		}
	}
}
