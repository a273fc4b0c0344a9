/*
 * Lets the user pick a bill category, pick an organization from a list fetched from the server for
 * that category, scan a bill barcode, and then submit an order for payment. Choosing a category
 * maps it to a bill_type code and calls getDataMaleList, whose reply arrives in handleResult and
 * fills maleListInfos, male_code_name and the selected maleListInfo. A scanned barcode is checked
 * against the selected entry's length and cut into an amount and a month using the entry's index
 * ranges. The month can also be picked in a month-only date dialog. addOrderMale needs a selected
 * entry, a barcode and a month before it fills payInfo and opens CommonPayMethodActivity.
 */
package com.vallanor.impay.malepay;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.scan.ScanActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.simple.parser.ParseException;

public class MalePayActivity  extends BaseActivity {
	
	/**
	 * Server list for the current bill_type; index i matches male_code_name[i], which the
	 * organization dialog shows.
	 */
	private ArrayList<MaleListInfo> maleListInfos;
	
	private TextView tv_male_type,tv_male_trading,tv_male_code,tv_male_date,tv_male_money;
	
	private EditText ed_order_num;
	
	private Button btn_next,btn_male_type,btn_male_trading,btn_male_code,btn_order_num,btn_male_date;
	
	private EditOnclick editOnclick;
	
	private String[] male_type = {"电费","通信类","水费","煤气","其他业务"};
	private String[] male_trading = {"条形码(账单号码)"};
	/**
	 * Null until the first reply; empty after an empty or unreadable reply, so the organization
	 * dialog then lists nothing.
	 */
	private  String[] male_code_name ;
	/**
	 * Stays null until a list arrives, and addOrderMale refuses to submit while it is null.
	 */
	private MaleListInfo  maleListInfo = null;//当前公司信息
	/**
	 * Starts at "04", the code for male_type[0], which onCreate shows and loads first; only the
	 * type dialog changes it.
	 */
	private String bill_type = "04";
	/**
	 * Shared by the date dialog and dealCodeData: picking a date moves it, so afterwards the year
	 * that dealCodeData treats as current is the picked year.
	 */
	private Calendar cal = Calendar.getInstance();//日历
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 is the scanner started from btn_order_num. The barcode is shown even when no
		// organization is selected, but it is only parsed when its length equals the selected
		// entry's clength, compared as strings.
		if(requestCode==100){//处理扫描结果（在界面上显示）
			if (resultCode == RESULT_OK) {
		        if (data != null) {
		            String barcode = data.getStringExtra("barcode");
		            if (StringUtils.isBlank(barcode)||barcode.equals("-1")) {
		            	showToastInfo(this, getResources().getString(R.string.msg_error_scan_nothing), Toast.LENGTH_SHORT);
		            } else {
		            	ed_order_num.setText(barcode);
		            	if(maleListInfo!=null){
		            		if(maleListInfo.getClength().equals(barcode.length()+"")){
		            			dealCodeData(barcode);
		            		}else{
		            			// A length mismatch clears amount and month so values from an
		            			// earlier barcode are not submitted with this one.
		            			tv_male_money.setText("");
		            			tv_male_date.setText("");
		            			showToastInfo(this, "请扫描正确有效条形码", Toast.LENGTH_LONG);
		            		}
		            	}
		            	
		            }
		        }
		    }
		}else if (128 == resultCode) {
			// Any other request that comes back with result code 128 closes this screen.
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Cuts the amount and the month out of the barcode using the selected entry's cmoney and
	 * cdate, each written as "start-end" with both ends zero-based and inclusive. Any exception,
	 * such as a non-numeric range or an end beyond the barcode, is only printed and leaves the
	 * fields as already set.
	 */
	private void dealCodeData(String code){
		try{
			String cdate = maleListInfo.getCdate();
			String cmoney = maleListInfo.getCmoney();
			//金额
			if(cmoney.contains("-")){
				String [] value = cmoney.split("-");
				// substring's end is exclusive, hence the +1; cmoney "10-19" takes the ten
				// characters at indices 10 through 19.
				String money = code.substring(Integer.valueOf(value[0]), Integer.valueOf(value[1])+1);
				tv_male_money.setText(MoneyEncoder.decodeFormat(money));
			}
			
			//日期
			if(cdate.contains("-")){
				String [] value = cdate.split("-");
				String date = code.substring(Integer.valueOf(value[0]), Integer.valueOf(value[1])+1);
				
			    // A one-digit year is placed relative to the current year: in 2024 the last digit
			    // is 4, so a digit of 3 gives 2020 + 3 = 2023, while a larger digit such as 7 is
			    // added to 2024 minus 24, giving 2007.
			    if(date.length()==3){//yMM
			    	 String year = date.substring(0, 1);
					 String month = date.substring(1, 3);
					 int currentYear = cal.get(Calendar.YEAR);
					 String myyear = (currentYear+"").substring(3, 4);
					 String newyear;
					 if(Integer.valueOf(year)<=Integer.valueOf(myyear)){
						 int yearNum = currentYear -Integer.valueOf(myyear);
						 newyear = ""+(Integer.valueOf(year)+yearNum);
					 }else{
						  String bigyear = (currentYear+"").substring(2, 4);
						  int yearNum = currentYear -Integer.valueOf(bigyear);
						  newyear = ""+(Integer.valueOf(year)+yearNum);
					 }
					 tv_male_date.setText(newyear+"年"+month+"月");
				}else if(date.length()==4){//yyMM
					 String year = date.substring(0, 2); 
					 String month = date.substring(2, 4); 
					 int currentYear = cal.get(Calendar.YEAR);
					 // The two-digit year gets the current century prefix, so "2503" in 2024 shows
					 // 2025年03月; outside 2001 to 2999 the month label is left unchanged.
					 if(currentYear>2000&&currentYear<3000){
						 
						 String myyear = (currentYear+"").substring(0, 2)+year;
						 tv_male_date.setText(myyear+"年"+month+"月");
					 }
					 
				}else if(date.length()==6){//yyyyMM
					 // Six digits are taken as a full year and month with no further check.
					 String year = date.substring(0, 4);
					 String month = date.substring(4, 6);
					 tv_male_date.setText(year+"年"+month+"月");
				}
			}
		 
		 }catch (Exception e) {  
		    e.printStackTrace();  
		}   
	
	}
	
	/**
	 * @Desc 处理返回结果
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Only the organization query reply is handled here, and it is read from mEXMLData. A
		// reply with entries selects the first one. An empty list or a ParseException clears the
		// names, the selection and the label, so addOrderMale then refuses to submit.
		if (payInfo.getDoAction().equals("ChargeOrganizationCode")) {
			String jsonStr = mEXMLData.getJSONData();
			QueryMaleInfoResponse queryUserResponse = new QueryMaleInfoResponse();
			try {
				queryUserResponse.parseResponse(jsonStr);
				maleListInfos = queryUserResponse.getMalesListInfo();
				if (maleListInfos != null&&maleListInfos.size()>0) {
					addMaleCode(maleListInfos);
				}else{
					male_code_name = new String[0];
					maleListInfo = null;
					tv_male_code.setText("");
				}
			} catch (ParseException e) {
				e.printStackTrace();
				male_code_name = new String[0];
				maleListInfo = null;
				tv_male_code.setText("");
			}
		}
	}
	/**
	 * Rebuilds the name array in list order and selects entry 0 as the default organization.
	 */
	private void addMaleCode(ArrayList<MaleListInfo>  maleListInfos){
		if(maleListInfos!=null&&maleListInfos.size()>0){
			male_code_name = new String[maleListInfos.size()];
			for(int i = 0;i<maleListInfos.size();i++){
				male_code_name[i] = maleListInfos.get(i).getName();
			}
			tv_male_code.setText(""+male_code_name[0]);
			maleListInfo = maleListInfos.get(0);
		}
	}

	/**
	 * Binds views, shows the first category and trading option, and requests the organization list
	 * for "04" so a default entry exists. A label and its button open the same dialog through the
	 * shared editOnclick.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.male_receive_pay);

		String titleStr = getIntent().getStringExtra("title");
		initTitle(titleStr);

	
		initNetwork();// 加载网络传输层
		initNotice(Constants.INTRO_CODE_GONGJIAO);

		editOnclick = new EditOnclick();
		tv_male_type = (TextView) findViewById(R.id.tv_male_type);
		tv_male_trading = (TextView) findViewById(R.id.tv_male_trading);
		tv_male_code = (TextView) findViewById(R.id.tv_male_code);
		ed_order_num = (EditText) findViewById(R.id.ed_order_num);
		tv_male_date = (TextView) findViewById(R.id.tv_male_date);
		tv_male_money = (TextView) findViewById(R.id.tv_male_money);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_male_type = (Button) findViewById(R.id.btn_male_type);
		btn_male_trading = (Button) findViewById(R.id.btn_male_trading);
		btn_male_code = (Button) findViewById(R.id.btn_male_code);
		btn_order_num = (Button) findViewById(R.id.btn_order_num);
		btn_male_date = (Button) findViewById(R.id.btn_male_date);
		
		// With no input type the keyboard never opens, so the order number is filled only by the
		// scanner.
		ed_order_num.setInputType(InputType.TYPE_NULL);
		ed_order_num.setCursorVisible(false);
		
		tv_male_type.setText(male_type[0]);
		tv_male_trading.setText(male_trading[0]);
		
		getDataMaleList("04");
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addOrderMale();
			}
		});
		tv_male_type.setOnClickListener(editOnclick);
		tv_male_trading.setOnClickListener(editOnclick);
		tv_male_code.setOnClickListener(editOnclick);
		tv_male_date.setOnClickListener(editOnclick);
		btn_male_trading.setOnClickListener(editOnclick);
		btn_male_type.setOnClickListener(editOnclick);
		btn_male_code.setOnClickListener(editOnclick);
		btn_order_num.setOnClickListener(editOnclick);
		btn_male_date.setOnClickListener(editOnclick);
	}
	 /**
	  * Depth-first search of the view tree that returns the first DatePicker found, or null when
	  * the group is null or holds none.
	  */
	 private DatePicker findDatePicker(ViewGroup group) {  
		    if (group != null) {  
		        for (int i = 0, j = group.getChildCount(); i < j; i++) {  
		            View child = group.getChildAt(i);  
		            if (child instanceof DatePicker) {  
		                return (DatePicker) child;  
		            } else if (child instanceof ViewGroup) {  
		                DatePicker result = findDatePicker((ViewGroup) child);  
		                if (result != null)  
		                    return result;  
		            }  
		        }  
		    }  
		    return null;  
		}   
	/**
	 * 查询代收业务-查询代收代扣企业/单位代码信息   ChargeOrganizationCode
	 */
	private void getDataMaleList(String bill_type) {
		// The action name must be set first because handleResult checks it to recognize this
		// reply. The parameter shadows the bill_type field, which is not changed here.
		payInfo.setDoAction("ChargeOrganizationCode");
		AddHashMap("bill_type", bill_type);
		startAction(getResources().getString(R.string.msg_wait_to_load), false);
	}
	
	private void showDateDialog() {
		DatePickerDialog.OnDateSetListener datep = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Storing the pick in cal makes the next dialog open on it.
				cal.set(year, monthOfYear, dayOfMonth);
				// monthOfYear is zero-based. The month is zero-padded, so March 2024 shows
				// "2024年03月" and submits "202403", the same as a scanned "202403".
				tv_male_date.setText(year+"年"+(monthOfYear<9?"0":"")+(monthOfYear+1)+"月");
				
			}
		};
		// The custom dialog hides the day column, so only year and month are chosen; the day from
		// cal is still passed in.
		CustomerDatePickerDialog mDialog = new CustomerDatePickerDialog(MalePayActivity.this, datep, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		mDialog.show();
	}
	 
	
	/**
	 * SubmitOrder提交订单 继续按钮
     * OrderRemark  缴费类型|订单类型|企业·单位代码信息|条形码|缴费截至日期|
	 */
	private void addOrderMale() {
		// Requires a selected organization, a non-blank barcode, and a month label containing 年
		// and 月, which either a parsed barcode or the date dialog writes.
		if(maleListInfo!=null){
			if(tv_male_date.getText().toString().contains("年")&&tv_male_date.getText().toString().contains("月")&&!StringUtils.isBlank(ed_order_num.getText().toString())){
				// Stripping the two characters turns "2024年03月" into "202403", the last field of
				// the remark.
				String date = tv_male_date.getText().toString().replace("年", "").replace("月", "");
				payInfo.setDoAction("SubmitOrder");
				payInfo.setProductType("公共缴费");
				// The amount is sent as the label shows it, whatever dealCodeData last wrote
				// there.
				payInfo.setTransactAmount(tv_male_money.getText().toString());
				payInfo.setMerchantId("0004000000");
				payInfo.setProductId("0000000000");
				payInfo.setOrderDesc(ed_order_num.getText().toString());
				// Remark fields, pipe-separated and ending in a pipe: bill_type, the fixed 3, the
				// organization code, the barcode and the month.
				payInfo.setOrderRemark(bill_type+"|"+"3|"+maleListInfo.getCode()+"|"+ed_order_num.getText().toString()+"|"+date+"|");
				Intent intent = new Intent();
				intent.setClass(this, CommonPayMethodActivity.class);
				intent.putExtra("payInfo", payInfo);
				// Request code 0; a result code of 128 from it closes this screen in
				// onActivityResult.
				startActivityForResult(intent, 0);
			}else{
				showToastInfo(this, "请扫描条形码", Toast.LENGTH_SHORT);
			}
		}else{
			showToastInfo(this, "请获取公司信息列表并扫描条形码", Toast.LENGTH_SHORT);
		}
		
	}
	
	/**
	 * Date dialog that, once shown, hides its day column so the user chooses only a year and a
	 * month.
	 */
	class CustomerDatePickerDialog extends DatePickerDialog {   
		  
	    public CustomerDatePickerDialog(Context context, OnDateSetListener callBack,  
	            int year, int monthOfYear, int dayOfMonth) {  
	        super(context, callBack, year, monthOfYear, dayOfMonth);  
	    }  
	  
	    @Override  
	    public void onDateChanged(DatePicker view, int year, int month, int day) {  
	        super.onDateChanged(view, year, month, day);  
	    }  
	  
	    @Override  
	    public void show() {  
	        super.show();  
	        // The picker is searched for only after super.show(), when the dialog window's views
	        // are in place.
	        DatePicker dp = findDatePicker((ViewGroup)getWindow().getDecorView());   
	        if (dp != null) {   
	           Class c = dp.getClass();   
	           try {   
	        	   Field f;
	        	   // The private day field is read by reflection, and its name depends on the
	        	   // platform level: mDaySpinner above API 14 and mDayPicker otherwise. Any listed
	        	   // failure is printed and leaves the day column visible.
	        	   if (Build.VERSION.SDK_INT>14){
	        		    f = c.getDeclaredField("mDaySpinner");  
					}else{
						 f = c.getDeclaredField("mDayPicker");   
					}
	        	   
	               f.setAccessible(true);   
	               LinearLayout daypicker = (LinearLayout)f.get(dp);   
	               daypicker.setVisibility(View.GONE);  //设置day view不可见   
	             } catch (SecurityException e) {   
	               e.printStackTrace();   
	             } catch (NoSuchFieldException e) {   
	               e.printStackTrace();   
	             } catch (IllegalArgumentException e) {   
	               e.printStackTrace();   
	            } catch (IllegalAccessException e) {   
	              e.printStackTrace();   
	           }   
	        }
	    }  
	
	}  
	
	/**
	 * One listener for all labels and buttons, dispatching by view id.
	 */
	class EditOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_male_type||v.getId() == R.id.btn_male_type) {
				new AlertDialog.Builder(MalePayActivity.this)
						.setTitle(R.string.msg_please_choose)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(male_type,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										tv_male_type.setText(male_type[which]);
										dialog.dismiss();
										// Indexes 0 to 3 map to "04", "02", "03" and "05", and any
										// other index, here only 4, maps to "LC". The list is then
										// fetched again for the new code.
										bill_type = "04";
										if(which==0){
											bill_type = "04";
										}else if(which==1){
											bill_type = "02";
										}else if(which==2){
											bill_type = "03";
										}else if(which==3){
											bill_type = "05";
										}else {
											bill_type = "LC";
										}
										getDataMaleList(bill_type);
									}
								}).show();
			} else if (v.getId() == R.id.tv_male_trading||v.getId() == R.id.btn_male_trading) {
				new AlertDialog.Builder(MalePayActivity.this)
						.setTitle(R.string.msg_please_choose)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(male_trading,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The trading list has a single option, so choosing it
										// only closes the dialog.
										dialog.dismiss();
									}
								}).show();
			} else if (v.getId() == R.id.tv_male_code||v.getId() == R.id.btn_male_code) {
				new AlertDialog.Builder(MalePayActivity.this)
				.setTitle(R.string.msg_please_choose)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(male_code_name,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// which indexes maleListInfos because the dialog items come from
								// male_code_name, built from that same list.
								if(maleListInfos!=null&&maleListInfos.get(which)!=null){
									maleListInfo = maleListInfos.get(which);
									tv_male_code.setText(maleListInfo.getName());
								}
									
								dialog.dismiss();
							}
						}).show();
			} else if (v.getId() == R.id.btn_male_date||v.getId() == R.id.tv_male_date) {
				showDateDialog();
			} else if (v.getId() == R.id.btn_order_num) {
				Intent intent = new Intent(MalePayActivity.this,
						ScanActivity.class);
				// Request code 100 routes the scan result to the barcode branch of
				// onActivityResult.
				startActivityForResult(intent, 100);
			} 
		}
	}
}
