/*
 * Collects a phone number, real name and identity number for password recovery, requests a
 * verification code by SMS or voice, and then passes the entered data on to ResetPasswordActivity.
 * One shared click listener validates the fields in a fixed order, fills payInfo and the request
 * map, and calls startAction. handleResult marks the code as obtained and starts a countdown once
 * its dialog is confirmed. The countdown chains short-lived threads that each sleep one second and
 * post message 0x100+6 to myMessageHandler, which relabels the buttons and starts the next thread.
 * isRunningWait is shared by those threads and the handler and stops the chain.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class FindPasswordActivity extends BaseActivity {
	
	private EditText et_phoneNumber;
	private EditText et_realName;
	private EditText et_code;
	private EditText et_identity;
	
	private TextView tv_identity_type;
	private Button btn_identity_type;
	private Button btn_next;
	private Button btn_code;
	private Button btn_getCode_voice;
	
	private ButtonOnClickListener btn_listener;
	
	/**
	 * Holds the most recently started countdown thread; each tick replaces it with a new one.
	 */
	private Thread waitThread = null;
	/**
	 * Ticks counted since the countdown began; the remaining seconds shown are 120 minus this
	 * value.
	 */
	private int mCount = 0;
    private boolean isRunningWait = false;
    /**
     * Set by the first successful code reply; the next-step branch refuses to continue until it is
     * true.
     */
    private boolean haveGetValidate = false;
    /**
     * Chooses which button label the countdown rewrites.
     */
    private int codeType;
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 128 from the activity started in the next-step branch finishes this
		// screen too; any other result leaves it open.
		switch (resultCode) {
			case 128:
				this.finish();
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the flag and removing queued tick messages stops a sleeping countdown thread or
		// a pending message from updating buttons after destruction.
		isRunningWait = false;
		myMessageHandler.removeMessages(0x100 + 6);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		initTitle(R.string.text_find_password);
		initNetwork();	
		btn_listener = new ButtonOnClickListener();
		
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		et_realName = (EditText) findViewById(R.id.et_realName);
		et_code = (EditText) findViewById(R.id.et_validate_code);
		et_identity = (EditText) findViewById(R.id.et_identity);
		
		tv_identity_type = (TextView) findViewById(R.id.tv_identity_type);
		btn_identity_type = (Button) findViewById(R.id.btn_identity_type);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_code = (Button) findViewById(R.id.btn_get_validate_code);
		
		btn_identity_type.setOnClickListener(btn_listener);
		btn_next.setOnClickListener(btn_listener);
		btn_code.setOnClickListener(btn_listener);
		btn_getCode_voice = (Button) findViewById(R.id.btn_get_validate_code_voice);
		btn_getCode_voice.setOnClickListener(btn_listener);
	}
	
	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			if(arg0.getId() == R.id.btn_identity_type) {
				
			} else if(arg0.getId() == R.id.btn_get_validate_code || arg0.getId() == R.id.btn_get_validate_code_voice) {
				// Checks run in order and stop at the first failure, each showing one toast; for
				// example, a 16-character identity number passes the empty check and fails the
				// 15-or-18 length check.
				if(et_phoneNumber.getText().toString().length() == 0) {
					showToastInfo(FindPasswordActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), getResources().getString(R.string.hint_phone_number)), Toast.LENGTH_SHORT);
				} else if(et_realName.getText().toString().length() == 0) {
					showToastInfo(FindPasswordActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), getResources().getString(R.string.hint_real_name)), Toast.LENGTH_SHORT);
				} else if(!StringUtils.checkChineseName(et_realName.getText().toString())) {
					showToastInfo(FindPasswordActivity.this, getResources().getString(R.string.check_chinese_not_match), Toast.LENGTH_SHORT);
				} else if(et_identity.getText().toString().length() == 0) {
					showToastInfo(FindPasswordActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), getResources().getString(R.string.hint_user_identity)), Toast.LENGTH_SHORT);
				} else if(et_identity.getText().toString().length() != 15 && et_identity.getText().toString().length() != 18) {
					showToastInfo(FindPasswordActivity.this, getResources().getString(R.string.msg_error_idcard_is_invalidated), Toast.LENGTH_SHORT);
				} else {
					
					// handleResult compares doAction against this value to recognise the reply to
					// this request.
					payInfo.setDoAction("GetMobileMac");
					payInfo.setPhoneNum(et_phoneNumber.getText().toString());
					AddHashMap("mobileNo", et_phoneNumber.getText().toString());
					AddHashMap("appType", "RetrievePassword");
					payInfo.setSysType("RetrievePassword");
					AddHashMap("orderId", "");
					// 0 = SMS code, 1 = voice code
					if(arg0.getId() == R.id.btn_get_validate_code) {
						codeType = 0;
					}
					else if(arg0.getId() == R.id.btn_get_validate_code_voice) {
						codeType = 1;
						// Only the voice request adds content_type "01" here.
						AddHashMap("content_type", "01");
					}
					startAction(getResources().getString(R.string.msg_wait_to_get_code), false);
					
				}
			} else if(arg0.getId() == R.id.btn_next) {
				// Unlike the code request, this branch does not run checkChineseName, but it also
				// requires a non-empty code and a prior successful code request.
				if(et_phoneNumber.getText().toString().length() == 0) {
					showToastInfo(FindPasswordActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), getResources().getString(R.string.hint_phone_number)), Toast.LENGTH_SHORT);
				} else if(et_realName.getText().toString().length() == 0) {
					showToastInfo(FindPasswordActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), getResources().getString(R.string.hint_real_name)), Toast.LENGTH_SHORT);
				} else if(et_identity.getText().toString().length() == 0) {
					showToastInfo(FindPasswordActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), getResources().getString(R.string.hint_user_identity)), Toast.LENGTH_SHORT);
				} else if(et_identity.getText().toString().length() == 0) {
					showToastInfo(FindPasswordActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), getResources().getString(R.string.hint_user_identity)), Toast.LENGTH_SHORT);
				} else if(et_identity.getText().toString().length() != 15 && et_identity.getText().toString().length() != 18) {
					showToastInfo(FindPasswordActivity.this, getResources().getString(R.string.msg_error_idcard_is_invalidated), Toast.LENGTH_SHORT);
				} else if(et_code.getText().toString().length() == 0) {
					showToastInfo(FindPasswordActivity.this, MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), getResources().getString(R.string.hint_validate_code)), Toast.LENGTH_SHORT);
				} else if(!haveGetValidate) {
					showToastInfo(FindPasswordActivity.this, getResources().getString(R.string.hint_get_validate_code_first), Toast.LENGTH_SHORT);
				} else {
					// The typed code travels as the mobileMac extra; starting for a result lets
					// onActivityResult see code 128 and close this screen.
					Intent it = new Intent(FindPasswordActivity.this, ResetPasswordActivity.class);
					it.putExtra("phone", et_phoneNumber.getText().toString());
					it.putExtra("realName", et_realName.getText().toString());
					it.putExtra("identity", et_identity.getText().toString());
					it.putExtra("mobileMac", et_code.getText().toString());
					startActivityForResult(it, 0);
				}
			}
		}
		
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Only the GetMobileMac reply is acted on; other actions fall through with no effect.
		if(payInfo.getDoAction().equals("GetMobileMac")) {			
			haveGetValidate = true;
			
			new AlertDialog.Builder(FindPasswordActivity.this)
							.setTitle(R.string.hint_info)
							.setMessage(R.string.msg_success_get_code)
							.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Both code buttons are disabled and greyed only after the
									// user confirms the dialog, so the countdown starts from that
									// moment.
									btn_code.setEnabled(false);
									btn_code.setBackgroundResource(R.drawable.graybutton);
									btn_getCode_voice.setEnabled(false);
									btn_getCode_voice.setBackgroundResource(R.drawable.graybutton);
									// Resetting the counter makes every run count down from 120
									// again.
									mCount = 0;
									isRunningWait = true;
									waitThread = new Thread(new waitThread());
									waitThread.start();
								}
								
							}).show();

		}
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and may safely change the buttons
	 * that the worker threads cannot touch.
	 */
	Handler myMessageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case (0x100 + 6):
	             // The counter advances even when the countdown has been cancelled; only the label
	             // updates depend on the flag.
	             mCount++;              
	             if(isRunningWait == true)
	             {
		            // Worked example: mCount 1 shows 119, mCount 115 yields "5", which is padded
		            // to "05", and at mCount 120 the buttons are restored.
		            if(mCount < 120)
		            {	    		            			
			            String strShow = Integer.toString(120 - mCount);		            			           
			            if(strShow.length() == 1)
			            {
			            	strShow = "0";
			            	strShow += Integer.toString(120 - mCount);
			            }
			            if(codeType == 1) {
			            	btn_getCode_voice.setText("请等待语音,"+strShow+getResources().getString(R.string.msg_second));
			            }
			            else {
			            	btn_code.setText(getResources().getString(R.string.msg_please_waitfor_retry)+strShow+getResources().getString(R.string.msg_second));
			            }
			            // Each tick starts a fresh one-shot thread instead of looping, so the
			            // chain ends as soon as a tick starts none.
			            waitThread = new Thread(new waitThread());
			            waitThread.start();
		            }
		            else
		            {
		            	// Both buttons get their enabled state, original text and background back,
		            	// whichever code type was requested.
		            	btn_code.setEnabled(true);
		                btn_code.setText(R.string.button_get_validate_code);
		                btn_code.setBackgroundResource(R.drawable.btnsmsbg);
		                btn_getCode_voice.setEnabled(true);
		                btn_getCode_voice.setText("获取语音校验码");
		                btn_getCode_voice.setBackgroundResource(R.drawable.btnsmsbg);
		                // Clearing the flag means a later stray tick changes nothing.
		                isRunningWait = false;
		            }
	             }
            	break;
            }
            super.handleMessage(msg);
        }
    };
	

	/**
	 * One countdown step: sleeps about one second off the UI thread, then asks the handler for the
	 * next tick.
	 */
	class waitThread implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                Thread.sleep(1000);
            } catch (InterruptedException e)
            {
                // An interrupted sleep is only logged, so the tick may be posted early.
                e.printStackTrace();
            }
            // Checked after the sleep so that a countdown cancelled during that second posts no
            // message.
            if (isRunningWait)
            {
                myMessageHandler.sendEmptyMessage(0x100+6);
            }
        }
    }
}
