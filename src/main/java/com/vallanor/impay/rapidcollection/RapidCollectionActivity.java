/*
 * Fast payment form. On every start it loads the user's bound cards, shows the first card marked
 * as default and remembers that card's index. The submit button checks the amount, fills payInfo
 * for a SubmitOrder and passes it to CommonPayMethodActivity for a result. A result code of 128
 * closes this screen too. Two links open debit-card binding and credit-card authorisation.
 */
package com.vallanor.impay.rapidcollection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

/**
 * 极速到账
 */
public class RapidCollectionActivity extends BaseActivity implements View.OnClickListener {

    // 页面控件
    private EditText bankCardNumEt, moneyEt;

    private TextView noticeTv, debitCardBindTv, creditCardAuthTv;

    private Button collectionBtn;

    /**
     * Replaced by the parsed list in handleResult.
     */
    private ArrayList<BankInfo> bankInfoList = new ArrayList<BankInfo>();

    // 默认收款银行卡的序号
    private String cardIdx = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rapid_collection);

        initNetwork();

        /*
         * 设置公告栏信息内容
	 	 */
        initNotice(Constants.INTRO_CODE_RAPIDCOLLECTION);

        initTitle();

        initViews();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Reloading in onStart means a card bound on another screen appears when the user returns.
        initData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 128 from the launched screen also closes this one; other codes keep it
        // open.
        if (128 == resultCode) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * initTitle:初始化标题栏
     */
    public void initTitle() {
        initTitle("极速付款");
        findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        ((Button) findViewById(R.id.btn_info)).setVisibility(View.GONE);
    }


    public void initViews() {
        collectionBtn = (Button) findViewById(R.id.collectionBtn);
        bankCardNumEt = (EditText) findViewById(R.id.bankCardNumEt);
        moneyEt = (EditText) findViewById(R.id.moneyEt);
        debitCardBindTv = (TextView) findViewById(R.id.debitCardBindTv);
        creditCardAuthTv = (TextView) findViewById(R.id.creditCardAuthTv);
        noticeTv = (TextView) findViewById(R.id.noticeTv);

        collectionBtn.setOnClickListener(this);
        debitCardBindTv.setOnClickListener(this);
        creditCardAuthTv.setOnClickListener(this);
        // Shows infoStr as it stands after initNotice has run earlier in onCreate.
        noticeTv.setText(infoStr);
    }


    public void initData() {

        // The field and index are cleared first so that an old card is not kept when the new reply
        // has no default card. In that case collection() refuses to submit.
        bankCardNumEt.setText("");
        cardIdx = "";

        payInfo.setDoAction("GetBankCardList2");
        payInfo.setCardType("01");
        payInfo.setCardIdx("00");
        payInfo.setCardNum("05");

        // Unlike the status screen, the phone number here comes from payInfo and not from
        // settings.
        AddHashMap("mobileNo", payInfo.getPhoneNum());
        AddHashMap("bindType", "07");
        AddHashMap("cardIdx", "00");
        AddHashMap("cardNum", "05");
        AddHashMap("isAvailable", "1");

        startAction(getResources().getString(R.string.msg_wait_to_query), false);
    }


    /**
     * collection:请确认付款信息
     */
    public void collection() {
        // 1.判断有无银行卡
        // 2.金额是否为空
        if ("".equals(bankCardNumEt.getText().toString())) {
            // Checks run in this order: card, empty amount, format, then the 10 to 50000 range.
            // Before parsing, "￥" and commas are removed, so "1,200" becomes 1200. "9.99" is
            // rejected as too small, "50000" passes because 50000 − 50000 is not above 0, and
            // "50000.01" is rejected.
            showToast("请先绑定收款银行卡！");
        } else if ("".equals(moneyEt.getText().toString().trim())) {
            showToast("金额不能为空！");
        } else if (!MoneyEncoder.isAmount(moneyEt.getText().toString().trim())) {
            showToast("金额格式不正确！");
        } else if (Double.parseDouble(moneyEt.getText().toString().trim().replace("￥", "").replace(",", "")) < 10) {
            showToast("金额不能小于10元");
        } else if (Double.parseDouble(moneyEt.getText().toString().trim().replace("￥", "").replace(",", "")) - 50000.0 > 0) {
            showToast(getResources().getString(R.string.pay_amount_limit_over));
        } else {

            payInfo.setDoAction("SubmitOrder");
            // The amount is encoded from the untrimmed field text.
            payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(moneyEt.getText().toString()));
            payInfo.setMerchantId("0002000006");
            payInfo.setProductId("0000000000");
            // The card number is carried as the order description, and cardIdx selects the default
            // card found in handleResult.
            payInfo.setOrderDesc(bankCardNumEt.getText().toString().trim());
            payInfo.setCardIdx(cardIdx);

            Intent intent = new Intent();
            intent.setClass(this, CommonPayMethodActivity.class);
            intent.putExtra("payInfo", payInfo);
            // The result arrives in onActivityResult, where code 128 closes this screen.
            startActivityForResult(intent, 0);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.debitCardBindTv:
                Intent intent = new Intent(this, BindDebitCardActivity.class);
                startActivity(intent);
                break;
            case R.id.creditCardAuthTv:
                Intent intent_1 = new Intent(this, QueryAuthCreditCardActivity.class);
                startActivity(intent_1);
                break;
            case R.id.collectionBtn:
                collection();
                break;
        }
    }


    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        if ("GetBankCardList2".equals(payInfo.getDoAction())) {
            if (mEXMLData.getResultValue().equals("0000")) {
                String bankInfos = xmlData.getJSONData();
                // A null JSON body leaves the screen unchanged and shows no message.
                if (bankInfos != null) {
                    BankQueryResponseMessage capre = new BankQueryResponseMessage();
                    try {
                        capre.parseResponse(bankInfos);
                        bankInfoList = capre.getBankInfoList();
                        // The first card marked default wins because of the break. If no card is
                        // marked, the field stays empty.
                        for (BankInfo bankInfo : bankInfoList) {
                            if ("1".equals(bankInfo.getIsDefault())) {
                                bankCardNumEt.setText(bankInfo.getAccountNo());
                                cardIdx = bankInfo.getCardIdx();
                                break;
                            }
                        }

                        // An empty list asks the user to bind an account, and a list without a
                        // default asks the user to set one.
                        if (bankInfoList == null || bankInfoList.size() == 0) {
                            showToast("请先绑定收款账户!");
                            return;
                        } else {
                            if ("".equals(bankCardNumEt.getText().toString())) {
                                showToast("请先设置默认收款账户!");
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors are printed and the user is asked to bind an account.
                        // The card field stays empty, so collection() will ask the user to bind a card.
                        System.out.println(e);
                        showToast("请先绑定收款账户!");
                    }
                }
            }
        }

    }

}
