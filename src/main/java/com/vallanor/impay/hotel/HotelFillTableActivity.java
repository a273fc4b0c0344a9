/*
 * Shows a hotel order form for one room type and submits it as a booking request. onCreate reads
 * the Hotel and room index passed in the Intent, fills in the hotel name, room type, stay dates,
 * nights and price, and builds one guest-name field per room. The shared ButtonOnClickListener
 * then changes the room count between 1 and 4, picks an arrival time slot, opens the contact
 * picker whose reply onActivityResult handles, or validates the form and queues the request
 * parameters with AddHashMap before calling startAction. roomNum, totalPrice, day, adateIndex and
 * checkIns are the state these steps share, and handleResult reads the server's reply once the
 * action set at submission comes back.
 */
package com.vallanor.impay.hotel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.AlwaysMarqueeTextView;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.CreditCardInfo;
import com.vallanor.impay.protocol.HotelGuaranteeRequestMessage;
import com.vallanor.impay.protocol.HotelGuaranteeResponseMessage;
import com.vallanor.impay.protocol.HotelOrderRequestMessage;
import com.vallanor.impay.protocol.HotelOrderResponseMessage;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class HotelFillTableActivity extends BaseActivity {
	/**
	 * Arrival time slots, each written as "start-end"; the chooser dialog lists them as they are,
	 * and submission splits the chosen one at "-" to get the early and late arrival times.
	 */
	String[]                                 comeTime                           = {"14:00-15:00", "15:00-16:00",
			"16:00-17:00", "17:00-18:00", "18:00-19:00", "19:00-20:00", "20:00-21:00",
			"21:00-22:00", "22:00-23:00", "23:00-23:59"                        };
	
	/**
	 * Holds the guest-name rows that updateCheckInPersonUi builds.
	 */
	private LinearLayout                     container                          ;
	private ButtonOnClickListener            listener_btn;
	private RadioButton                      mBtnAdd;                                          // "+"按钮
	private AlwaysMarqueeTextView            mTvHotelDetail01;                                 // 房型
	private TextView                         mTvHotelDetail02;                                 // 日期
	private TextView                         mTvHotelDetail03;
	private TextView                         mTvHotelDetail04;
	private TextView                         mTvHotelDetail05;
	private TextView                         mTvHotelName;                                     // 酒店名称
	private TextView                         mTvHotelArrivalTime;
	private TextView                         mTvHotelRoomNum;                                  // 订房数量
	private RadioButton                      mBtnReduce;                                       // "-"按钮
	private Button                           mBtnOrder;                                        // 下单确定
	private Button                           mBtnDrop;
	private Button                           btnmr_add;
	private EditText                         mEtContact;
	private EditText                         mEtPhoneNum;
	private RelativeLayout                   mRlTime;
	/**
	 * Position of the chosen room in hotel.getRooms(); -1 means none was passed, and room then
	 * stays null.
	 */
	private int                              roomIndex                          = -1;
	
	/**
	 * The add and reduce handlers keep this between 1 and 4, and it also sets how many guest-name
	 * fields are shown.
	 */
	private int                              roomNum                            = 1;           // 订房量
	/**
	 * The room's average price times roomNum, so one night for all rooms; the displayed total
	 * multiplies it by day.
	 */
	private int                              totalPrice                         = 0;                                                                   // 总价
	/**
	 * Index into comeTime; 0 matches the slot shown when the screen opens.
	 */
	private int                              adateIndex                         = 0;                                                                   // 到店时间
	private Hotel                            hotel                              = null;
	private Room                             room                               = null;
	private CreditCardInfo                   creditInfo                         = null;
	/**
	 * Nights between check-in and check-out, from betweenDay; 0 if the dates fail to parse.
	 */
	private long                             day                                = 0;                                                                   // 入住天数
	/**
	 * Request code that onActivityResult uses to recognise the contact picker's reply.
	 */
	private static int  PICK_CONTACT_SUBACTIVITY                   = 3;
	HotelOrderRequestMessage                 hotelOrderRequest                  ;
	HotelOrderResponseMessage                hotelOrderResponse                 ;
	HotelGuaranteeRequestMessage             hotelGuaranteeRequst               ;
	HotelGuaranteeResponseMessage            hotelGuaranteeResponse             ;
	
	/**
	 * One field per room, in on-screen order; rebuilt whenever roomNum changes and read in that
	 * order at submission.
	 */
	private ArrayList<EditText>              checkIns                           = new ArrayList<EditText>();
	private boolean                          isSearching                        = false;
	private boolean                          isCheckGuarantee                   = false;
	
	private ProgressDialog                   mProDialog                         = null;
	private AccountInfo                      account                            = null;
	
	Thread                                   thread;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_CONTACT_SUBACTIVITY) {
			if (data != null) {
				Uri uriRet = data.getData();
				if (uriRet != null) {
					try {
						// Reads the chosen contact's _ID, then queries that contact's phone rows;
						// only the first row's number and display name are used, because the loop
						// breaks after one pass.
						Cursor c = managedQuery(uriRet, null, null, null, null);
						c.moveToFirst();
						String conId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
						Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] {conId}, null);
						
						String phone = "";
						String name = "";
						while (phones.moveToNext()) {
							phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
							break;
						}
						phones.close();
						// Keeps only the last 11 characters of the normalised number, so a
						// 13-character result loses its first two and can pass the 11-character
						// check at submission.
						phone = FormatUtils.toPhoneNumber(phone);
						if (phone.length() > 11) phone = phone.substring(phone.length() - 11);
						mEtContact.setText(name);
						mEtPhoneNum.setText(phone);
					} catch (Exception e) {
						mEtContact.setText("");
						mEtPhoneNum.setText("");
					}
				}
			}
		} else if (resultCode == 128) {
			setResult(128);
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_order);
		BaseActivity.acticityContext = this;
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// Vertical gradient from white to light gray over the first 20 pixels of the title text.
		Shader tv_title_shader = new LinearGradient(0, 0, 0, 20, Color.WHITE, Color.LTGRAY, Shader.TileMode.CLAMP);
		tv_title.getPaint().setShader(tv_title_shader);
		tv_title.setText(R.string.title_hotel_fill_order);
		
		initNetwork();
		// The keyboard stays hidden when the screen opens, even though the form has text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		listener_btn = new ButtonOnClickListener();
		
		mTvHotelName = (TextView) findViewById(R.id.tvh_hotelname);
		mTvHotelDetail01 = (AlwaysMarqueeTextView) findViewById(R.id.tvh_hotel_detail01);
		mTvHotelDetail02 = (TextView) findViewById(R.id.tvh_hotel_detail02);
		mTvHotelDetail03 = (TextView) findViewById(R.id.tvh_hotel_detail03);
		mTvHotelDetail04 = (TextView) findViewById(R.id.tvh_hotel_detail04);
		mTvHotelDetail05 = (TextView) findViewById(R.id.tvh_hotel_detail05);
		mTvHotelArrivalTime = (TextView) findViewById(R.id.tvh_hotel_arrival_time);
		mTvHotelArrivalTime.setText("到店时间      " + comeTime[0]);
		mRlTime = (RelativeLayout) findViewById(R.id.rlsub02);
		mRlTime.setOnClickListener(listener_btn);
		
		mTvHotelRoomNum = (TextView) findViewById(R.id.tvh_hotel_room_num);
		mBtnAdd = (RadioButton) findViewById(R.id.rdbtn_add_num);
		mBtnAdd.setOnClickListener(listener_btn);
		mBtnReduce = (RadioButton) findViewById(R.id.rdbtn_reduce);
		mBtnReduce.setOnClickListener(listener_btn);
		mBtnReduce.setChecked(true);
		mBtnOrder = (Button) findViewById(R.id.btn_add);
		mBtnOrder.setText(R.string.button_ok);
		mBtnOrder.setOnClickListener(listener_btn);
		mBtnDrop = (Button) findViewById(R.id.btn_drop);
		btnmr_add=(Button) findViewById(R.id.btnmr_add);
		mBtnDrop.setOnClickListener(listener_btn);
		btnmr_add.setOnClickListener(listener_btn);
		mEtContact = (EditText) findViewById(R.id.eth_hotel_contact);
		mEtContact.setHint(R.string.hint_input_contact);
		mEtPhoneNum = (EditText) findViewById(R.id.eth_hotel_phonenum);
		mEtPhoneNum.setHint(R.string.hint_input_phone_number);
		
		mTvHotelDetail03.setText("共计");
		mTvHotelRoomNum.setText("房间数  " + Integer.toString(roomNum));
		
		container = (LinearLayout) findViewById(R.id.llsub04);
		
		// 默认填入手机号和联系人姓名
		if (payInfo != null) {
			mEtPhoneNum.setText(payInfo.getPhoneNum());
			mEtContact.setText(BaseActivity.mSettings.getString("realName", " "));
		}
		
		hotel = (Hotel) getIntent().getSerializableExtra("hotel");
		roomIndex = getIntent().getIntExtra("roomIndex", -1);
		// Room details and price are shown only when a hotel and an in-range index were passed;
		// otherwise the fields keep their layout defaults and room stays null.
		if (hotel != null && roomIndex > -1) {
			mTvHotelName.setText(hotel.getHotelName());
			Log.i("hotelname",hotel.getHotelName());
			if (roomIndex < hotel.getRooms().size()) {
				room = hotel.getRooms().get(roomIndex);
				totalPrice = Integer.parseInt(room.getAveragePrice());
				// substring(0, 10) keeps the yyyy-MM-dd part of each date, the format betweenDay
				// parses.
				day = betweenDay(hotel.getIdate().substring(0, 10), hotel.getOdate().substring(0, 10));
				mTvHotelDetail01.setText(room.getRoomTypeName());
				// With one room at an average price of 300 for 2 nights, this shows ￥600.
				mTvHotelDetail04.setText("￥" + Integer.toString((int) (totalPrice * day)));
				String detailStr = hotel.getIdate().substring(0, 10);
				detailStr += "~";
				detailStr += hotel.getOdate().substring(0, 10) + "(";
				// Produces text such as "<in>~<out>(1间房2晚)", with roomNum and day filled in.
				mTvHotelDetail02.setText(detailStr + roomNum + "间房" + day + "晚)");
			}
		}
		// Builds the guest field for the initial single room.
		updateCheckInPersonUi();
	}
	
	/**
	 * Counts whole days by dividing the millisecond gap by 86,400,000 and truncating, so two
	 * consecutive calendar days give 1. A parse failure is printed and 0 is returned; a second
	 * date earlier than the first gives a negative count.
	 */
	static long betweenDay(String date1, String date2) {
		
		long betweenDays = 0L;
		try {
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date dDate = df.parse(date1);
			Date cDate = df.parse(date2);
			betweenDays = (cDate.getTime() - dDate.getTime()) / (1000 * 3600 * 24);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return betweenDays;
	}
	
	/**
	 * Rebuilds every guest row from scratch, clearing both the views and the checkIns list first
	 * so the two always match in length and order.
	 */
	private void updateCheckInPersonUi() {
		container.removeAllViews();
		checkIns.clear();
		
		for (int i = 0; i < roomNum; i++) {
			View checkinView = getLayoutInflater().inflate(R.layout.hotel_checkins, null);
			EditText et = (EditText) checkinView.findViewById(R.id.hotel_checkin_person);
			et.setHint(R.string.hint_input_check_in_person);
			checkIns.add(et);
			View v = checkinView.findViewById(R.id.vDivision01);
			// Hides the divider under the last row only, so dividers sit between rows.
			if (i == roomNum - 1) {
				v.setVisibility(View.GONE);
			} else {
				v.setVisibility(View.VISIBLE);
			}
			container.addView(checkinView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// A 5-pixel-high empty TextView follows every row as spacing.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 5);
			TextView textView = new TextView(this);
			textView.setLayoutParams(layoutParams);
			container.addView(textView);
		}
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		
		// Replies are handled only while the current action is the booking action set at
		// submission.
		if (payInfo.getDoAction().equals("YJHotelOrderPub")) {
			if (xmlData.getJSONData() != null) {
				try {
					JSONObject json = new JSONObject(xmlData.getJSONData());
					JSONObject resultBean = json.getJSONObject("resultBean");
					// RESULT "0" means success; any other value shows the server's MSG instead.
					// Either dialog closes this screen on OK, while a JSON parse error is only
					// printed and shows no dialog.
					if (resultBean.getString("RESULT").equals("0")) {
						new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_success)
								.setMessage("预订成功")
							.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										HotelFillTableActivity.this.finish();
									}
								}).show();
					} else {
						String msg = resultBean.getString("MSG");
						new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_failed)
								.setMessage(msg)
							.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										HotelFillTableActivity.this.finish();
									}
								}).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * One listener shared by all the clickable views wired up in onCreate; it picks its branch by
	 * view id.
	 */
	class ButtonOnClickListener implements Button.OnClickListener
		{
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.rdbtn_add_num) {
				// The two radio buttons act as plus and minus; checking one unchecks the other, so
				// the last one pressed shows as selected.
				mBtnAdd.setChecked(true);
				mBtnReduce.setChecked(false);
				if (roomNum < 4) {
					roomNum++;
					// Recomputes the price from the room's average price instead of adjusting the
					// old total: at a price of 300, going from 1 to 2 rooms with 2 nights gives
					// totalPrice 600 and shows ￥1200.
					totalPrice = roomNum * Integer.parseInt(room.getAveragePrice());
					mTvHotelRoomNum.setText("房间数  " + Integer.toString(roomNum));
					mTvHotelDetail04.setText("￥" + Integer.toString((int) (totalPrice * day)));
					// Rebuilding the rows discards any names already typed in the guest fields.
					updateCheckInPersonUi();
					// day is recomputed from the same dates, so the price shown above used the
					// value already set in onCreate.
					day = betweenDay(hotel.getIdate().substring(0, 10), hotel.getOdate().substring(0, 10));
					String detailStr = hotel.getIdate().substring(0, 10);
					detailStr += "~";
					detailStr += hotel.getOdate().substring(0, 10) + "(";
					mTvHotelDetail02.setText(detailStr + roomNum + "间房" + day + "晚)");
				}
			} else if (v.getId() == R.id.rdbtn_reduce) {
				mBtnAdd.setChecked(false);
				mBtnReduce.setChecked(true);
				// Mirrors the add branch; at 1 room a press only changes which button appears
				// checked.
				if (roomNum > 1) {
					roomNum--;
					totalPrice = roomNum * Integer.parseInt(room.getAveragePrice());
					mTvHotelRoomNum.setText("房间数  " + Integer.toString(roomNum));
					mTvHotelDetail04.setText("￥" + Integer.toString((int) (totalPrice * day)));
					updateCheckInPersonUi();
					day = betweenDay(hotel.getIdate().substring(0, 10), hotel.getOdate().substring(0, 10));
					String detailStr = hotel.getIdate().substring(0, 10);
					detailStr += "~";
					detailStr += hotel.getOdate().substring(0, 10) + "(";
					mTvHotelDetail02.setText(detailStr + roomNum + "间房" + day + "晚)");
				}
			} else if (v.getId() == R.id.rlsub02 || v.getId() == R.id.btn_drop) {
				new AlertDialog.Builder(HotelFillTableActivity.this).setTitle("请选择")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setItems(comeTime, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Stores the chosen index, which submission later uses for the arrival
							// time parameters.
							adateIndex = which;
							String timeStr = "到店时间      " + comeTime[which];
							mTvHotelArrivalTime.setText(timeStr);
							dialog.dismiss();
						}
					}).show();
			}
			 else if(v.getId()==R.id.btnmr_add) {
				 // Opens the system contact picker; its answer arrives in onActivityResult under
				 // PICK_CONTACT_SUBACTIVITY.
				 Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);  
			     startActivityForResult(intent, PICK_CONTACT_SUBACTIVITY);
			}else if (v.getId() == R.id.btn_add) {
				// 酒店预订
				if (!"".equals(mEtContact.getText().toString())) {
					if (!"".equals(mEtPhoneNum.getText().toString())) {
						if (mEtPhoneNum.getText().toString().length() == 11) {
							String pname = "";							
							try {
								for (EditText et : checkIns) {
									if (!"".equals(et.getText().toString()))
									{
										// Each guest name is URL-encoded as UTF-8 and followed by
										// "|", and the trailing bar is removed afterwards, so
										// guests A and B give "A|B".
										pname += URLEncoder.encode(et.getText().toString(),"utf-8") + "|";
									}
									else
									{
										showToastInfo(HotelFillTableActivity.this, getResources()
											.getString(R.string.msg_error_check_in_is_null), Toast.LENGTH_SHORT);
										// Returning here ends the whole click before any parameter
										// is queued.
										return;
									}
								}
								if (!pname.equals("")) pname = pname.substring(0, pname.length() - 1);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							try {
								// Setting this action is what lets handleResult recognise the
								// reply.
								payInfo.setDoAction("YJHotelOrderPub");
								// cmobile comes from the stored "BINDPHONENUM" setting and is
								// empty if it was never stored.
								AddHashMap("cmobile", BaseActivity.mSettings.getString("BINDPHONENUM", ""));
								AddHashMap("hotelid", hotel.getHotelId());
								AddHashMap("hotelname", URLEncoder.encode(hotel.getHotelName(), "utf-8"));
								AddHashMap("roomtypeid", room.getRoomTypeId());
								AddHashMap("roomtypename", URLEncoder.encode(room.getRoomTypeName(), "utf-8"));
								AddHashMap("rateplanid", room.getRatePlanId());
								AddHashMap("arrivedate", hotel.getIdate());
								AddHashMap("leavedate", hotel.getOdate());
								// With the default slot, "14:00-15:00" splits into "14:00" and
								// "15:00", and each is prefixed by the arrival date and a space.
								AddHashMap("arrivetimeearly", hotel.getIdate() + " " + comeTime[adateIndex].split("-")[0]);
								AddHashMap("arrivetimelate", hotel.getIdate() + " " + comeTime[adateIndex].split("-")[1]);
								// The total sent is the displayed text without its ￥ sign, so it
								// is the price for all rooms over all nights.
								AddHashMap("totalprice", mTvHotelDetail04.getText().toString().replace("￥", ""));
								AddHashMap("roomcount", "" + roomNum);
								AddHashMap("guestnames", pname);
								AddHashMap("connectormobile", mEtPhoneNum.getText().toString());
								AddHashMap("connectorname", URLEncoder.encode(mEtContact.getText().toString(),"utf-8"));
								
								// Sends the queued parameters while showing the wait message; the
								// reply reaches handleResult.
								startAction(getResources().getString(R.string.msg_wait_to_query), true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						} else {
							Toast.makeText(HotelFillTableActivity.this,
								getResources().getString(R.string.msg_error_contact_phonenum_length), Toast.LENGTH_SHORT)
								.show();
						}
					} else {
						Toast.makeText(HotelFillTableActivity.this,
							getResources().getString(R.string.msg_error_contact_phonenum_is_null), Toast.LENGTH_SHORT)
							.show();
					}
				} else {
					// 提示联系人不能为空
					Toast.makeText(HotelFillTableActivity.this,
						getResources().getString(R.string.msg_error_contact_is_null), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
