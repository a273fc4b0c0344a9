/*
 * Runs the account-cancellation screen. The user enters a phone number, a password twice and a
 * verification code, agrees to the protocol and ticks at least one reason. The request goes out in
 * two steps through the inherited startAction and handleResult pair: "GetMobileMac" asks for an
 * SMS or voice code, then "OutAcountInfo" submits the cancellation. The shared payInfo's doAction
 * tells handleResult which step answered. After a code is sent, a chain of one-second Runnables
 * and a main-thread Handler drives a 120-tick countdown that keeps both code buttons disabled.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

public class AccountLogoutActivity extends BaseActivity {

	private ButtonOnClickListener btn_clickListener=null;
	private EditText et_password,et_password_confirm,et_validateCode;
	private TextView et_phoneNumber;
	private Button btn_getCode,btn_commit,btn_agree,btn_protocol,btn_pre;
	private TextView tv_agree;
	/**
	 * Holds the thread currently sleeping for the next countdown tick. Each tick replaces it with
	 * a fresh thread instead of reusing one.
	 */
	private Thread waitThread=null;
	/**
	 * Counts the ticks since the countdown started. The remaining seconds shown on the button are
	 * 120 - mCount.
	 */
	private int mCount=0;
	
	private CheckBox checkBox1, checkBox2, checkBox3;
	
	//是否显示密码明文
	private boolean isVisible = false;
	//是否同意协议
	private boolean isAgree = false;
	//是否还倒计时
	private boolean isRunningWait = false;
	
	//是否获取了验证码
	private boolean haveGetValidate = false;
	
	/**
	 * Records which button asked for the code: 0 for SMS, 1 for voice. The countdown handler uses
	 * it to pick which button label shows the remaining seconds.
	 */
	private int codeType;
	
	private Button btn_getCode_voice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_logout);
		initTitle(R.string.account_logout);
		initNetwork();
		initNotice(Constants.INTRO_CODE_ACCOUNT_LOGOUT);
		
		btn_clickListener=new ButtonOnClickListener();
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
		
		et_phoneNumber = (TextView) findViewById(R.id.et_phoneNumber);
		// Prefills the phone number saved by a previous successful code request. The intent extras
		// checked below take priority when they are not blank.
		et_phoneNumber.setText(mSettings.getString("BINDPHONENUM", ""));
		
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_confirm = (EditText) findViewById(R.id.et_password_confirm);
		et_validateCode = (EditText) findViewById(R.id.et_validate_code);
		
		btn_getCode = (Button) findViewById(R.id.btn_get_validate_code);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		btn_protocol = (Button) findViewById(R.id.btn_protocol);
		btn_pre = (Button) findViewById(R.id.btn_pre);
		btn_pre.setOnClickListener(btn_clickListener);
		tv_agree = (TextView)findViewById(R.id.tv_agree);
		tv_agree.setOnClickListener(btn_clickListener);
		btn_getCode.setOnClickListener(btn_clickListener);
		btn_commit.setOnClickListener(btn_clickListener);
		btn_agree.setOnClickListener(btn_clickListener);
		btn_protocol.setOnClickListener(btn_clickListener);
		if(!StringUtil.isBlank(getIntent().getStringExtra("phone"))){
			et_phoneNumber.setText(getIntent().getStringExtra("phone"));
		}
		if(!StringUtil.isBlank(getIntent().getStringExtra("password"))){
			et_password.setText(getIntent().getStringExtra("password"));
		}
		btn_getCode_voice=(Button)findViewById(R.id.btn_get_validate_code_voice);
		btn_getCode_voice.setOnClickListener(btn_clickListener);
	}

	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Any click first hides the soft keyboard, but only when the decor view is attached to
			// a window and has a token.
			View view = AccountLogoutActivity.this.getWindow().peekDecorView();
			if (view != null && view.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			if (v.getId() == R.id.et_password||v.getId()==R.id.et_password_confirm) {

			}else if(v.getId() == R.id.btn_pre){
				finish();
			}
			else if(v.getId() == R.id.btn_get_validate_code||v.getId()==R.id.btn_get_validate_code_voice){
				// Checks run in order and only the first failure is toasted. A phone number
				// shorter than 11 characters is rejected but a longer one is not. A password needs
				// at least 6 characters, and the confirmation must equal it exactly.
				if (et_phoneNumber.getText().toString().length() == 0) {
					showToastInfo(AccountLogoutActivity.this,MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),getResources().getString(R.string.hint_phone_number)), Toast.LENGTH_SHORT);
				} else if (et_phoneNumber.getText().toString().length() < 11) {
					showToastInfo(AccountLogoutActivity.this,getResources().getString(R.string.hint_phone_number_length_error), Toast.LENGTH_SHORT);
				} else if (et_password.getText().toString().length() == 0) {
					showToastInfo(AccountLogoutActivity.this,MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),getResources().getString(R.string.hint_password)), Toast.LENGTH_SHORT);
				}else if(et_password.getText().toString().length() < 6){
					showToastInfo(AccountLogoutActivity.this,getResources().getString(R.string.msg_error_password_length_less_than_six), Toast.LENGTH_SHORT);
				}else if (et_password_confirm.getText().toString().length() == 0) {
					showToastInfo(AccountLogoutActivity.this,MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),getResources().getString(R.string.hint_password_confirm)), Toast.LENGTH_SHORT);
				}else if(!et_password.getText().toString().equals(et_password_confirm.getText().toString())){
					showToastInfo(AccountLogoutActivity.this,getResources().getString(R.string.msg_error_password_not_match), Toast.LENGTH_SHORT);
				}else if (!isAgree) {
					showToastInfo(AccountLogoutActivity.this,getResources().getString(R.string.msg_error_agree_protocol_first), Toast.LENGTH_SHORT);
				}else {
					// Persists the phone number under BINDPHONENUM in SETTINGINFOS, which is where
					// onCreate reads it back on the next visit.
					mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
					mSettings.edit().putString("BINDPHONENUM", et_phoneNumber.getText().toString()).commit();
					payInfo.setDoAction("GetMobileMac");
					payInfo.setPhoneNum(et_phoneNumber.getText().toString());
					payInfo.setPwd(et_password.getText().toString());
					
					AddHashMap("mobileNo", et_phoneNumber.getText().toString());
					AddHashMap("appType", "UserRegister");
					payInfo.setSysType("UserRegister");
					AddHashMap("orderId", "");
					// Only the voice button adds content_type "01". The SMS request is otherwise
					// identical.
					if(v.getId()==R.id.btn_get_validate_code){
						codeType=0;
					}else if(v.getId()==R.id.btn_get_validate_code_voice){
						codeType=1;
						AddHashMap("content_type", "01");
					}
					// The outcome arrives in handleResult, or in onError when the request fails.
					startAction(getResources().getString(R.string.msg_wait_to_get_code), false);
					
				}
			}else if(v.getId() == R.id.btn_password_visible){
				if(!isVisible){
					isVisible = true;
					v.setBackgroundResource(R.drawable.on);
					et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					et_password_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					isVisible = false; 
					v.setBackgroundResource(R.drawable.off);
					et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					et_password_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}else if(v.getId() == R.id.btn_agree || v.getId() ==R.id.tv_agree){
				if(!isAgree){
					isAgree = true;
					btn_agree.setBackgroundResource(R.drawable.select_btn_touch);
				}else{
					isAgree = false;
					btn_agree.setBackgroundResource(R.drawable.select_btn_normal);
				}
			}else if(v.getId() == R.id.btn_commit){
				// The commit checks also run in order with one toast each. The password match is
				// checked only after the agreement and code-requested checks pass, and it uses a
				// different message resource than the code-request path.
				if(et_phoneNumber.getText().toString().length()==0){
					showToastInfo(AccountLogoutActivity.this,MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),getResources().getString(R.string.hint_phone_number)), Toast.LENGTH_SHORT);
				}else if(et_phoneNumber.getText().toString().length() < 11){
					showToastInfo(AccountLogoutActivity.this,getResources().getString(R.string.hint_phone_number_length_error), Toast.LENGTH_SHORT);
				}else if (et_password.getText().toString().length()==0){
					showToastInfo(AccountLogoutActivity.this,MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),getResources().getString(R.string.hint_password)), Toast.LENGTH_SHORT);
				}else if (et_validateCode.getText().toString().length()==0){
					showToastInfo(AccountLogoutActivity.this,MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),getResources().getString(R.string.hint_validate_code)), Toast.LENGTH_SHORT);
				}else if (!isAgree){
					showToastInfo(AccountLogoutActivity.this,getResources().getString(R.string.msg_error_agree_protocol_first), Toast.LENGTH_SHORT);
				}else if (!haveGetValidate){
					showToastInfo(AccountLogoutActivity.this,getResources().getString(R.string.hint_get_validate_code_first), Toast.LENGTH_SHORT);
				}else if(!et_password.getText().toString().equals(et_password_confirm.getText().toString())){
					showToast(getString(R.string.hint_password_not_match));
				}else if (checkBox1.isChecked() || checkBox2.isChecked() || checkBox3.isChecked()){
					payInfo.setDoAction("OutAcountInfo");
					payInfo.setPwd(et_password.getText().toString());
					
					AddHashMap("password", payInfo.getPwd());
					AddHashMap("merchantId","0014000006");
					AddHashMap("productId","0000000000");
					AddHashMap("mobileNo", et_phoneNumber.getText().toString());
					// Joins the ticked reasons in box order with ";". For example, boxes 1 and 3
					// labelled "A B" and "C" give "A B;C", which becomes "AB;C" once spaces are
					// stripped below.
					String orderDesc = "";
					if(checkBox1.isChecked()){
						orderDesc += checkBox1.getText().toString();
					}
					if(checkBox2.isChecked()){
						orderDesc += (orderDesc.length() > 0 ? ";" : "") + checkBox2.getText().toString();
					}
					if(checkBox3.isChecked()){
						orderDesc += (orderDesc.length() > 0 ? ";" : "") + checkBox3.getText().toString();
					}
					
					try {
						// Spaces are removed before UTF-8 URL encoding. If encoding throws
						// UnsupportedEncodingException, an empty orderDesc is sent instead.
						AddHashMap("orderDesc", URLEncoder.encode(orderDesc.replaceAll(" ", ""),"utf-8"));
					} catch (UnsupportedEncodingException e) {
						AddHashMap("orderDesc", "");
						e.printStackTrace();
					}
					AddHashMap("noticeCode", et_validateCode.getText().toString());
					startAction(getResources().getString(R.string.msg_wait_to_logout), false);
				}else{
					showToast(getString(R.string.plz_check_logout_reason));
				}
			}else if(v.getId() == R.id.btn_protocol){
				Intent it = new Intent(AccountLogoutActivity.this,RegisterProtocolActivity.class);
				it.putExtra("title", R.string.title_logout_protocol);
				startActivity(it);
			}
		}
	}
	@Override
	public void onError(String errorCode,String errorMsg){
		// Logs the code and message to stdout, then leaves all user-facing handling to the base
		// class.
		System.out.println("--->errorCode:"+errorCode);
		System.out.println("--->errorMsg:"+errorMsg);
		super.onError(errorCode, errorMsg);
	}
	
	@Override
	protected void onDestroy(){
		clear();
		// Clearing the flag stops any tick still sleeping from posting, because waitThread.run
		// checks it after its sleep.
		isRunningWait=false;
		btn_clickListener=null;
		super.onDestroy();
	}
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Branches on the doAction set just before startAction, so the same callback serves both
		// the code request and the cancellation.
		if(payInfo.getDoAction().equals("GetMobileMac")){
			// From here on, the commit branch accepts a cancellation attempt. The flag stays true
			// through later code requests.
			haveGetValidate = true;
			new AlertDialog.Builder(this).setTitle(R.string.hint_info)
								.setMessage(R.string.msg_success_get_code)
								.setIcon(R.drawable.icon_success)
								.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										//显示等待验证码的按钮
										btn_getCode.setEnabled(false);
										btn_getCode.setBackgroundResource(R.drawable.graybutton);
										btn_getCode_voice.setEnabled(false);
										btn_getCode_voice.setBackgroundResource(R.drawable.graybutton);
										// The countdown starts only after the user dismisses the
										// success dialog, not when the result arrives.
										mCount=0;
										isRunningWait=true;
										waitThread=new Thread(new waitThread());
										waitThread.start();								
									}
								}).show();
						
			
		}else if(payInfo.getDoAction().equals("OutAcountInfo")){
			new AlertDialog.Builder(this).setTitle(R.string.text_prompt)
									.setIcon(R.drawable.icon_success)
									.setMessage(R.string.logout_success)
									.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {		
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Returns result code 128 so the launching screen
												// can tell a completed cancellation from a plain
												// back-out.
												setResult(128);
												finish();
											}
									})
									.show();
									// Runs right after show(), before the dialog is dismissed, so
									// a new code must be requested before another commit.
									haveGetValidate = false;
		}
	}
	class waitThread implements Runnable{
		@Override
		public void run() {
			try {
				// Each Runnable covers exactly one second, and the handler starts the next one. An
				// interrupt during the sleep only prints the trace and still falls through to the
				// post.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(isRunningWait){
				myMessageHandler.sendEmptyMessage(262);
			}
		}
	}
	/**
	 * Created during activity construction on the main thread, so it runs on the main looper. That
	 * lets handleMessage change the buttons directly.
	 */
	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 262:
				waitThread.interrupt();
				// With mCount starting at 0, the first tick shows 119 seconds and the last visible
				// one shows 1. The tick with mCount equal to 120 re-enables both buttons instead.
				mCount++;
				if(isRunningWait){
					if(mCount<120){
						String second=Integer.toString(120-mCount);
						// Pads single digits with a leading zero: mCount 115 gives "5", shown as
						// "05". Two- and three-digit values such as 42 or 119 stay as they are.
						if(second.length()==1){
							second="0";
							second=second+Integer.toString(120-mCount);
						}
						// Only the button that requested the code shows the countdown text. The
						// other button stays disabled with its old label until the reset branch.
						if(codeType==1){
							btn_getCode_voice.setText("请等待语音,"+second+getResources().getString(R.string.msg_second));
						}else{
							btn_getCode.setText(getResources().getString(R.string.msg_please_waitfor_retry)+second+getResources().getString(R.string.msg_second));
						}
						// Schedules the next tick. The chain ends only when mCount reaches 120 or
						// isRunningWait becomes false.
						waitThread=new Thread(new waitThread());
						waitThread.start();
					}else{
						// Restores both buttons to their enabled state and default labels, then
						// clears isRunningWait so a new request can start a fresh countdown.
						btn_getCode.setEnabled(true);
						btn_getCode.setText(R.string.button_get_validate_code);
						btn_getCode.setBackgroundResource(R.drawable.btnsmsbg);
						btn_getCode_voice.setEnabled(true);
						btn_getCode_voice.setText("获取语音校验码");
						btn_getCode_voice.setBackgroundResource(R.drawable.btnsmsbg);
						isRunningWait=false;
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
