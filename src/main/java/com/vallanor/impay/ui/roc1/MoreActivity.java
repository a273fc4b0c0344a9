/*
 * Shows the "more" screen and also listens for card-reader callbacks. onCreate binds every row
 * layout and its inner label to one shared click listener. OnViewClickListener.onClick dispatches
 * on the view id to dial a hotline, compose an email, share a download link, open other screens,
 * offer an update, or start reader auto-configuration. Of the reader callbacks, only the
 * auto-config ones and onError do anything. They drive the shared progressDialog, which the
 * auto-config tap creates before the controller starts reporting, and they write or delete the
 * reader's settings file.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.base.OemConfigure;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.laterpay.FeedbackActivity;
import com.vallanor.impay.service.HeadsetPlugReceiver;
import com.vallanor.impay.swiper.CMySwiperStateListener;
import com.vallanor.impay.swiper.MyBaseEmvswipeLister;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MoreActivity extends BaseActivity implements CMySwiperStateListener{
	/**
	 * A single instance serves every clickable view, so all routing lives in onClick and is keyed
	 * on the view id.
	 */
	private OnViewClickListener view_listener=null;
	
	
	private TextView tv_suggestion;
	private TextView tv_device_type;
	private TextView tv_version;
	private TextView tv_contact_us;
	private TextView tv_follow_us;
	private TextView tv_swiper_setting;
	private TextView tv_check;
	private TextView tvFeedback,textView09,tvVersionCheck;
	private TextView tv_call;
	
	
	private LinearLayout layoutShare;
	private LinearLayout layoutSuggestion;
	private LinearLayout layoutVersionInfo;
	private LinearLayout layoutSelfCheck;
	private LinearLayout layoutContact;
	private LinearLayout layoutFeedback;
	private LinearLayout layoutAutoConfig;
	private LinearLayout layoutVersionCheck;
	
	private LinearLayout llswiper;
	
	
	private LinearLayout layoutHotline; // 商户热线
	/**
	 * Stays empty unless the OEM configuration supplies a business hotline. Both the row's
	 * visibility and the dial dialog check that it is non-empty.
	 */
	private String merchantHotline=""; // 商户热线

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The content view must be set before the findViewById calls below; otherwise they return
		// null and the setOnClickListener calls throw.
		setContentView(R.layout.more);
		
		initTitle(R.string.button_more);
		
		view_listener=new OnViewClickListener();
		
		layoutShare=(LinearLayout)findViewById(R.id.layoutShare);
		layoutSuggestion=(LinearLayout)findViewById(R.id.layoutSuggestion);
		layoutVersionInfo=(LinearLayout)findViewById(R.id.layoutVersionInfo);
		layoutSelfCheck=(LinearLayout)findViewById(R.id.layoutSelfCheck);
		layoutFeedback=(LinearLayout)findViewById(R.id.layoutFeedback);
		layoutContact=(LinearLayout)findViewById(R.id.layoutContact);
		layoutAutoConfig=(LinearLayout)findViewById(R.id.layoutAutoConfig);
		layoutVersionCheck=(LinearLayout)findViewById(R.id.layoutVersionCheck);//版本检测
		
		// Each row and its label get the same listener, and onClick treats a row id and its label
		// id as the same action.
		layoutShare.setOnClickListener(view_listener);
		layoutSuggestion.setOnClickListener(view_listener);
		layoutVersionInfo.setOnClickListener(view_listener);
		layoutSelfCheck.setOnClickListener(view_listener);
		layoutFeedback.setOnClickListener(view_listener);
		layoutContact.setOnClickListener(view_listener);
		layoutAutoConfig.setOnClickListener(view_listener);
		layoutVersionCheck.setOnClickListener(view_listener);
		
		tv_call = (TextView)findViewById(R.id.tv_auto_detect);
		// The string resource's {0} placeholder is filled with the current value of
		// Constants.SERVICE_TEL.
		tv_call.setText(MessageFormat.format(getResources().getString(R.string.text_more_server_tele),Constants.SERVICE_TEL));
		
		tv_suggestion= (TextView)findViewById(R.id.TextView02);
		tv_device_type= (TextView)findViewById(R.id.tv_device_type);
		tv_version = (TextView)findViewById(R.id.TextView04);
		tv_contact_us = (TextView)findViewById(R.id.TextView07);
		tv_follow_us = (TextView)findViewById(R.id.TextView05);
		tv_swiper_setting = (TextView)findViewById(R.id.tv_swiper_setting);
		tv_check = (TextView)findViewById(R.id.TextView08);
		tvFeedback = (TextView)findViewById(R.id.tvFeedback);
		textView09 =(TextView)findViewById(R.id.TextView09);
		tvVersionCheck = (TextView)findViewById(R.id.tvVersionCheck);
		tv_call.setOnClickListener(view_listener);
		tv_suggestion.setOnClickListener(view_listener);
		tv_device_type.setOnClickListener(view_listener);
		tv_version.setOnClickListener(view_listener);
		tv_contact_us.setOnClickListener(view_listener);
		tv_swiper_setting.setOnClickListener(view_listener);
		tv_follow_us.setOnClickListener(view_listener);
		tv_check.setOnClickListener(view_listener);
		textView09.setOnClickListener(view_listener);
		tvFeedback.setOnClickListener(view_listener);
		tvVersionCheck.setOnClickListener(view_listener);
		
	
		
		// Overwrites shared static phone values from the OEM configuration. CONTACT_TEL gets a
		// "tel:" prefix so it parses as a URI for ACTION_CALL; for example, a hotLine of
		// 4001234567 becomes "tel:4001234567".
		Constants.SERVICE_TEL=OemConfigure.getOemConfigure(MoreActivity.this).hotLine;
		Constants.CONTACT_TEL = "tel:" + OemConfigure.getOemConfigure(this).hotLine;
		
		layoutHotline = (LinearLayout)findViewById(R.id.layoutHotline);
		layoutHotline.setOnClickListener(view_listener);

		merchantHotline = OemConfigure.getOemConfigure(this).business_hotline;
	    // The merchant hotline row is made visible only when a business hotline is configured;
	    // otherwise it keeps the visibility the layout gives it.
	    if (!TextUtils.isEmpty( merchantHotline)) {//不为空显示这个
	    	
	    	layoutHotline.setVisibility(View.VISIBLE);
	    }


		
		
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		
		
		
	}
	
	
	/**
	 * Creates and shows a determinate horizontal dialog in the shared field.
	 * onAutoConfigProgressUpdate fills it, and onAutoConfigCompleted, onAutoConfigError and
	 * onError dismiss it. The back key can cancel it, but a touch outside cannot.
	 */
	private void setProgressDialog() {
		progressDialog = new ProgressDialog(MoreActivity.this);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("设备自动配置中...");
		progressDialog.setIndeterminate(false);
		progressDialog.show();
	}
	
	/**
	 * Callbacks with empty bodies, here and below, exist only because CMySwiperStateListener
	 * requires them; this screen reacts to nothing but auto-config results and errors.
	 */
	@Override
	public void onDevicePlugged() {

	}
	@Override
	public void onDeviceUnplugged() {

	}
	@Override
	public void onError(EmvSwipeController.Error errorState, String errorMessage) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
		if(MyBaseEmvswipeLister.emvSwipeController!=null){
			MyBaseEmvswipeLister.emvSwipeController.stopAudio();
			MyBaseEmvswipeLister.emvSwipeController.resetEmvSwipeController();
			MyBaseEmvswipeLister.emvSwipeController=null;
		}

	}
	@Override
	public void onRequestDisplayText(EmvSwipeController.DisplayText displayText) {

	}
	@Override
	public void onRequestFinalConfirm() {

	}
	@Override
	public void onRequestOnlineProcess(String tlv) {

	}
	@Override
	public void onRequestSelectApplication(ArrayList<String> appList) {

	}
	@Override
	public void onRequestSetAmount() {

	}
	@Override
	public void onRequestTerminalTime() {

	}
	@Override
	public void onReturnKsn(Hashtable<String, String> ksnTable) {

	}
	@Override
	public void onReturnTransactionResult(
			EmvSwipeController.TransactionResult transactionResult) {

	}
	@Override
	public void onReturnCheckCardResult(EmvSwipeController.CheckCardResult checkCardResult,
			Hashtable<String, String> decodeData) {

		
	}

	public void onWaitingForCard() {}
	
	/**
	 * Null until the first auto-config tap. Every callback null-checks it because reader events
	 * can arrive when no dialog was ever shown.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onAutoConfigCompleted(boolean isDefaultSettings,
			String message) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// The file lives on external storage, in the folder named after the reader library's
		// package, and is always called settings.txt.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Android/data/com.bbpos.emvswipe/";
		String filename = "settings.txt";
		
		if (isDefaultSettings) {
			File file = new File(path + filename);
			file.delete();
        } else{

        	try {
        		File dir = new File(path);
        		// The directory is created first when missing, because FileOutputStream does not
        		// create parent folders.
        		if (!dir.isDirectory()) {
        			dir.mkdirs();
        		}
        		// Passing false for append means each successful run replaces the previous
        		// settings text instead of adding to it.
        		FileOutputStream fos = new FileOutputStream(path + filename, false);
        		fos.write(message.getBytes());
        		fos.flush();
        		fos.close();
        		// The flag is written only after the file has been fully written and closed;
        		// commit() saves it synchronously.
        		mSettings.edit().putInt("EMV_CONFIG",1).commit();//emv
        		showToastInfo(this, "自动配置成功", Toast.LENGTH_SHORT);
        	} catch (Exception e) {
        	}
        }
	
	}

	@Override
	public void onReturnEmvCardNumber(String result) {
		
		
	}
	@Override
	public void onAutoConfigProgressUpdate(double percentage) {
		
		if (null!=progressDialog) {
			progressDialog.setProgress((int) percentage);
		}
		
	}
	
	@Override
	public void onRequestPinEntry() {
		
		
	}
	@Override
	public void onWaitingForCard(EmvSwipeController.CheckCardMode checkCardMode) {
		
	}
	@Override
	public void onBatchDataDetected() {
		
	}
	@Override
	public void onOnlineProcessDataDetected() {
		
	}
	@Override
	public void onReversalDataDetected() {
		
	}
	@Override
	public void onReturnCancelCheckCardResult(boolean isSuccess) {
		
	}
	@Override
	public void onReturnEncryptPinResult(Hashtable<String, String> result) {
		
	}
	@Override
	public void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> result) {
		
	}
	@Override
	public void onReturnStartEmvResult(EmvSwipeController.StartEmvResult startEmvResult, String result) {
		
	}
	@Override
	public void onReturnDeviceInfo(Hashtable<String, String> result) {
		
	}
	@Override
	public void onReturnCAPKList(List<CAPK> caplist) {
		
	}
	@Override
	public void onReturnEmvReport(String report) {
		
		
	}
	
	@Override
	public void onReturnCAPKDetail(CAPK caplist) {
		
	}
	@Override
	public void onReturnTransactionResult(EmvSwipeController.TransactionResult transResult,
			Hashtable<String, String> result) {
		
		
	}
	@Override
	public void onReturnBatchData(String tlv) {

	}

	@Override
	public void onReturnTransactionLog(String tlv) {

	}

	@Override
	public void onReturnReversalData(String tlv) {

	}

	@Override
	public void onReturnPowerOnIccResult(boolean success,String result, String tlv, int tlvLength) {
		
	}
	@Override
	public void onReturnPowerOffIccResult(boolean success) {
		
	}
	@Override
	public void onReturnApduResult(boolean success, String tlv,int senLength) {
		
	}
	@Override
	public void onReturnCAPKLocation(String result) {
		
	}
	@Override
	public void onReturnUpdateCAPKResult(boolean caploc) {
		
	}
	@Override
	public void onReturnViposExchangeApduResult(String Apdu) {
		
	}
	@Override
	public void onReturnEmvCardBalance(boolean success, String result) {

	}
	
	/**
	 * An inner class, so it can call the activity's startActivity and read merchantHotline
	 * directly.
	 */
	class OnViewClickListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// ACTION_CALL dials CONTACT_TEL, the value built in onCreate, without showing the
			// dialer first.
			if(arg0.getId()==R.id.tv_auto_detect){
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse(Constants.CONTACT_TEL));
				startActivity(intent);
			}else if(arg0.getId()==R.id.TextView02||arg0.getId()==R.id.layoutSuggestion){//邮箱反馈
				// The message/rfc822 type limits the choice to mail apps, and the recipient comes
				// from the OEM mail setting. If no app can handle the intent, startActivity throws
				// and the toast reports that email is not supported.
				try{
					Intent emailIntent = new Intent(Intent.ACTION_SEND); 
					String subject="提交意见";
					String strEmailReciver=OemConfigure.getOemConfigure(MoreActivity.this).mail;
					String text= "";
					String aEmailCCList[] = {strEmailReciver};
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
					emailIntent.putExtra(Intent.EXTRA_TEXT, text);
					emailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailCCList); 
					emailIntent.setType("message/rfc822");  
					startActivity(emailIntent); 
				}catch(Exception ex){
					showToastInfo(MoreActivity.this,getResources().getString(R.string.msg_error_not_support_email),Toast.LENGTH_SHORT);
				}
				
			}else if(arg0.getId()==R.id.tv_device_type||arg0.getId()==R.id.layoutShare){
				
				// The share text puts the app name in {0} and the OEM download address in {1}. It
				// is wrapped in a chooser titled with this activity's title, and any failure shows
				// the same email-not-supported toast.
				try
				{
					//分享
					Intent intent = new Intent(Intent.ACTION_SEND);   
					intent.setType("image/*");   
					intent.putExtra(Intent.EXTRA_SUBJECT, "Share");   
					intent.putExtra(Intent.EXTRA_TEXT, MessageFormat.format("{0}移动支付--体验未来生活。刷卡/支付/缴费/还款，随时随地随心，您的随身银行。下载地址{1}", getResources().getString(R.string.app_name),OemConfigure.getOemConfigure(MoreActivity.this).dwnAddr));   
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intent, getTitle()));   
				}catch(Exception ex){
					showToastInfo(MoreActivity.this,getResources().getString(R.string.msg_error_not_support_email),Toast.LENGTH_SHORT);
				}
			}else if(arg0.getId()==R.id.TextView04||arg0.getId()==R.id.layoutVersionInfo){//版本信息
				Intent it=new Intent(MoreActivity.this,VersionActivity.class);
				startActivity(it);
			}else if(arg0.getId()==R.id.TextView08||arg0.getId()==R.id.layoutSelfCheck){
				// When APPUSER is "ksb", tapping the self-check entry does nothing.
				if (Constants.APPUSER.equals("ksb")) {
					return;
				}
				Intent it=new Intent(MoreActivity.this,SelfCheckSwiperActivity.class);
				startActivity(it);
			}else if(arg0.getId()==R.id.TextView06){
				
			}else if(arg0.getId()==R.id.TextView07||arg0.getId()==R.id.layoutContact){
				// For these two APPUSER values, the message adds a complaint line whose {2} is
				// hotline_phone. The call button opens a second list of three numbers: index 0
				// dials CONTACT_TEL, index 1 dials hotline_phone, and any other index dials the
				// last listed number.
				if(Constants.APPUSER.equals("tyb")||Constants.APPUSER.equals("tiankunbao")){
					String hotline_phone = getResources().getString(R.string.hotline_phone); // 客服热线
					new AlertDialog.Builder(MoreActivity.this).setTitle(R.string.app_name).setIcon(R.drawable.icon).setMessage(MessageFormat.format(getResources().getString(R.string.text_more_contact_info)+"\n投诉热线：{2},13000000000", OemConfigure.getOemConfigure(MoreActivity.this).webAddr,Constants.SERVICE_TEL,hotline_phone)).setNegativeButton(R.string.button_cancel, null).setPositiveButton(R.string.button_call, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton){
							new AlertDialog.Builder(MoreActivity.this).setTitle("请选择拨打的电话")
							.setIcon(R.drawable.icon)  
							.setItems(new String[]{Constants.SERVICE_TEL,hotline_phone,"13000000000"}, 
									new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which){
									if(which==0){
										Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse(Constants.CONTACT_TEL));
										startActivity(intent);
									}else if(which==1){
										Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel://"+hotline_phone));
										startActivity(intent);
									}else{
										Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel://"+"13000000000"));
										startActivity(intent);
									}
								}
							}).setNegativeButton("取消",new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which){
									
								}
							}).show();
						}
					}).show();
				}else{
					
					// All other builds show the OEM web address as {0} and the hotline as {1}. The
					// call button dials CONTACT_TEL and prints any exception instead of showing
					// it.
					new AlertDialog.Builder(MoreActivity.this).setTitle(R.string.app_name).setIcon(R.drawable.icon).setMessage(MessageFormat.format(getResources().getString(R.string.text_more_contact_info), OemConfigure.getOemConfigure(MoreActivity.this).webAddr,OemConfigure.getOemConfigure(MoreActivity.this).hotLine)).setNegativeButton(R.string.button_cancel, null).setPositiveButton(R.string.button_call, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton){
							try{
								Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse(Constants.CONTACT_TEL));
								startActivity(intent);
								}catch(Exception ex){
								System.out.println(ex);
							}
						}
					}).show();
				}	
			}else if(arg0.getId()==R.id.tv_swiper_setting){
				Intent it=new Intent(MoreActivity.this,SwiperSettingActivity.class);
				startActivity(it);
			}else if(arg0.getId()==R.id.TextView05){
				Intent it=new Intent(MoreActivity.this,MoreFollowUsActivity.class);
				startActivity(it);
			}else if(arg0.getId()==R.id.tvFeedback||arg0.getId()==R.id.layoutFeedback){//意见反馈
				Intent it=new Intent(MoreActivity.this,FeedbackActivity.class);
				startActivity(it);
			}else if(arg0.getId()==R.id.TextView09||arg0.getId()==R.id.layoutAutoConfig){
				// Auto-config starts only when HeadsetPlugReceiver reports a device; otherwise a
				// toast asks the user to plug in the IC chip reader. The order matters: the dialog
				// exists before the controller is installed with this activity as listener, so the
				// first progress callback has a target.
				if(HeadsetPlugReceiver.isCheckDevice){
					setProgressDialog();
					MyBaseEmvswipeLister.getInstall().getInstallEmvseipe(getApplicationContext(),MoreActivity.this);
					MyBaseEmvswipeLister.emvSwipeController.startAutoConfig();
				}else{
					showToastInfo(MoreActivity.this, "请插入IC芯片刷卡器", Toast.LENGTH_SHORT);
				}
				//设备自动适配
			}else if(arg0.getId()==R.id.tvVersionCheck||arg0.getId()==R.id.layoutVersionCheck){
				// A null JfpalApplication.update means no update is known, and the else branch
				// tells the user the current version is the latest.
				UpdateInfo info = JfpalApplication.update;
				if(info!=null){
					String contentStr="更新的内容";
					if(info!=null&&info.getUpdateContent()!=null&&info.getUpdateContent().size()>0){
						// Numbers each update item after the fixed prefix; for example, items "A"
						// and "B" produce the prefix followed by "1:A2:B".
						for(int i=0;i<info.getUpdateContent().size();i++){
							contentStr=contentStr+(i+1)+":"+info.getUpdateContent().get(i);
						}
					}
					// The dialog appears only for an optional update with a non-blank URL. A
					// mandatory update, or a blank URL, leaves the tap with no visible effect.
					if( (info!=null)&&(!StringUtils.isBlank(info.getUpdateUrl()))){
						
						if( !info.getMustUpdate() ){
							//非强制升级
							final String strUrl=info.getUpdateUrl();
							new AlertDialog.Builder(MoreActivity.this)
							.setTitle("提示信息")
							.setMessage(getResources().getString(R.string.hint_query_must_update)+"("+contentStr+")")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// Confirming opens the update URL in a viewer, then finishes
									// this activity and ends the whole process with
									// System.exit(0).
									Uri uri = Uri.parse(strUrl);
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
									MoreActivity.this.finish();
									System.exit(0);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									
								}
							}).show();
						}
					}
				}else{
					showToastInfo(MoreActivity.this,"当前版本为最新版本",Toast.LENGTH_SHORT);
				}
				
			} else if (arg0.getId() == R.id.layoutHotline) {// 商户热线
				// Checked again here even though the row is shown only when the hotline is set, so
				// a hidden row can never dial an empty number.
				if (!TextUtils.isEmpty( merchantHotline)) {
					new AlertDialog.Builder(MoreActivity.this)
							.setTitle(R.string.hint_info)
							.setIcon(R.drawable.icon_success).setMessage( merchantHotline)
							.setNegativeButton(R.string.button_cancel, null)
							.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel://"
																+  merchantHotline));
										startActivity(intent);
									} catch (Exception ex) {
										System.out.println(ex);
									}
								}
							}).show();
				}
			}
			
		
		}
	}

	/**
	 * Dismisses the dialog and shows the same unsupported-phone-model toast whatever the error
	 * value is. Unlike onError, it leaves the static controller in place.
	 */
	@Override
	public void onAutoConfigError(EmvSwipeController.AutoConfigError autoConfigError) {
		
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		showToastInfo(this, "自动适配错误：不支持手机型号", Toast.LENGTH_SHORT);
		
	}

	/**
	 * These remaining reader callbacks also have no effect on this screen.
	 */
	@Override
	public void onReturnEmvReportList(Hashtable<String, String> reportList) {
		
	}

	@Override
	public void onBatteryLow(EmvSwipeController.BatteryStatus batteryStatus) {
		
		
	}

	@Override
	public void onNoDeviceDetected() {
		
	}

	@Override
	public void onReturnEmvTransactionLog(String[] tlv) {
		
		
	}

	@Override
	public void onReturnPowerOnNfcResult(boolean isSuccess, String result, int length) {
		
		
	}

	@Override
	public void onReturnPowerOffNfcResult(boolean isSuccess) {
		
		
	}
	
	@Override
	public void onReturnReadTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status, String settings) {
		
		
	}

	@Override
	public void onReturnUpdateTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status) {
		
		
	}


	@Override
	public void onReturnNfcDataResult(EmvSwipeController.NfcDataExchangeStatus status, String data, int length) {
		
		
	}

	@Override
	public void onRequestAdviceProcess(String result) {
		
		
	}

	@Override
	public void onRequestCheckServerConnectivity() {
		
		
	}

	@Override
	public void onRequestClearDisplay() {
		
		
	}

	@Override
	public void onRequestReferProcess(String pan) {
		
		
	}

	@Override
	public void onRequestVerifyID(String reason) {
		
		
	}

	@Override
	public void onDeviceHere(boolean isDeviceHere) {
		
		
	}

	@Override
	public void onPowerDown() {
		
		
	}

	@Override
	public void onReturnApduResultWithPkcs7Padding(boolean arg0, String arg1) {

	}
	@Override
	public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> batchApduResponse) {

	}
	@Override
	public void onReturnEmvLoadLog(String[] result) {

	}
    @Override
    public void onReturnEmvCardDataResult(boolean isSuccess, String resultString) {
		
		
	}

}
