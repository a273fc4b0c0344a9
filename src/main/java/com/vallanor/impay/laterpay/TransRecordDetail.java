/*
 * Shows every field of one transaction record passed in the "trans" intent extra. Money is
 * formatted with MoneyEncoder, and dates and times with the two static helpers, which the list
 * screen also uses for its date column.
 */
package com.vallanor.impay.laterpay;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class TransRecordDetail extends BaseActivity{
    /** 交易名称 */
    private TextView tv_name;
    /** 支付方式 */
    private TextView tv_method;
    /** 转账金额 */
    private TextView tv_amount;
    /** 手续费 */
    private TextView tv_fee;
    /** 账户余额 **/
    private TextView tvBalance;
    /** 交易日期 */
    private TextView tv_date;
    /** 交易时间 */
    private TextView tv_time;
    /** 交易状态 */
    private TextView tv_tag;

    /**
     * The payer lines show mobileno and account, and the receiver lines show mobileno2 and
     * account2.
     */
    private TextView tvPayAcconut1;
    private TextView tvPayAcconut2;
    private TextView tvReceiveAccount1;
    private TextView tvReceiveAccount2;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.trans_record_detail);
    	initTitle(R.string.title_transaction_detail);
    	
        TransRecord trans = (TransRecord) getIntent().getSerializableExtra("trans");
        
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_method = (TextView) findViewById(R.id.tv_payMethod);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_fee = (TextView) findViewById(R.id.tv_fee);
		tvBalance = (TextView) findViewById(R.id.tvBalance);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_tag = (TextView) findViewById(R.id.tv_tag);
		tvPayAcconut1 = (TextView) findViewById(R.id.tvPayAcconut1);
		tvPayAcconut2 = (TextView) findViewById(R.id.tvPayAcconut2);
		tvReceiveAccount1 = (TextView) findViewById(R.id.tvReceiveAccount1);
		tvReceiveAccount2 = (TextView) findViewById(R.id.tvReceiveAccount2);
		
		// Without a record extra the views keep what the layout gives them.
		if (trans != null) {
			
			tv_name.setText(trans.getTransName());
			tv_method.setText(trans.getPayType());
			
			// Only the balance gets the empty-string fallback; fee and bizAmount are passed to
			// MoneyEncoder as they are.
			if(trans.getBalance().equals("")){
				tvBalance.setText("￥0.00");
			}else{
				tvBalance.setText("￥"+ MoneyEncoder.decode2UnitYuan(trans.getBalance()));
			}
			tv_fee.setText("￥"+MoneyEncoder.decode2UnitYuan(trans.getFee()));
			// The amount line shows bizAmount, while the list row shows amount.
			tv_amount.setText("￥"+MoneyEncoder.decode2UnitYuan(trans.getBizAmount()));
			tv_date.setText(getDate(trans.getLocalDate()));
			tv_time.setText(getTime(trans.getLocalTime()));
			tv_tag.setText(trans.getStatus());
			tvPayAcconut1.setText(trans.getMobileno());
			tvPayAcconut2.setText(trans.getAccount());
			tvReceiveAccount1.setText(trans.getMobileno2());
			tvReceiveAccount2.setText(trans.getAccount2());	
		}
    }
    
    /**
     * Does nothing, because this screen sends no request and only shows the record it was given.
     */
    @Override
    protected void handleResult(EpaymentXMLData xmlData)
    {
    }

    /**
     * Slices fixed positions 0-4, 4-6 and 6-8 and joins them with dashes, e.g. "12345678" becomes
     * "1234-56-78". A null or blank input gives "", and a shorter non-blank string throws
     * StringIndexOutOfBoundsException.
     */
    public static String getDate(String date)
    {
        String result = "";
        if (date != null && !date.trim().equals(""))
        {
            String year = date.substring(0, 4);
            String month = date.substring(4, 6);
            String day = date.substring(6, 8);
            result = year + "-" + month + "-" + day;
        }
        return result;
    }

    /**
     * Uses the same slicing at positions 0-2, 2-4 and 4-6 joined with colons, e.g. "123456"
     * becomes "12:34:56". A null or blank input gives "", and fewer than six characters throws
     * StringIndexOutOfBoundsException.
     */
    public static String getTime(String time)
    {
        String result = "";
        if (time != null && !time.trim().equals(""))
        {
            String hour = time.substring(0, 2);
            String minute = time.substring(2, 4);
            String second = time.substring(4, 6);
            result = hour + ":" + minute + ":" + second;
        }
        return result;
    }
}
