/*
 * Builds an order-history query from a card type and a begin and end date, then hands it to
 * OufeiQueryListActivity. The phone number comes from the PayInfo passed in the intent. Dates are
 * stored in beginTime and endTime as yyyyMMdd and shown as yyyy-MM-dd plus a week string. mYear,
 * mMonth and mDay are shared by both pickers: they set the date each picker opens on, and each
 * pick updates them, clamped between today and lastTime. When the subClassid extra is "0", the
 * card-type button lets the user choose from types and cardids. Otherwise the title extra is shown
 * as a fixed type.
 */
package com.vallanor.impay.oufeipay;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.DateUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.simple.parser.ParseException;

public class OufeiShoppingActivity extends BaseActivity implements View.OnClickListener {
	
	private ArrayList<OufeiPayListInfo> listInfos = null;
	Calendar calendar;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Upper bound for the pickers' starting date: the current date moved forward 18 days by
	 * DateUtils.addDay.
	 */
	private Date lastTime;
	private Date today;
	private Button begin_time, end_time;
	private String beginTime;
	private String endTime;
	private Button card_type, be_query;
	private TextView tv_card_type, tv_begin_time, tv_end_time;
	private String checkCardType;
	private TextView tv_title;
	private String cardid;
	private String cardStr;
	/**
	 * Parallel to cardids by index; the selection dialog uses one index, which to read both
	 * arrays.
	 */
	final String[] types = { "携程礼品卡任我行", "携程礼品卡任我游" };
	private String[] cardids = { "6520", "6521" };
	private String[] card_type_names;
	private String[] card_type_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oufei_orderlist);
		initUI();
	}

	public void initUI() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("卡密查询");

		Intent intent = getIntent();
		cardid = intent.getStringExtra("subClassid");
		cardStr= intent.getStringExtra("title");

		initNetwork();
		// Replaces payInfo with the one passed in the intent; beQuery reads the phone number from
		// it.
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");

		tv_card_type = (TextView) findViewById(R.id.tv_card_type);
		tv_begin_time = (TextView) findViewById(R.id.tv_begin_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		be_query = (Button) findViewById(R.id.be_query);
		card_type = (Button) findViewById(R.id.card_type);
		begin_time = (Button) findViewById(R.id.begin_time);
		end_time = (Button) findViewById(R.id.end_time);

		card_type.setOnClickListener(this);
		begin_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		be_query.setOnClickListener(this);

		// 初始化为当前日期
		calendar = Calendar.getInstance();
		// Seeds the shared picker date before updateDisplay reads it.
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);

		lastTime = DateUtils.addDay(
				DateUtils.getCalendar(new Date()), 18);
		today = new Date();
		// Both labels start on today, so if the pickers are never used, today is sent as both
		// start and end.
		beginTime = updateDisplay(tv_begin_time);
		endTime = updateDisplay(tv_end_time);

		// With "0", cardid stays "0" until a type is picked, and that is what beQuery sends as
		// productType.
		if (cardid.equals("0")) {
			card_type.setVisibility(View.VISIBLE);
		} else {
			tv_card_type.setText(cardStr);
		}

	}

	private void getPayTypeList() {
		payInfo.setDoAction("OFKMListProduct");
		// Always asks for the product list of card id 65, independent of the cardid field.
		AddHashMap("cardid", String.valueOf(65));
		startAction(getResources().getString(R.string.msg_wait_to_load), false);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if (payInfo.getDoAction().equals("OFKMListProduct")) {
			listInfos = new ArrayList<OufeiPayListInfo>();
			// Reads the JSON from the inherited mEXMLData field, not from the xmlData argument.
			String jsonStr = mEXMLData.getJSONData();
			LogUtil.printInfo(jsonStr);
			try {
				// listInfos was reset to an empty list just before this, so a parse failure leaves
				// it empty instead of holding the previous result.
				OufeiInfoResponse oufeiListResponse = new OufeiInfoResponse();
				oufeiListResponse.parseResponse(jsonStr);
				listInfos = oufeiListResponse.getGameListInfo();
				System.out.println("listInfos.size : " + listInfos.size());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	public void getCardTypes(final String[] types) {
		new AlertDialog.Builder(OufeiShoppingActivity.this)
				.setTitle(R.string.msg_please_choose)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(types, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The choice is shown as the text view's hint, not its text.
						tv_card_type.setHint(types[which]);
						cardid = cardids[which];
						dialog.dismiss();
					}
				}).show();
	}

	private void getBeginTime(final TextView tView) {
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// The deprecated Date constructor takes the year minus 1900 and a 0-based
						// month; getYear()+1900 reverses that below.
						Date d = new Date(year-1900, monthOfYear, dayOfMonth);
						// Which branch runs depends on DateUtils.getIntervalDays against today and
						// lastTime; only the shared picker date is moved to a bound.
						if(DateUtils.getIntervalDays(today, d)<=0) {
							mYear = d.getYear()+1900;
							mMonth = d.getMonth();
							mDay = dayOfMonth;
						} else if(DateUtils.getIntervalDays(lastTime, d)>0) {
							mYear = lastTime.getYear()+1900;
							mMonth = lastTime.getMonth();
							mDay = lastTime.getDate();
						} else {
							mYear = year;
							mMonth = monthOfYear;
							mDay = dayOfMonth;
						}
						// Uses the date exactly as picked, so the clamping above affects only
						// where the next picker opens, not the value sent.
						beginTime = changeTime(tView, year, monthOfYear, dayOfMonth);
					}
				}, mYear, mMonth, mDay);
		datePickerDialog.show();
	}

	private void getEndTime(final TextView tView) {
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Date d = new Date(year-1900, monthOfYear, dayOfMonth);
						if(DateUtils.getIntervalDays(today, d)<=0) {
							mYear = d.getYear()+1900;
							mMonth = monthOfYear;
							mDay = dayOfMonth;
						} else if(DateUtils.getIntervalDays(lastTime, d)>0) {
							mYear = lastTime.getYear()+1900;
							mMonth = lastTime.getMonth();
							mDay = lastTime.getDate();
						} else {
							mYear = year;
							mMonth = monthOfYear;
							mDay = dayOfMonth;
						}
						// Like the begin picker, stores the unclamped picked date.
						endTime = changeTime(tView, year, monthOfYear, dayOfMonth);
					}
				}, mYear, mMonth, mDay);
		datePickerDialog.show();
	}

	private String changeTime(TextView tView, int year, int month, int day) {
		// Adds 1 to the 0-based month, then pads month and day to two digits: month index 2 and
		// day 5 become "03" and "05", and the method returns the year followed by "0305".
		String strMonth = Integer.toString(month + 1);
		if (strMonth.length() == 1) {
			strMonth = "0";
			strMonth += Integer.toString(month + 1);
		}
		String strDay = Integer.toString(day);
		if (strDay.length() == 1) {
			strDay = "0";
			strDay += Integer.toString(day);
		}
		String strDate = year + "-" + strMonth + "-" + strDay;
		strDate = strDate + " " + DateUtils.getWeek(strDate);
		tView.setText(strDate);
		return year+strMonth+strDay;
	}

	/**
	 * 把时间改变成我们想要的格式
	 * @param btn 需要改变的控件
	 * @return yyyyMMdd 格式的日期
	 */
	private String updateDisplay(TextView btn) {
		// Uses the shared mYear, mMonth and mDay, not parameters, so they must be set before it is
		// called; padding works as in changeTime.
		String strMonth = Integer.toString(mMonth+1);
		if (strMonth.length() == 1) {
			strMonth = "0";
			strMonth += Integer.toString(mMonth+1);
		}
		String strDay = Integer.toString(mDay);
		if (strDay.length() == 1) {
			strDay = "0";
			strDay += Integer.toString(mDay);
		}
		String strDate = mYear + "-" + strMonth + "-" + strDay;
		strDate = strDate + " " + DateUtils.getWeek(strDate);
		btn.setText(strDate);
		return mYear+strMonth+strDay;
	}

	public void beQuery(){
		// Passes the dates as yyyyMMdd strings and cardid as productType, under the keys that
		// OufeiQueryListActivity reads.
		Intent intent = new Intent(this,OufeiQueryListActivity.class);
		intent.putExtra("starttime", beginTime);
		intent.putExtra("endtime", endTime);
		intent.putExtra("productType", cardid);
		intent.putExtra("mobileNo", payInfo.getPhoneNum());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// One listener serves all four buttons and dispatches on the clicked view's id.
		switch (id) {
		case R.id.card_type:
			getCardTypes(types);
			break;
		case R.id.begin_time:
			getBeginTime(tv_begin_time);
			break;
		case R.id.end_time:
			getEndTime(tv_end_time);
			break;
		case R.id.be_query:
			beQuery();
			break;
		default:
			break;
		}
	}
}
