/*
 * Collects an amount and a reason for receiving a payment and checks them in order: amount
 * present, no leading ".", within 5000 to 100000, reason present and longer than three characters.
 * It then fills payInfo as a SubmitOrder request and starts CommonPayMethodActivity for a result.
 * The reason button fills the reason field from a fixed list, and onActivityResult closes this
 * screen on result code 128.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class ImReceivePayActivity extends BaseActivity {
    /**
     * A picked entry is stored with the "支付" prefix, so each pick is four or five characters and
     * passes the length check.
     */
    private static final String[] reasonArr = { "货款", "餐费", "房租", "运费", "代购",
            "水电费" };
    private ButtonOnClickListener listener_btn = null;
    private EditText et_pay_amount, et_pay_reason;
    private Button btn_next, btn_reason;
    private static final int PICK_CONTACT_SUBACTIVITY = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 or RESULT_OK (-1) leaves the screen open; otherwise result code 128
        // finishes it.
        if (requestCode == PICK_CONTACT_SUBACTIVITY || -1 == resultCode) {
        } else if (128 == resultCode) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_receive_pay);
        String titleStr = getIntent().getStringExtra("title");
        initTitle(titleStr);
        initNetwork();

        initNotice(Constants.INTRO_CODE_PECEIVEPAY);
        listener_btn = new ButtonOnClickListener();
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_reason = (Button) findViewById(R.id.btn_reason);
        btn_next.setOnClickListener(listener_btn);
        btn_reason.setOnClickListener(listener_btn);
        et_pay_amount = (EditText) findViewById(R.id.et_pay_amount);
        et_pay_reason = (EditText) findViewById(R.id.et_pay_reason);
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before the base class is destroyed.
        clear();
        super.onDestroy();
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
    }

    // 按钮监听事件类
    class ButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // One listener serves both buttons; any id other than btn_reason is treated as the
            // next button.
            if (v.getId() == R.id.btn_reason) {
                new AlertDialog.Builder(ImReceivePayActivity.this).setTitle(
                        R.string.msg_please_choose).setIcon(
                        android.R.drawable.ic_dialog_info).setItems(reasonArr,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                et_pay_reason.setText("支付" + reasonArr[which]);
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                if (et_pay_amount.getText().toString().length() == 0) {
                    showToastInfo(
                            ImReceivePayActivity.this,
                            MessageFormat.format(
                                    getResources().getString(
                                            R.string.hint_sth_is_null),
                                    getResources().getString(
                                            R.string.hint_pay_amount)),
                            Toast.LENGTH_SHORT);
                } else if (et_pay_amount.getText().toString().startsWith(".")) {
                    showToastInfo(
                            ImReceivePayActivity.this,
                            getResources().getString(
                                    R.string.hint_btc_ok_amount),
                            Toast.LENGTH_SHORT);
                } else if ((Double.parseDouble(et_pay_amount.getText()
                        .toString().replace("￥", "").replace(",", ""))
                        - Double.valueOf(100000)) > 0) { // 金额大于限定额时提示错误
                    showToastInfo(ImReceivePayActivity.this, getResources()
                            .getString(R.string.pay_amount_limit_over),
                            Toast.LENGTH_SHORT);
                } else if ((Double.parseDouble(et_pay_amount.getText()
                        .toString().replace("￥", "").replace(",", ""))
                        - Double.valueOf(5000)) < 0) { // 金额小于最小值时提示错误
                    showToastInfo(ImReceivePayActivity.this,
                            "收款金额不能低于最小值",
                            Toast.LENGTH_SHORT);
                } else {
                    // 格式化金额
                    et_pay_amount.setText(MoneyEncoder.EncodeFormat(et_pay_amount.getText().toString()));

                    if (et_pay_reason.getText().toString().length() == 0)
                        showToastInfo(
                                ImReceivePayActivity.this,
                                MessageFormat.format(
                                        getResources().getString(
                                                R.string.hint_sth_is_null),
                                        getResources().getString(
                                                R.string.hint_pay_reason)),
                                Toast.LENGTH_SHORT);
                    else if( et_pay_reason.getText().toString().length() <= 3)
                        showToastInfo(ImReceivePayActivity.this, getResources().getString(
                                R.string.msg_error_reason_must_more_than_three_word),Toast.LENGTH_SHORT);
                    else {
                        // 设置订单信息
                        payInfo.setDoAction("SubmitOrder");
                        payInfo.setProductType("账户收款");
                        payInfo.setTransactAmount(et_pay_amount.getText().toString());
                        payInfo.setMerchantId("0002000002");
                        payInfo.setProductId("0000000003");
                        payInfo.setOrderDesc("");
                        payInfo.setComment(et_pay_reason.getText().toString());

                        Intent intent = new Intent();
                        intent.setClass(ImReceivePayActivity.this,
                                CommonPayMethodActivity.class);
                        intent.putExtra("payInfo", payInfo);
                        // Request code 0 is not PICK_CONTACT_SUBACTIVITY, so the result is handled
                        // by the resultCode test in onActivityResult.
                        startActivityForResult(intent, 0);
                    }
                }
            }
        }
    }
}
