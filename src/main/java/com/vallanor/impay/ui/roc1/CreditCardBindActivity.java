/*
 * Collects a credit card number (typed twice or filled in by a card reader), a holder name and a
 * repayment day, checks them, and passes them as a CreditCardInfo to CreditCardRepayActivity. One
 * listener, created in onCreate, serves the bind button, the day label, the day button and the
 * get-number button. The get-number path reads the stored swiper_mode setting to choose which
 * reader screen to start for a result. onActivityResult then either closes this screen with result
 * 128 or copies the number from result 129 into both number fields. handleResult is empty, so no
 * XML reply changes this screen.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.bbpos.blue.BbposM188Activity;
import com.vallanor.impay.blue.BlueSearchCheckAcivity;
import com.vallanor.impay.data.CreditCardInfo;
import com.vallanor.impay.itron.blue.ItronBlueAcivity;
import com.vallanor.impay.myblue.MyBlueAcivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.v50.V50BlueActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

/**
 * 信用卡绑定
 * 
 * @class CreditCardBindActivity
 */
public class CreditCardBindActivity extends BaseActivity {

    /**
     * Shared by all four clickable views; created in onCreate before any view gets it and cleared
     * in onDestroy.
     */
    private ButtonOnClickListener listener_btn;

    /** 还款日期选择 */
    private final String[] dayArr = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14",
            "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28" };

    /**
     * Must hold exactly the same text as mEtCardIdConfirm before binding; a reader result fills
     * both.
     */
    private EditText mEtCardId;
    private EditText mEtCardIdConfirm;
    private EditText mEtName;
    /**
     * Shows the chosen repayment day; its text goes into CreditCardInfo unchecked, so if no day
     * was picked it holds whatever the layout set.
     */
    private TextView tv_day;
    private Button mBtnBind;
    private Button btn_day;
    private Button btn_gain_num;

    /**
     * 获得读卡器返回的数据
     * 
     * @param requestCode
     *            请求码
     * @param resultCode
     *            返回码
     * @param data
     *            数据集
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 获得刷卡操作返回的数据
        if (resultCode == 128) {
            // Result code 128 from a child screen is passed back to this screen's caller with the
            // same code, and this screen closes.
            setResult(128);
            finish();
        } else if (resultCode == 129) {
            // Code 129 carries the card number under "result"; a null intent or missing extra
            // leaves both fields unchanged. Writing the confirm field too lets the match check
            // pass without retyping.
            if (data != null) {
                String cardnum = data.getStringExtra("result");
                if (cardnum != null) {
                    mEtCardId.setText(cardnum);
                    mEtCardIdConfirm.setText(cardnum);
                }
            }
        }
        // Any other result code is ignored here and only reaches the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        listener_btn = null;
        super.onDestroy();
    }

    /**
     * 创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.credit_card_bind);
        initNetwork();
        initTitle(R.string.title_credit_card_bind);
        // 监听器
        listener_btn = new ButtonOnClickListener();
        // 信用卡卡号
        mEtCardId = (EditText) findViewById(R.id.et_cardid);
        // 卡号确认
        mEtCardIdConfirm = (EditText) findViewById(R.id.et_cardid_confirm);
        // 姓名
        mEtName = (EditText) findViewById(R.id.et_name);
        // 选择还款日
        tv_day = (TextView) findViewById(R.id.tv_day);
        // 选择还款日选择项
        btn_day = (Button) findViewById(R.id.btn_day);
        // 获取卡号
        btn_gain_num = (Button) findViewById(R.id.btn_gain_num);
        // 绑定按钮
        mBtnBind = (Button) findViewById(R.id.btn_ok);
        // Listeners are attached only after every field is looked up, because a click reads those
        // fields.
        mBtnBind.setOnClickListener(listener_btn);

        // The day label and the day button open the same picker.
        tv_day.setOnClickListener(listener_btn);
        btn_gain_num.setOnClickListener(listener_btn);
        btn_day.setOnClickListener(listener_btn);
    }

    @Override
    protected void handleResult(final EpaymentXMLData xmlData) {
    }

    /**
     * 按钮监听器
     * 
     */
    class ButtonOnClickListener implements View.OnClickListener {

        /**
         * Every click first hides the soft keyboard, then branches on the clicked view's id.
         */
        public void onClick(View v) {
            // 隐藏软键盘
            View selfView = getWindow().peekDecorView();
            // peekDecorView returns null while the window has no decor yet, and the keyboard step
            // is then skipped.
            if (selfView != null) {
                IBinder binder = selfView.getWindowToken();
                if (binder != null) {
                    InputMethodManager methodManager = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    methodManager.hideSoftInputFromWindow(binder, 0);
                }
            }
            // Checks run in a fixed order and stop at the first failure, showing one toast: empty
            // number, number shorter than 12 characters, empty confirmation, mismatch, empty name,
            // then a name rejected by StringUtils.checkChineseName. For example, an 11-character
            // number with an empty confirm field shows only the length message.
            if (v.getId() == R.id.btn_ok) {

                if (mEtCardId.getText().toString().length() == 0) {
                    showToastInfo(
                            CreditCardBindActivity.this,
                            MessageFormat.format(
                                    getResources().getString(R.string.hint_sth_is_null),
                                    getResources().getString(R.string.hint_credit_card_id)), Toast.LENGTH_SHORT);
                } else if (mEtCardId.getText().toString().length() < 12) {
                    // Only length is tested, so 12 characters of any kind pass this step.
                    showToastInfo(
                            CreditCardBindActivity.this,
                            getResources().getString(R.string.msg_error_card_number_not_match), Toast.LENGTH_SHORT);
                } else if (mEtCardIdConfirm.getText().toString().length() == 0) {
                    showToastInfo(
                            CreditCardBindActivity.this,
                            MessageFormat.format(
                                    getResources().getString(R.string.hint_sth_is_null),
                                    getResources().getString(R.string.hint_credit_card_id_confirm)),
                            Toast.LENGTH_SHORT);
                } else if (!mEtCardId.getText().toString()
                        .equals(mEtCardIdConfirm.getText().toString())) {
                    // equals compares exactly, so a stray space makes two otherwise equal numbers
                    // fail here.
                    showToastInfo(
                            CreditCardBindActivity.this,
                            getResources().getString(R.string.hint_credit_card_id_not_match), Toast.LENGTH_SHORT);
                } else if (mEtName.getText().toString().length() == 0) {
                    showToastInfo(
                            CreditCardBindActivity.this,
                            MessageFormat.format(
                                    getResources().getString(R.string.hint_sth_is_null),
                                    getResources().getString(R.string.hint_name)), Toast.LENGTH_SHORT);

                } else if (!StringUtils.checkChineseName(mEtName.getText().toString())) {
                    showToastInfo(
                            CreditCardBindActivity.this,
                            getResources().getString(R.string.check_chinese_not_match), Toast.LENGTH_SHORT);
                } else {
                    LogUtil.printInfo(mEtName.getText().toString());
                    // 信用卡基本信息
                    CreditCardInfo ccInfo = new CreditCardInfo();
                    // All values are read from the fields at click time, after every check above
                    // has passed.
                    ccInfo.setCardId(mEtCardId.getText().toString());
                    ccInfo.setRealName(mEtName.getText().toString());
                    // The day is not validated, unlike the number and name.
                    ccInfo.setLastDay(tv_day.getText().toString());

                    Intent it = new Intent(CreditCardBindActivity.this,
                            CreditCardRepayActivity.class);
                    it.putExtra("creditcard", ccInfo);
                    // Request code 0 is used for both the repay screen and the reader screens;
                    // onActivityResult tells results apart only by resultCode.
                    startActivityForResult(it, 0);
                }

            } else if (v.getId() == R.id.tv_day || v.getId() == R.id.btn_day) {
                new AlertDialog.Builder(CreditCardBindActivity.this)
                        .setTitle(R.string.msg_please_choose)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setItems(dayArr, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // which indexes dayArr, so the first item sets "1" and the last
                                // sets "28".
                                tv_day.setText(dayArr[which]);
                                dialog.dismiss();
                            }
                        }).show();

            } else if (v.getId() == R.id.btn_gain_num) {

                // When swiper_mode is unset the default 0 applies, which selects
                // SelfCheckSwiperActivity below.
                int pointModel = mSettings.getInt("swiper_mode", 0);

                // payInfo is inherited state that is filled in here before it is attached to the
                // intent further down.
                payInfo.setDoAction("BankCardNum");
                payInfo.setOrderId("0000000000000000");
                payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));

                // 按刷卡器类型选择读卡界面
                Intent it = new Intent();
                // Each listed mode maps to one reader screen. 3006 and 3011 share
                // BlueSearchCheckAcivity, and any unlisted value falls back to
                // CommonPayConfirmActivity.
                if (pointModel == 0) {
                    it.setClass(CreditCardBindActivity.this, SelfCheckSwiperActivity.class);
                } else if (pointModel == 3007) {
                    it.setClass(CreditCardBindActivity.this, MyBlueAcivity.class);
                } else if (pointModel == 3006
                        || pointModel == 3011) {
                    it.setClass(CreditCardBindActivity.this, BlueSearchCheckAcivity.class);
                } else if (pointModel == 3008) {
                    it.setClass(CreditCardBindActivity.this, ItronBlueAcivity.class);
                } else if (pointModel == 3009) {
                    it.setClass(CreditCardBindActivity.this, BbposM188Activity.class);
                } else if (pointModel == 3010) {
                    it.setClass(CreditCardBindActivity.this, V50BlueActivity.class);
                } else {
                    it.setClass(CreditCardBindActivity.this, CommonPayConfirmActivity.class);
                }
                // payInfo is attached only after its fields are set above. Whichever screen
                // starts, onActivityResult accepts code 129 with a "result" extra.
                it.putExtra("payInfo", payInfo);
                startActivityForResult(it, 0);
            }
        }
    }

}
