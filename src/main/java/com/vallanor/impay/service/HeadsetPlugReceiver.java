/*
 * Detects which of several card-reader types is attached and records the result in the shared
 * settings key swiper_mode. A checkDevice thread runs check_Device for one reader type. Each
 * probe, or the library callback it triggers, posts a code to the handler: 2 on a readable KSN,
 * after swiper_mode is set to that type, and 0 on failure, which resets swiper_mode to 0 and
 * releases every reader controller. The handler also shows and removes a full-screen overlay
 * window and creates two of the controllers on its own thread. Separately, plug broadcasts toggle
 * the static isCheckDevice flag.
 */
package com.vallanor.impay.service;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.swiper.CBbposSwiperStateListener;
import com.vallanor.impay.swiper.CF2fSwiperStateListener;
import com.vallanor.impay.swiper.CFskSwiperStateListener;
import com.vallanor.impay.swiper.CMySwiperStateListener;
import com.vallanor.impay.swiper.CRiyuSwiperStateListener;
import com.vallanor.impay.swiper.MyBaseEmvswipeLister;
import com.vallanor.impay.swiper.MyBbposEmvswipeLister;
import com.vallanor.impay.swiper.MyF2fEmvswipeLister;
import com.vallanor.impay.swiper.MyFskEmvswipeLister;
import com.vallanor.impay.swiper.MyRiyuEmvswipeLister;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.JfpalApplication;
import com.vallanor.impay.ui.roc1.SelfCheckSwiperActivity;
import com.itron.cswiper4.DecodeResult;
import com.itron.protol.android.CommandReturn;
import com.riyu.vipos.Swiper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class HeadsetPlugReceiver extends BroadcastReceiver implements
		CF2fSwiperStateListener, CBbposSwiperStateListener,
		CFskSwiperStateListener, CRiyuSwiperStateListener,CMySwiperStateListener {

	/**
	 * Static and shared: set true by a broadcast with state 1 and false by state 0. A broadcast
	 * without a state extra, or with any other value, leaves it unchanged.
	 */
	public static boolean isCheckDevice = false;
	public static int deviceType = 0;
	/**
	 * Assigned only in createSendFloatView, the same place mFloatLayout1 is set, so removeView in
	 * the handler is reached only after that method has run.
	 */
	public WindowManager mWindowManager;
	private Context context;
	private WindowManager.LayoutParams wmParams;
	/**
	 * The overlay currently added to the window manager, or null. The handler nulls it after each
	 * removal, so message 1 can add a fresh one and a repeated removal is skipped.
	 */
	private View mFloatLayout1;
	private ProgressDialog progressDialog;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept for the handler's message 4, which passes this field to the EMV controller setup,
		// so that path relies on a broadcast having arrived first.
		this.context = context;
		if (intent.hasExtra("state")) {
			// getIntExtra would fall back to 0, but the hasExtra check above ensures the value
			// really comes from the intent.
			if (intent.getIntExtra("state", 0) == 0) {
				System.out.println("--->拔出装置");
				isCheckDevice = false;
			} else if (intent.getIntExtra("state", 0) == 1) {
				isCheckDevice = true;
				System.out.println("--->插入装置!");
				Toast.makeText(JfpalApplication.context, "请将音量调到最大",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Adds the dilog_check layout as a full-screen window centred at 0,0 that cannot take focus.
	 * The caller must later remove it with removeView, as handler messages 0, 2 and 5 do.
	 */
	public void createSendFloatView() {

		wmParams = new WindowManager.LayoutParams();

		mWindowManager = (WindowManager) JfpalApplication.context
				.getSystemService(JfpalApplication.context.WINDOW_SERVICE);
		wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		wmParams.format = 1;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		wmParams.gravity = Gravity.CENTER;

		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = WindowManager.LayoutParams.FILL_PARENT;
		wmParams.height = WindowManager.LayoutParams.FILL_PARENT;

		LayoutInflater inflater = LayoutInflater
				.from(JfpalApplication.context);
		mFloatLayout1 = inflater.inflate(R.layout.dilog_check, null);

		mWindowManager.addView(mFloatLayout1, wmParams);

	}

	/**
	 * Runs one probe off the calling thread; the result comes back only through handler messages,
	 * never as a return value.
	 */
	class checkDevice extends Thread {

		int checkType;

		public checkDevice(int Type_Device) {
			this.checkType = Type_Device;
		}

		@Override
		public void run() {
			check_Device(checkType);
		}
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the receiver. Window, toast and controller-setup work from the probe thread and
	 * library callbacks runs there. Codes: 1 show overlay, 2 success, 0 failure, 3 and 4 create
	 * the Riyu and EMV controllers, 5 remove the overlay only.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (mFloatLayout1 == null) {
					createSendFloatView();
				}
				break;
			// Success: the probe has already written swiper_mode, so this only clears the overlay
			// and tells the user.
			case 2:
				if (mFloatLayout1 != null) {
					mWindowManager.removeView(mFloatLayout1);
					mFloatLayout1 = null;
				}
				Toast.makeText(JfpalApplication.context,"设备连接成功" ,Toast.LENGTH_SHORT)
						.show();
				break;
			// Failure: clears the overlay, resets swiper_mode to 0 and asks the user to pick the
			// right reader type in self-check. It then releases every controller that
			// closeAllDevice handles.
			case 0:
				if (mFloatLayout1 != null) {
					mWindowManager.removeView(mFloatLayout1);
					mFloatLayout1 = null;
				}
				BaseActivity.mSettings.edit()
						.putInt("swiper_mode", 0).commit();
					Toast.makeText(JfpalApplication.context,
							"未连接到刷卡器，请在(更多-刷卡器自助检测)选择您正确的刷卡器类型",
							Toast.LENGTH_SHORT).show();
				closeAllDevice();
					break;
			// Cases 3 and 4 only create the controller with this receiver as its listener. The
			// outcome arrives later through onRiyuDetectedComplete, or through onReturnKsn and
			// onError.
			case 3:
				MyRiyuEmvswipeLister.getInstall().getInstallRiyuswiper(JfpalApplication.context, HeadsetPlugReceiver.this);
				break;
			case 4:
				System.out.println("广播");
				MyBaseEmvswipeLister.getInstall().getInstallEmvseipe(context,HeadsetPlugReceiver.this);
				break;
			// Sent on EMV unplug: removes the overlay without changing swiper_mode or releasing
			// any controller.
			case 5:
				if (mFloatLayout1 != null) {
					mWindowManager.removeView(mFloatLayout1);
					mFloatLayout1 = null;
				}
				break;
			}
		};
	};

	/**
	 * Probes the given reader type, treating 0 as 3001. Types 3001 and 3002 decide success here,
	 * 3003 decides in onGetKsnCompleted, and 3004 and 3005 hand controller creation to the
	 * handler. An unknown type posts nothing, so the overlay stays until some other message
	 * arrives.
	 */
	private void check_Device(int device_Type) {

		try {
		    switch (device_Type) {
			case 0:
			case 3001:
				MyF2fEmvswipeLister.getInstall().getInstallF2fswiper(JfpalApplication.context, HeadsetPlugReceiver.this);
				// If setup leaves the static controller null, the probe counts as a failure.
				if (MyF2fEmvswipeLister.cSwiperController != null ) {
					String device_ksn=MyF2fEmvswipeLister.cSwiperController.getKSN();
					// The controller is deleted right after its KSN is read, whatever was
					// returned, so it is torn down on both outcomes.
					MyF2fEmvswipeLister.cSwiperController.deleteCSwiper();
					// Example: a KSN of null or an empty string posts 0; any non-empty KSN stores
					// 3001 and posts 2.
					if (device_ksn ==null || device_ksn.equals("")) {
						handler.sendEmptyMessage(0);
					}else {
						BaseActivity.mSettings.edit()
					    .putInt("swiper_mode", 3001)
					    .commit();
					handler.sendEmptyMessage(2);
					}
					
				} else {
					handler.sendEmptyMessage(0);
				}
				break;

			case 3002:
				MyFskEmvswipeLister.getInstall().getInstallFskswiper(JfpalApplication.context, HeadsetPlugReceiver.this);
				CommandReturn ret=MyFskEmvswipeLister.commandtest.getKSN();
				// Only a non-null CommandReturn is checked. Its contents are not inspected, so any
				// reply counts as success.
				if(ret !=null){
				    BaseActivity.mSettings.edit()
				    .putInt("swiper_mode", 3002)
				    .commit();
				    handler.sendEmptyMessage(2);
				}else {
					handler.sendEmptyMessage(0);
				}
				break;
			case 3003:
				MyBbposEmvswipeLister.getInstall().getInstallbBbposSwiper(JfpalApplication.context, HeadsetPlugReceiver.this);
				// The KSN is delivered to onGetKsnCompleted. Decode errors, timeouts and missing
				// devices arrive through the Bbpos callbacks, each of which posts 0.
				MyBbposEmvswipeLister.adapter.getKSN();
				break;
			case 3004:
				handler.sendEmptyMessage(3);
				break;
			case 3005:
				handler.sendEmptyMessage(4);
				break;
			default:
				break;
			}
			
		} catch (Exception e) {
			// An exception resets the mode to 0 and ends the probe as failure.
			BaseActivity.mSettings.edit().putInt("swiper_mode", 0)
					.commit();
			handler.sendEmptyMessage(0);
			
		}
	}
	
	/**
	 * Clears the shared device KSN. For each static controller that is non-null, it stops and
	 * releases the controller, then nulls the reference. An exception from any step ends the
	 * cleanup at that point and is ignored.
	 */
	private void closeAllDevice(){
		try {
			SelfCheckSwiperActivity.device_ksn = "";
			if (MyF2fEmvswipeLister.cSwiperController != null ) {
				MyF2fEmvswipeLister.cSwiperController.deleteCSwiper();
				MyF2fEmvswipeLister.cSwiperController = null;
				}
			   if (MyBaseEmvswipeLister.emvSwipeController != null ) {
				   MyBaseEmvswipeLister.emvSwipeController.stopAudio();
				   MyBaseEmvswipeLister.emvSwipeController.resetEmvSwipeController();
					   MyBaseEmvswipeLister.emvSwipeController = null;
					   System.out.println("关闭设备音频");
					}
			    if (MyRiyuEmvswipeLister.swiperCtrl != null) {
			    	MyRiyuEmvswipeLister.swiperCtrl.stopSwipe();
			    	MyRiyuEmvswipeLister.swiperCtrl.release();
			    	MyRiyuEmvswipeLister.swiperCtrl = null;	
				}
			    if (MyBbposEmvswipeLister.adapter != null) {
			    	MyBbposEmvswipeLister.adapter.releaseCSwiper();
			    	MyBbposEmvswipeLister.adapter = null;
				}
				} catch (Exception e) {
					
				}
	 }

	@Override
	public void onF2fDecodeCompleted(String formatID, String ksn,
			String encTracks, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN,
			String expiryDate, String cardHolderName, String cardMAC) {
		
	}

	@Override
	public void onF2fDecodeError(DecodeResult decodeResult) {

	}

	@Override
	public void onF2fDevicePlugged() {

	}

	@Override
	public void onF2fDeviceUnplugged() {

	}

	@Override
	public void onF2fError(int errorState, String errorMessage) {

	}

	@Override
	public void onF2fNoDeviceDetected() {

	}

	@Override
	public void onF2fTimeout() {

	}

	@Override
	public void onF2fWaitingForCardSwipe() {

	}

	@Override
	public void onF2fWaitingForDevice() {

	}

	@Override
	public void onBbposDecodeCompleted(String formatID, String ksn,
			String encTracks, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN,
			String expiryDate, String cardHolderName, String cardMAC) {

	}

	/**
	 * A Bbpos decode error, a missing device or a timeout during the probe is treated as failure.
	 */
	@Override
	public void onBbposDecodeError() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onBbposNoDeviceDetected() {

		handler.sendEmptyMessage(0);
	}


	@Override
	public void onBbposTimeout() {
		handler.sendEmptyMessage(0);
		
	}

	@Override
	public void onBbposWaitingForCardSwipe() {

	}

	@Override
	public void onBbposWaitingForDevice() {

	}

	@Override
	public void onBbposDevicePlugged() {

	}

	@Override
	public void onBbposDeviceUnplugged() {

	}

	/**
	 * Result of the 3003 probe: a non-empty KSN stores 3003 and posts 2; a null or empty one posts
	 * 0.
	 */
	@Override
	public void onGetKsnCompleted(String ksn) {
		if (ksn != null && !ksn.equals("")) {
			BaseActivity.mSettings.edit()
		    .putInt("swiper_mode", 3003)
		    .commit();
		    handler.sendEmptyMessage(2);
		}else {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Any error reported with an integer code posts the failure message.
	 */
	@Override
	public void onError(int errorState, String errorMessage) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onBbposInterrupted() {
	}

	@Override
	public void onFskGetCardNo(String msg) {

	}

	@Override
	public void OnFskDevicePlug() {

	}

	@Override
	public void onFskGetKsn(String ksn) {

	}

	@Override
	public void OnFskDeviceUnPlug() {
		
	}

	@Override
	public void OnFskTimeout() {
		
	}

	@Override
	public void OnFskWaitingPin() {

	}

	@Override
	public void OnFskWaitingcard() {

	}

	/**
	 * Starts the Riyu connection as soon as the reader reports it is plugged; the result arrives
	 * in onRiyuDetectedComplete.
	 */
	@Override
	public void onRiyuPlugged() {
		
		MyRiyuEmvswipeLister.swiperCtrl.startConn();
		
	}
	
	/**
	 * The Riyu controller is released before the result is checked, so both outcomes leave it
	 * null. A status of 0 stores 3004 and posts 2; any other value posts 0.
	 */
	@Override
	public void onRiyuDetectedComplete(int arg0, String arg1, String arg2) {
		if (MyRiyuEmvswipeLister.swiperCtrl != null) {			
			MyRiyuEmvswipeLister.swiperCtrl.release();
			MyRiyuEmvswipeLister.swiperCtrl = null;
		}
		if (arg0 ==0) {
			BaseActivity.mSettings.edit()
		    .putInt("swiper_mode", 3004)
		    .commit();
		    handler.sendEmptyMessage(2);
		}else {
			handler.sendEmptyMessage(0);
		}
		
		
	}
	
	@Override
	public void onRiyuTimeout() {
		
		
	}
	
	@Override
	public void onRiyuUnPlugged() {
		
		
	}
	
	@Override
	public void onRiyuUpdateAP(int arg0, int arg1, int arg2) {
		
		
	}
	
	@Override
	public void onStatusChange(Swiper.SwiperState arg0) {
		
		
	}
	
	@Override
	public void onRiyuGetTrackInfoComplete(int arg0, String arg1, String arg2) {
		
		
	}
	@Override
	public void onRiyuCheck() {
		
	}
	
	
	

	/**
	 * Only logs; the EMV probe's result comes from onReturnKsn.
	 */
	@Override
	public void onDevicePlugged() {
		if (MyBaseEmvswipeLister.emvSwipeController != null ) {
			System.out.println("获取ksn");
		}
	}

	@Override
	public void onDeviceUnplugged() {
		handler.sendEmptyMessage(5);
	}

	/**
	 * Any EMV controller error during the probe posts failure, which also releases the controller
	 * through closeAllDevice.
	 */
	@Override
	public void onError(EmvSwipeController.Error errorState, String errorMessage) {
		System.out.println("错误");
		 handler.sendEmptyMessage(0);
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

	/**
	 * Result of the 3005 probe: reads the emvKsn entry and treats a missing entry as empty. A
	 * missing or empty entry posts 0, while a non-empty value stores 3005 and posts 2.
	 */
	@Override
	public void onReturnKsn(Hashtable<String, String> ksnTable) {
		String device_ksn ="";
		if (ksnTable.get("emvKsn") == null) {
			device_ksn ="";
		}else {
			device_ksn = ksnTable.get("emvKsn");
		}
		 System.out.println("芯片ksn："+device_ksn);
		 if (device_ksn ==null || device_ksn.equals("")) {
			handler.sendEmptyMessage(0);
		}else {
			BaseActivity.mSettings.edit()
		    .putInt("swiper_mode", 3005)
		    .commit();
		    handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onReturnTransactionResult(EmvSwipeController.TransactionResult transactionResult) {
		
	}

	@Override
	public void onReturnCheckCardResult(EmvSwipeController.CheckCardResult checkCardResult,
			Hashtable<String, String> decodeData) {
		
	}

	@Override
	public void onReturnEmvCardNumber(String emvCardNumber) {
		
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
	public void onReturnCancelCheckCardResult(boolean result) {
		
	}

	@Override
	public void onReturnEncryptPinResult(Hashtable<String, String> result) {
		
	}

	@Override
	public void onReturnEncryptDataResult(boolean result,
			Hashtable<String, String> decodeData) {
		
	}

	@Override
	public void onReturnStartEmvResult(EmvSwipeController.StartEmvResult result, String atr) {
		
	}

	@Override
	public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
		
	}

	@Override
	public void onReturnCAPKList(List<CAPK> CAPKList) {
		
	}

	@Override
	public void onReturnCAPKDetail(CAPK CAPKDetail) {
		
	}

	@Override
	public void onReturnCAPKLocation(String info) {
		
	}

	@Override
	public void onReturnUpdateCAPKResult(boolean result) {
		
	}

	@Override
	public void onReturnEmvReportList(Hashtable<String, String> emvReportList) {
		
	}

	@Override
	public void onReturnEmvReport(String emvReport) {
		
	}

	@Override
	public void onReturnTransactionResult(EmvSwipeController.TransactionResult transactionResult,
			Hashtable<String, String> decodeData) {
		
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
	public void onReturnPowerOnIccResult(boolean result, String ksn,
			String atr, int atrLength) {
		
	}

	@Override
	public void onReturnPowerOffIccResult(boolean result) {
		
	}

	@Override
	public void onReturnApduResult(boolean result, String apdu, int apduLength) {
		
	}

	@Override
	public void onReturnApduResultWithPkcs7Padding(boolean result, String apdu) {
		
	}

	@Override
	public void onReturnViposExchangeApduResult(String apdu) {
		
	}

	@Override
	public void onReturnViposBatchExchangeApduResult(
			Hashtable<Integer, String> resultMap) {
		
	}

	@Override
	public void onReturnEmvCardBalance(boolean result, String tlv) {
		
	}

	@Override
	public void onReturnEmvCardDataResult(boolean result, String tlv) {
		
	}

	@Override
	public void onReturnEmvTransactionLog(String[] result) {
		
	}

	@Override
	public void onReturnEmvLoadLog(String[] result) {
		
	}

	@Override
	public void onReturnPowerOnNfcResult(boolean result, String atr,
			int atrLength) {
		
	}

	@Override
	public void onReturnPowerOffNfcResult(boolean result) {
		
	}

	@Override
	public void onReturnNfcDataResult(EmvSwipeController.NfcDataExchangeStatus status,
			String dataInResponse, int dataInResponseLength) {
		
	}

	@Override
	public void onReturnUpdateTerminalSettingResult(
			EmvSwipeController.TerminalSettingStatus status) {
		
	}

	@Override
	public void onReturnReadTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status,
			String value) {
		
	}

	@Override
	public void onRequestVerifyID(String reason) {
		
	}

	@Override
	public void onRequestCheckServerConnectivity() {
		
	}

	@Override
	public void onRequestClearDisplay() {
		
	}

	@Override
	public void onRequestReferProcess(String message) {
		
	}

	@Override
	public void onRequestAdviceProcess(String message) {
		
	}

	@Override
	public void onAutoConfigProgressUpdate(double percentage) {
		
	}

	@Override
	public void onAutoConfigCompleted(boolean isDefaultSettings,
			String autoConfigSettings) {
		
	}

	@Override
	public void onAutoConfigError(EmvSwipeController.AutoConfigError autoConfigError) {
		
	}

	@Override
	public void onBatteryLow(EmvSwipeController.BatteryStatus batteryStatus) {
		
	}

	@Override
	public void onNoDeviceDetected() {
		
	}

	@Override
	public void onDeviceHere(boolean isHere) {
		
	}

	@Override
	public void onPowerDown() {
		
	}


}
