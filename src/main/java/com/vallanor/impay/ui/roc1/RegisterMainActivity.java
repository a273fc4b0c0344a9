/*
 * Registration screen that collects a phone number, an optional recommender number, a password
 * entered twice and an SMS or voice verification code, and sends two kinds of request through the
 * base activity. A tap on either code button validates the form and sends GetMobileMac; a tap on
 * commit validates again and sends UserRegister. handleResult tells the two replies apart by the
 * action left in payInfo: the first starts a 120-second wait that keeps both code buttons
 * disabled, the second returns RESULT_OK to the caller and closes. The wait runs as a chain of
 * one-shot threads, each sleeping a second and posting message 262 to myMessageHandler on the UI
 * thread, which updates the label and starts the next thread. Commit is refused until a code
 * request has succeeded, because haveGetValidate is set only in the GetMobileMac branch.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class RegisterMainActivity extends BaseActivity {

    /** 电话号码 */
    private EditText et_phoneNumber;
    /** 推荐人号码 */
    private EditText et_recom_num;
    /** 密码 */
    private EditText et_password;
    /** 确认密码 */
    private EditText et_password_confirm;
    /** 短信校验码 */
    private EditText et_validateCode;
    /** 获取短信校验码 */
    private Button btn_getCode;
    /** 注册 */
    private Button btn_commit;
    /** 密码是否可见 */
    private Button btn_is_password_visible;
    /** 同意协议 */
    private Button btn_agree;
    /** 协议 */
    private Button btn_protocol;
    /** 获取语音校验码 **/
    private Button btn_getCode_voice;
    /**
     * Closes the screen without registering.
     */
    private Button btn_pre;
    /** 同意协议文字 */
    private TextView tv_agree;
    /**
     * One listener instance serves every clickable view and branches on the view id; onDestroy
     * sets it to null.
     */
    private ButtonOnClickListener btn_clickListener = null;
    /**
     * Latest countdown thread; it is replaced on every tick, so it only refers to the most recent
     * one-second sleeper.
     */
    private Thread waitThread = null;
    /**
     * Seconds elapsed in the current wait. It is reset to 0 when OK is tapped on the code-sent
     * dialog, and the wait ends when it reaches 120.
     */
    private int mCount = 0;
    private boolean isVisible = false; // 密码是否可见
    private boolean isAgree = false; // 是否勾选同意
    /**
     * Gate for the countdown chain: the sleeping thread and the handler both check it, so clearing
     * it (at the end of the wait or in onDestroy) stops further ticks.
     */
    private boolean isRunningWait = false;
    /**
     * Set only after a successful GetMobileMac reply and cleared after a successful registration
     * reply; commit is refused while it is false.
     */
    private boolean haveGetValidate = false;
    /**
     * Chooses which button shows the countdown text. It is set on each code request from the id of
     * the tapped button.
     */
    private int codeType;// 0是普通短信0，1是语音

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_main);
        initTitle(R.string.title_register);
        initNetwork();
        btn_clickListener = new ButtonOnClickListener();
        et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
        et_recom_num = (EditText) findViewById(R.id.et_contact_name);
        // The hint resource is a MessageFormat pattern whose first argument receives the app name.
        et_recom_num.setHint(MessageFormat.format(
                getResources().getString(R.string.hint_recommend_number),
                getResources().getString(
                        R.string.app_name)));

        et_password = (EditText) findViewById(R.id.et_password);
        et_password_confirm = (EditText) findViewById(R.id.et_password_confirm);
        et_validateCode = (EditText) findViewById(R.id.et_validate_code);
        btn_getCode = (Button) findViewById(R.id.btn_get_validate_code);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_is_password_visible = (Button) findViewById(R.id.btn_password_visible);
        btn_agree = (Button) findViewById(R.id.btn_agree);
        btn_protocol = (Button) findViewById(R.id.btn_protocol);
        btn_pre = (Button) findViewById(R.id.btn_pre);
        btn_pre.setOnClickListener(btn_clickListener);
        /**是否同意协议*/
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(btn_clickListener);
        btn_getCode.setOnClickListener(btn_clickListener);
        btn_commit.setOnClickListener(btn_clickListener);
        btn_is_password_visible.setOnClickListener(btn_clickListener);
        btn_agree.setOnClickListener(btn_clickListener);
        btn_protocol.setOnClickListener(btn_clickListener);
        // A caller may pass phone and password extras to prefill the form; blank or absent values
        // leave the fields as they are.
        if (!StringUtil.isBlank(getIntent().getStringExtra("phone"))) {
            et_phoneNumber.setText(getIntent().getStringExtra("phone"));
        }
        if (!StringUtil.isBlank(getIntent().getStringExtra("password"))) {
            et_password.setText(getIntent().getStringExtra("password"));
        }
        btn_getCode_voice = (Button) findViewById(R.id.btn_get_validate_code_voice);
        btn_getCode_voice.setOnClickListener(btn_clickListener);

    }

    @Override
    protected void onDestroy() {
        clear();
        // Stops the countdown chain, so a thread still sleeping does not post a tick once the
        // screen is being destroyed.
        isRunningWait = false;
        btn_clickListener = null;
        super.onDestroy();
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        // The action left in payInfo by the last request identifies the reply: GetMobileMac means
        // the code request, and anything else is treated as the registration reply.
        if (payInfo.getDoAction().equals("GetMobileMac")) {
            haveGetValidate = true;
            new AlertDialog.Builder(this)
                    .setTitle(R.string.hint_info)
                    .setMessage(R.string.msg_success_get_code)
                    .setIcon(R.drawable.icon_success)
                    .setPositiveButton(R.string.button_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The buttons stay enabled until the user dismisses the
                                    // dialog; only then are both greyed out and the wait started
                                    // from zero.
                                    btn_getCode.setEnabled(false);
                                    btn_getCode.setBackgroundResource(R.drawable.graybutton);
                                    btn_getCode_voice.setEnabled(false);
                                    btn_getCode_voice.setBackgroundResource(R.drawable.graybutton);
                                    mCount = 0;
                                    isRunningWait = true;
                                    waitThread = new Thread(new waitThread());
                                    waitThread.start();
                                }
                            }).show();

        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.hint_info)
                    .setIcon(R.drawable.icon_success)
                    .setMessage(R.string.msg_success_wallet_register)
                    .setPositiveButton(R.string.button_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Hands the launching intent back as the RESULT_OK data, with
                                    // isLogin set to false, then closes the screen.
                                    Intent it = getIntent();
                                    it.putExtra("isLogin", false);
                                    setResult(RESULT_OK, it);
                                    finish();
                                }
                            }).show();
            // Runs as soon as the dialog is shown, not on OK. Another commit therefore needs a new
            // successful code request.
            haveGetValidate = false;

        }
    }

    /**
     * One countdown tick: it sleeps one second off the UI thread, then, if the wait is still
     * active, posts message 262 so all view updates happen in myMessageHandler.
     */
    class waitThread implements Runnable {
        @Override
        public void run() {
            try {
                // An interrupt only cuts the sleep short; the exception is logged and the tick is
                // still posted.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (isRunningWait) {
                myMessageHandler.sendEmptyMessage(262);
            }
        }
    }

    /**
     * Created during field initialisation on the UI thread, so its messages are handled there and
     * may update views.
     */
    Handler myMessageHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 262: {
                    if (waitThread != null) {
                        waitThread.interrupt();
                    }
                    mCount++;
                    if (isRunningWait) {
                        // Ticks 1 to 119 show the remaining seconds and schedule the next tick.
                        // Tick 120 restores the buttons and ends the chain.
                        if (mCount < 120) {

                            String tmp = Integer.toString(120 - mCount);
                            // Pads a single digit to two characters: at mCount 115 the remaining 5
                            // becomes "05", while at mCount 1 the remaining 119 is shown
                            // unchanged.
                            if (tmp.length() == 1) {
                                tmp = "0";
                                tmp += Integer.toString(120 - mCount);
                            }
                            // Only the button that was used shows the count; the other keeps its
                            // current text while disabled.
                            if (codeType == 1) {
                                btn_getCode_voice.setText("请等待语音," + tmp
                                        + getResources().getString(R.string.msg_second));
                            } else {
                                btn_getCode.setText(getResources().getString(
                                        R.string.msg_please_waitfor_retry)
                                        + tmp
                                        + getResources().getString(R.string.msg_second));
                            }
                            waitThread = new Thread(new waitThread());
                            waitThread.start();
                        } else {
                            // Re-enables both buttons and resets both labels, whichever one showed
                            // the count.
                            btn_getCode.setEnabled(true);
                            btn_getCode.setText(R.string.button_get_validate_code);
                            btn_getCode.setBackgroundResource(R.drawable.btnsmsbg);
                            btn_getCode_voice.setEnabled(true);
                            btn_getCode_voice.setText("获取语音校验码");
                            btn_getCode_voice.setBackgroundResource(R.drawable.btnsmsbg);
                            isRunningWait = false;
                        }
                    }
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    class ButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Hides the soft keyboard before handling any click, but only when the window has a
            // token.
            View view = getWindow().peekDecorView();
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // Clicks that carry a password field's id do nothing.
            if (v.getId() == et_password.getId()
                    || v.getId() == et_password_confirm.getId()) {
            } else if (v.getId() == R.id.btn_pre) {
                finish();
            } else if (v.getId() == btn_getCode.getId()
                    || v.getId() == btn_getCode_voice.getId()) {
                // Checks run in this order and stop at the first failure, each showing a short
                // toast: phone empty, phone under 11 characters (longer is accepted), password
                // empty, password under 6, confirmation empty, password and confirmation differ,
                // agreement not ticked.
                if (et_phoneNumber.getText().toString().length() == 0) {
                    showToastInfo(RegisterMainActivity.this, MessageFormat
                                    .format(getResources().getString(
                                            R.string.hint_sth_is_null), getResources()
                                            .getString(R.string.hint_phone_number)),
                            Toast.LENGTH_SHORT);
                } else if (et_phoneNumber.getText().toString().length() < 11) {
                    showToastInfo(RegisterMainActivity.this, getResources()
                                    .getString(R.string.hint_phone_number_length_error),
                            Toast.LENGTH_SHORT);
                } else if (et_password.getText().toString().length() == 0) {
                    showToastInfo(RegisterMainActivity.this, MessageFormat
                                    .format(getResources().getString(
                                            R.string.hint_sth_is_null),
                                            getResources().getString(
                                                    R.string.hint_password)),
                            Toast.LENGTH_SHORT);
                } else if (et_password.getText().toString().length() < 6) {
                    showToastInfo(RegisterMainActivity.this, getResources()
                                    .getString(R.string.msg_error_password_length_less_than_six),
                            Toast.LENGTH_SHORT);
                } else if (et_password_confirm.getText().toString().length() == 0) {
                    showToastInfo(RegisterMainActivity.this, MessageFormat
                                    .format(getResources().getString(
                                            R.string.hint_sth_is_null), getResources()
                                            .getString(R.string.hint_password_confirm)),
                            Toast.LENGTH_SHORT);

                } else if (!et_password.getText().toString()
                        .equals(et_password_confirm.getText().toString())) {
                    showToastInfo(RegisterMainActivity.this,
                            getResources().getString(R.string.msg_error_password_not_match),
                            Toast.LENGTH_SHORT);
                } else if (!isAgree) {
                    showToastInfo(
                            RegisterMainActivity.this,
                            getResources().getString(
                                    R.string.msg_error_agree_protocol_first),
                            Toast.LENGTH_SHORT);
                } else {
                    // Before the request is sent, the phone number is stored under BINDPHONENUM in
                    // the private SETTINGINFOS preferences; commit() writes it synchronously.
                    mSettings = getSharedPreferences(
                            "SETTINGINFOS",
                            Context.MODE_PRIVATE);
                    mSettings.edit()
                            .putString("BINDPHONENUM",
                                    et_phoneNumber.getText().toString())
                            .commit();

                    // Setting this action makes handleResult treat the reply as a code reply. The
                    // password kept in payInfo here is the one commit sends later.
                    payInfo.setDoAction("GetMobileMac");
                    payInfo.setPhoneNum(et_phoneNumber.getText().toString());
                    payInfo.setPwd(et_password.getText().toString());
                    AddHashMap("mobileNo", et_phoneNumber
                            .getText().toString());
                    AddHashMap("appType", "UserRegister");
                    payInfo.setSysType("UserRegister");
                    AddHashMap("orderId", "");
                    // The voice button adds content_type 01 to the request; the SMS button sends
                    // no content_type.
                    if (v.getId() == R.id.btn_get_validate_code) {
                        codeType = 0;
                    } else if (v.getId() == R.id.btn_get_validate_code_voice) {
                        codeType = 1;
                        AddHashMap("content_type", "01");
                    }
                    startAction(
                            getResources().getString(
                                    R.string.msg_wait_to_get_code), false);
                }
            } else if (v.getId() == R.id.btn_password_visible) {
                // Toggles both password fields together between plain and masked text, and
                // switches the button's image to match.
                if (!isVisible) {
                    isVisible = true;
                    v.setBackgroundResource(R.drawable.on);
                    et_password
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    et_password_confirm
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                } else {
                    isVisible = false;
                    v.setBackgroundResource(R.drawable.off);
                    et_password
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    et_password_confirm
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
            } else if (v.getId() == R.id.btn_agree||v.getId()==R.id.tv_agree) {
                // The tick box and its label toggle the same flag, and the box image shows the
                // current state.
                if (!isAgree) {
                    isAgree = true;
                    btn_agree.setBackgroundResource(R.drawable.select_btn_touch);
                } else {
                    isAgree = false;
                    btn_agree.setBackgroundResource(R.drawable.select_btn_normal);
                }
            } else if (v.getId() == R.id.btn_commit) {
                // Commit repeats the phone and password checks but not the confirmation checks.
                // Those checks passed at code-request time, and haveGetValidate requires that
                // request to have succeeded.
                if (et_phoneNumber.getText().toString().length() == 0) {
                    showToastInfo(RegisterMainActivity.this, MessageFormat
                                    .format(getResources().getString(
                                            R.string.hint_sth_is_null), getResources()
                                            .getString(R.string.hint_phone_number)),
                            Toast.LENGTH_SHORT);
                } else if (et_phoneNumber.getText().toString().length() < 11) {
                    showToastInfo(RegisterMainActivity.this, getResources()
                                    .getString(R.string.hint_phone_number_length_error),
                            Toast.LENGTH_SHORT);
                } else if (et_password.getText().toString().length() == 0) {
                    showToastInfo(RegisterMainActivity.this, MessageFormat
                                    .format(getResources().getString(
                                            R.string.hint_sth_is_null),
                                            getResources().getString(
                                                    R.string.hint_password)),
                            Toast.LENGTH_SHORT);
                } else if (!et_recom_num.getText().toString().equals("")
                        && et_recom_num.getText().toString().length() != 11) {
                    // The recommender number is optional: an empty field passes, otherwise it must
                    // be exactly 11 characters, so both 10 and 12 fail.
                    showToastInfo(RegisterMainActivity.this, getResources()
                                    .getString(R.string.hint_recommend_number_length_error),
                            Toast.LENGTH_SHORT);
                } else if (et_validateCode.getText().toString().length() == 0) {
                    showToastInfo(RegisterMainActivity.this, MessageFormat
                                    .format(getResources().getString(
                                            R.string.hint_sth_is_null), getResources()
                                            .getString(R.string.hint_validate_code)),
                            Toast.LENGTH_SHORT);
                } else if (!isAgree) {
                    showToastInfo(
                            RegisterMainActivity.this,
                            getResources().getString(
                                    R.string.msg_error_agree_protocol_first),
                            Toast.LENGTH_SHORT);
                } else if (!haveGetValidate) {
                    showToastInfo(
                            RegisterMainActivity.this,
                            getResources()
                                    .getString(R.string.hint_get_validate_code_first),
                            Toast.LENGTH_SHORT);
                } else {
                    // userName is also the phone number. The password comes from payInfo as stored
                    // by the code request, so edits to the password field made after that are not
                    // sent. mobileMac carries the typed code.
                    payInfo.setDoAction("UserRegister");
                    AddHashMap("mobileNo", et_phoneNumber
                            .getText().toString());
                    AddHashMap("password", payInfo.getPwd());
                    AddHashMap("userName", et_phoneNumber
                            .getText().toString());
                    AddHashMap("referrerMobileNo",
                            et_recom_num.getText().toString());
                    AddHashMap("mobileMac", et_validateCode
                            .getText().toString());
                    startAction(
                            getResources().getString(
                                    R.string.msg_wait_to_register), false);
                }

            } else if (v.getId() == R.id.btn_protocol) {
                // The title extra also tells RegisterProtocolActivity which raw text to load.
                Intent it = new Intent(RegisterMainActivity.this,
                        RegisterProtocolActivity.class);
                it.putExtra("title", R.string.title_protocol);
                startActivity(it);
            }

        }

    }
}
