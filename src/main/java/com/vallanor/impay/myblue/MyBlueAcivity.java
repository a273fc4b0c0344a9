/*
 * Runs the bank card step of a payment flow: it drives a Bluetooth card reader through MposMain,
 * then sends a server request. onCreate reads the PayInfo extra and normalizes its action, and
 * onResume registers a Listener with MposMain. The confirm button starts reader initialization,
 * and its completion callback posts either a card-number read or an EMV transaction to
 * blueHandler. Reader callbacks and worker threads reach the UI mostly through blueHandler message
 * codes. Card data then goes to returnDataDeal, and handleResult reports the server outcome back
 * to the reader and to the calling screen through result codes.
 */
package com.vallanor.impay.myblue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.witsi.arqII.EmvParam;

import com.ant.liao.GifView;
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
import java.util.Set;

/**
 * Bluetooth card reader screen: reads the card number, queries the balance or pays by bank card.
 */
public class MyBlueAcivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Controls for scanning, bonded devices, reader info and manual transactions; initView binds
	 * them and onClick handles them.
	 */
	Button btnDevice, btnInitKey, btnTrack, btnInitDevive, btnBinedDevice = null;
	Button btntransResult, btnTestLcd = null;
	Button btnStop, btnSearch = null;
	Button btn_ok = null;

	/**
	 * showLayoutSwipe is the only code that toggles these two and llBankcard: line_start is the
	 * start panel, rel_swiper the swipe animation, llBankcard the card and balance result.
	 */
	LinearLayout line_start ;
	RelativeLayout rel_swiper;

	/**
	 * Assigned in onResume, not onCreate, so the handlers and click cases that use it rely on the
	 * activity having resumed at least once.
	 */
	MposMain mposMain;

	TextView txtMsg = null;


	ListView listView;
	LinearLayout llBankcard;
	TextView tv_bankcard_balance, tv_bankcard_id;
	/**
	 * Backs listView; it is filled by scan results (message 99) or by bonded devices, and
	 * onItemClick connects to its items.
	 */
	DeviceAdater deviceAdater ;

	/**
	 * Card number shown in the result panel and returned for BankCardNum; onBackCardNo and
	 * onGetTrackData replace it only with non-empty values.
	 */
	String maskedPAN = "";
	/**
	 * Formatted balance set in handleResult and shown by message 888; returnDataDeal resets it to
	 * empty at the start of each balance query.
	 */
	String balance="";
	/**
	 * Amount passed to startPOS for non-inquiry transactions; it stays 0.0 if the PayInfo amount
	 * fails to parse in onCreate.
	 */
	double price =.0;
	/** one:0---cancel transaction and show homepage
	 *  other: please see EmvTransTrace.transStatus*/
	int deviceStatus = -1;

	/**
	 * Intent extra key, set to true when returnDataDeal opens HandSignActivity.
	 */
	public static final String FROM_ZF200 = "from_zf200";
	/**
	 * While this is true, each tap of btn_ok with a connected reader runs initBlueDevice; nothing
	 * in this class clears it.
	 */
	boolean zf200FistUse = true;


	/** Request to enable bluetooth */
	private static final int REQUEST_ENABLE_BT = 2;

	/**
	 * Holds only the most recently shown progress dialog; messages 304 and 305 replace it, and
	 * every dismiss path checks it for null and visibility first.
	 */
	ProgressDialog proDialog;

	private GifView gifView;
	/**
	 * Loads the card-swipe GIF into img_swiper with COVER scaling; it must run after
	 * setContentView so findViewById can find the view.
	 */
	private void initGifView() {
		gifView= (GifView)findViewById(R.id.img_swiper);
		gifView.setGifImage(R.drawable.cardswipe);
		gifView.setGifImageType(GifView.GifImageType.COVER);
	}

	/**
	 * Order matters: payInfo must be read before setTitle, which dereferences its action, and
	 * initView must run before addEventListener, which attaches listeners to the views it binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_blue_activity);
		initGifView();

		payInfo=(PayInfo) this.getIntent().getSerializableExtra("payInfo");
		// Any exception while parsing the amount is swallowed, leaving price at 0.0.
		try {
			price = Double.valueOf(MoneyEncoder.delSymbolPoint(payInfo.getTransactAmount()));
		} catch (Exception e) {
		}
		printLogWithArrows("price", price + "");
		initNetwork();
		setTitle();
		initView();
		addEventListener();
	}

	/**
	 * Binds the views and gives the list an empty adapter; btn_ok is wired here and the other
	 * buttons in addEventListener, so both must run for every control to respond.
	 */
	void initView(){
		rel_swiper = (RelativeLayout) findViewById(R.id.rel_swiper);
		line_start = (LinearLayout) findViewById(R.id.line_start);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);


		llBankcard = (LinearLayout) findViewById(R.id.llBankcard);
		tv_bankcard_balance = (TextView) findViewById(R.id.tv_bankcard_balance);
		tv_bankcard_id = (TextView)findViewById(R.id.tv_bankcard_id);

		btnSearch = (Button) findViewById(R.id.serch);
		btnDevice = (Button) findViewById(R.id.getdevice);
		btnBinedDevice = (Button) findViewById(R.id.bind_device);
		btntransResult = (Button) findViewById(R.id.trans_result);
		btnTestLcd = (Button) findViewById(R.id.test_lcd);
		btnTrack = (Button) findViewById(R.id.get_txt_pan);
		btnStop = (Button) findViewById(R.id.stop_swipe);
		btnInitKey = (Button) findViewById(R.id.initkey);
		btnInitDevive = (Button) findViewById(R.id.initdevice);
		listView = (ListView) findViewById(R.id.list_data);
		deviceAdater= new DeviceAdater(this, new ArrayList<BluetoothDevice>());
		listView.setAdapter(deviceAdater);
	}

	void addEventListener(){
		btnSearch.setOnClickListener(this);
		btnDevice.setOnClickListener(this);
		btnTrack.setOnClickListener(this);
		btnStop.setOnClickListener(this);
		btnInitKey.setOnClickListener(this);
		btnInitDevive.setOnClickListener(this);
		btnBinedDevice.setOnClickListener(this);
		btntransResult.setOnClickListener(this);
		btnTestLcd.setOnClickListener(this);
		// 添加ListItem 点击事件，点击后连接设备
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Connects only when no reader is connected. The connect result goes to
				// blueHandler as a what-0 message, which handleMessage only logs; with a
				// connection open, a toast asks the user to disconnect first.
				if(!mposMain.getConnectionState()){
					BluetoothDevice device = deviceAdater.getItem(position);
					int result = mposMain.conectionDevice(device,true);
					Message msg = new Message();
					msg.obj = "conectionDevice..."+result;
					blueHandler.sendMessage(msg);
				}else {
					Toast.makeText(MyBlueAcivity.this, "请先断开当前设备", Toast.LENGTH_LONG).show();
				}
			}
		};
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Runs on a worker thread started from onClick and passes fixed terminal and merchant values
	 * to finishInitDevice. The return value is only logged; the next step is chosen later in
	 * Listener.onDeviceInitComplate.
	 */
	private void initBlueDevice(){
		String terminalId = "F0016100000100016743";
		String merhant = "6100000100016743";
		String merhantName = "welcome";
		int result = mposMain.finishInitDevice(terminalId,merhant,merhantName);
		if (result >=0){
			printLogWithArrows("initBlueDevice", "开始设备初始化");
		}
	}

	/**
	 * The home icon navigates up to the parent activity; every other item goes to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// 程序图标
				NavUtils.navigateUpFromSameTask(this);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showMyToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * While the reader status is 0, 1 or 2, the card wait is cancelled and the reader returns to
	 * its main view before the activity closes; -1 and other statuses just close. The 303 dismiss
	 * is queued, so the dialog closes after this method returns.
	 */
	@Override
	public void onBackPressed() {
		printLogWithArrows("click back", "");
		if (deviceStatus!= -1) {
			switch (deviceStatus) {
				case 0:// 0---退出界面
				case 1:// 1---请输入密码
				case 2:{
					blueHandler.sendEmptyMessage(303);

					mposMain.cancelWaitForCard();
					printLogWithArrows("onBackPressed:", "取消刷卡!");
					mposMain.showMainView();
					break;
				}
				default:
					break;
			}
		}

		super.onBackPressed();
	}

	/**
	 * Codes 145 and 146 from a child screen make a worker thread report to the reader. 145 reports
	 * success and, if the reader accepts it, finishes with 128; 146 reports failure, resets the
	 * reader and shows the start panel. 128 is passed straight up, and the base class still sees
	 * every result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==145 || resultCode==146){
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 305;
					msg.obj ="上报交易结果中...";
					blueHandler.sendMessage(msg);

					// resultCode is effectively final, which Java requires for the anonymous
					// Runnable to read it.
					if(resultCode==145) {
						int result = mposMain.sendPayResult(true, "交易成功,按'确认键'返回主页", null);
						if (result >= 0) {
							printLogWithArrows("上报交易结果...", result + "");
							blueHandler.sendEmptyMessage(303);
							setResult(128);
							MyBlueAcivity.this.finish();
						} else {
							blueHandler.sendEmptyMessage(-1);
						}
					}else{
						int result = mposMain.sendPayResult(false, "交易失败,按'确认键'返回主页", null);
						if (result >= 0) {
							printLogWithArrows("上报交易结果...", result + "");
							mposMain.cancelWaitForCard();
							mposMain.showMainView();
							// showLayoutSwipe changes views, so it is posted to the UI thread from
							// this worker.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showLayoutSwipe(0);
								}
							});
							blueHandler.sendEmptyMessage(303);
						} else {
							blueHandler.sendEmptyMessage(-1);
						}
					}
				}
			}).start();
		}
		if(resultCode==128){
			setResult(128);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Normalizes the action to one of three values: BankCardNum and BankCardBalance are kept and
	 * anything else becomes JFPalCardPay, so later equals checks only ever meet these three. A
	 * null action throws here.
	 */
	private void setTitle(){
		payInfo.setPayTool("01");
		if(payInfo.getDoAction().equals("BankCardNum")){  //绑卡
			payInfo.setDoAction("BankCardNum");
			initTitle(R.string.button_query);
		}else if(payInfo.getDoAction().equals("BankCardBalance")){ //查余
			payInfo.setDoAction("BankCardBalance");
			initTitle(R.string.title_query_balance);
		}else {
			payInfo.setDoAction("JFPalCardPay");
			initTitle(R.string.title_pay_by_bank_card);
		}
	}

	/**
	 * A new Listener is passed on every resume; that Listener is how reader events reach
	 * blueHandler.
	 */
	@Override
	protected void onResume() {
		mposMain = MposMain.getMposMain(getApplicationContext(), new Listener());
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage may touch
	 * views. 303 dismisses progress, 304 and 305 show it, 99 adds a device, negative codes report
	 * errors, 666 and 777 start reader work, 888 shows the balance, and 1001 and 1002 lead to
	 * returnDataDeal. Other codes, including the default 0 of messages that set only obj, are
	 * logged.
	 */
	Handler blueHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 888){
				blueHandler.sendEmptyMessage(303);
				showLayoutSwipe(2);
				// The card number is inserted into the text_param1 string resource with
				// MessageFormat.
				tv_bankcard_id.setText(MessageFormat.format(getResources().getString(R.string.text_param1), maskedPAN.toString()));
				tv_bankcard_balance.setText(balance);
			}else
			if (msg.what == 777) {// 获取卡号
				// The dismiss is queued ahead of the 304 show, so the old dialog closes before
				// proDialog is replaced; the card number comes back through onBackCardNo.
				blueHandler.sendEmptyMessage(303);//hidden progress
				blueHandler.sendEmptyMessage(304);
				mposMain.startGetCardNo();
			} else if (msg.what == 666) {// 支付
				blueHandler.sendEmptyMessage(303);
				// 303 is queued before 305, so any open dialog is dismissed before proDialog is
				// reassigned. The transaction log number is stored in payInfo and also passed to
				// startPOS as the sequence.
				Message msg2 = blueHandler.obtainMessage();
				msg2.what=305;
				msg2.obj  = "交易处理中...";
				blueHandler.sendMessage(msg2);
				CryptoUtils.getInstance().setTransLogUpdate(false);
				payInfo.setTransLogNo(CryptoUtils.getInstance().getTransLogNo());
				String orderId = payInfo.getOrderId();
				String ulTxnSeq = CryptoUtils.getInstance().getTransLogNo();
				System.out.println("--->getOrderId(): "+orderId+" *** getTransLogNo(): "+ulTxnSeq);
				int result;
				// A balance query sends amount 0 as an inquiry; every other action sends price as
				// a cash transaction.
				if(payInfo.getDoAction().equals("BankCardBalance")){  //查余
					result= mposMain.startPOS(orderId, ulTxnSeq, 0, EmvParam.TransType.EMV_TRANS_INQUIRY);
				}else {
					result = mposMain.startPOS(orderId, ulTxnSeq, price, EmvParam.TransType.EMV_TRANS_CASH);
				}
				System.out.println("--->OrderId: "+orderId+" *** TransLogNo: "+ulTxnSeq);
				if (result >=0) {
					printLogWithArrows("开始交易..", result + "");
				}
			} else if (msg.what == 99) {
				// Devices arrive one at a time from onFindDevice, and the adapter is refreshed
				// after each one.
				deviceAdater.addData((BluetoothDevice) msg.obj);
				deviceAdater.notifyDataSetChanged();
			} else if (msg.what == -4){
				if (proDialog != null && proDialog.isShowing())
					proDialog.dismiss();
				showMyToast(msg.obj.toString());
				showLayoutSwipe(0);
			}else if (msg.what == -3) {
				// Sent for reader errors: besides the toast, it cancels the card wait and resets
				// the reader view before showing the start panel.
				if (proDialog != null && proDialog.isShowing())
					proDialog.dismiss();
				showMyToast(msg.obj.toString());
				mposMain.cancelWaitForCard();
				mposMain.showMainView();
				showLayoutSwipe(0);
			} else if (msg.what == -2) {
				// Status notices such as connected or Bluetooth off: only closes progress and
				// shows the text.
				if (proDialog != null && proDialog.isShowing())
					proDialog.dismiss();
				showMyToast(msg.obj.toString());
			} else if (msg.what == -1) {
				// Sent when a report to the reader fails. obj may be null, so the toast is
				// conditional, and the reader goes back to its main view.
				if (proDialog != null && proDialog.isShowing())
					proDialog.dismiss();
				if (null != msg.obj)
					showToast(msg.obj.toString());
				mposMain.showMainView();
			}else if(msg.what == 303){
				if (proDialog != null && proDialog.isShowing())
					proDialog.dismiss();

			} else if (msg.what == 304){
				// 304 shows a fixed waiting text; 305 takes its text from obj, which must be
				// non-null.
				proDialog = ProgressDialog.show(MyBlueAcivity.this, null, "请稍等...");
			} else if (msg.what == 305){
				proDialog = ProgressDialog.show(MyBlueAcivity.this, null, msg.obj.toString());
			} else if (msg.what == 1001){
				//上报交易结果
				int result = mposMain.sendPayResult(true, "交易成功,按'确认键'返回主页", null);
				// The success report above runs on the main thread. returnDataDeal follows only
				// when the reader accepts it; otherwise -1 is queued.
				if (result >=0) {
					printLogWithArrows("上报交易结果...", result + "");
					blueHandler.sendEmptyMessage(303);
					returnDataDeal();
				} else {
					blueHandler.sendEmptyMessage(-1);
				}
			}else{
				// onGetTrackData sends 1002 after storing the card data. Being an empty message,
				// it has no obj, so nothing below logs it.
				if (msg.what == 1002){
					blueHandler.sendEmptyMessage(303);
					returnDataDeal();
				}
				if (msg.what == 100) {
					printLogWithArrows("TransStatus.getTransStatus", Constants.TransStatus.getTransStatus(msg.arg1));
				} else if (msg.obj != null){
					String msgStr = msg.obj.toString();
					if (msgStr.startsWith("onBloothN")){
						// 请求打开蓝芽
						Intent enableIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
						startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
					}
					LogUtil.d("handleMessage...", msgStr + "....");
				}
			}
		};
	};

	/**
	 * Turns MposMain callbacks into blueHandler messages so that view changes happen in
	 * handleMessage; onBackCardNo and onBloothNotOpen act on the activity directly.
	 */
	class Listener implements MposListener {
		/**
		 * 发现新设备的回调
		 */
		@Override
		public void onFindDevice(BluetoothDevice device) {
			// A null device is not added, but the callback is still logged.
			if (device != null){
				Message msg = new Message();
				msg.obj = device;
				msg.what = 99;
				blueHandler.sendMessage(msg);
			}
			printLogWithArrows ("onFindDevice","");
		}

		@Override
		public void onDeviceScanTimeout() {
			Message msg = new Message();
			msg.obj = "onDeviceScanTimeout....";
			blueHandler.sendMessage(msg);
			printLogWithArrows ("onDeviceScanTimeout","");
		}

		@Override
		public void onFinishFindDevice() {
			// 发现设备完成
			Message msg = new Message();
			msg.obj = "onFinishFindDevice....";
			blueHandler.sendMessage(msg);
			printLogWithArrows("onFinishFindDevice", "");
		}

		@Override
		public void onDeviceConnectTimeout() {
			Message msg = new Message();
			msg.obj = "onDeviceConnected....";
			blueHandler.sendMessage(msg);
			printLogWithArrows ("onDeviceConnectTimeout","");
		}

		@Override
		public void onDeviceConnected() {
			// Sets the static flag that btn_ok reads to choose between the self-check screen and
			// starting a transaction.
			SelfCheckSwiperActivity.isZF200Concented = true;
			Message msg = blueHandler.obtainMessage(-2, "设备已连接...");
			blueHandler.sendMessage(msg);
			printLogWithArrows ("onDeviceConnected","");
		}

		@Override
		public void onDeviceDisConnected() {
			// With the flag cleared, the next confirm tap opens SelfCheckSwiperActivity again.
			SelfCheckSwiperActivity.isZF200Concented = false;
			Message msg = blueHandler.obtainMessage(-4, "蓝牙设备已断开");
			blueHandler.sendMessage(msg);
			printLogWithArrows ("onDeviceDisConnected","");
		}

		// 手机蓝芽未打开
		@Override
		public void onBloothNotOpen() {
			Message msg = blueHandler.obtainMessage(-2, "设备蓝牙未打开...");
			blueHandler.sendMessage(msg);
			printLogWithArrows ("onBloothNotOpen","");
			// 请求打开蓝芽
			Intent enableIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
			// onActivityResult in this class only checks result codes, so it does not act on this
			// REQUEST_ENABLE_BT request.
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		}

		/**
		 * 主动停止刷卡回调
		 */
		@Override
		public void onFlotCardCancer() {
			Message msg = new Message();
			msg.obj = "OnFlotCardCancer....";
			blueHandler.sendMessage(msg);
			printLogWithArrows ("onFlotCardCancer111","");
		}

		/**
		 * 返回加密数据
		 */
		@Override
		public void onGetTrackData(String txtPan, String data){
			// Closes progress first. The number is kept only when non-empty, and the flow
			// continues to returnDataDeal through 1002 only when the card data is non-empty.
			blueHandler.sendEmptyMessage(303);
			System.out.println(">>>onGetTrackData:6666666 ");
			Message msg = new Message();
			msg.obj = "onGetTrackData....";
			blueHandler.sendMessage(msg);
			printLogWithArrows ("onGetTrackData 7777", "");
			if (!TextUtils.isEmpty(txtPan)) {
				maskedPAN = txtPan;
			}
			if (!TextUtils.isEmpty(data)) {
				payInfo.setCardNum(data);
				blueHandler.sendEmptyMessage(1002);
			}
		}

		/**
		 * 交易状态改变回调
		 * 
		 * @param status
		 */
		@Override
		public void onTransStatusChange(int status) {
			Message msg = new Message();
			msg.obj = "onTransStatusChange...."+status;
			msg.arg1=status;
			// Stored before posting so onBackPressed sees the newest status; the message has what
			// 0 and is only logged.
			deviceStatus = status;
			blueHandler.sendMessage(msg);
			switch (status) {
			case 0:// 请刷卡
				printLogWithArrows("onTransStatusChange", "请刷卡 " + status);
				break;

			case 1:// 请输入密码
				printLogWithArrows("onTransStatusChange", "请输入密码" + status);
				break;
			case 2:// MAC加密中
				printLogWithArrows("onTransStatusChange", "MAC加密中" + status);
				break;
			case 3:// 停止刷卡
				printLogWithArrows("onTransStatusChange", "停止刷卡" + status);
				break;
			case 4:// 完成刷卡
				printLogWithArrows("onTransStatusChange", "完成刷卡" + status);
				break;
			}
		}

		@Override
		public void onBackCardNo(String cardNo) {
			// For BankCardNum, the number is returned to the caller as the extra result with code
			// 129 and the activity ends. Other actions only keep it for display, and an empty
			// number is just logged.
			if (!TextUtils.isEmpty(cardNo)) {
				// 返回卡号
				maskedPAN = cardNo;
				if(payInfo.getDoAction().equals("BankCardNum")){
					blueHandler.sendEmptyMessage(303);
					String cardNum = maskedPAN;
					Intent intent = new Intent();
					intent.putExtra("result", cardNum);
					setResult(129, intent);
					MyBlueAcivity.this.finish();
				}
			}
			printLogWithArrows("onBackCardNo",  cardNo+"");
		}

		@Override
		public void onYJEMVError(int errorCode, String errorMessage) {
			//错误信息
			Message msg = blueHandler.obtainMessage(-3, errorMessage);
			blueHandler.sendMessage(msg);
			printLogWithArrows("onYJEMVError", errorCode + "|" + errorMessage);
		}

		@Override
		public void onDeviceStartUpdate() {
			
		}

		@Override
		public void onDeviceInitComplate() {

			System.out.println("--->onDeviceInitComplate!!!");

			//设备初始化成功.
			if(payInfo.getDoAction().equals("BankCardNum")){
				blueHandler.sendEmptyMessage(777);
			}else {
				blueHandler.sendEmptyMessage(666);
			}
			printLogWithArrows("onDeviceInitComplate","");
		}
	}

	/**
	 * Shows exactly one of the three panels: 0 start, 1 swipe animation, 2 card result. Any other
	 * value leaves visibility unchanged.
	 */
	private void showLayoutSwipe(int i) {
		//提示刷卡
		switch (i){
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
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok:
				// Without a connected reader, the self-check screen opens and this case ends.
				if (!SelfCheckSwiperActivity.isZF200Concented){
					startActivity(new Intent(MyBlueAcivity.this, SelfCheckSwiperActivity.class));
					break;
				}
				// The swipe panel appears at once, and initialization runs off the main thread
				// behind a progress dialog.
				showLayoutSwipe(1);

				if (zf200FistUse){
					Message msg = new Message();
					msg.what = 305;
					msg.obj ="设备初始化中...";
					blueHandler.sendMessage(msg);

					new Thread(new Runnable() {
						@Override
						public void run() {
							initBlueDevice();
						}
					}).start();
				}
				break;
			case R.id.serch:
				// The list is emptied before scanning so old results are cleared; new devices come
				// in through message 99.
				deviceAdater.setDatas(new ArrayList<BluetoothDevice>(), false);// 重置数据
				deviceAdater.notifyDataSetChanged();
				mposMain.startScanDevice();
				break;

			case R.id.stop_swipe:
				// The later cases reuse this result, since all cases share the switch body's
				// scope; each case assigns it before reading it.
				int result = mposMain.cancelWaitForCard();
				if (result >= 0) {
					printLogWithArrows("停止刷卡", "");
				}
				break;

			case R.id.bind_device:
				Set<BluetoothDevice> devices =  mposMain.getBondedDevices() ;
				// Bonded devices replace the list contents in one step.
				deviceAdater.setDatas(new ArrayList<BluetoothDevice>(devices),true);
				deviceAdater.notifyDataSetChanged();
				break;

			case R.id.getdevice:
				Device device = mposMain.getDeviceInfo();
				if (device != null) {
					Message msg = new Message();
					msg.obj = "getDeviceInfo...."+device.toString();
					blueHandler.sendMessage(msg);
				}
				break;

			case R.id.get_txt_pan:
				CryptoUtils.getInstance().setTransLogUpdate(false);
				payInfo.setTransLogNo(CryptoUtils.getInstance().getTransLogNo());
				String orderId = payInfo.getOrderId();
				String ulTxnSeq = CryptoUtils.getInstance().getTransLogNo();
				System.out.println("--->getOrderId(): "+orderId+" *** getTransLogNo(): "+ulTxnSeq);
				// Unlike message 666, this calls startPOS directly with the literal amount 17
				// instead of price.
				result = mposMain.startPOS(orderId, ulTxnSeq, 17, EmvParam.TransType.EMV_TRANS_CASH);
				System.out.println("--->OrderId: "+orderId+" *** TransLogNo: "+ulTxnSeq);
				if (result >=0) {
					printLogWithArrows("开始交易", result + "");
				}
				break;

			case R.id.trans_result:
				result = mposMain.sendPayResult(true, "交易成功,按'确认键'返回主页", null);
				if (result >=0)
				printLogWithArrows("上报交易结果", result + "");
				break;

			case R.id.initdevice:

				String terminalId = "F0016100000100016743";
				String merhant = "6100000100016743";
				String merhantName = "welcome";
				result = mposMain.finishInitDevice(terminalId,merhant,merhantName);
				if (result>=0)
				printLogWithArrows("设备初始成功", "");

				break;

			case R.id.initkey:
				// Only shows a toast; no key is sent to the reader.
				Toast.makeText(MyBlueAcivity.this, "禁止设置主秘钥", Toast.LENGTH_LONG).show();

				break;

			default:
				break;
		}
	}

	/**
	 * 银行卡数据处理
	 */
	private void returnDataDeal() {
		// Every branch gets the fixed password 000000 and uses the order id as the card id.
		payInfo.setCardPwd("000000");
		payInfo.setCardId(payInfo.getOrderId());
		// Branch order matters: a balance query is checked first, so it is sent even if its
		// product or merchant would match a HandSignActivity branch below. Product 0000000005, or
		// merchant 0002000002 with JFPalCardPay, opens HandSignActivity for a result; everything
		// else becomes a JFPalCardPay request.
		if(payInfo.getDoAction().equals("BankCardBalance")){  //查余
			balance = "";
			com.vallanor.impay.utils.LogUtil.printInfo("支付BankCardBalance");
			payInfo.setDoAction("BankCardBalance");
			// All fields are added through AddHashMap before startAction is called.
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("cardInfo", payInfo.getCardNum());
			AddHashMap("cardPassword",payInfo.getCardPwd());
			AddHashMap("orderId",payInfo.getOrderId());
			startAction(getResources().getString(R.string.msg_wait_to_query_balance), false);
		}else if (payInfo.getProductId().equals("0000000005")) {
			
			System.out.println("---> 11");
			Intent it = new Intent(this,HandSignActivity.class);
			it.putExtra(FROM_ZF200, true);
			it.putExtra("payInfo", payInfo);
			startActivityForResult(it, 0);
			
		} else if (payInfo.getMerchantId().equals("0002000002") && "JFPalCardPay".equals(payInfo.getDoAction())) {
			System.out.println("---> 12");
			Intent it = new Intent(this,HandSignActivity.class);
			it.putExtra(FROM_ZF200, true);
			
			it.putExtra("payInfo", payInfo);
			startActivityForResult(it, 0);
		} 
		else {
			System.out.println("---> 13");
			payInfo.setDoAction("JFPalCardPay");
			AddHashMap("mobileNo",payInfo.getPhoneNum());	//手机号
			AddHashMap("cardInfo",payInfo.getCardNum());	//银行卡号
			AddHashMap("cardPassword",payInfo.getCardPwd());//密码
			AddHashMap("merchantId",payInfo.getMerchantId());//商户号
			AddHashMap("productId",payInfo.getProductId()); //商品号
			// The amount is re-encoded from PayInfo for posting; the reader got price from
			// onCreate.
			AddHashMap("orderAmt",MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));		//订单金额
			AddHashMap("orderId",payInfo.getOrderId());		//订单号
			startAction(this.getResources().getString(R.string.msg_wait_to_pay), false);
		}
	}

	/**
	 * 处理网络连接的结果
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Dispatches on the action. Balance queries report to the reader on a worker thread and
		// then show the balance. For the 0002000002 card-pay merchant, mEXMLData and strException
		// decide the outcome instead of the xmlData argument; any other action shows the success
		// dialog.
		System.out.println("--->111 "+xmlData.getResultMessage());
		System.out.println("--->112 "+xmlData.getResultValue());
		System.out.println("--->21");
		if (payInfo.getDoAction().equals("BankCardBalance")) {
			System.out.println("--->223 "+xmlData.getBalanceValue());
			System.out.println("--->224 "+MoneyEncoder.transferToYuan(xmlData.getBalanceValue()));
			System.out.println("--->225 "+MoneyEncoder.transferToYuan(xmlData.getBalanceValue()));
			// balance is set before the thread starts, so it is ready when message 888 runs.
			balance = MoneyEncoder.decodeFormat(xmlData.getBalanceValue());
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 305;
					msg.obj ="上报交易结果中...";
					blueHandler.sendMessage(msg);
					int result = mposMain.sendPayResult(true, "查询成功,按'确认键'返回主页", null);
					if (result >=0) {
						printLogWithArrows("上报交易结果...", result + "");
						System.out.println("--->226 "+MoneyEncoder.transferToYuan(xmlData.getBalanceValue()));
						blueHandler.sendMessage(blueHandler.obtainMessage(888));
					} else {
						blueHandler.sendEmptyMessage(-1);
					}
				}
			}).start();
		} else if ((payInfo.getDoAction().equals("JFPalCardPay")) && payInfo.getMerchantId().equals("0002000002")) { // 话费充值
			System.out.println("--->22");
			// 0000 shows the success dialog; 0001 or 0002 shows the expiry dialog that leads to
			// login. A null result only logs, and any other code reports failure to the reader and
			// shows the server message.
			if (mEXMLData != null && strException.equals("")) {// 如果没有出错（mEXMLData不是空，strException是空）
				if (mEXMLData.getResultValue() == null) {// 如果没有结果
					printLogWithArrows("1", "");
				} else if (mEXMLData.getResultValue().equals("0000")) { //话费充值成功处理
					System.out.println("--->23");
					showOtherPaySuccess(xmlData);
				} else if (mEXMLData.getResultValue().equals("0002") || mEXMLData.getResultValue().equals("0001")) {// 支付过期或支付失败
					System.out.println("--->24");
					printLogWithArrows("2", "");
					showOtherPayFaile(xmlData);
				} else {
					printLogWithArrows("3", "");
					System.out.println("--->25");
					final String resultMessage = mEXMLData.getResultMessage();
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 305;
							msg.obj ="上报交易结果中...";
							blueHandler.sendMessage(msg);
							int result = mposMain.sendPayResult(false, "交易失败,按'确认键'返回主页", null);
							if (result >=0) {
								printLogWithArrows("上报交易结果...", result + "");
								blueHandler.sendEmptyMessage(303);
								// The toast and panel change are posted to the UI thread because
								// this block runs on the worker.
								MyBlueAcivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showToast(getResources()
												.getString(R.string.msg_error)
												+ resultMessage);
										showLayoutSwipe(0);
									}
								});
							} else {
								blueHandler.sendEmptyMessage(-1);
							}

						}
					}).start();

				}
				// The values are cleared here. The failure thread above uses the result message
				// copied before it starts.
				mEXMLData.cleanValue();
			} else {
				// With no data or a non-empty strException, only the exception text is shown; the
				// reader is not told.
				printLogWithArrows("0", "");
				System.out.println("--->2211");
				
				showToast(strException);
			}
		} else {
			printLogWithArrows("4", "");
			System.out.println("--->26");
			showOtherPaySuccess(xmlData);
		}

	}

	/**
	 * 订单过期
	 */
	private void showOtherPayFaile(final EpaymentXMLData xmlData) {
		// The dialog is skipped if the activity is finishing, since a window cannot be shown for
		// an activity being torn down. Its button opens LoginActivity for a result.
		if(!this.isFinishing()){
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_failed).setMessage(R.string.hint_auth_is_expire)
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent it = new Intent(MyBlueAcivity.this, LoginActivity.class);
							MyBlueAcivity.this.startActivityForResult(it, 0);
						}
					});
			builder.show();
		}
	}

	/**
	 * 普通支付成功
	 */
	private void showOtherPaySuccess(final EpaymentXMLData xmlData) {
		// Same finishing check. Confirming sets result 129 before moiveOrEshop and finish, so the
		// caller receives 129.
		if(!this.isFinishing()){
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_success).setMessage(R.string.msg_success_pay)
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							System.out.println("--->showOtherPaySuccess");
							MyBlueAcivity.this.setResult(129);
							moiveOrEshop(xmlData);
							MyBlueAcivity.this.finish();
						}
					});
			builder.show();
		}
	}

	/**
	 * 如果是电影票，则处理组装打印信息
	 */
	private void moiveOrEshop(EpaymentXMLData xmlData) {
		// Only merchant 0005000001 posts print info to MoiveActivity's static handler; any other
		// merchant, including 0008000001, sends nothing.
		if (payInfo.getMerchantId().equals("0005000001")) {
			Message msg = MoiveActivity.handler.obtainMessage();
			msg.obj = xmlData.getPrintInfo();
			MoiveActivity.handler.sendMessage(msg);
		} else if (payInfo.getMerchantId().equals("0008000001")) {

		}

	}
}
