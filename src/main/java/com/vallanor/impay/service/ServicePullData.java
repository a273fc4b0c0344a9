/*
 * Background service that, on every start command, fills a PayInfo request from stored settings
 * and posts it over HTTPS with the ClientPullService action on a new thread. The worker parses the
 * JSON reply, and when the reply yields update info, it passes that info to a handler, which posts
 * a status-bar notification. Whether tapping the notification opens ImPayActivity depends on
 * Constants.IS_APP_OUT. Binding is not supported, because onBind returns null.
 */
package com.vallanor.impay.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.data.ServicePullInfo;
import com.vallanor.impay.https.HttpsUtils;
import com.vallanor.impay.protocol.PullServiceResponse;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.ImPayActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;

public class ServicePullData extends Service {

	private String strException = "";
	private HttpsUtils mHttpsUtil;

	public EpaymentXMLData mEXMLData = null;
	
	private PayInfo payInfo;

	private NotificationManager mNotificationManager;
	private Notification notification;

	private PendingIntent contentIntent;
	private boolean isRemember = false;
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 每次启动拉取一次推送消息，有新消息时发通知
		mHttpsUtil = HttpsUtils.getInstance();
		// Must come before setParam, because initNetwork creates payInfo on the first start and
		// refreshes its fields from settings on every start.
		initNetwork();
		payInfo.setParam(new ArrayList<HashMap<String, Object>>());
		// The network call runs on a separate thread, and each start command launches another one.
		new Thread(new UpdateClientHandler()).start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Every message is treated as carrying a ServicePullInfo; msg.what is not checked.
	 */
	Handler myUpdateMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			ServicePullInfo info = (ServicePullInfo) msg.obj;
			creatNotFicationManager(info);
		};
	};

	/**
	 * The info argument is not read; the ticker, title and text are fixed. Notification id 0 means
	 * each new notification replaces the previous one.
	 */
	private void creatNotFicationManager(ServicePullInfo info) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.icon;
		CharSequence tickerText = "新的消息来了啊";
		long when = System.currentTimeMillis();
		notification = new Notification(icon, tickerText, when);
		// Adds vibration to the defaults, and auto-cancel so the notification is removed once
		// tapped.
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		CharSequence contentTitle = "My Notification";
		CharSequence contentText = "Hello World!";
		Intent notificationIntent = new Intent(this, ImPayActivity.class);
		
		// When Constants.IS_APP_OUT is set, the pending intent carries an empty intent that names no activity.
		if (Constants.IS_APP_OUT) {
			contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		} else {
			contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);
		}
		
		notification.setLatestEventInfo(getApplicationContext(), contentTitle,
				contentText, contentIntent);
		mNotificationManager.notify(0, notification);
	}
	
	/**
	 * Missing settings become empty strings, so the request is still sent with blank identity
	 * fields.
	 */
	public void initNetwork(){
		if(payInfo==null){
			payInfo = new PayInfo();
		}
		payInfo.setIMEI(BaseActivity.mSettings.getString("imei", ""));
		payInfo.setIPAddress(BaseActivity.mSettings.getString("ip_address", ""));
		payInfo.setPhoneNum(BaseActivity.mSettings.getString("BINDPHONENUM", ""));
		payInfo.setDoAction("ClientPullService");
		isRemember  = BaseActivity.mSettings.getBoolean("REMEMBER", false);
	}

	class UpdateClientHandler implements Runnable
	{
		public UpdateClientHandler() {
		}

		public void run() {
			try {
				Message m = new Message();
				// Cleared before each request. On an exception it receives the HTTPS helper's last
				// error message, and no notification is posted.
				strException = "";
				mEXMLData = mHttpsUtil.HttpsPost(true,
						payInfo.getDoAction(), payInfo);
				// A null response, or a reply that yields no update info, ends the run without
				// posting anything.
				if (null != mEXMLData) {
					String jsonStr = mEXMLData.getJSONData();
					PullServiceResponse pull = new PullServiceResponse();
					pull.parseResponse(jsonStr);
					ServicePullInfo info = pull.getUpdateInfo();
					if(info!=null){
						m.what = 264;
						m.obj = info;
						myUpdateMessageHandler.sendMessage(m);
					}
				}
			} catch (Exception e) {
				strException = mHttpsUtil.getExceptionMsg();
			}
		}
	}
}
