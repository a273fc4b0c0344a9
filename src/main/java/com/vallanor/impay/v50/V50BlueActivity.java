/*
 * Drives a card reader through the YJEMV library to read a card number, query a balance or take a
 * card payment for the PayInfo passed in the intent. Pressing btn_ok starts the main flow:
 * v50Handler initialises the device, then either reads the card number or runs startPOS. Each
 * library callback posts a message back to v50Handler, and once card data arrives returnDataDeal
 * builds the request fields and starts the network action. handleResult then shows the balance or
 * a payment dialog. A five-row test list runs the same calls one at a time and reports through
 * mHandler. The fields payInfo, price and maskedPAN are written by earlier steps and read by later
 * ones, so initialisation must complete before a read or swipe.
 */
package com.vallanor.impay.v50;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.dralalin.bean.ErrorType;
import com.dralalin.listener.ICancelWaitForCard;
import com.dralalin.listener.IGetCardNumber;
import com.dralalin.listener.IGetDeviceInfo;
import com.dralalin.listener.IOpenDevice;
import com.dralalin.listener.IStartPos;
import com.dralalin.main.YJEMV;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.HandSignActivity;
import com.vallanor.impay.ui.roc1.LoginActivity;
import com.vallanor.impay.ui.roc1.MoiveActivity;
import com.vallanor.impay.ui.roc1.SelfCheckSwiperActivity;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class V50BlueActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private List<MyBean> mBeans;
	private MyAdapter mAdapter;
	private ProgressDialog pd;
	
	/**
	 * Values of Message.what dispatched by v50Handler.handleMessage; they are tested in one
	 * if-else chain, so every code must stay distinct.
	 */
	private final int MSG_GET_CARD_FINAL_DATA = 1001;
	private final int MSG_SHOW_DIALOG = 1002;
	private final int MSG_SHOW_ERROR_DIALOG = 1003;
	private final int MSG_SHOW_BALANCE = 888;
	private final int MSG_QUERY_CARDNUM = 777;
	private final int MSG_DEVICE_INITIALIZATION = 666;
	private final int MSG_SHOW_PRODIALOG = 304;
	private final int MSG_DISMISS_PRODIALOG = 303;
	private final int MSG_SHOW_SHORT_TOAST = 308;
	
	/**
	 * Sent after a successful device init when doAction is anything other than BankCardNum.
	 */
	private final int MSG_START_SWIPE = 1200;
	
	/**
	 * Views toggled by showLayoutSwipe: line_start is shown in state 0, rel_swiper in state 1 and
	 * llBankcard in state 2.
	 */
	RelativeLayout rel_swiper;
	LinearLayout line_start,llBankcard;
	Button btn_ok;
	
	/**
	 * Progress dialog of the main flow, created and dismissed only inside v50Handler; pd is the
	 * separate dialog used by the test list.
	 */
	ProgressDialog proDialog;
	
	private GifView gifView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 128 is passed back to this activity's caller before closing, 132 closes without
		// setting a result, and any other code leaves the screen open; these arrive from
		// HandSignActivity or LoginActivity, both started with request code 0.
		if (resultCode == 128) {
			setResult(128);
			finish();
		} else if (resultCode == 132) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initGifView() {
		gifView = (GifView) findViewById(R.id.img_swiper);
		gifView.setGifImage(R.drawable.cardswipe);
		gifView.setGifImageType(com.ant.liao.GifView.GifImageType.COVER);
	}

	/**
	 * Order matters: setContentView must come before any findViewById, initData must fill payInfo
	 * before setTitle reads it, and findViews must set mListView before initAdapter attaches the
	 * adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v50_blue_activity_main);
		initData();
		initGifView();
		setTitle();
		initView();
		findViews();
		initList();
		initAdapter();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * payInfo comes from the "payInfo" intent extra; the amount is converted with
	 * MoneyEncoder.decode2UnitFen and stripped of commas so that Integer.parseInt can read price
	 * later.
	 */
	private void initData(){
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		
		try{
			price = delComma(MoneyEncoder.decode2UnitFen(payInfo.getTransactAmount()));
			System.out.println("--->price: " + price);
			System.out.println("--->TransactAmount(): " + payInfo.getTransactAmount());
		}catch (Exception e){
			
		}
		
		initNetwork();
	}
	/* 去掉String中的逗号 */
	private String delComma(String s){
		String res = "";
		if(!TextUtils.isEmpty(s)) res = s.replaceAll(",", "");
		return res;
	}
	
	/* 设置标题 */
	private void setTitle() {
		payInfo.setPayTool("01");
		if (payInfo.getDoAction().equals("BankCardNum")) {
			payInfo.setDoAction("BankCardNum");
			initTitle(R.string.button_query);// 查卡号
		} else if(payInfo.getDoAction().equals("BankCardBalance")){
			payInfo.setDoAction("BankCardBalance");
			initTitle(R.string.title_query_balance);// 查余额
		} else {
			payInfo.setDoAction("JFPalCardPay");
			//初始化标题
			initTitle(R.string.title_pay_by_bank_card);// 支付
		}

	}
	
	private void initView(){
		rel_swiper = (RelativeLayout) findViewById(R.id.rel_swiper);
		line_start = (LinearLayout) findViewById(R.id.line_start);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		// click is a field initialiser, so it already exists when onCreate runs this.
		btn_ok.setOnClickListener(click);
		llBankcard = (LinearLayout) findViewById(R.id.llBankcard);
		tv_bankcard_balance = (TextView) findViewById(R.id.tv_bankcard_balance);
		tv_bankcard_id = (TextView) findViewById(R.id.tv_bankcard_id);
	}
	TextView tv_bankcard_id,tv_bankcard_balance;
	
	private void findViews() {
		mListView = (ListView) findViewById(R.id.listView);
	}

	/**
	 * The row order must match cases 0 to 4 in onItemClick; reordering the rows changes what each
	 * one triggers.
	 */
	private void initList() {
		mBeans = new ArrayList<MyBean>();
		mBeans.add(getMyBean("初始化设备"));
		mBeans.add(getMyBean("获取设备信息"));
		mBeans.add(getMyBean("读取卡号"));
		mBeans.add(getMyBean("刷卡或插卡"));
		mBeans.add(getMyBean("取消刷卡"));
	}

	private void initAdapter() {
		mAdapter = new MyAdapter(mBeans, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private MyBean getMyBean(String name) {
		MyBean bean = new MyBean();
		bean.setName(name);
		bean.setResult(0);
		return bean;
	}

	/**
	 * Several callbacks may call this for one request; after the first dismiss isShowing is false,
	 * so later calls do nothing.
	 */
	private void dismissMyDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
	private void showMyDialog() {
		// Each click replaces pd with a new dialog, which the user can also cancel by touching
		// outside it.
		pd = ProgressDialog.show(V50BlueActivity.this, null, "测试中，请稍候");
		pd.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * position selects a test row from initList. pd is shown first and dismissed by the matching
	 * callback. Any exception thrown while starting a call, such as a NumberFormatException from
	 * parsing price in case 3, is only printed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		try {
			showMyDialog();
			switch (position) {
			case 0:
				YJEMV.init(new IOpenDevice() {
					@Override
					public void onUpgrading() {
						Log.e("V50Blue", "------onUpgrading----------");
					}

					@Override
					public void onUpgradeCompleted() {
						Log.e("V50Blue", "------onUpgradeCompleted----------");
					}

					@Override
					public void onSuccess() {
						dismissMyDialog();
						Log.e("V50Blue", "------onSuccess----------");

						// mHandler reads only msg.obj, so no what code is set on messages sent to
						// it.
						Message msg = Message.obtain();
						msg.obj = "初始化成功";
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFail(String errorMsg) {
						dismissMyDialog();
						Log.e("V50Blue", "------onFail----------" + errorMsg);

						Message msg = Message.obtain();
						msg.obj = "初始化失败,"+errorMsg;
						mHandler.sendMessage(msg);
					}
				}, V50BlueActivity.this, Tools.socket);
				break;
			case 1:
				// The dialog is dismissed before the request, and the callback dismisses it again,
				// which then does nothing.
				dismissMyDialog();
				YJEMV.getDeviceInfo(new IGetDeviceInfo() {
					@Override
					public void YJEMVReturnDeviceInfo(
							Hashtable<String, String> deviceInfoData) {
						dismissMyDialog();
						Log.e("V50Blue", deviceInfoData.get("terminalId"));
						Log.e("V50Blue", deviceInfoData.get("psamNo"));
						Log.e("V50Blue", deviceInfoData.get("uid"));

						Tools.showDialog("terminalId:" + deviceInfoData.get("terminalId") + "\n" + "psamNo:" 
								+ deviceInfoData.get("psamNo") + "\n" + "uid:" + deviceInfoData.get("uid"),
								V50BlueActivity.this);
					}
				});
				break;

			case 2:
				YJEMV.getCardNumber(new IGetCardNumber() {
					@Override
					public void onYJEMVWaitingForCard() {
						Log.e("V50Blue","-----------等待刷卡-----onYJEMVWaitingForCard------------");
					}

					@Override
					public void onYJEMVError(ErrorType errorType,
							String errorMsg) {
						dismissMyDialog();
						Log.e("V50Blue", "-----------onYJEMVError-----------------");
						Log.e("V50Blue", "errorType-->>" + errorType);
						Log.e("V50Blue", "errorMsg-->>" + errorMsg);
						Message msg = Message.obtain();
						msg.obj = "errorType:" + errorType + "\n" + "errorMsg:" + errorMsg;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onYJCardNumber(String cardNumber) {
						dismissMyDialog();
						Tools.showDialog("cardNumber:" + cardNumber, V50BlueActivity.this);
						Message msg = Message.obtain();
						msg.obj = "cardNumber:" + cardNumber;
						mHandler.sendMessage(msg);
					}
				});
				break;

			case 3:
				// The log number is read twice: once stored in payInfo and once passed to
				// startPOS. Both reads happen after setTransLogUpdate(false).
				CryptoUtils.getInstance().setTransLogUpdate(false);
				payInfo.setTransLogNo(CryptoUtils.getInstance().getTransLogNo());
				String orderId = payInfo.getOrderId();
				String transLogNo = CryptoUtils.getInstance().getTransLogNo();
				System.out.println("--->getOrderId(): " + orderId + " *** getTransLogNo(): " + transLogNo);
				YJEMV.startPOS(new IStartPos() {
					@Override
					public void onYJEMVWaitingForPassword() {
						Log.e("V50Blue","------等待输入密码-----onYJEMVWaitingForPassword-----------");
					}

					@Override
					public void onYJEMVWaitingForCard() {
						Log.e("V50Blue", "--------等待刷卡---------");
					}

					@Override
					public void onYJEMVTrackData(String encTrack, String pan,
							String expireDate, String psamNo) {
						dismissMyDialog();
						Log.e("V50Blue", "-----------磁条卡------");
						Log.e("V50Blue", "-----------expireDate---->>" + expireDate);
						Log.e("V50Blue", "-----------psamNo-------->>" + psamNo);
						// Only a non-empty encrypted track is stored as the card number and moved
						// on to returnDataDeal via MSG_GET_CARD_FINAL_DATA; unlike the main flow,
						// this test path leaves maskedPAN unchanged.
						if(!TextUtils.isEmpty(encTrack)) {
							payInfo.setCardNum(encTrack);
							v50Handler.sendEmptyMessage(MSG_GET_CARD_FINAL_DATA);
						}
					}

					@Override
					public void onYJEMVICData(String encIC, String pan,
							String expireDate, String psamNo) {
						dismissMyDialog();
						Log.e("V50Blue", "-----------IC卡------");
						Log.e("V50Blue", "-----------expireDate---->>"
								+ expireDate);
						Log.e("V50Blue", "-----------psamNo-------->>" + psamNo);
						if(!TextUtils.isEmpty(encIC)) {
							payInfo.setCardNum(encIC);
							v50Handler.sendEmptyMessage(MSG_GET_CARD_FINAL_DATA);
						}
					}

					@Override
					public void onYJEMVError(ErrorType errorType,
							String errorMsg) {
						dismissMyDialog();
						Log.e("V50Blue", "-----------onYJEMVError-----------------");
						Log.e("V50Blue", "errorType-->>" + errorType);
						Log.e("V50Blue", "errorMsg-->>" + errorMsg);

						Message msg = Message.obtain();
						msg.obj = "errorType:" + errorType + "\n"
								+ "errorMsg:" + errorMsg;
						mHandler.sendMessage(msg);
					}
				}, orderId, transLogNo,Integer.parseInt(price));
				break;

			case 4:
				YJEMV.cancelWaitForCard(new ICancelWaitForCard() {
					@Override
					public void onYJEMVPOSCancel(boolean isSuccess) {
						// The dialog text is posted to v50Handler so the dialog is shown on the
						// main thread, whatever thread this callback arrives on.
						dismissMyDialog();
						Log.e("V50Blue", "-----------onYJEMVPOSCancel----------------->>"
										+ isSuccess);
						v50Handler.sendMessage(v50Handler.obtainMessage(MSG_SHOW_DIALOG, "取消刷卡是否成功:" + isSuccess));
					}
				});
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * maskedPAN is set by the card callbacks and shown by handleResult. price is set in initData
	 * and forced to "0" for balance queries before startPOS.
	 */
	String maskedPAN = "", balance = "", price = "";
	/**
	 * Sets a fixed card password and uses the order id as card id, then takes one of four paths. A
	 * balance query is tested first, so it never reaches HandSignActivity even for product
	 * 0000000005. Product 0000000005, and merchant 0002000002 when paying, go to the signature
	 * screen. Every other case sends a payment request.
	 */
	private void returnDataDeal() {
		String cardPwd = "000000";
		payInfo.setCardPwd(cardPwd);
		payInfo.setCardId(payInfo.getOrderId());
		
		if(payInfo.getDoAction().equals("BankCardBalance")) {
			payInfo.setDoAction("BankCardBalance");
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("cardInfo", payInfo.getCardNum());
			AddHashMap("cardPassword", payInfo.getCardPwd());
			AddHashMap("orderId", payInfo.getOrderId());
			startAction(getResources().getString(R.string.msg_wait_to_query_balance), false);
		} else if (payInfo.getProductId().equals("0000000005")) {
			System.out.println("---> 11");
			Intent it = new Intent(V50BlueActivity.this, HandSignActivity.class);
			it.putExtra("payInfo", payInfo);
			// The result codes from this screen are handled in onActivityResult.
			startActivityForResult(it,0);
		} else if(payInfo.getMerchantId().equals("0002000002") && "JFPalCardPay".equals(payInfo.getDoAction())) {
			System.out.println("---> 12");
			Intent it = new Intent(V50BlueActivity.this, HandSignActivity.class);
			it.putExtra("payInfo", payInfo);
			startActivityForResult(it,0);
		} else {
			System.out.println("---> 13");
			// doAction is forced to JFPalCardPay so that handleResult treats the reply as a
			// payment.
			payInfo.setDoAction("JFPalCardPay");
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("cardInfo", payInfo.getCardNum());
			AddHashMap("cardPassword", payInfo.getCardPwd());
			AddHashMap("merchantId", payInfo.getMerchantId());
			AddHashMap("productId", payInfo.getProductId());
			// The order amount is re-encoded from the original transact amount with
			// MoneyEncoder.encodeToPost, not taken from price.
			AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
			AddHashMap("orderId", payInfo.getOrderId());
			startAction(getResources().getString(R.string.msg_wait_to_pay), false);
		}
	}
	
	/* 处理查询银行卡余额和交易结果 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		System.out.println(xmlData.getResultMessage());
		if (payInfo.getDoAction().equals("BankCardBalance")) {
			showLayoutSwipe(2);
			tv_bankcard_id.setText(MessageFormat.format(getResources().getString(R.string.text_param1),
					maskedPAN));
			tv_bankcard_balance.setText(MessageFormat.format(getResources().getString(R.string.text_param1),
					MoneyEncoder.decodeFormat(xmlData.getBalanceValue())));
		} else if(payInfo.getDoAction().equals("JFPalCardPay") && payInfo.getMerchantId().equals("0002000002")) {
			System.out.println("--->22");
			if (mEXMLData != null && strException.equals("")) {
				// Code 0000 shows success, 0001 or 0002 shows the failure dialog, and any other
				// code shows a toast and closes. If the result value is null, no dialog is shown,
				// but cleanValue still runs.
				if (mEXMLData.getResultValue() != null) {
					if(mEXMLData.getResultValue().equals("0000")) {// 支付成功
						showOtherPaySuccess(xmlData);
					} else if(mEXMLData.getResultValue().equals("0002") || mEXMLData.getResultValue().equals("0001")) {
						showOtherPayFaile(xmlData);
					} else {
						// 其余错误代码报错
						showToast(getResources().getString(R.string.msg_error) + mEXMLData.getResultMessage());
						finish();
					}
				}
				mEXMLData.cleanValue();
			} else {
				// A non-empty strException, or a null mEXMLData, skips the result checks and shows
				// strException as a toast.
				printLogWithArrows("0", "");
				showToast(strException);
			}
		}
		else showOtherPaySuccess(xmlData);
	}

	/**
	 * Guarded by isFinishing so no dialog is built for a closing activity. Its OK button opens
	 * LoginActivity for a result, which onActivityResult then handles.
	 */
	private void showOtherPayFaile(final EpaymentXMLData xmlData) {
		if(!isFinishing()) {
			new AlertDialog.Builder(V50BlueActivity.this).setTitle(R.string.hint_info)
			.setIcon(R.drawable.icon_failed)
			.setMessage(R.string.hint_auth_is_expire)
			.setPositiveButton(R.string.button_ok,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent it = new Intent(V50BlueActivity.this, LoginActivity.class);
					startActivityForResult(it, 0);
				}
			}).show();
		}
	}
	
	/**
	 * On OK, result 129 is set and moiveOrEshop forwards the reply before finish closes the
	 * screen.
	 */
	private void showOtherPaySuccess(final EpaymentXMLData xmlData) {
		if(!isFinishing()) {
			new AlertDialog.Builder(V50BlueActivity.this).setTitle(R.string.hint_info)
			.setIcon(R.drawable.icon_success)
			.setMessage(R.string.msg_success_pay)
			.setPositiveButton(R.string.button_ok,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setResult(129);
					moiveOrEshop(xmlData);
					finish();
				}
			}).show();
		}
	}
	
	/**
	 * Only merchant 0005000001 has an effect: the reply's print info is posted to the static
	 * MoiveActivity.handler. Merchant 0008000001 and all others do nothing.
	 */
	private void moiveOrEshop(EpaymentXMLData xmlData) {
		if (payInfo.getMerchantId().equals("0005000001")) {
			Message msg = MoiveActivity.handler.obtainMessage();
			msg.obj = xmlData.getPrintInfo();
			MoiveActivity.handler.sendMessage(msg);
		} else if (payInfo.getMerchantId().equals("0008000001")) {
			
		}
	}
	
	/**
	 * Until SelfCheckSwiperActivity.isV50BlueConcented is true, the button opens the self-check
	 * screen instead of starting device initialisation.
	 */
	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				if(!SelfCheckSwiperActivity.isV50BlueConcented) {
					startActivity(new Intent(V50BlueActivity.this, SelfCheckSwiperActivity.class));
				} else {
					v50Handler.sendEmptyMessage(MSG_DEVICE_INITIALIZATION);
				}
				
				break;
			default:
				break;
			}
		}
	}
	MyClickListener click = new MyClickListener();
	
	/**
	 * 0 shows the start panel, 1 the swipe animation and 2 the card result; any other value leaves
	 * visibility unchanged.
	 */
	private void showLayoutSwipe(int layout) {
		switch (layout) {
		case 0:
			line_start.setVisibility(View.VISIBLE);
			rel_swiper.setVisibility(View.GONE);
			llBankcard.setVisibility(View.GONE);
			break;
		case 1:
			line_start.setVisibility(View.GONE);
			rel_swiper.setVisibility(View.VISIBLE);
			llBankcard.setVisibility(View.GONE);
			break;
		case 2:
			line_start.setVisibility(View.GONE);
			rel_swiper.setVisibility(View.GONE);
			llBankcard.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Pressing OK finishes the activity, so every device error shown here ends the flow.
	 */
	private void showErrorDialog(String msg) {
		if(!isFinishing()) {
			new AlertDialog.Builder(V50BlueActivity.this)
			.setTitle(R.string.hint_info).setIcon(R.drawable.icon_success)
			.setMessage(msg).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).show();
		}
	}
	private void showShortToast(String msg) {
		Toast.makeText(V50BlueActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Created during construction with the no-argument Handler constructor, so it is bound to the
	 * main thread's Looper. The main flow runs MSG_DEVICE_INITIALIZATION, then MSG_QUERY_CARDNUM
	 * or MSG_START_SWIPE, then MSG_GET_CARD_FINAL_DATA, which calls returnDataDeal.
	 */
	private Handler v50Handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			if(msg.what == MSG_GET_CARD_FINAL_DATA) {
				// The dismiss is queued rather than done directly, so it runs after any
				// MSG_SHOW_PRODIALOG already in the queue.
				v50Handler.sendEmptyMessage(MSG_DISMISS_PRODIALOG);
				returnDataDeal();
			} else if(msg.what == MSG_SHOW_SHORT_TOAST) {
				showShortToast(msg.obj.toString());
			} else if(msg.what == MSG_SHOW_ERROR_DIALOG) {
				showErrorDialog(msg.obj.toString());
			} else if(msg.what == MSG_SHOW_DIALOG) {
				Tools.showDialog(msg.obj.toString(), V50BlueActivity.this);
			} else if(msg.what == MSG_SHOW_PRODIALOG) {
				proDialog = ProgressDialog.show(V50BlueActivity.this, null, msg.obj.toString());
			} else if(msg.what == MSG_DISMISS_PRODIALOG) {
				if (proDialog != null && proDialog.isShowing()) proDialog.dismiss();
			} else if(msg.what == MSG_QUERY_CARDNUM) {
				showLayoutSwipe(1);
				// Queued, so the progress dialog appears after this message finishes and before
				// any later dismiss message.
				v50Handler.sendMessage(v50Handler.obtainMessage(MSG_SHOW_PRODIALOG, "请刷卡或插卡..."));
				YJEMV.getCardNumber(new IGetCardNumber() {
					@Override
					public void onYJEMVWaitingForCard() {
						Log.e("V50Blue","-----------等待刷卡-----onYJEMVWaitingForCard------------");
					}

					@Override
					public void onYJEMVError(ErrorType errorType,
							String errorMsg) {
						dismissMyDialog();
						v50Handler.sendEmptyMessage(MSG_DISMISS_PRODIALOG);
						v50Handler.sendMessage(v50Handler.obtainMessage(MSG_SHOW_ERROR_DIALOG, errorMsg));
					}
					
					@Override
					public void onYJCardNumber(String cardNumber) {
						dismissMyDialog();
						v50Handler.sendEmptyMessage(MSG_DISMISS_PRODIALOG);
						
						// An empty number only closes the dialogs. For BankCardNum, a non-empty
						// number is returned to the caller under key "result" with code 129 and
						// the screen closes.
						if(!TextUtils.isEmpty(cardNumber)) {
							maskedPAN = cardNumber;
							if(payInfo.getDoAction().equals("BankCardNum")) {
								String cardNum = maskedPAN;
								Intent intent = new Intent();
								intent.putExtra("result", cardNum);
								setResult(129, intent);
								finish();
							}
						}

					}
				});
			} else if(msg.what == MSG_START_SWIPE) {
				showLayoutSwipe(1);
				v50Handler.sendMessage(v50Handler.obtainMessage(MSG_SHOW_PRODIALOG, "请刷卡或插卡..."));
				//获取流水号
				CryptoUtils.getInstance().setTransLogUpdate(false);
				payInfo.setTransLogNo(CryptoUtils.getInstance().getTransLogNo());
				String orderId = payInfo.getOrderId();
				String transLogNo = CryptoUtils.getInstance().getTransLogNo();
				System.out.println("--->getOrderId(): " + orderId + " *** getTransLogNo(): " + transLogNo);
				// A balance query passes amount 0, since "0" parses to 0.
				if(payInfo.getDoAction().equals("BankCardBalance")) price = "0";
				YJEMV.startPOS(new IStartPos() {
					@Override
					public void onYJEMVWaitingForPassword() {
						Log.e("V50Blue","------等待输入密码-----onYJEMVWaitingForPassword-----------");
					}

					@Override
					public void onYJEMVWaitingForCard() {
						Log.e("V50Blue", "--------等待刷卡---------");
					}

					@Override
					public void onYJEMVTrackData(String encTrack, String pan,
							String expireDate, String psamNo) {
						dismissMyDialog();
						v50Handler.sendEmptyMessage(MSG_DISMISS_PRODIALOG);
						Log.e("V50Blue", "-----------磁条卡------");
						Log.e("V50Blue", "-----------expireDate---->>" + expireDate);
						Log.e("V50Blue", "-----------psamNo-------->>" + psamNo);
						if(!TextUtils.isEmpty(encTrack)) {
							// The plain pan is kept for display in handleResult, while payInfo
							// receives the encrypted track that returnDataDeal sends as cardInfo.
							maskedPAN = pan;
							payInfo.setCardNum(encTrack);
							v50Handler.sendEmptyMessage(MSG_GET_CARD_FINAL_DATA);
						}
					}

					@Override
					public void onYJEMVICData(String encIC, String pan,
							String expireDate, String psamNo) {
						dismissMyDialog();
						v50Handler.sendEmptyMessage(MSG_DISMISS_PRODIALOG);
						Log.e("V50Blue", "-----------IC卡------");
						Log.e("V50Blue", "-----------expireDate---->>" + expireDate);
						Log.e("V50Blue", "-----------psamNo-------->>" + psamNo);
						if(!TextUtils.isEmpty(encIC)) {
							// Same handling as the stripe callback, using the IC card data instead
							// of the track.
							maskedPAN = pan;
							payInfo.setCardNum(encIC);
							v50Handler.sendEmptyMessage(MSG_GET_CARD_FINAL_DATA);
						}
					}

					@Override
					public void onYJEMVError(ErrorType errorType,
							String errorMsg) {
						dismissMyDialog();
						v50Handler.sendEmptyMessage(MSG_DISMISS_PRODIALOG);
						Log.e("V50Blue", "-----------onYJEMVError-----------------");
						Log.e("V50Blue", "errorType-->>" + errorType);
						Log.e("V50Blue", "errorMsg-->>" + errorMsg);

						// errorMsg is shown in the error dialog, which closes the activity on OK.
						v50Handler.sendMessage(v50Handler.obtainMessage(MSG_SHOW_ERROR_DIALOG, errorMsg));
					}
				}, orderId, transLogNo,Integer.parseInt(price));
				
			} else if(msg.what == MSG_DEVICE_INITIALIZATION) {
				v50Handler.sendMessage(v50Handler.obtainMessage(MSG_SHOW_PRODIALOG, "设备初始化中,请稍后..."));				
				YJEMV.init(new IOpenDevice() {
					@Override
					public void onUpgrading() {
						Log.e("V50Blue", "------onUpgrading----------");
					}

					@Override
					public void onUpgradeCompleted() {
						Log.e("V50Blue", "------onUpgradeCompleted----------");
					}

					@Override
					public void onSuccess() {
						// Dismisses the init dialog and shows a toast. BankCardNum then reads the
						// card number, while balance and payment both go to the startPOS swipe.
						v50Handler.sendEmptyMessage(MSG_DISMISS_PRODIALOG);
						v50Handler.sendMessage(v50Handler.obtainMessage(MSG_SHOW_SHORT_TOAST, "设备初始化成功"));
						if(payInfo.getDoAction().equals("BankCardNum")) {
							v50Handler.sendEmptyMessage(MSG_QUERY_CARDNUM);
						} else {
							v50Handler.sendEmptyMessage(MSG_START_SWIPE);
						}
					}

					@Override
					public void onFail(String errorMsg) {
						v50Handler.sendEmptyMessage(MSG_DISMISS_PRODIALOG);
						// The failure text is prefixed to the library's errorMsg and shown in the
						// dialog that closes the activity.
						v50Handler.sendMessage(v50Handler.obtainMessage(MSG_SHOW_ERROR_DIALOG, "设备初始化失败,"+errorMsg));
					}
				}, V50BlueActivity.this, Tools.socket);
			}
		};
	};
	
	/**
	 * Used only by the test list callbacks; shows msg.obj as a dialog on the main thread whatever
	 * msg.what holds.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Tools.showDialog(msg.obj.toString(), V50BlueActivity.this);
		};
	};

}
