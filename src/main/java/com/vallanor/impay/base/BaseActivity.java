/*
 * Base Activity for the payment screens: it registers itself as the current context, loads the
 * shared "SETTINGINFOS" preferences and the transaction log number, and offers helpers for titles,
 * notice buttons and toasts. A subclass fills payInfo through initNetwork and AddHashMap, then
 * calls startAction, startActionForJson or startActionForQZ. Each of these checks a JSON
 * trade-control table kept in preferences and, unless the call is blocked, runs an HttpsUtils post
 * on a background thread. The worker hands its result to myMessageHandler on the main thread,
 * which dismisses the progress dialog, branches on the returned result value and calls the
 * subclass's handleResult or onError. The UI thread, the worker and the dialog's cancel listener
 * share isRunning and the actionThread reference, and together these decide whether a result is
 * delivered at all.
 */
package com.vallanor.impay.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.data.ConfigureInfo;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.https.HttpsUtils;
import com.vallanor.impay.protocol.CommonResponse;
import com.vallanor.impay.protocol.CommonResponse2;
import com.vallanor.impay.protocol.IntroduceResponse;
import com.vallanor.impay.sdk.CommonPayResultCodeSDK;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.JfpalApplication;
import com.vallanor.impay.ui.roc1.LoginActivity;
import com.vallanor.impay.ui.roc1.NoticeActivity;
import com.vallanor.impay.ui.roc1.ReLoginActivity;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.JsonUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.simple.parser.ParseException;

/**
 * 全局基础Activity
 */
public abstract class BaseActivity extends Activity {

	// 参数列表
	public ArrayList<HashMap<String, Object>> params = new ArrayList<HashMap<String, Object>>();

	// 返回 XML数据
	public EpaymentXMLData mEXMLData = null;

	/**
	 * The request that the worker posts. It is created lazily by initNetwork and set to null by
	 * clear(), so initNetwork must run before any start call, because doAction and the worker
	 * dereference it without a null check.
	 */
	public PayInfo payInfo = null;

	// 等待对话框
	private ProgressDialog mProDialog = null;

	// 异常
	public String strException = "";

	/**
	 * True from doAction until the handler takes the result, the cancel listener fires or clear()
	 * runs; while it is true, doAction silently ignores further start calls.
	 */
	public boolean isRunning = false;

	// 线程变量
	public Thread actionThread = null;

	// 是否是xml接口
	private boolean isXML = true;

	// 连接网络调用方式
	private boolean isDirect = true;

	// 是否取消
	private boolean isCancel = false;

	/**
	 * Response parsers for the JSON branch, created on the first result that needs them and reused
	 * for later results.
	 */
	private CommonResponse commonResponse = null;
	private CommonResponse2 commonResponse2 = null;

	/**
	 * Assigned only in initNetwork; the worker and the cancel listener both use it.
	 */
	private HttpsUtils mHttpsUtil;

	// activity context
	public static Context acticityContext;

	/**
	 * Static, so every instance shares one reference, and each onCreate reassigns it to the same
	 * preferences file.
	 */
	public static SharedPreferences mSettings;

	private ConfigureInfo cig;

	private RadioButton rdbtn_device;
	/**
	 * Set only by registerHeadsetPlugReceiver; onDestroy unregisters it only when it is non-null.
	 */
	private BroadcastReceiver headsetPlugReceiver;

	/**
	 * Content of the notice matched in initNotice, sent to NoticeActivity under "notice"; when no
	 * notice matches, it keeps any value from an earlier call.
	 */
	protected String infoStr;

	private Button btn_info;

	/**
	 * When false, onResume skips the "quit_funtion" check, so the screen stays open when that flag
	 * is set.
	 */
	private boolean isCheckStatus = true;

	/**
	 * Overwritten by every trade-control check with the table parsed from "transactions_control".
	 */
	private Map transControlMap;
	/**
	 * Updated only when a check finds status "1"; a check that allows the call leaves the previous
	 * reason in place.
	 */
	private String transControlReason = "";

	/**
	 * Takes effect at the next onResume, which is the only place the flag is read.
	 */
	public void setIsCheckStatus(boolean isCheckStatus) {
		this.isCheckStatus = isCheckStatus;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static, so it holds whichever BaseActivity was most recently created, started or
		// resumed.
		acticityContext = this;
		Constants.IS_APP_OUT = true;

		getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The file is opened in MODE_PRIVATE; the same handle is shared by every screen.
		mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);

		// 退出程序
		mSettings.edit().putBoolean("quit_funtion", false).commit();
		// 读取流水号
		long transLog = Long.parseLong(CryptoUtils.getInstance()
				.getTransLogNo());
		// When CryptoUtils still holds 0, it is seeded from the TRANS_LOG_NO value the worker
		// persists, so numbering continues from the stored value. Long.parseLong throws
		// NumberFormatException if getTransLogNo is not numeric text.
		if (transLog == 0) {
			CryptoUtils.getInstance().setTransLogNo(
					mSettings.getLong("TRANS_LOG_NO", 0));
		}
		// Adds this screen to the application's activity list.
		JfpalApplication.addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		acticityContext = this;
		// Paired with activityStop in onStop so the tracker sees each visible period of the
		// screen.
		EasyTracker.getInstance(this).activityStart(this);
	};

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		acticityContext = this;
		// When "quit_funtion" is true, the screen finishes with result code 128 before becoming
		// active. onCreate resets the flag to false, so the flag stays in effect only until the
		// next BaseActivity is created.
		if (isCheckStatus) {
			if (mSettings.getBoolean("quit_funtion", false)) {
				setResult(128);
				finish();
			}
		}
		super.onResume();
	};

	/**
	 * 拔chu插入耳机的广播接收者
	 */
	private void registerHeadsetPlugReceiver() {
		// The plug state extra drives the radio button: 0 unchecks it and 1 checks it, while other
		// values or a missing extra change nothing. rdbtn_device must be assigned before a
		// broadcast arrives.
		headsetPlugReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.hasExtra("state")) {
					if (intent.getIntExtra("state", 0) == 0) {
						rdbtn_device.setChecked(false);
					} else if (intent.getIntExtra("state", 0) == 1) {
						rdbtn_device.setChecked(true);
					}
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.HEADSET_PLUG");
		// The receiver is bound to this activity; onDestroy unregisters it.
		this.registerReceiver(headsetPlugReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// clear() runs first so that isRunning is false, which makes a worker that finishes after
		// destruction post nothing.
		clear();
		if (headsetPlugReceiver != null) {
			unregisterReceiver(headsetPlugReceiver);
		}
		// Replaces the layout with view_null so the window stops holding the screen's view tree; a
		// subclass can set gc_flag false to keep the layout.
		if (gc_flag) {
			setContentView(R.layout.view_null);
		}
		System.gc();
		super.onDestroy();
	};

	public boolean gc_flag = true;

	public void initNotice(String noticeCode) {
		// 取得notice所有code
		btn_info = (Button) findViewById(R.id.btn_info);
		// Layouts without btn_info skip notices entirely.
		if (btn_info == null)
			return;

		 // The button is shown first and then hidden when there is no "intro" text, no notice
		 // matches, or parsing fails.
		 btn_info.setVisibility(View.VISIBLE);
		mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
		if (StringUtils.isBlank(mSettings.getString("intro", ""))) {
			btn_info.setVisibility(View.GONE);
		} else {
			IntroduceResponse intro = new IntroduceResponse();
			try {
				intro.parseResponse(mSettings.getString("intro", ""));
				ArrayList<NoticeInfo> lists = intro.getList();
				int i = 0;
				// The loop leaves i equal to lists.size() only when no code matches. For example,
				// with codes [A, B] and noticeCode B, it breaks at i = 1 and the button stays
				// visible.
				for (i = 0; i < lists.size(); i++) {
					if (lists.get(i).getCode().equals(noticeCode)) {
						 LogUtil.printInfo(lists.get(i).getContent());
						infoStr = lists.get(i).getContent();
						break;
					}
				}
				if (i == lists.size()) {
					btn_info.setVisibility(View.GONE);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				btn_info.setVisibility(View.GONE);
			}
		}

		// The listener is attached even when the button is hidden, and it passes whatever infoStr
		// holds at click time.
		btn_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 公告
				startActivity(new Intent(BaseActivity.this,
						NoticeActivity.class).putExtra("notice", infoStr));
			}
		});
	}

	public void initTitle(int title) {
		// A title of 0 means no resource, and the existing title is left unchanged; otherwise the
		// layout must contain tv_title.
		if (title == 0) {
			return;
		} else {
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText(title);
		}
	}

	public void initTitle(String szTitle) {

		// Unlike the int overload, there is no guard here: the layout must contain tv_title.
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(szTitle);

	}

	public void initNetwork() {
		mHttpsUtil = HttpsUtils.getInstance();
		// An existing payInfo is kept, so ids and the action a subclass set earlier survive; only
		// IMEI, IP address and bound phone number are refreshed from preferences.
		if (payInfo == null) {
			payInfo = new PayInfo();
		}
		// 设置IMEI
		payInfo.setIMEI(mSettings.getString("imei", ""));
		// 设置IPAddress
		payInfo.setIPAddress(mSettings.getString(
				"ip_address", ""));
		payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
	}

	/***************************************************************
	 * 添加到参数列表中 参数类型：String
	 */
	public void AddHashMap(String key, String value) {
		// Each parameter is a two-entry map under the keys "key" and "value". Entries are appended
		// in call order, and a repeated key adds a second entry rather than replacing the first.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("key", key);
		map.put("value", value);
		params.add(map);
	}

	/**
	 * 清理参数列表
	 */
	public void cleanHashMap() {
		// AddHashMap only appends, so callers clear the list before building a new request.
		if (params != null) {
			params.clear();
		}
	}

	/**
	 * 获取交易控制状态
	 * 
	 * @return true：禁止交易
	 */
	private boolean getTransControlStatus() {
		// Builds the lookup key "<doAction>.Req_<productid>_<merchantid>", replacing a blank id
		// with "1111111111". For example, action JFPalCardPay with an empty product and merchant
		// 0002000002 gives "JFPalCardPay.Req_1111111111_0002000002". A true result blocks the
		// call.
		String defaultId = "1111111111"; // 默认商品编号
		boolean result = false;

		// doAction.Req_productid_merchantid
		String transControlCfg = mSettings.getString(
				"transactions_control", "");
		// No config, unparseable JSON, a missing key, or any exception while reading the entry
		// (such as a missing status or an entry that is not a map) all return false, which lets
		// the call proceed.
		if (TextUtils.isEmpty(transControlCfg)) {
			return false;
		}

		try {
			transControlMap = JsonUtils.jsonToMap(transControlCfg);
		} catch (Exception e) {
			return false;
		}

		// payInfo must be non-null, so initNetwork has to run before any start call.
		String productid = payInfo.getProductId();
		if (TextUtils.isEmpty(productid)) {
			productid = defaultId;
		}
		String merchantid = payInfo.getMerchantId();
		if (TextUtils.isEmpty(merchantid)) {
			merchantid = defaultId;
		}
		String actionName = payInfo.getDoAction();
		String transControlKey = actionName + ".Req_" + productid + "_"
				+ merchantid;
		System.out.println("--->交易控制key " + transControlKey);

		// 交易控制列表中包含此交易，则判断状态
		if (transControlMap.containsKey(transControlKey)) {
			try {
				// 1：表示禁止交易，0：表示正常
				Map<String, String> mapKey = (Map<String, String>) transControlMap
						.get(transControlKey);
				System.out.println("--->交易控制value " + mapKey);
				System.out.println("--->交易控制status " + mapKey.get("status"));
				if (mapKey.get("status").equals("1")) {
					result = true;
					// 非空才提示
					transControlReason = mapKey.get("reason");
					// On a block, startAction* toasts transControlReason.
				}
			} catch (Exception e) {
				result = false;
			}
		}

		return result;
	}

	// 根据商品编号，商户编号，动作名称判断
	public boolean getTransControlStatus(String productid, String merchantid,
			String actionName) {
		String defaultId = "1111111111"; // 默认商品编号
		boolean result = false;

		// doAction.Req_productid_merchantid
		String transControlCfg = mSettings.getString(
				"transactions_control", "");
		if (TextUtils.isEmpty(transControlCfg)) {
			return false;
		}

		try {
			transControlMap = JsonUtils.jsonToMap(transControlCfg);
		} catch (Exception e) {
			return false;
		}

		if (TextUtils.isEmpty(productid)) {
			productid = defaultId;
		}

		if (TextUtils.isEmpty(merchantid)) {
			merchantid = defaultId;
		}

		String transControlKey = actionName + ".Req_" + productid + "_"
				+ merchantid;
		System.out.println("--->交易控制key " + transControlKey);

		// 交易控制列表中包含此交易，则判断状态
		if (transControlMap.containsKey(transControlKey)) {
			try {
				// 1：表示禁止交易，0：表示正常
				Map<String, String> mapKey = (Map<String, String>) transControlMap
						.get(transControlKey);
				System.out.println("--->交易控制value " + mapKey);
				System.out.println("--->交易控制status " + mapKey.get("status"));
				if (mapKey.get("status").equals("1")) {
					result = true;
					transControlReason = mapKey.get("reason");
				}
			} catch (Exception e) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * 根据交易控制的key
	 * 
	 * @param transControlKey
	 */
	public boolean getTransControlStatus(String transControlKey) {
		boolean result = false;

		// doAction.Req_productid_merchantid
		String transControlCfg = mSettings.getString(
				"transactions_control", "");
		if (TextUtils.isEmpty(transControlCfg)) {
			return false;
		}

		try {
			transControlMap = JsonUtils.jsonToMap(transControlCfg);
		} catch (Exception e) {
			return false;
		}
		System.out.println("--->交易控制key " + transControlKey);

		// 交易控制列表中包含此交易，则判断状态
		if (transControlMap.containsKey(transControlKey)) {
			try {
				// 1：表示禁止交易，0：表示正常
				Map<String, String> mapKey = (Map<String, String>) transControlMap
						.get(transControlKey);
				System.out.println("--->交易控制value " + mapKey);
				System.out.println("--->交易控制status " + mapKey.get("status"));
				if (mapKey.get("status").equals("1")) {
					result = true;
					transControlReason = mapKey.get("reason");
					showTransControlReason();
				}
			} catch (Exception e) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * 提示交易控制的原因
	 */
	public void showTransControlReason() {
		// A null or empty reason shows no toast.
		if (!TextUtils.isEmpty(transControlReason)) {
			showToast(transControlReason);
		}
	}

	/***************************************************************
	 * 启动线程，并设置isRunning为true
	 */
	private void doAction(String Message, boolean isCan) {
		// A call made while one is running is dropped with no toast or dialog.
		if (isRunning == false) {
			payInfo.setPhoneNum(mSettings
					.getString("BINDPHONENUM", ""));
			// Attaches the parameter list built with AddHashMap at the moment the call starts.
			payInfo.setParam(params);
			isCancel = isCan;
			isRunning = true;
			// StringUtils.isAllLowerCase is true only for non-empty text made entirely of
			// lower-case letters. Such a message, for example "none", starts the call without a
			// dialog; any other text, including Chinese text, text with spaces, or empty text,
			// shows one.
			if (!StringUtils.isAllLowerCase(Message)) {
				showProgressDialog(Message, isCan);
			}
			// The runnable takes isXML and isDirect when it is created and reads payInfo when it runs.
			actionThread = new Thread(new actionThread());
			actionThread.start();
		}
	}

	public void startAction(String Message, boolean isCan) {
		// The mode flags are set before doAction so that the runnable created there captures them.
		isXML = true; // 是否是xml接口
		isDirect = true; // 连接网络调用方式接口

		// A blocked call only shows the reason: isRunning and payInfo stay unchanged and no
		// request is sent.
		if (getTransControlStatus()) {
			 showToast(transControlReason);
		} else {
			doAction(Message, isCan);
		}
	}

	public void startActionForJson(String Message, boolean isCan) {
		// Selects the JSON branch: the worker tags its message 264 instead of 263.
		isXML = false; // 是否是xml接口
		isDirect = true; // 连接网络调用方式接口
		if (getTransControlStatus()) {
			showToast(transControlReason);
		} else {
			doAction(Message, isCan);
		}
	}

	/********************************************************************
	 * 启动到帐户的动作
	 */
	public void startActionForQZ(String Message) {
		isXML = true; // 是否是xml接口
		// Passes false as the first HttpsPost argument. This call is never cancellable, because
		// doAction receives false for isCan.
		isDirect = false; // 连接网络调用方式接口
		if (getTransControlStatus()) {
			showToast(transControlReason);
		} else {
			doAction(Message, false);
		}
	}

	/**
	 * 线程，用于建立网络连接并获取返回信息
	 */
	class actionThread implements Runnable {
		private final boolean xml = isXML;
		private final boolean direct = isDirect;

		@Override
		public void run() {
			// 清空异常变量值
			String exception = "";
			EpaymentXMLData data = null;
			try {
				// Clears any cancel flag left by an earlier cancelled call before posting.
				mHttpsUtil.setCanceled(false);
				data = mHttpsUtil.HttpsPost(direct,
						payInfo.getDoAction(), payInfo);
			} catch (Exception e1) {
				exception = mHttpsUtil.getExceptionMsg();
			}

			// Writes TRANS_LOG_NO only when the in-memory counter has moved past the stored one,
			// so the stored value never decreases. For example, stored 41 and in-memory 42 writes
			// 42; stored 42 and in-memory 42 writes nothing.
			long curLog = mSettings
					.getLong("TRANS_LOG_NO", 0);
			if (Long.parseLong(CryptoUtils.getInstance().getTransLogNo()) > curLog) {
				mSettings
						.edit()
						.putLong(
								"TRANS_LOG_NO",
								Long.parseLong(CryptoUtils.getInstance()
										.getTransLogNo())).commit();
			}
			// Post the result only while isRunning is still true and this worker is the current
			// one. The cancel listener and clear() set it false, so a cancelled or cleared call
			// delivers nothing.
			if (isRunning && BaseActivity.this.actionThread == Thread.currentThread()) {
				// The results are stored in shared fields before the message is sent, and the
				// handler reads them on the main thread.
				mEXMLData = data;
				strException = exception;
				Message m = new Message();
				// The worker marks the message with itself so the handler can match it to the
				// current actionThread.
				m.obj = Thread.currentThread();
				if (xml) {
					m.what = 263;
				} else {
					m.what = 264;
				}
				myMessageHandler.sendMessage(m);
			}
		}
	}

	// 线程回调结果处理
	Handler myMessageHandler = new android.os.Handler() {
		public void handleMessage(Message msg) {
			// These branches only log; the delivery decision comes from the checks below.
			if (isRunning != true) {
				LogUtil.printInfo("isRunning == false");
			} else {
				LogUtil.printInfo("isRunning == true");
			}
			// A message from a worker that is no longer the current one is dropped.
			if (msg.obj != actionThread) {
				return;
			}
			switch (msg.what) {
			// 处理线程返回数据（xml接口）
			case 263:
				// The worker has already posted and is finishing, so the interrupt has no effect
				// on this result.
				actionThread.interrupt();
				if (mProDialog != null) {
					if (mProDialog.isShowing()) {
						mProDialog.dismiss();
						mProDialog = null;
					}
				}
				// isRunning is cleared before dispatch, so handleResult or onError can start the
				// next call.
				if (isRunning) {
					isRunning = false;
					// These actions, and JFPalCardPay for merchant 0002000002, go to handleResult
					// whenever data arrived, whatever the result value or exception text. When
					// data is null, nothing is reported, and this branch does not call cleanValue.
					if (payInfo.getDoAction().equals("QueryCreditInfo")
							|| payInfo.getDoAction().equals(
									"MallqueryProductByBarCode")
							|| payInfo.getDoAction().equals("getPublicNotice")
							|| (payInfo.getDoAction().equals("JFPalCardPay") && payInfo
									.getMerchantId().equals("0002000002"))) {
						if (mEXMLData != null) {
							onTraceSuccesTrans(mEXMLData);
							handleResult(mEXMLData);
						}
					}

					else if (mEXMLData != null && strException.equals("")) {
						// A response with no result value is reported as no response.
						if (mEXMLData.getResultValue() == null) {
							onError(CommonPayResultCodeSDK.RESULTCODE_NET_NO_RESPONSE, getResources().getString(R.string.msg_error_net_no_response));
							showToast(getResources().getString(R.string.msg_error_net_no_response));
						} else if (mEXMLData.getResultValue().equals("0000")) {
							onTraceSuccesTrans(mEXMLData);
							handleResult(mEXMLData);

						} else if (mEXMLData.getResultValue().equals("00")) {
							if (payInfo.getDoAction().equals("JFPalCardPay")) {
								showToast(getResources().getString(
										R.string.msg_error)
										+ mEXMLData.getResultMessage());
							} else {
								handleResult(mEXMLData);
							}

						}
						else if (mEXMLData.getResultValue().equals("0002")
								|| mEXMLData.getResultValue().equals("0001")) {
							new AlertDialog.Builder(BaseActivity.this)
									.setTitle(R.string.hint_info)
									.setIcon(R.drawable.icon_failed)
									.setMessage(R.string.hint_auth_is_expire)
									.setPositiveButton(R.string.button_ok,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (!(BaseActivity.this instanceof LoginActivity) &&
													    !(BaseActivity.this instanceof ReLoginActivity)) {
														Intent it = new Intent(
																BaseActivity.this,
																ReLoginActivity.class);
														startActivity(it);
													}
												}
											}).show();
						} else if (mEXMLData.getResultValue().toUpperCase().equals("00A0")) {
							if (payInfo.getDoAction().equals("QueryUserCash")) {
								onTraceSuccesTrans(mEXMLData);
								handleResult(mEXMLData);
							}else{
								onError(mEXMLData.getResultValue(), mEXMLData.getResultMessage());
								showToast(getResources().getString(R.string.msg_error) + mEXMLData.getResultMessage());
							}
						} else {
							// Any other code reaches onError with the server's code and message,
							// and the toast prefixes the message with msg_error.
							onError(mEXMLData.getResultValue(), mEXMLData.getResultMessage());
							showToast(getResources().getString(R.string.msg_error)
									+ mEXMLData.getResultMessage());
						}
						mEXMLData.cleanValue();

					} else {
						// Null data or non-empty exception text is reported as a network error,
						// using the text from HttpsUtil.
						onError(CommonPayResultCodeSDK.RESULTCODE_NET_ERROR, strException);
						showToast(strException);
					}
				} else {
					// Returning here skips super.handleMessage; only the break paths reach it.
					return;
				}
				break;
			// 处理线程返回数据（json接口）
			case 264:
				actionThread.interrupt();
				if (mProDialog != null) {
					if (mProDialog.isShowing()) {
						mProDialog.dismiss();
						mProDialog = null;
					}
				}
				if (isRunning) {
					isRunning = false;
					if (mEXMLData != null && strException.equals("")) {
						// This return, like the others in this branch, skips cleanValue and
						// super.handleMessage.
						if (mEXMLData.getResultValue()==null) {
							onError(CommonPayResultCodeSDK.RESULTCODE_NET_NO_RESPONSE, getResources().getString(R.string.msg_error_net_no_response));
							showToast(getResources().getString(R.string.msg_error_net_no_response));
							return;
						} else if (mEXMLData.getResultValue().equals("0000")) {

							// The outer value can be "0000" while the JSON body is missing; that
							// case counts as no response.
							if (mEXMLData.getJSONData() == null) {
								onError(CommonPayResultCodeSDK.RESULTCODE_NET_NO_RESPONSE, getResources().getString(R.string.msg_error_net_no_response));
								showToast(getResources().getString(R.string.msg_error_net_no_response));
								return;
							}
							// These two actions go to handleResult without the body's own result
							// code being checked.
							if ("GetPublicNotice".equals(payInfo.getDoAction()) || "UserInfoQuery".equals(payInfo.getDoAction())) {
								if (mEXMLData != null) {
									onTraceSuccesTrans(mEXMLData);
									handleResult(mEXMLData);
								}
							} else if ("EnquiryOrder".equals(payInfo.getDoAction())) {
								if (commonResponse2 == null) {
									commonResponse2 = new CommonResponse2();
								}
								try {
									commonResponse2.parseResponse(mEXMLData.getJSONData());
								} catch (ParseException e) {
									e.printStackTrace();
									onError(CommonPayResultCodeSDK.RESULTCODE_NET_NO_RESPONSE, getResources().getString(R.string.msg_error_net_no_response));
									showToast(getResources().getString(R.string.msg_error_net_no_response));
									return;
								}
								if (commonResponse2.getResultCode().equals("0000")) {
									onTraceSuccesTrans(mEXMLData);
									handleResult(mEXMLData);

								} else {
									onError(commonResponse2.getResultCode(), commonResponse2.getMessage());
									showToast(getResources().getString(R.string.msg_error)
											+ commonResponse2.getMessage());
								}

							} else {
								if (commonResponse == null) {
									commonResponse = new CommonResponse();
								}
								try {
									commonResponse.parseResponse(mEXMLData.getJSONData());
								} catch (ParseException e) {
									e.printStackTrace();
									onError(CommonPayResultCodeSDK.RESULTCODE_NET_NO_RESPONSE, getResources().getString(R.string.msg_error_net_no_response));
									showToast(getResources().getString(R.string.msg_error_net_no_response));
									return;
								}
								if (commonResponse.getResultCode().equals("0000")) {
									// GA统计
									onTraceSuccesTrans(mEXMLData);
									handleResult(mEXMLData);
								} else {
									onError(commonResponse.getResultCode(), commonResponse.getMessage());
									showToast(getResources().getString(R.string.msg_error)
											+ commonResponse.getMessage());
								}
							}
						}
						else if (mEXMLData.getResultValue().equals("0002")
								|| mEXMLData.getResultValue().equals("0001")) {
							new AlertDialog.Builder(BaseActivity.this)
									.setTitle(R.string.hint_info)
									.setIcon(R.drawable.icon_failed)
									.setMessage(R.string.hint_auth_is_expire)
									.setPositiveButton(R.string.button_ok,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// In this branch only LoginActivity is excluded from
													// opening ReLoginActivity.
													if (!(BaseActivity.this instanceof LoginActivity)) {
														Intent it = new Intent(
																BaseActivity.this,
																ReLoginActivity.class);
														startActivity(it);
													}
												}
											}).show();
						} else if (mEXMLData.getResultValue().toUpperCase().equals("00A0")) {
							if (payInfo.getDoAction().equals("QueryUserCash")) {
								onTraceSuccesTrans(mEXMLData);
								handleResult(mEXMLData);
							}else{
								onError(mEXMLData.getResultValue(), mEXMLData.getResultMessage());
								showToast(getResources().getString(R.string.msg_error) + mEXMLData.getResultMessage());
							}
						} else {
							onError(mEXMLData.getResultValue(), mEXMLData.getResultMessage());
							showToast(getResources().getString(R.string.msg_error)
									+ mEXMLData.getResultMessage());
						}
						mEXMLData.cleanValue();
					} else {
						onError(CommonPayResultCodeSDK.RESULTCODE_NET_ERROR, strException);
						// A plain Toast is used here, so the message appears without the
						// icon_failed image that showToast adds.
						Toast.makeText(BaseActivity.this, strException, Toast.LENGTH_SHORT).show();
					}
				} else {
					return;
				}
				break;
			}
			// Reached only through the two break statements.
			super.handleMessage(msg);
		}
	};

	
	/**
	 * 子类处理返回
	 * @param xmlData
	 */
	protected abstract void handleResult(EpaymentXMLData xmlData);

	/**
	 * 成功交易，上传GA tracker
	 * @param xmlData
	 */
	// 成功交易，上传GA tracker
	protected void onTraceSuccesTrans(EpaymentXMLData xmlData) {
		// Analytics are sent only for these four payment actions; all other actions return without
		// sending anything.
		if (payInfo.getDoAction().equals("JFPalCardPay")
				|| payInfo.getDoAction().equals("JFPalAcctPay")
				|| payInfo.getDoAction().equals("PrepaidPay")
				|| payInfo.getDoAction().equals("JFPalCardPaySDK")) {
			// The amounts are parsed on the main thread, so text that CleanFormat leaves
			// non-numeric throws NumberFormatException out of the handler. realAmt falls back to
			// transAmt when the response has no real amount.
			Double transAmt = Double.parseDouble(MoneyEncoder
					.CleanFormat(payInfo.getTransactAmount()));
			Double realAmt = transAmt;
			if (!StringUtils.isBlank(xmlData.getRealAmt())) {
				realAmt = Double.parseDouble(MoneyEncoder.CleanFormat(xmlData
						.getRealAmt()));
			}
			// GA日志
			EasyTracker easyTracker = EasyTracker
					.getInstance(getApplicationContext());
			// The difference between the real and transaction amounts goes in the shipping slot.
			// For example, 100.00 requested and 100.50 real sends 0.5, and equal amounts send 0.0.
			easyTracker.send(MapBuilder
					.createTransaction(payInfo.getOrderId(), // (String)
																// transaction
																// ID
							Constants.APPUSER, // (String) affiliation
							transAmt, // (Double) revenue
							0.0, // (Double) tax
							realAmt - transAmt, // (Double)
							// shipping
							"CNY") // (String) currency code
					.build());
			// One item per order, with the SKU "<merchantId>_<productId>" and a quantity of 1.
			easyTracker.send(MapBuilder.createItem(
					payInfo.getOrderId(), // (String) transaction ID
					payInfo.getOrderDesc(), // (String) product name
					payInfo.getMerchantId() + "_" + payInfo.getProductId(),
					// (String) product SKU
					payInfo.getPhoneNum(), // (String) category or subscription
					// category
					transAmt, // (Double) product price
					1L, // (Long) product quantity
					"CNY") // (String) currency code
					.build());
		}
	}

	/**
	 * 处理错误
	 * @param errorCode
	 * @param errorMsg
	 */
	public void onError(String errorCode, String errorMsg){
		
	}
	
	/***************************************************************
	 * 清空数据
	 */
	public void clear() {
		// Clearing isRunning first makes a worker that is still running post nothing, through its
		// isRunning check.
		isRunning = false;
		// 取消等待对话框
		if (mProDialog != null) {
			if (mProDialog.isShowing()) {
				mProDialog.dismiss();
				mProDialog = null;
			}
		}
		// payInfo ends as null, so initNetwork must run again before the next start call.
		if (payInfo != null) {
			payInfo.clear();
		}
		payInfo = null;
	}

	private void showProgressDialog(String Message, boolean isCan) {
		// Only a cancellable dialog gets a cancel listener; the other form is dismissed only by
		// the handler or by clear().
		if (isCan) {
			// The arguments are context, no title, message, indeterminate progress, and cancelable
			// set to isCan.
			mProDialog = ProgressDialog.show(this, null, Message, true, isCan,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling marks HttpsUtil as cancelled and clears isRunning, so
							// even if the worker finishes, its result is not posted.
							LogUtil.printInfo("thread canceled!!");
							mHttpsUtil.setCanceled(true);
							isRunning = false;
							actionThread.interrupt();
						}
					});
		} else {
			mProDialog = ProgressDialog.show(this, null, Message);
		}
	}

	/**
	 * 封装过的 报错误现实
	 * @param text
	 */
	public void showToast(String text) {
		// Inserts the icon_failed image at index 0 of the toast's default view, so it appears
		// before the text; the cast requires that view to be a LinearLayout.
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(getApplicationContext());
		imageCodeProject.setImageResource(R.drawable.icon_failed);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}

	/**
	 * 封装过的 报信息显示
	 * @param context
	 * @param text
	 * @param time
	 */
	public void showToastInfo(Context context, String text, int time) {

		// Same construction as showToast but with icon_success, always shown with LENGTH_SHORT.
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(getApplicationContext());
		imageCodeProject.setImageResource(R.drawable.icon_success);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}

	/**
	 * <打印带箭头的日志>
	 * @param key
	 * 			打印key
	 * @param value
	 * 			打印文本
	 */
	public void printLogWithArrows(String key, String value) {
		// Writes "---> key: value" to standard output.
		System.out.println("---> " + key + ": " + value);
	}
}
