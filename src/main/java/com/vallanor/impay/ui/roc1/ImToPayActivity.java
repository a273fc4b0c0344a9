/*
 * Runs a face-to-face payment screen with two tabs: one collects a payee, amount, method and
 * reason, and the other lists paid records page by page. The payee number is typed twice, picked
 * from contacts or filled with the user's own bound number, and each of these can trigger a
 * payee-name lookup. Requests go through the base activity: the code sets an action on the shared
 * `payInfo`, then calls `startAction` or `startActionForJson`. `handleResult` branches on that
 * same action to read the reply. A confirmed payment fills `payInfo` and hands it to
 * `CommonPayMethodActivity`.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.RecvInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.protocol.RecvListResponse;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.parser.ParseException;

/**
 * All buttons share one `ButtonOnClickListener`, which branches on the view id. The action last
 * stored in `payInfo` decides how the next server reply is read, so a reply is handled by
 * whichever action was set most recently.
 */
public class ImToPayActivity extends BaseActivity {
	/**
	 * Request code for the contact picker; `onActivityResult` compares against it to tell a
	 * contact pick apart from other returning activities.
	 */
	private static final int PICK_CONTACT_SUBACTIVITY = 2;

	/**
	 * Reason choices; the chosen item is prefixed with "支付" and written into the reason field.
	 */
	private static final String[] reasonArr = {"货款","餐费","房租","运费","代购","水电费" };
	/**
	 * Method list shown instead of `methodArr` when APPUSER is "xinshua"; at submit, index 0 and
	 * any other index map to two different product IDs.
	 */
	private static final String[] methodArrXinshua = {"便民缴费","日用百货" };
	
	private Button btn_pay;
	private Button btn_to_pay;
	private Button btn_next;
	private Button btn_method;
	private Button btn_reason;
	private Button btn_self;

	private EditText recvName;
	private EditText et_recv_phoneNumber;
	private EditText et_recv_phoneNumber_confirm;
	private EditText et_pay_amount;
	private EditText et_pay_reason;

	private TextView tv_pay_method;

	private LinearLayout Layout1,Layout2,Layout3;
	private RelativeLayout rlMethod;

	private Button mBtnPhoneNum;

	/**
	 * Default method list; `onCreate` may extend or replace it from resources, and the confirm
	 * handler maps the displayed text, not the index, to a product ID.
	 */
	private String[] methodArr = {"便民缴费", "大宗商品", "日用百货" };

	/**
	 * Current tab: 0 is the pay form and 1 is the records list. Tab buttons act only when
	 * switching to the other tab, and the more button loads pages only on tab 1.
	 */
	private int lastIndex = 0;
	/**
	 * Counted up before every records request, both on entering the records tab and on each more
	 * press; it is never reset.
	 */
	private int detailSequence = 0;

	/**
	 * Records accumulated across pages; cleared each time the records tab is entered, so "more"
	 * appends to what is already shown.
	 */
	private ArrayList<RecvInfo> recvInfoList = new ArrayList<RecvInfo>();

	/**
	 * Running total of server-reported record counts; zero after a reply means nothing to show.
	 */
	private int recvNum = 0;
	/**
	 * -1 means no method chosen yet, and submission is refused while it stays so.
	 */
	private int methodIndex = -1;

	private ButtonOnClickListener listener_btn = null;

	/** 选择联系人后调用 **/
	@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Any other request code, such as 0 used for the pay-method screen, goes to the else
		// branch.
		if(requestCode == PICK_CONTACT_SUBACTIVITY){
			
		     // A cancelled picker returns null data, which leaves the fields untouched.
		     if(data != null){
		    	 Uri uriRet = data.getData();

		    	 if(uriRet != null){
		    		 try{
			    		 /** 取得联系人号码 */
			    		 Cursor c = managedQuery(uriRet, null, null, null, null);
			    		 // Throws if the contact cursor is empty; the catch below then blanks both
			    		 // number fields.
			    		 c.moveToFirst();
			    		 String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
			    		 // Looks up the picked contact's phone rows by contact ID; only the first
			    		 // row is read.
			    		 Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
			    				 null,
			    				 ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
			    				 null,
			    				 null);

			    		 // Stays empty when the contact has no phone number.
			    		 String phoneNumber = "";

			    		 if(phones.moveToNext()){
			    			 phoneNumber = phones.getString(phones.getColumnIndex
			    					 (ContactsContract.CommonDataKinds.Phone.NUMBER));
			    		 }

			    		 phones.close();

			    		 // Keeps only the last 11 characters of longer results, e.g. a
			    		 // 13-character "8613812345678" becomes "13812345678"; 11 or fewer pass
			    		 // unchanged.
			    		 phoneNumber = FormatUtils.toPhoneNumber(phoneNumber);
			    		 if(phoneNumber.length() >= 12){
			    			 phoneNumber = phoneNumber.substring(phoneNumber.length() - 11);
			    		 }

			    		 // Filling both fields also fires their TextWatchers. The explicit
			    		 // UserInfoQuery below sends `mobileNo` and `transType` "01" as JSON, and
			    		 // the reply reaches `handleResult`.
			    		 et_recv_phoneNumber.setText(phoneNumber);
			    		 et_recv_phoneNumber_confirm.setText(phoneNumber);
			    		 payInfo.setDoAction("UserInfoQuery");
						 AddHashMap("mobileNo", et_recv_phoneNumber_confirm.getText().toString());
						 AddHashMap("transType", "01");
						 startActionForJson(getResources().getString(R.string.msg_wait_to_query),false);
		    		 }catch(Exception e){
		    			 // Any failure while reading the contact leaves both number fields empty,
		    			 // not partly filled.
		    			 et_recv_phoneNumber.setText("");
		    			 et_recv_phoneNumber_confirm.setText("");
		    		 }
		    	 }
		     }
		}else{
			// Only a non-OK result of exactly 128 closes this screen; other results are ignored
			// here.
			if(RESULT_OK != resultCode){
				if(128 == resultCode){
					finish();
				}
			}
		}
		// The base class still sees every result, including contact picks.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Base-class setup of title, network and notice must run before any request is started.
		setContentView(R.layout.im_pay);
		initTitle(R.string.pay_face_to_face);
		initNetwork();
		initNotice(Constants.INTRO_CODE_PAY);
		
		// 增加监听
		listener_btn = new ButtonOnClickListener();
		// The contact button is wired before the other views are looked up, and it uses the same
		// shared listener.
		mBtnPhoneNum = (Button) findViewById(R.id.btnmr_add);
		mBtnPhoneNum.setOnClickListener(listener_btn);

		// 初始化控件对象
		btn_pay = (Button)findViewById(R.id.btn_pay);
		btn_to_pay = (Button)findViewById(R.id.btn_to_pay);
		btn_next = (Button)findViewById(R.id.btn_next);
		btn_reason = (Button)findViewById(R.id.btn_reason);
		btn_method = (Button)findViewById(R.id.btn_method);
		btn_self = (Button)findViewById(R.id.btnmr_self);
		
		recvName = (EditText)findViewById(R.id.tv_recv_name);
		

		// 绑定按钮单击事件
		btn_pay.setOnClickListener(listener_btn);
		btn_to_pay.setOnClickListener(listener_btn);
		btn_next.setOnClickListener(listener_btn);
		btn_reason.setOnClickListener(listener_btn);
		btn_method.setOnClickListener(listener_btn);
		btn_self.setOnClickListener(listener_btn);

		et_recv_phoneNumber = (EditText)findViewById(R.id.et_recv_phoneNumber);
		et_recv_phoneNumber_confirm = (EditText)findViewById(R.id.et_recv_phoneNumber_confirm);
		et_pay_amount = (EditText)findViewById(R.id.et_pay_amount);
		et_pay_reason = (EditText)findViewById(R.id.et_pay_reason);

		tv_pay_method = (TextView)findViewById(R.id.tv_pay_method);

		Layout1 = (LinearLayout)findViewById(R.id.LinearLayout01);
		Layout2 = (LinearLayout)findViewById(R.id.LinearLayout02);
		Layout3 = (LinearLayout)findViewById(R.id.LinearLayout03);
		rlMethod = (RelativeLayout)findViewById(R.id.rlMethod);
		// 监听手机号变化
		listenerPhoneNumber();

				
		// 隐藏支付方式选择
		if (Constants.APPUSER.equals("ksb")||Constants.APPUSER.equals("yjzf")) {
			// For "ksb" and "yjzf" the method row is hidden and the first entry is preselected, so
			// the `methodIndex` check never blocks them. This runs before the resource lists
			// below, so it shows the default first entry.
			rlMethod.setVisibility(View.GONE);
			methodIndex = 0;
			tv_pay_method.setText(methodArr[0]);
		}

		/** 追加资源中配置的支付方式 */
		int add_pay_way = getResources().getIdentifier("add_pay_way", "array", getPackageName());
		if(add_pay_way > 0){
			List<String> list = new ArrayList();
			for(int i = 0;i < methodArr.length;i++){
				list.add(methodArr[i]);
			}
			String[] add_pay_way_array = getResources().getStringArray(add_pay_way);
			for(int i = 0;i < add_pay_way_array.length;i++){
				list.add(add_pay_way_array[i]);
			}
			// The one-slot array only fixes the element type; `toArray` returns an array sized to
			// the list.
			methodArr = list.toArray(new String[1]);
		}
		
		/** 用资源中配置的支付方式替换默认列表 */
		int pay_way = getResources().getIdentifier("pay_way", "array",getPackageName());
		// Runs after the append step, so a defined "pay_way" array replaces the list entirely,
		// including any appended entries.
		if(pay_way > 0){
			List<String> list = new ArrayList<String>();
			String[] pay_way_array = getResources().getStringArray(pay_way);
			for(int i=0;i < pay_way_array.length;i++){
				list.add(pay_way_array[i]);
			}
			methodArr = list.toArray(new String[1]);
		}

	}

	/**
	 * 监听受款方手机号码
	 */
	private void listenerPhoneNumber() {
		// 验证接收方手机号码
		et_recv_phoneNumber.addTextChangedListener(new TextWatcher() {
			// The first field only triggers a lookup when both fields hold 11 characters and
			// match; it never shows a mismatch toast.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 两个号码均为11位且一致时查询收款人信息
				if (et_recv_phoneNumber.getText().toString().length() == 11 && et_recv_phoneNumber_confirm.getText().toString().length() == 11 && et_recv_phoneNumber_confirm.getText()
						.toString()
						.equals(et_recv_phoneNumber.getText()
								.toString())) {
					payInfo.setDoAction("UserInfoQuery");
					AddHashMap("mobileNo", et_recv_phoneNumber_confirm.getText().toString());
					AddHashMap("transType", "01");
					startActionForJson(getResources().getString(R.string.msg_wait_to_query),false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 验证接收方手机号码
		et_recv_phoneNumber_confirm
				.addTextChangedListener(new TextWatcher() {
					// Typing the 11th character in the confirm field either starts the lookup or,
					// if the two numbers differ, shows a mismatch toast. Other lengths are silent.
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// 判断号码是否为11位
						if (et_recv_phoneNumber_confirm.getText().toString()
								.length() == 11) {
							// 判断手机号码是否相同
							if (et_recv_phoneNumber_confirm.getText()
									.toString()
									.equals(et_recv_phoneNumber.getText()
											.toString())) {
								payInfo.setDoAction("UserInfoQuery");
								AddHashMap("mobileNo", et_recv_phoneNumber_confirm.getText().toString());
								AddHashMap("transType", "01");
								startActionForJson(getResources().getString(R.string.msg_wait_to_query),false);
							} else {
								showToastInfo(
										ImToPayActivity.this,
										getResources()
												.getString(R.string.msg_error_phoneNumber_not_match),Toast.LENGTH_SHORT);
							}
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
	}

	@Override
	protected void onDestroy() {
		// Base-class cleanup runs before the activity itself is torn down.
		clear();
		super.onDestroy();
	}

	/**
	 * Parses one page of records, appends them to the kept list, then rebuilds the whole list view
	 * from all pages so earlier pages stay visible.
	 */
	private void setRecvUI(String resultStr) {
		RecvListResponse capre = new RecvListResponse();
		capre.parserRecvInfoList(resultStr);
		recvInfoList.addAll(capre.getRecvInfoList());
		recvNum += capre.getRecvCount();
		Layout3.removeAllViews();
		// `recvNum` sums counts over all pages, so the toast appears only when no page so far had
		// records.
		if (recvNum == 0) {
			showToastInfo(ImToPayActivity.this, getResources().getString(R.string.msg_error_no_transaction_record), Toast.LENGTH_SHORT);
		} else {
			if (recvInfoList != null && recvInfoList.size() > 0) {
				for (int i = 0; i < recvInfoList.size(); i++) {
					RecvInfo recvs = recvInfoList.get(i);
					View recvsView = this.getLayoutInflater().inflate(R.layout.list_item_recv, null);

					TextView tv_phoneNumber = (TextView)recvsView.findViewById(R.id.tv_phoneNumber);
					tv_phoneNumber.setText(MessageFormat.format(
							getResources().getString(R.string.hint_recv_phone_number) + "：{0}", recvs.getPhoneNumber()));

					TextView tv_Amount = (TextView)recvsView.findViewById(R.id.tv_amount);
					tv_Amount.setText(recvs.getAmount());

					// Hides the divider under the final row only, e.g. with 3 records at i == 2.
					if (i == recvInfoList.size() - 1) {
						recvsView.findViewById(R.id.vDivision03).setVisibility(View.INVISIBLE);
					}

					Layout3.addView(recvsView, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

				}
			}
		}
	}
	

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Reads the name reply from the base field `mEXMLData` as JSON, not from the `xmlData`
		// parameter.
		if (payInfo.getDoAction().equals("UserInfoQuery")) {				
			String jsonStr = mEXMLData.getJSONData();
			LogUtil.printInfo(jsonStr);
			QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
			try {
				// A parse failure is only printed; the name check below then decides what is
				// shown.
				queryUserResponse.parseResponse(jsonStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A missing user or an empty real name shows "--".
			if(queryUserResponse.getUserInfo()!=null && !"".equals(queryUserResponse.getUserInfo().getRealName()))
			   recvName.setText(queryUserResponse.getUserInfo().getRealName());
			else{
				recvName.setText("--");
			}
		} else{
			// A last-detail flag of 0 hides the more button; any other number shows it together
			// with the list.
			if (Integer.parseInt(xmlData.getLastDetail()) == 0) {
				btn_next.setVisibility(View.GONE);
			} else {
				Layout3.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.VISIBLE);
			}
			// A reply without a record set only toasts and leaves the current list as it is.
			if(xmlData.getTransSet()!=null){
				setRecvUI(xmlData.getTransSet());
			}else{
				showToastInfo(this, getResources().getString(R.string.msg_error_no_transaction_record), Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * 按钮单击监听
	 */
	class ButtonOnClickListener implements View.OnClickListener {
		/**
		 * Branch order matters: named buttons are matched first, and any other click falls to the
		 * validation chain. This includes `btn_next` while on the pay tab, because its branch
		 * requires `lastIndex == 1`.
		 */
		public void onClick(View v) {
			if (v.getId() == R.id.btn_pay) {
				// Restores the pay form and relabels the shared bottom button as next.
				if (lastIndex == 1) {
					btn_pay.setTextColor(Color.WHITE);
					btn_to_pay.setTextColor(Color.BLACK);
					Layout1.setVisibility(View.VISIBLE);
					Layout2.setVisibility(View.VISIBLE);
					Layout3.setVisibility(View.GONE);
					btn_next.setText(R.string.button_next);
					btn_next.setVisibility(View.VISIBLE);
					lastIndex = 0;
				}
			} else if (v.getId() == R.id.btn_to_pay) {
				// Entering the records tab resets the list, count and views, then requests the
				// first page.
				if (lastIndex == 0) {
					btn_pay.setTextColor(Color.BLACK);
					btn_to_pay.setTextColor(Color.WHITE);
					// 加载已付款项信息
					btn_next.setText(R.string.button_more);
					btn_next.setVisibility(View.GONE);
					Layout1.setVisibility(View.GONE);
					Layout2.setVisibility(View.GONE);
					lastIndex = 1;
					recvInfoList.clear();
					recvNum = 0;
					Layout3.removeAllViews();
					detailSequence++;
					payInfo.setDoAction("GetJFPalPrePayDetail");
					startAction(getResources().getString(R.string.msg_wait_to_query),false);
				}
			} else if (v.getId() == R.id.btn_next && lastIndex == 1) {
				// 加载更多已付款项信息
				detailSequence++;
				payInfo.setDoAction("GetJFPalPrePayDetail");
				startAction(getResources().getString(R.string.msg_wait_to_query),false);
			} else if (v.getId() == R.id.btnmr_add) {
				// 从通讯录选择联系人
				Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent,PICK_CONTACT_SUBACTIVITY);
			} else if (v.getId() == R.id.btn_reason) {

				new AlertDialog.Builder(ImToPayActivity.this).setTitle(R.string.msg_please_choose)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(reasonArr,new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// e.g. choosing index 1 writes "支付餐费".
												et_pay_reason.setText("支付" + reasonArr[which]);
												dialog.dismiss();
											}
										}).show();
			} else if (v.getId() == R.id.btn_method) {
				// For "xinshua" the two-item list is used, so `methodIndex` refers to
				// `methodArrXinshua`.
				if (Constants.APPUSER.equals("xinshua")) {
					new AlertDialog.Builder(ImToPayActivity.this).setTitle(R.string.msg_please_choose)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(methodArrXinshua,new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,	int which) {
												methodIndex = which;
												tv_pay_method.setText(methodArrXinshua[which]);
												dialog.dismiss();
											}
										}).show();
				}else{
					new AlertDialog.Builder(ImToPayActivity.this).setTitle(R.string.msg_please_choose)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setItems(methodArr,new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,	int which) {
											methodIndex = which;
											tv_pay_method.setText(methodArr[which]);
											dialog.dismiss();
										}
									}).show();
				}
			} else if (v.getId() == R.id.btnmr_self) {
				// Fills both fields with the stored bound number, or "" if none, then always sends
				// a lookup for it.
				et_recv_phoneNumber.setText(mSettings.getString("BINDPHONENUM", ""));
				et_recv_phoneNumber_confirm.setText(mSettings.getString("BINDPHONENUM", ""));
				payInfo.setDoAction("UserInfoQuery");
				AddHashMap("mobileNo", et_recv_phoneNumber_confirm.getText().toString());
				AddHashMap("transType", "01");
				startActionForJson(getResources().getString(R.string.msg_wait_to_query),false);
			} else if (et_recv_phoneNumber.getText().toString().length() == 0) {

				showToastInfo(
						ImToPayActivity.this,
						MessageFormat
								.format(getResources()
										.getString(
												R.string.hint_sth_is_null),
										getResources()
												.getString(
														R.string.hint_recv_phone_number)),Toast.LENGTH_SHORT);
			} else if (et_recv_phoneNumber.getText().toString().length() < 11) {
				showToastInfo(ImToPayActivity.this,
						getResources().getString(R.string.hint_phone_number_length_error),Toast.LENGTH_SHORT);
			} else if (et_recv_phoneNumber_confirm.getText().toString()
					.length() == 0) {
				showToastInfo(
						ImToPayActivity.this,
						MessageFormat
								.format(getResources()
										.getString(
												R.string.hint_sth_is_null),
										getResources()
												.getString(
														R.string.hint_recv_phone_number_confirm)),Toast.LENGTH_SHORT);
			} else if (!(et_recv_phoneNumber.getText().toString()
					.equals(et_recv_phoneNumber_confirm.getText().toString()))) {
				// 号码输入不一致
				showToastInfo(ImToPayActivity.this,getResources().getString(R.string.msg_error_phoneNumber_not_match),Toast.LENGTH_SHORT);
			} else if (et_pay_amount.getText().toString().length() == 0) {
				showToastInfo(ImToPayActivity.this,MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),
										getResources().getString(R.string.hint_pay_amount)),Toast.LENGTH_SHORT);
			} else if (et_pay_amount.getText().toString().startsWith(".")
					|| et_pay_amount.getText().toString().equals("￥")) {
				showToastInfo(ImToPayActivity.this, getResources().getString(R.string.hint_btc_ok_amount),Toast.LENGTH_SHORT);
			} else if (Double.parseDouble(et_pay_amount.getText().toString().replace("￥", "").replace(",", "")) - 50000.0 > 0) {
				showToastInfo(ImToPayActivity.this,	getResources().getString(R.string.pay_amount_limit_over),Toast.LENGTH_SHORT);
			} else {
				// Reformats the amount in the field first, so the checks and dialog below see the
				// formatted text.
				et_pay_amount.setText(MoneyEncoder.EncodeFormat(et_pay_amount.getText().toString()));
				
				// Method and amount shape are checked again after formatting, before the confirm
				// dialog.
				if (methodIndex == -1) {
					showToastInfo(	ImToPayActivity.this,	MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),	getResources().getString(R.string.hint_pay_method)),Toast.LENGTH_SHORT);
				} else if (et_pay_amount.getText().toString().startsWith(".")
						|| et_pay_amount.getText().toString().equals("￥")) {
					showToastInfo(ImToPayActivity.this,	getResources().getString(R.string.hint_btc_ok_amount),Toast.LENGTH_SHORT);
				}else{
					
					// 出示支付确认框，由用户确认支付信息
					new AlertDialog.Builder(ImToPayActivity.this).setTitle(R.string.hint_info)
							.setIcon(R.drawable.icon_success)
							.setMessage("您确定向" + et_recv_phoneNumber.getText().toString() + "支付" + et_pay_amount.getText().toString() + "元吗")
							.setNegativeButton(R.string.button_cancel, new android.content.DialogInterface.OnClickListener() {
										// Cancel only closes the dialog, and nothing is sent.
										public void onClick(DialogInterface arg0,int arg1) {
										}
									}).setPositiveButton(R.string.button_ok, new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
												// The order is built from the current field values
												// at the moment OK is pressed.
												payInfo.setDoAction("SubmitOrder");
												payInfo.setProductType("当面付款");
												payInfo.setTransactAmount(et_pay_amount.getText().toString());
												payInfo.setMerchantId("0002000002");
												// "xinshua" maps by index, 0 versus any other. Other
												// apps map by displayed text, and a name outside
												// these four leaves the product ID as `payInfo`
												// already held it.
												if(Constants.APPUSER.equals("xinshua")){
													if(methodIndex == 0){
														payInfo.setProductId("0000000000");
													}else{
														payInfo.setProductId("0000000004");
													}
												}else{
													if("便民缴费".equals(tv_pay_method.getText().toString().trim())){
														payInfo.setProductId("0000000000");
													}else if("大宗商品".equals(tv_pay_method.getText().toString().trim())){
														payInfo.setProductId("0000000002");
													}else if("日用百货".equals(tv_pay_method.getText().toString().trim())){
														payInfo.setProductId("0000000004");
													}else if("餐饮娱乐".equals(tv_pay_method.getText().toString().trim())){
														payInfo.setProductId("0000000005");
													}
												}
												// The payee number goes into the order description
												// and the reason into the comment.
												payInfo.setOrderDesc(et_recv_phoneNumber
														.getText().toString());
												payInfo.setComment(et_pay_reason.getText().toString());
												Intent intent = new Intent();
												intent.setClass(
														ImToPayActivity.this,
														CommonPayMethodActivity.class);
												intent.putExtra("payInfo",
														payInfo);
												// Request code 0; when this returns, a result of 128
												// closes this screen in `onActivityResult`.
												ImToPayActivity.this
														.startActivityForResult(intent,0);
										}
									}).show();
				}
			}
		}
	}
}
