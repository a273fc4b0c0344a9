/*
 * Application object that runs before any screen and fills process-wide static state. It stores
 * the application context, the settings store on BaseActivity, the client version, the user name
 * derived from the package and fixed Constants values, and it restores the transaction log number
 * from settings. Screens register themselves through addActivity so that exit can finish them all
 * and end the process. It also implements the card-reader listener interface, but every one of
 * those callbacks is empty, so events delivered here have no effect.
 */
package com.vallanor.impay.ui.roc1;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.location.LocationClient;
import com.bbpos.wisepad.WisePadController;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.base.DroidBaseActivity;
import com.vallanor.impay.base.OemConfigure;
import com.vallanor.impay.data.LocationInfo;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.data.UserInfo;
import com.vallanor.impay.service.HeadsetPlugReceiver;
import com.vallanor.impay.swiper.CMbosSwiperStateListener;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.SystemInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class JfpalApplication extends Application implements CMbosSwiperStateListener {

    /**
     * Set in onCreate to the application context, so it is null until the application has been
     * created.
     */
    public static Context context;
	public static UserInfo userInfo = null;
	/**
	 * There are two registries because BaseActivity and DroidBaseActivity are separate types. Both
	 * lists are static and live as long as the process.
	 */
	private static List<BaseActivity> activityList = new LinkedList<BaseActivity>();
	private static List<DroidBaseActivity> droidBaseActivities = new LinkedList<DroidBaseActivity>();
	public static UpdateInfo update = null;
	public LocationClient mLocationClient;
	public MyLocationListenner mMyLocationListener;

	public static boolean laterNeedPay = true;

	public static void addActivity(BaseActivity activity) {
		activityList.add(activity);
	}

	public static void addActivity(DroidBaseActivity activity) {
		droidBaseActivities.add(activity);
	}

	/**
	 * Finishes every registered activity of both kinds and then ends the process with
	 * System.exit(0). If finishing throws, the exception is printed and System.exit is skipped, so
	 * the process keeps running.
	 */
	public static void exit() {
		try {
			if (activityList.size() != 0 || activityList != null) {
				for (BaseActivity activity : activityList) {
					activity.finish();
				}
			}
			if (droidBaseActivities.size() != 0 || droidBaseActivities != null) {
				for (DroidBaseActivity baseActivity : droidBaseActivities) {
					baseActivity.finish();
				}
			}
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

        context = getApplicationContext();
		// 耳机孔刷卡器插拔 (HEADSET_PLUG only reaches receivers registered in code)
		registerReceiver(new HeadsetPlugReceiver(), new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        // The version name is read from the package and stored globally before it is logged.
        Constants.CLIENTVERSION = SystemInfo.getVersionName(this);
		LogUtil.printInfo("版本:" + Constants.CLIENTVERSION);
		// This is assigned before the TRANS_LOG_NO read below, because that read and every
		// activity use settings through this static field.
		BaseActivity.mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
		// Takes the text after the last dot of the package name: for a package "a.b.c" APPUSER
		// becomes "c". A name without a dot leaves APPUSER unchanged.
		if(this.getPackageName()!=null&&this.getPackageName().contains(".")){
		    Constants.APPUSER = this.getPackageName().substring(this.getPackageName().lastIndexOf(".")+1);
		}
		Constants.API_SIGN_KEY = "YOUR_API_SIGN_KEY";
		// 城市信息和经纬度初始化
		HandSignActivity.cityLocationInfo = new LocationInfo("0", "0");
		// These fixed settings keys and defaults are written again on every start. Together with
		// the 0,0 city location set just above, they give screens values to use before any
		// location is known.
		Constants.CLIENTTYPE = "02";
		Constants.SET_LAT = "lat";
		Constants.SET_LON = "lon";
		Constants.SET_CITY_NAME = "city_name";
		Constants.CITY_NAME = "";
		Constants.SET_CITY_CODE = "city_code";
		Constants.CITY_CODE =  "|||";
		// Restores the last saved transaction log number, or 0 on first run, so numbering
		// continues across restarts.
		CryptoUtils.getInstance().setTransLogNo(BaseActivity.mSettings.getLong("TRANS_LOG_NO", 0));
		// The OEM setup runs last, after Constants and the settings field are in place.
		OemConfigure.getOemConfigure(this);

		
	}

	/**
	 * These reader callbacks, down to the end of the class, all have empty bodies; the application
	 * only satisfies the interface.
	 */
	@Override
	public void onConnected(BluetoothDevice device) {

	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onError(com.bbpos.wisepad.WisePadController.Error errorState) {

	}

	@Override
	public void onError(com.bbpos.wisepad.WisePadController.Error errorState,
			String errorMessage) {

	}

	@Override
	public void onRequestInsertCard() {

	}

	@Override
	public void onRequestOnlineProcess(String tlv) {

	}

	@Override
	public void onRequestPinEntry() {

	}

	@Override
	public void onRequestFinalConfirm() {

	}

	@Override
	public void onReturnAmount(String amount, String currencyCode) {

	}

	@Override
	public void onRequestSetAmount() {

	}

	@Override
	public void onRequestSelectApplication(ArrayList<String> appList) {

	}

	@Override
	public void onRequestTerminalTime() {

	}

	@Override
	public void onReturnCheckCardResult(WisePadController.CheckCardResult checkCardResult,
			Hashtable<String, String> decodeData) {

	}

	@Override
	public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult,
			Hashtable<String, String> data) {

	}

	@Override
	public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
	}

	@Override
	public void onWaitingForCard() {

	}

	@Override
	public void onRequestDisplayText(WisePadController.DisplayText displayText) {

	}

	@Override
	public void onReturnAmountConfirmResult(boolean arg0) {

	}

	@Override
	public void onBatteryLow(WisePadController.BatteryStatus arg0) {

	}

	@Override
	public void onReturnEncryptPinResult(Hashtable<String, String> arg0) {

	}

	@Override
	public void onPrintDataCancelled() {

	}

	@Override
	public void onPrintDataEnd() {

	}

	@Override
	public void onRequestPrintData(int arg0, boolean arg1) {

	}

	@Override
	public void onReturnCancelCheckCardResult(boolean arg0) {
		
	}

	@Override
	public void onReturnInjectSessionKeyResult(boolean arg0,
						   Hashtable<String, String> arg1) {
		
	}

	@Override
	public void onReturnMagStripeCardNumber(
			WisePadController.CheckCardResult arg0, String arg1) {
		
	}

	@Override
	public void onReturnAmount(Hashtable<String, String> arg0) {
		
	}

	@Override
	public void onWaitingReprintOrPrintNext() {
		
	}

	@Override
	public void onReturnApduResult(boolean arg0, String arg1, int arg2) {
		
	}

	@Override
	public void onReturnApduResultWithPkcs7Padding(boolean arg0, String arg1) {
		
	}

	@Override
	public void onReturnPowerOffIccResult(boolean arg0) {
		
	}

	@Override
	public void onReturnPowerOnIccResult(boolean arg0, String arg1,
						 String arg2, int arg3) {
		
	}

	@Override
	public void onReturnPrintResult(WisePadController.PrintResult arg0) {
		
	}

	@Override
	public void onReturnScanResults(List<BluetoothDevice> arg0) {
		
	}

	@Override
	public void onScanStopped() {
		
	}

	@Override
	public void onScanTimeout() {
		
	}
}
