/*
 * Hosts a tabbed main screen whose login-dependent views switch between an authentication panel
 * and a tab radio group. The login flag comes either from a returning activity or from shared
 * preferences. After each switch, updateMessage rebuilds the welcome line from the bound phone
 * number and a stored notice list. A headset-plug receiver registered in onCreate mirrors the plug
 * state onto a radio button until onDestroy unregisters it. actionThread sends a request on a
 * background thread and reports back through myMessageHandler with message 263; the handler merges
 * returned introduction entries by code into introList and saves them as JSON in preferences.
 */
package com.vallanor.impay.ui.roc1;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.https.HttpsUtils;
import com.vallanor.impay.protocol.IntroduceResponse;
import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 主菜单界面
 */
public class MainMenuActivity extends TabActivity
{

	/**
	 * Login state last taken from a returned intent or from preferences; updateMessage reads it to
	 * choose between a welcome text and an empty one.
	 */
	private boolean isLogin = false;

	private TabHost mHost;

	private RadioGroup radioGroup;
	private LinearLayout llAuth;
	private TextView tv_info;
	private ImageView img1, img3;

	private Button btn_login, btn_register;

	private SharedPreferences mSettings;

	private HttpsUtils mHttpsUtil = null;

	public EpaymentXMLData mEXMLData = null;

	public PayInfo payInfo = null;

	/**
	 * An empty string means the last request raised no exception; actionThread resets it before
	 * each request and the handler shows it when it is non-empty.
	 */
	public String strException = "";

	/**
	 * Cleared in onDestroy so actionThread stops posting and the handler ignores results that
	 * arrive afterwards.
	 */
	private boolean isRunning = true;

	/**
	 * Each entry added by AddHashMap is a map with the keys "key" and "value".
	 */
	public ArrayList<HashMap<String, Object>> params = new ArrayList<HashMap<String, Object>>();

	/**
	 * Merged by the handler using notice codes and persisted under "intro"; when it is null or
	 * empty, the next response list replaces it outright.
	 */
	public ArrayList<NoticeInfo> introList = null;

	/**
	 * Total notice count from the last successful parse; it keeps its old value when the stored
	 * text is blank or fails to parse.
	 */
	private int noticeNum = 0;

	private RadioButton rdbtn_device;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// A null intent leaves the login views and the welcome text untouched.
		if (data != null)
		{
			isLogin = data.getBooleanExtra("isLogin", false);
			if (isLogin)
			{
				llAuth.setVisibility(View.GONE);
				radioGroup.setVisibility(View.VISIBLE);
				img3.setVisibility(View.GONE);
				img1.setVisibility(View.VISIBLE);
			}
			else
			{
				// Logged out: return to the first tab and check its radio button so no other tab
				// stays selected, then show the authentication panel instead of the tab bar.
				mHost.setCurrentTabByTag("1000");
				((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
				llAuth.setVisibility(View.VISIBLE);
				radioGroup.setVisibility(View.INVISIBLE);
				img3.setVisibility(View.VISIBLE);
				img1.setVisibility(View.GONE);
			}
			updateMessage();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fills tv_info from the number stored under BINDPHONENUM and the notice JSON stored under
	 * "notice" plus that number, counting only entries whose tag is 1 as new. For example, three
	 * stored notices with tags 1, 0 and 1 give noticeNum 3 and a new count of 2.
	 */
	private void updateMessage()
	{
		if (isLogin)
		{
			String phone = mSettings.getString("BINDPHONENUM", "");
			int noticeNew = 0;
			String noticeStr = mSettings.getString("notice" + phone, "");
			LogUtil.printInfo(noticeStr);
			if (!StringUtils.isBlank(noticeStr))
			{
				NoticeResponse response = new NoticeResponse();
				try
				{
					response.parseResponse(noticeStr);
					noticeNum = response.getList().size();
					for (int i = 0; i < noticeNum; i++)
					{
						if (response.getList().get(i).getTag() == 1)
						{
							noticeNew++;
						}
					}
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
			LogUtil.printInfo(Integer.toString(noticeNum));
			// Without a bound number the first format argument is empty; otherwise only its last
			// four characters are shown, so 13800001234 appears as 1234.
			if (StringUtils.isBlank(phone))
			{
				tv_info.setText(MessageFormat.format(
						this.getResources().getString(
								R.string.text_welcome_back), "", Integer
								.toString(noticeNew)));
			}
			else
			{

				tv_info.setText(MessageFormat.format(
						this.getResources().getString(
								R.string.text_welcome_back), phone.substring(
								phone.length() - 4, phone.length()), Integer
								.toString(noticeNew)));
			}
		}
		else
		{
			tv_info.setText("");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage);
		registerHeadsetPlugReceiver();
	}
	
	/**
	 * Listens for the system headset-plug broadcast, whose int extra "state" is 0 when unplugged
	 * and 1 when plugged; other values and intents without the extra change nothing. The receiver
	 * is kept in headsetPlugReceiver so onDestroy can unregister it.
	 */
	private void registerHeadsetPlugReceiver()
	{
		headsetPlugReceiver = new BroadcastReceiver()
		{
			
			@Override
			public void onReceive(Context paramContext, Intent paramIntent)
			{
				if (paramIntent.hasExtra("state"))
				{
					if (paramIntent.getIntExtra("state", 0) == 0)
					{
						// rdbtn_device may be unset, in which case the broadcast changes nothing.
						if (rdbtn_device != null)
						{
							rdbtn_device.setChecked(false);
						}
					}
					else if (paramIntent.getIntExtra("state", 0) == 1)
					{
						if (rdbtn_device!=null) {
							rdbtn_device.setChecked(true);
						}
					}
				}
			}
		};
		IntentFilter paramIntentFilter = new IntentFilter();
		paramIntentFilter.addAction("android.intent.action.HEADSET_PLUG");
		registerReceiver(headsetPlugReceiver, paramIntentFilter);
	}

	@Override
	protected void onResume()
	{
		// The navigation bar background follows the stored login flag on every resume, including
		// the first.
		if (mSettings.getBoolean("isLogin", false))
			findViewById(R.id.rlnav).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.nav_bar));
		else
			findViewById(R.id.rlnav).setBackgroundDrawable(null);

		super.onResume();
	}

	@Override
	protected void onRestart()
	{
		// On return to this screen, the login flag is re-read from preferences rather than from an
		// intent, and then the same view switch as in onActivityResult is applied.
		isLogin = mSettings.getBoolean("isLogin", false);
		if (isLogin)
		{
			llAuth.setVisibility(View.GONE);
			radioGroup.setVisibility(View.VISIBLE);
			img1.setVisibility(View.VISIBLE);
			img3.setVisibility(View.GONE);
		}
		else
		{
			mHost.setCurrentTabByTag("1000");
			((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
			llAuth.setVisibility(View.VISIBLE);
			radioGroup.setVisibility(View.INVISIBLE);
			img3.setVisibility(View.VISIBLE);
			img1.setVisibility(View.GONE);
		}
		updateMessage();
		super.onRestart();
	}

	protected void onPause()
	{
		System.gc();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Unregistering here pairs with the registration in onCreate; clearing isRunning keeps a
		// still-running actionThread from posting message 263.
		unregisterReceiver(headsetPlugReceiver);
		isRunning = false;
		System.gc();
		super.onDestroy();
	}

	/**
	 * Appends one key/value pair to params; repeated keys are kept as separate entries.
	 */
	public void AddHashMap(String value1, String value2)
	{
		HashMap<String, Object> item1 = new HashMap<String, Object>();
		item1.put("key", value1);
		item1.put("value", value2);
		params.add(item1);
	}

	Handler myMessageHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// sent by actionThread when the request has finished
				case 263:
					// Results arriving after onDestroy are dropped and skip super.handleMessage.
					if (isRunning)
					{
						// A null mEXMLData or a non-empty strException marks the request as
						// failed, and the toast shows the exception text captured by actionThread.
						if (mEXMLData == null || !strException.equals(""))
						{
							Toast.makeText(MainMenuActivity.this, strException,
									Toast.LENGTH_SHORT).show();
							break;
						}
						if (mEXMLData.getResultValue() == null)
						{
							Toast.makeText(
									MainMenuActivity.this,
									getResources().getString(
											R.string.msg_error_net_no_response),
									Toast.LENGTH_SHORT).show();
							break;
						}
						// Only result value 0000 is processed further; other values end without
						// any message.
						if (mEXMLData.getResultValue().equals("0000"))
						{
							if (mEXMLData.getJSONData() == null)
							{
								Toast.makeText(MainMenuActivity.this,
										"服务器响应异常", Toast.LENGTH_SHORT).show();
								return;
							}
							IntroduceResponse response = new IntroduceResponse();
							try
							{
								LogUtil.printInfo(mEXMLData.getJSONData());
								response.parseResponse(mEXMLData.getJSONData());
								// The parsed response carries its own result code, which must also
								// be 0000 before anything is stored.
								if (response.getResultCode().equals("0000"))
								{
									// A non-blank version is saved under introduce_code.
									if (!StringUtils
											.isBlank(response.getVersion()))
									{
										LogUtil.printInfo(response.getVersion());
										mSettings
												.edit()
												.putString(
														"introduce_code",
														response.getVersion())
												.commit();
									}
									if (response.getList() != null)
									{
										if (introList == null || introList.isEmpty())
										{
											introList = response.getList();
										}
										else
										{
											// introNum is fixed before the loop, so items appended
											// in this pass are not compared with later items. An
											// empty list is replaced outright above.
											int introNum = introList.size();
											for (int i = 0; i < response
													.getList().size(); i++)
											{
												for (int j = 0; j < introNum; j++)
												{
													// When the codes match, the stored content is
													// refreshed and the scan stops. Example: introList
													// codes A, B and response codes B, C leave B updated
													// and C appended, giving A, B, C.
													if (response.getList()
															.get(i).getCode()
															.equals(introList.get(j).getCode()))
													{
														introList.get(j)
																.setContent(
																		response.getList()
																				.get(i)
																				.getContent());
														break;
													}
													else 
													{
														// no existing entry matched: append the new one
														if (j == introNum - 1)
														{
															introList.add(response.getList().get(i));
														}
													}
												}
											}
										}
										// The merged list is written back as JSON shaped like a
										// successful response: a resultBean array of
										// instrCode/instrContent objects plus a result object with
										// resultCode 0000 and message success, stored under
										// "intro".
										if (introList != null)
										{
											JSONObject resultObj = new JSONObject();
											JSONArray resultBean = new JSONArray();
											for (int i = 0; i < introList
													.size(); i++)
											{
												NoticeInfo notice = introList
														.get(i);
												LogUtil.printInfo(notice
														.getCode());
												JSONObject jobj = new JSONObject();
												jobj.put("instrContent",
														notice.getContent());
												jobj.put("instrCode",
														notice.getCode());
												resultBean.put(jobj);
											}
											resultObj.put("resultBean",
													resultBean);
											JSONObject resultState = new JSONObject();
											resultState.put("resultCode",
													"0000");
											resultState.put("message",
													"success");
											resultObj.put("result",
													resultState);
											mSettings
													.edit()
													.putString("intro",
															resultObj
																	.toString())
													.commit();
											LogUtil.printInfo(resultObj
													.toString());
										}
									}
								}
							}
							catch (Exception e)
							{
								// A parse or JSON failure is only printed; introList may already
								// hold entries merged before the failure.
								e.printStackTrace();
							}
						}
						break;
					}
					// Reached only when isRunning is false.
					return;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs one HttpsPost using payInfo's action and payInfo itself; mHttpsUtil and payInfo must be
	 * set before run is called.
	 */
	class actionThread implements Runnable
	{
		public void run()
		{
			strException = "";
			try
			{
				mEXMLData = mHttpsUtil.HttpsPost(true, payInfo.getDoAction(),
						payInfo);
			}
			catch (Exception e)
			{
				// On failure mEXMLData keeps whatever it held before; the non-empty strException
				// makes the handler ignore it.
				strException = mHttpsUtil.getExceptionMsg();
			}
			if (isRunning)
			{
				// The result reaches the UI thread through message 263 instead of touching views
				// from this thread.
				Message msg = new Message();
				msg.what = 263;
				myMessageHandler.sendMessage(msg);
			}
		}
	}
	
	private BroadcastReceiver headsetPlugReceiver;
}
