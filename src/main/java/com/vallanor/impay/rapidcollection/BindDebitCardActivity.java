/*
 * Lists the user's bound debit cards and lets the user add a card, make the selected card the
 * default, or unbind it. Startup first queries the user's name and cash amount, and that reply
 * triggers the card list request. handleResult tells replies apart by the doAction last set on the
 * shared payInfo, so each request sets it before startAction. The tapped row is kept in
 * convertView and is the target of both card actions; reloading the list clears it.
 */
package com.vallanor.impay.rapidcollection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.BankDetailActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

public class BindDebitCardActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private ArrayList<BankInfo> bankInfoList=new ArrayList<BankInfo>();
	private DebitCardListAdapter adapter;
	private Button addDebitCardBtn;
	private Button setDefaultBtn;
	private Button removeBindBtn;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_bankcard);
		
		initNetwork();
		initTitle();
		initViews();
		initData();	
	}
	
	/**
	 * Coming back from another screen, such as the add-card screen, reloads the list so a newly
	 * bound card shows up.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();		
		getGetBankCardList2();	
	}
	
		
	public void initTitle() {
		initTitle("绑定收款银行卡");
		
		findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		Button btn = (Button) findViewById(R.id.btn_info);
		btn.setVisibility(View.GONE);
			
	}
	
	public void initViews() {
		listView=(ListView) findViewById(R.id.listView);
		adapter = new DebitCardListAdapter(this,bankInfoList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only one row is highlighted at a time: the previous selection goes back to
					// white before the tapped row turns yellow and becomes the selection.
					if (convertView != null) {
						convertView.findViewById(R.id.rlsub01).setBackgroundColor(
								getResources().getColor(R.color.WHITE));
					}
					view.findViewById(R.id.rlsub01).setBackgroundColor(getResources().getColor(R.color.FONT_LIGHT_YELLOW));
					convertView=view;
				}
		});
		addDebitCardBtn = (Button) findViewById(R.id.btn_add);
		setDefaultBtn = (Button) findViewById(R.id.setDefaultBtn);
		removeBindBtn = (Button) findViewById(R.id.removeBindBtn);
		
		addDebitCardBtn.setOnClickListener(this);
		setDefaultBtn.setOnClickListener(this);
		removeBindBtn.setOnClickListener(this);
	}
	
	public void initData() {
		payInfo.setDoAction("QueryUserCash");
		// The phone number comes from the saved settings and is an empty string when none is
		// stored.
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		startAction(getResources().getString(R.string.msg_wait_to_query), true);
	}
	
	/**
	 * Card index and count are set both on payInfo and as request parameters. The reply arrives in
	 * handleResult and is drawn by setBankUI.
	 */
	public void getGetBankCardList2(){	
		payInfo.setDoAction("GetBankCardList2");
		payInfo.setCardType("01");
		payInfo.setCardIdx("00");
		payInfo.setCardNum("05");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("bindType", "07");
		AddHashMap("cardIdx", "00");
		AddHashMap("cardNum", "05");
		startAction(getResources().getString(R.string.msg_wait_to_query), false);
	}
	
	private String realName;
	private String cashAmt;
	private void setBankUI(String resultStr){
		// The old selection is dropped before parsing because the rows are about to be replaced.
		// On a parse error the method returns with the list emptied and nothing selected.
		if (bankInfoList!=null) {
			bankInfoList.clear();
		}
		if (convertView != null) {
			convertView.findViewById(R.id.rlsub01).setBackgroundColor(getResources().getColor(R.color.WHITE));
			convertView = null;
		}
		BankQueryResponseMessage capre = new BankQueryResponseMessage();
		try {
			capre.parseResponse(resultStr);
		} catch (Exception e) {
			System.out.println(e);
			return;
		}
		bankInfoList = capre.getBankInfoList();
		// The default and unbind buttons are only made visible here, once the reply holds at least
		// one card.
		if (bankInfoList!=null&&bankInfoList.size()!=0) {
			setDefaultBtn.setVisibility(View.VISIBLE);
			removeBindBtn.setVisibility(View.VISIBLE);
		}

		adapter.setBankInfoList(bankInfoList);
		adapter.notifyDataSetChanged();
	
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//添加借记卡
		case R.id.btn_add:
			// At most two cards may be bound: with two rows already listed, the add screen is not
			// opened.
			if (adapter.getCount() >= 2) {
				showToast("添加超限，只能绑定两张借记卡！");
				return;
			}
			Intent it = new Intent(this, BankDetailActivity.class);
			it.putExtra("bindType", "01");
			it.putExtra("realName", realName);
			it.putExtra("cashAmt", cashAmt);
			// These are the name and cash amount from the startup query; they are still null if
			// that reply has not arrived.
			startActivityForResult(it, 0);
			break;
		//设置默认卡
		case R.id.setDefaultBtn:
			if(convertView==null)
			{
				showToast("请先选中银行卡！");
				return;
			}
			
			// The selected row's tag is read as its BankInfo. An isUse of "0" or "2" blocks the
			// request, and any other value lets it go ahead.
			BankInfo bankInfo = (BankInfo) convertView.getTag();
			
			if("0".equals(bankInfo.getIsUse()))
			{
				showToast("审核通过后才可设置为默认银行卡！");
				return;
			}
			
			if("2".equals(bankInfo.getIsUse()))
			{
				showToast("该银行卡不可用！");
				return;
			}
			
			
			payInfo.setDoAction("SetDefaultBankCard");
			AddHashMap("customerId", mSettings.getString("customerId", ""));
			AddHashMap("cardNo",bankInfo.getAccountNo());
			startAction(getResources().getString(R.string.msg_wait_to_load),false);
			break;

		//解除绑定
		case R.id.removeBindBtn:
			if(convertView==null)
			{
				showToast("请先选中银行卡！");
				return;
			}
			// 生成提示框对象
			AlertDialog.Builder builder = new AlertDialog.Builder(BindDebitCardActivity.this);
			// 设置提示框标题
			builder.setTitle(R.string.hint_info);
			// 设置提示框显示的信息
			builder.setIcon(R.drawable.icon_success);
			builder.setMessage("确认解除绑定?");
			// 设置提示框的negative按钮
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// 设置提示框的positive按钮
			builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					payInfo.setDoAction("BankCardUnBind");
					// The card index is read from the selected row when OK is pressed, not when
					// the dialog opened.
					payInfo.setCardIdx(((BankInfo)convertView.getTag()).getCardIdx());
					AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
					AddHashMap("cardIdx", ((BankInfo)convertView.getTag()).getCardIdx());
					startAction(getResources().getString(R.string.msg_wait_to_delete),false);
					dialog.dismiss();
				}
			}).show();
			break;
			
		default:
			break;
		}
		
	}


	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The name and cash amount are kept for the add-card screen, and the name is saved to
		// settings before the card list is requested.
		if ("QueryUserCash".equals(payInfo.getDoAction())) {
			realName = xmlData.getRealName();
			cashAmt = xmlData.getCashAmt();
			mSettings.edit().putString("name", realName).commit();
			getGetBankCardList2();
		}
		else if("GetBankCardList2".equals(payInfo.getDoAction()))
		{
			String bankInfos = xmlData.getJSONData();
			if (bankInfos != null) {
				setBankUI(bankInfos);	
			}
		}
		
		else if("SetDefaultBankCard".equals(payInfo.getDoAction()))
		{
			// Success means a result value of "0000", and the list is reloaded only after the user
			// presses OK. With any other value nothing is shown here.
			if(mEXMLData.getResultValue().equals("0000"))
			{
				// 生成提示框对象
				AlertDialog.Builder builder = new AlertDialog.Builder(BindDebitCardActivity.this);
				// 设置提示框标题
				builder.setTitle(R.string.hint_info);
				// 设置提示框显示的信息
				builder.setIcon(R.drawable.icon_success);
				builder.setMessage("默认银行卡设置成功 !");
				// 设置提示框的positive按钮
				builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getGetBankCardList2();
					}
				}).show();
			}
		}
		
		else if("BankCardUnBind".equals(payInfo.getDoAction()))
		{
			if(mEXMLData.getResultValue().equals("0000"))
			{
				// 生成提示框对象
				AlertDialog.Builder builder = new AlertDialog.Builder(BindDebitCardActivity.this);
				// 设置提示框标题
				builder.setTitle(R.string.hint_info);
				// 设置提示框显示的信息
				builder.setIcon(R.drawable.icon_success);
				builder.setMessage("银行卡解除绑定成功 !");
				// 设置提示框的positive按钮
				builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getGetBankCardList2();
					}
				}).show();
			}
		}
	}
	
	
	/**
	 * This is the row the user last tapped, or null when nothing is selected; its tag is read as a
	 * BankInfo.
	 */
	private View convertView;
	class ButtonOnLongClickListener implements View.OnLongClickListener{

		/**
		 * Returning true consumes the long press, so no click follows it.
		 */
		@Override
		public boolean onLongClick(View v) {
			
			return true;
		}
		
	}
	
}
