/*
 * Base for map screens that run one network request at a time. A subclass collects parameters with
 * AddHashMap and calls initNetwork to set up payInfo and the HTTPS helper. It then calls a
 * startAction variant, which starts a worker thread that posts through HttpsUtils. The worker
 * stores the reply in mEXMLData and strException and sends a message to myMessageHandler on the
 * main thread. The handler closes the progress dialog, checks the result code and passes accepted
 * data to the abstract handleResult. The class also uses shared preferences to close screens on
 * resume and to persist the transaction log number.
 */
package com.vallanor.impay.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.MapActivity;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.https.HttpsUtils;
import com.vallanor.impay.protocol.CommonResponse;
import com.vallanor.impay.protocol.CommonResponse2;
import com.vallanor.impay.protocol.IntroduceResponse;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.LoginActivity;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.json.simple.parser.ParseException;

public abstract class BaseMapActivity extends MapActivity {
	/**
	 * Each entry is a map with "key" and "value" entries. The list is handed to payInfo by
	 * startAction.
	 */
	public ArrayList<HashMap<String, Object>> params = new ArrayList<HashMap<String, Object>>();
	public EpaymentXMLData mEXMLData = null;
	public PayInfo payInfo = null;
	public SharedPreferences mSettings;
	private ProgressDialog mProDialog = null;
	public String strException = "";
	/**
	 * Set by startAction and cleared by the handler, a dialog cancel or clear(). While it is set,
	 * new requests are ignored, and once it is cleared the worker drops its result.
	 */
	public boolean isRunning = false;
	/**
	 * The worker thread of the latest request; each worker compares itself with this field so a
	 * superseded thread does not deliver its result.
	 */
	public Thread actionThread = null;
	private HttpsUtils mHttpsUtil;
	private BroadcastReceiver headsetPlugReceiver;
	/**
	 * Picks the worker's message code: true posts 263 (result-code path), false posts 264 (JSON
	 * path). isDirect is passed straight to HttpsPost.
	 */
	private boolean isXML = true;
	private boolean isDirect = true;
	private boolean isCancel = false;
	private CommonResponse commonResponse = null;
	private CommonResponse2 commonResponse2 = null;
	
	private  boolean isCheckStatus = true; //默认需要校验
	
	/**
	 * 设置是否需要校验退出状态
	 * @param isNeedCheckStatus
	 */
	public void setIsCheckStatus(boolean isNeedCheckStatus){
		
		isCheckStatus = isNeedCheckStatus;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
		mSettings.edit().putBoolean("quit_funtion", false).commit();//每次创建页面的时候置为false
		//对交易流水的初始化加载
		 long transLog = Long.parseLong(CryptoUtils.getInstance().getTransLogNo());
		  if(transLog == 0){
			   CryptoUtils.getInstance().setTransLogNo(mSettings.getLong("TRANS_LOG_NO", 0l));
		   }
	}
	@Override
	protected void onResume() {
		// Once any screen sets quit_funtion, each screen with the check enabled finishes itself
		// with result 128 as it comes back to the front. setIsCheckStatus(false) exempts a screen.
		if (isCheckStatus && mSettings.getBoolean("quit_funtion", false)) {
			setResult(128);
			finish();
		}
		super.onResume();
	}

	private RadioButton rdbtn_device;
	private TextView tv_notice;
	
	/**
	 * Mirrors headset plug state onto rdbtn_device: state 0 unchecks it and 1 checks it. Any other
	 * value, or an intent without "state", leaves it unchanged.
	 */
	private void registerHeadsetPlugReceiver() {  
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
  
        IntentFilter filter = new IntentFilter();  
        filter.addAction(Intent.ACTION_HEADSET_PLUG);  
        registerReceiver(headsetPlugReceiver, filter);  
    }  
	
	@Override
	protected void onDestroy() {
		// Clearing first resets isRunning and dismisses the dialog, so a worker that finishes late
		// posts nothing.
		clear();
		if(headsetPlugReceiver != null){
			unregisterReceiver(headsetPlugReceiver);
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * Shows the notice whose code equals NOTICE_CODE from the JSON cached under "intro". The view
	 * is hidden when the cache is blank, no entry matches or parsing fails, and nothing happens if
	 * the layout lacks tv_notice.
	 */
	public void initNotice(String NOTICE_CODE){
		tv_notice= (TextView)findViewById(R.id.tv_notice);
		if(tv_notice != null){
			mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
			if(StringUtils.isBlank(mSettings.getString("intro", ""))){
				tv_notice.setVisibility(View.GONE);
				return;
			}
			IntroduceResponse introResponse = new IntroduceResponse();
			try {
				introResponse.parseResponse(mSettings.getString("intro", ""));
				ArrayList<NoticeInfo> list = introResponse.getList();
				int i;
				for(i=0;i<list.size();i++){
					if(list.get(i).getCode().equals(NOTICE_CODE)){
						LogUtil.printInfo(list.get(i).getContent());
						// Turns literal backslash-r-backslash-n sequences in the stored text into
						// real line breaks.
						tv_notice.setText("用户须知\n" + list.get(i).getContent().replace("\\r\\n", "\n"));
						break;
					}
				}
				// i only reaches list.size() when the loop ended without a break, meaning no
				// notice matched.
				if(i==list.size())
					tv_notice.setVisibility(View.GONE);
			} catch (org.json.simple.parser.ParseException e) {
				e.printStackTrace();
				tv_notice.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * A title of 0 keeps the layout's own title text. The headset receiver is registered only when
	 * the layout has rdbtn_device.
	 */
	public void initTitle(int title) {
		rdbtn_device = (RadioButton) findViewById(R.id.rdbtn_device);
		if(rdbtn_device != null){
			registerHeadsetPlugReceiver();
		}
		if (title != 0) {
			// Vertical gradient from white at y 0 to light gray at y 20; CLAMP keeps glyph parts
			// below 20 pixels gray.
			Shader shader = new LinearGradient(0, 0, 0, 20,
					Color.WHITE, Color.LTGRAY, TileMode.CLAMP);
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.getPaint().setShader(shader);
			tv_title.setText(title);
		}
	}
	
	public void initTitle(String szTitle) {
		Shader shader = new LinearGradient(0, 0, 0, 20,
				Color.WHITE, Color.LTGRAY, TileMode.CLAMP);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.getPaint().setShader(shader);
		tv_title.setText(szTitle);

	}

	/**
	 * Must run before startAction, because the worker uses mHttpsUtil and startAction dereferences
	 * payInfo. clear() nulls payInfo, so it must be called again after that.
	 */
	public void initNetwork() {
		mHttpsUtil = HttpsUtils.getInstance();
		if (payInfo == null) {
			payInfo = new PayInfo();
		}
		payInfo.setIMEI(mSettings.getString("imei", ""));
		payInfo.setIPAddress(mSettings.getString("ip_address", ""));
		payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
	}

	public void AddHashMap(String key, String value) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("key", key);
		map.put("value", value);
		params.add(map);
	}

	public void startAction(String hintString, boolean isCancel) {
		isXML = true;
		isDirect = true;
		// A request already in flight makes this call a silent no-op.
		if (isRunning) {
			return;
		}
		
		this.payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
		this.payInfo.setParam(params);
		this.isCancel = isCancel;
		this.isRunning = true;
		// isAllLowerCase is false for null, empty or mixed text, so those show the dialog. A hint
		// such as "abc" runs the request with no dialog.
		if(!StringUtils.isAllLowerCase(hintString)){
			showProgressDialog(hintString, isCancel);
		}
		// The field is assigned before start(), so the new worker's identity check matches itself.
		actionThread = new Thread(new actionThread());
		actionThread.start();
	}

	public void startActionForJson(String hintString, boolean isCancel) {
		isXML = false;
		isDirect = true;
		startAction(hintString, isCancel);
	}
	
	public void startActionForQZ(String hintString ) {
		isXML = true;
		isDirect = false;
		startAction(hintString,  false);
	}
	
	/**
	 * After this, payInfo is null and initNetwork is needed before another request.
	 */
	public void clear() {
		isRunning = false;
		if (mProDialog != null && mProDialog.isShowing()) {
			mProDialog.dismiss();
			mProDialog = null;
		}
		if (payInfo != null) {
			payInfo.clear();
		}
		payInfo = null;
	}

	private void showProgressDialog(String hintString, boolean isCancel) {
		// Cancelling flags HttpsUtils, clears isRunning and interrupts the worker, so no result
		// message is posted.
		if (isCancel)
			mProDialog = ProgressDialog.show(BaseMapActivity.this, null,
					hintString, true, isCancel, new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							LogUtil.printInfo("thread canceled!!");
							mHttpsUtil.setCanceled(true);
							isRunning = false;
							actionThread.interrupt();
						}
					});
		else
			mProDialog = ProgressDialog.show(BaseMapActivity.this, null,
					hintString);
	}

	class actionThread implements Runnable {
		public void run() {
			String exception = "";
			EpaymentXMLData data = null;
			try {
				// Resets any cancel flag left by an earlier cancelled request.
				mHttpsUtil.setCanceled(false);
				data = mHttpsUtil.HttpsPost(isDirect,
						payInfo.getDoAction(), payInfo);
			} catch (Exception e) {
				// On failure, data stays null and the helper's message becomes the text the
				// handler shows.
				exception = mHttpsUtil.getExceptionMsg();
			}
			
			long curLog = mSettings.getLong("TRANS_LOG_NO", 0l);
			if(Long.parseLong(CryptoUtils.getInstance().getTransLogNo())>curLog){
				mSettings.edit().putLong("TRANS_LOG_NO", Long.parseLong(CryptoUtils.getInstance().getTransLogNo())).commit();
			}
			
			// Delivers only if the request was not cancelled and this thread is still the latest
			// worker.
			if (isRunning && actionThread == Thread.currentThread()) {
				mEXMLData = data;
				strException = exception;
				Message m = new Message();
				if (isXML) {
					m.what = 263;
				} else {
					m.what = 264;
				}
				myMessageHandler.sendMessage(m);
			}
		}
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs on the UI thread and may
	 * touch views.
	 */
	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isRunning) {
				LogUtil.printInfo("isRunning == false");
			} else {
				LogUtil.printInfo("isRunning == true");
			}
			final AlertDialog.Builder builder;
			switch (msg.what) {
			case 263:
				actionThread.interrupt();
				if (mProDialog != null && mProDialog.isShowing()) {
					mProDialog.dismiss();
					mProDialog = null;
				}
				// A cancel between posting and handling leaves isRunning false; the dialog is
				// still closed, but the result is ignored.
				if (!isRunning) {
					return;
				}
				isRunning = false;
				// These three actions reach handleResult without any result-code or exception
				// check, so mEXMLData may be null there.
				if (payInfo.getDoAction().equals("QueryCreditInfo") || payInfo.getDoAction().equals("MallqueryProductByBarCode") || payInfo.getDoAction().equals("getPublicNotice")) {
					handleResult(mEXMLData);
				} else {
					// Result code 0000 goes to handleResult. 0001 and 0002 offer a login screen.
					// 00A0 in any letter case is accepted only for QueryUserCash. Other codes show
					// the server's message.
					if (mEXMLData != null && strException.equals("")) {
						if (mEXMLData.getResultValue() == null) {
							Toast.makeText(
									BaseMapActivity.this,
									getResources().getString(
											R.string.msg_error_net_no_response),
									Toast.LENGTH_SHORT).show();
						} else {
							if (mEXMLData.getResultValue().equals("0000")) {
								handleResult(mEXMLData);
							} else if (mEXMLData.getResultValue().equals("0002") || mEXMLData.getResultValue().equals("0001")) {//签到过期，重新授权
								builder = new AlertDialog.Builder(BaseMapActivity.this);
								builder.setTitle(R.string.hint_info).setMessage(R.string.hint_auth_is_expire).setPositiveButton(R.string.button_ok, new android.content.DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {

										Intent it = new Intent(BaseMapActivity.this, LoginActivity.class);
										startActivityForResult(it, 0);
									}
								}).show();
							} else if (mEXMLData.getResultValue().toUpperCase().equals("00A0") && payInfo.getDoAction().equals("QueryUserCash")) {
								handleResult(mEXMLData);
							} else {
								Toast.makeText(
										BaseMapActivity.this,
										getResources().getString(R.string.msg_error)
												+ mEXMLData.getResultMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}
						mEXMLData.cleanValue();
					} else {
						Toast.makeText(BaseMapActivity.this, strException,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case 264:
				actionThread.interrupt();
				if (mProDialog != null && mProDialog.isShowing()) {
					mProDialog.dismiss();
					mProDialog = null;
				}
				if (!isRunning) {
					return;
				}
				isRunning = false;
				// The JSON path needs both a result value and a JSON body. Early returns skip
				// cleanValue and super.handleMessage.
				if (mEXMLData != null && strException.equals("")) {
					if (mEXMLData.getResultValue() == null) {
						Toast.makeText(
								BaseMapActivity.this,
								getResources().getString(
										R.string.msg_error_net_no_response),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (mEXMLData.getJSONData() == null) {
						Toast.makeText(
								BaseMapActivity.this,
								getResources().getString(
										R.string.msg_error_net_no_response),
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						// GetPublicNotice bypasses parsing, EnquiryOrder is read with
						// CommonResponse2 and other actions with CommonResponse. Only code 0000
						// reaches handleResult.
						if ("GetPublicNotice".equals(payInfo.getDoAction())) {
							handleResult(mEXMLData);
						} else if ("EnquiryOrder".equals(payInfo.getDoAction())) {
							
							// Each response parser is created on first use and reused by later
							// replies.
							if (commonResponse2 == null) {
								commonResponse2 = new CommonResponse2();
							}
							try {
								commonResponse2.parseResponse(mEXMLData
										.getJSONData());
							} catch (ParseException e) {
								e.printStackTrace();
								Toast.makeText(
										BaseMapActivity.this,
										getResources().getString(
												R.string.msg_error_net_no_response),
										Toast.LENGTH_SHORT).show();
								return;
							}
							if (commonResponse2.getResultCode().equals("0000")) {
								handleResult(mEXMLData);
							} else {
								Toast.makeText(
										BaseMapActivity.this,
										getResources().getString(
												R.string.msg_error)
												+ commonResponse2.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
							
						} else {
							if (commonResponse == null) {
								commonResponse = new CommonResponse();
							}
							try {
								commonResponse.parseResponse(mEXMLData
										.getJSONData());
							} catch (ParseException e) {
								e.printStackTrace();
								Toast.makeText(
										BaseMapActivity.this,
										getResources().getString(
												R.string.msg_error_net_no_response),
										Toast.LENGTH_SHORT).show();
								return;
							}
							if (commonResponse.getResultCode().equals("0000")) {
								handleResult(mEXMLData);
							} else {
								Toast.makeText(
										BaseMapActivity.this,
										getResources().getString(
												R.string.msg_error)
												+ commonResponse.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
					mEXMLData.cleanValue();
				} else {
					Toast.makeText(BaseMapActivity.this, strException,
							Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on the UI thread with mEXMLData after the handler's checks; cleanValue is called on the
	 * data after it returns.
	 */
	protected abstract void handleResult(EpaymentXMLData xmlData);
}
