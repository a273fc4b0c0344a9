/*
 * Collects a mobile top-up: the user picks one of three preset amounts and enters the target phone
 * number twice, by typing, from a picked contact, or from the bound number in preferences. The
 * Next button validates both fields, saves the number under RECHARGEPHONENUM, fills payInfo and
 * opens CommonPayMethodActivity with request code 0. A result code of 128 from that screen is
 * passed on to this activity's caller and closes this screen too; the back key instead returns
 * RESULT_OK.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class MobileRechargeActivity extends BaseActivity
{

	private EditText mEtPhoneNum, mEtPhoneNumConfirm;

	private TextView mTvMoney;

	private Button mBtnMoney, mBtnPhoneNum, mBtnNext, btn_self;

	/**
	 * Request code for the contact picker; code 0 is used for the payment screen.
	 */
	private static final int PICK_CONTACT_SUBACTIVITY = 2;

	private ButtonOnClickListener listener_btn = null;

	/**
	 * Amount choices, shown as they are in the dialog and copied as text, currency sign included,
	 * into the transaction amount; the first one is also the initial display.
	 */
	private final static String[] moneyArr =
	{ "￥50.00", "￥100.00", "￥300.00" };

	@Override
	protected void onDestroy()
	{
		clear();
		listener_btn = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean rtnBln = false;
		// Back always finishes with RESULT_OK and consumes the key; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(RESULT_OK);
			finish();
			rtnBln = true;
		}
		else
		{
			rtnBln = super.onKeyDown(keyCode, event);
		}
		return rtnBln;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{

			case 0:
				// 128 is passed through unchanged so that callers further up can close as well.
				if (resultCode == 128)
				{
					setResult(128);
					finish();
				}
				break;

			case PICK_CONTACT_SUBACTIVITY:
				if (data != null)
				{
					Uri uriRet = null;
					uriRet = data.getData();

					if (uriRet != null)
					{
						try
						{
							// The picked contact URI gives the contact id, which then selects rows
							// in the phone table; only the first phone number found is used, and
							// an empty string is kept when there is none.
							Cursor cursor = managedQuery(uriRet, null, null, null,
									null);
							cursor.moveToFirst();
							String contactId = cursor.getString(cursor
									.getColumnIndex(ContactsContract.Contacts._ID));
							Cursor phones = getContentResolver()
									.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
											null,
											ContactsContract.CommonDataKinds.Phone.CONTACT_ID
													+ " = " + contactId, null,
											null);
							String phoneNumber = "";
							if (phones.moveToNext())
								phoneNumber = phones.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							phones.close();
							phoneNumber = FormatUtils
									.toPhoneNumber(phoneNumber);
							// Longer numbers keep only their last 11 characters, so a 13-character
							// value loses its first two.
							if (phoneNumber.length() > 11)
								phoneNumber = phoneNumber
										.substring(phoneNumber.length() - 11);
							mEtPhoneNum.setText(phoneNumber);
							mEtPhoneNumConfirm.setText(phoneNumber);
						}
						catch (Exception e)
						{
							// Any lookup failure clears only the first field; the confirmation
							// field keeps its text.
							mEtPhoneNum.setText("");
						}
					}
				}
				break;

			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_recharge);
		// The soft keyboard stays hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		initTitle(R.string.title_mobile_recharge);
		initNetwork();
		initNotice(Constants.INTRO_CODE_MOBILERECHARGE);

		listener_btn = new ButtonOnClickListener();

		mEtPhoneNum = (EditText) findViewById(R.id.etmr_phonenum);
		mEtPhoneNumConfirm = (EditText) findViewById(R.id.et_phoneNumber_confirm);
		mTvMoney = (TextView) findViewById(R.id.tvmr_money);
		// Matches the first entry of moneyArr, so the default amount is 50.
		mTvMoney.setText("￥50.00");
		mTvMoney.setOnClickListener(listener_btn);
		mBtnMoney = (Button) findViewById(R.id.btnmr_money);
		mBtnMoney.setOnClickListener(listener_btn);
		mBtnPhoneNum = (Button) findViewById(R.id.btnmr_add);
		mBtnPhoneNum.setOnClickListener(listener_btn);
		mBtnNext = (Button) findViewById(R.id.btnmr_next);
		mBtnNext.setOnClickListener(listener_btn);
		btn_self = (Button) findViewById(R.id.btnmr_self);
		btn_self.setOnClickListener(listener_btn);
	}

	/**
	 * Results passed to this callback are ignored.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData)
	{

	}

	class ButtonOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			
			// Every click first hides the soft keyboard if the window is attached.
			View view = getWindow().peekDecorView();
	        if (view != null && view.getWindowToken() != null) {
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	        }
			
			switch (v.getId())
			{
				case R.id.tvmr_money:
				case R.id.btnmr_money:
					new AlertDialog.Builder(MobileRechargeActivity.this)
							.setTitle(R.string.msg_please_choose)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setItems(moneyArr,
									new DialogInterface.OnClickListener()
									{
										public void onClick(
												DialogInterface dialog,
												int which)
										{
											// which is the index of the tapped row, so it indexes
											// moneyArr directly.
											mTvMoney.setText(moneyArr[which]);
											dialog.dismiss();
										}
									}).show();
					break;
				case R.id.btnmr_add:
					Intent intent = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, PICK_CONTACT_SUBACTIVITY);
					break;
				case R.id.btnmr_self:
					// Both fields get the bound number, or empty text when none is stored.
					mEtPhoneNum.setText(mSettings.getString("BINDPHONENUM", ""));
					mEtPhoneNumConfirm.setText(mSettings.getString(
							"BINDPHONENUM", ""));
					break;
				case R.id.btnmr_next:
					// Checks run in order and stop at the first failure: number present, at least
					// 11 characters, confirmation present, at least 11 characters, then both
					// equal.
					if (mEtPhoneNum.getText().toString().length() == 0)
					{
						Toast.makeText(
								MobileRechargeActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.hint_sth_is_null),
										getResources()
												.getString(
														R.string.hint_phone_number)),
								Toast.LENGTH_SHORT).show();
					}
					else if (mEtPhoneNum.getText().toString().length() < 11)
					{
						Toast.makeText(
								MobileRechargeActivity.this,
								getResources()
										.getString(
												R.string.hint_phone_number_length_error),
								Toast.LENGTH_SHORT).show();
					}
					else if (mEtPhoneNumConfirm.getText().toString().length() == 0)
					{
						Toast.makeText(
								MobileRechargeActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.hint_sth_is_null),
										getResources()
												.getString(
														R.string.hint_confirm_phone_number)),
								Toast.LENGTH_SHORT).show();
					}
					else if (mEtPhoneNumConfirm.getText().toString().length() < 11)
					{
						Toast.makeText(
								MobileRechargeActivity.this,
								getResources()
										.getString(
												R.string.hint_phone_number_length_error),
								Toast.LENGTH_SHORT).show();
					}
					else if (!mEtPhoneNum.getText().toString()
							.equals(mEtPhoneNumConfirm.getText().toString()))
					{
						Toast.makeText(MobileRechargeActivity.this,
								R.string.msg_error_phoneNumber_not_match,
								Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Preferences are reopened under SETTINGINFOS before the recharge number
						// is saved there.
						mSettings = getSharedPreferences("SETTINGINFOS",
								Context.MODE_PRIVATE);
						mSettings
								.edit()
								.putString("RECHARGEPHONENUM",
										mEtPhoneNum.getText().toString())
								.commit();

						payInfo.setProductType("手机充值");
						// The amount is the displayed text, for example ￥100.00, not a parsed
						// number; the entered phone number goes into the order description.
						payInfo.setTransactAmount(mTvMoney.getText().toString());
						payInfo.setMerchantId("0001000001");
						payInfo.setProductId("0000000000");
						payInfo.setOrderDesc(mEtPhoneNum.getText().toString());
						Intent intent2 = new Intent();
						intent2.setClass(MobileRechargeActivity.this,
								CommonPayMethodActivity.class);
						intent2.putExtra("payInfo", payInfo);
						// Request code 0 sends the payment screen's result to the 128 check in
						// onActivityResult.
						startActivityForResult(intent2, 0);
					}
					break;
				case R.id.btn_register:
					Intent intent1 = new Intent();
					intent1.setClass(MobileRechargeActivity.this,
							RegisterProtocolActivity.class);
					startActivity(intent1);
					break;
			}
		}

	}
}
