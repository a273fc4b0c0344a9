/*
 * Serves as the single entry point for a Bluetooth card reader. It uses classic Bluetooth when the
 * phone lacks the BLE feature or runs below API level 18, and BLE otherwise, then builds the
 * matching chat service and a DataTransmit that carries frames over it. Connection-state callbacks
 * create or tear down an ArqService session, and the LCD, misc, key, security and EMV helpers all
 * run on that session. Callers get the instance, scan, connect, run finishInitDevice and then
 * startPOS or startGetCardNo. Card-reading events come back from FlogCardImpl through
 * MyFlotCardListener and are forwarded to the MposListener.
 */
package com.vallanor.impay.myblue;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.witsi.arqII.ArqEmvCommon;
import android.witsi.arqII.ArqEmvFile;
import android.witsi.arqII.ArqKeyRel;
import android.witsi.arqII.ArqLcd;
import android.witsi.arqII.ArqMisc;
import android.witsi.arqII.ArqSecurity;
import android.witsi.arqII.ArqService;
import android.witsi.arqII.ConnectionLostListener;
import android.witsi.arqII.DataTransmit;
import android.witsi.arqII.EmvParam;
import android.witsi.arqII.MposDialogContent;

import com.vallanor.impay.myblue.bluetooth.four.Blue4toothChatService;
import com.vallanor.impay.myblue.bluetooth.three.Blue3toothChatService;

import java.util.Set;

/**
 * 刷卡器操作入口
 */
public class MposMain {
	/**
	 * Link used for every read, write and connection-state query; initBluetooth always ends by
	 * creating it through setupChat.
	 */
	private BluetoothChatService mChatService = null;
	/**
	 * Singleton instance; releaseDevice sets it to null so the next getMposMain call runs the
	 * Bluetooth setup again.
	 */
	private static MposMain mposMian;
	Context context;
	private MposListener listener;
	DataTransmit dataTransmit;
	/**
	 * Zero value passed as the EMV init number, the dialog line option and an lcdReverse argument.
	 */
	static final int DEFAULT_NO=0;
	/**
	 * True once selectKeyGroup has succeeded on the current connection; it is cleared on
	 * disconnect and on release, so the key group is selected again before the next transaction.
	 */
	private boolean selectKeyNo=false;
	/**
	 * Compared with the reader's application version in initDevice to fill device.needUpdate.
	 */
	private String CURRENT_CODE="1.5.10";
	/**
	 * 默认搜索蓝牙时间
	 */
	private int SCAN_PERIOD=5000;
	/**
	 * Static session that every reader helper is built on; null while no connection is open, which
	 * the display and echo methods check before use.
	 */
	static ArqService mArqService = null;
	ArqSecurity mArqSecurity=null;
	/**
	 * True while a scan is running; it stops startScanDevice from starting a second scan and makes
	 * conectionDevice stop scanning first.
	 */
	static boolean IN_SEARCH_STATE = false;
	static final boolean needReInit=false;
	public static final int MESSAGE_CONFIG_END=1;
	private MposMain(MposListener listener){
		this.listener=listener;
	}

	/**
	 *
	 * 功能描述：获取 MposMain 的实例
	 *
	 * @param context 上下文
	 * @param listener 回掉接口
	 * @return MposMain 对应的实例
	 */

	public static MposMain getMposMain(Context context, MposListener listener) {
		// Only the first call keeps the context and sets up Bluetooth; later calls just swap in
		// the new listener and ignore their context argument.
		if (mposMian == null) {
			mposMian = new MposMain(listener);
			mposMian.context = context;
			mposMian.initBluetooth();
		}
		mposMian.listener=listener;
		return mposMian;

	}
	public void setListener(MposListener listener){
		this.listener=listener;
	}
	private void initBluetooth() {
		// Build.VERSION.SDK is the API level as a string; the classic path registers a receiver
		// because classic discovery reports found devices and its end through broadcasts, while LE
		// scans report through a callback.
		int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE) || sdkVersion < 18) {
			mposMian.initBleDev3();
			IntentFilter filter = new IntentFilter(
					BluetoothDevice.ACTION_FOUND);
			context.registerReceiver(mposMian.mReceiver, filter);
			// 注册监听：搜索结束
			filter = new IntentFilter(
					BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			context.registerReceiver(mposMian.mReceiver, filter);
		} else {
			if (context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				mposMian.initBleDev4();
			}
		}
		// initBleDev3 and initBleDev4 create the chat service only when Bluetooth is on, so this
		// call makes sure it also exists when Bluetooth is off.
		setupChat();
	}
	/**
	 * 初始化mChatService
	 *
	 */
	private void setupChat() {
		LogUtil.d("setupChat", "setupChat()");
		// Initialize the BluetoothChatService to perform bluetooth connections
		if (mChatService == null) {
			int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
			if (!context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE) || sdkVersion < 18) {
				// The transport must match the chat service: the BLE variant splits frames into
				// 40-byte writes, the classic one writes each frame whole.
				dataTransmit = m3dataTransmit;
				mChatService = new Blue3toothChatService(context,myBloothConnectListener);
			} else {
				if (context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					dataTransmit = mBleDataTransmit;
					mChatService = new Blue4toothChatService(context,myBloothConnectListener);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public synchronized void releaseDevice() {
		// Stops scanning and drops the pending scan-stop callback, then ends card reading and the
		// session before closing the link.
		if (mBtAdapter != null) {
			if (mBtAdapter.isDiscovering()) {
				mBtAdapter.cancelDiscovery();
			}
			if (IN_SEARCH_STATE && mLeScanCallback != null) {
				mBtAdapter.stopLeScan(mLeScanCallback);
				IN_SEARCH_STATE = false;
			}
		}
		if (scanHandler != null) {
			scanHandler.removeCallbacksAndMessages(null);
		}
		closeArqService();
		if (mChatService != null)
			mChatService.close();
		int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		// Same test as initBluetooth, because the discovery receiver was registered only on the
		// classic path.
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE) || sdkVersion < 18) {
			mposMian.context.unregisterReceiver(mReceiver);
		}
		selectKeyNo=false;
		mposMian = null;
	}

	/**
	 * 功能描述：获取Api的版本号
	 *
	 * @return 库的版本号
	 */
	public String getApiVersion(){
		return softVersion;
	}
	
	public int setScreenLight(int gary){
		ArqLcd mArqLcd;
		mArqLcd = new ArqLcd(context, mArqService);
		return mArqLcd.lcdReverse(gary);
	}
	/**
	 * 功能描述：获取当前读卡器的信息
	 *
	 * @return 设备信息
	 */
	public Device getDeviceInfo(){
		// Device info is read lazily on the first request after connecting, with errors reported
		// to the listener; it returns null if reading fails or the link is down.
		if(mChatService.getConnectState()&& device==null){
			initDevice(true);
		}
			
		return device;
	}

	/**
	 * Returns -1 when not connected, -2 when key group selection fails, 1 when a card read is
	 * already running, and otherwise the result of startFlogCard.
	 */
	public int startPOS(String orderId,String transLogo,double cash,EmvParam.TransType transType) {
		int result = -2;
		if (mChatService.getConnectState()) {

			if (!selectKeyNo ) {
				boolean boo = selectKeyGroup();
				if (!boo) {
					if (listener != null) {
						listener.onYJEMVError(-2, "秘钥选择失败，请重试");
					}
					return -2;
				}
			}
			FlogCardImpl flog = FlogCardImpl.getInstance(this,
					new MyFlotCardListener());

			if (flog.flogCardStatus()) {
				result = 1;
			} else {
				result = flog.startFlogCard(transType, cash, transLogo, orderId,false);
			}

		} else {
			result = -1;
			if (listener != null) {
				listener.onYJEMVError(-1, "指令发送失败，请重试");
			}
		}
		return result;
	}
	/**
	 * Same checks as startPOS, but it starts a cash-type read with zero amount and fixed
	 * placeholder ids and the last flag set to true; if a read is already running it returns 1 and
	 * starts nothing.
	 */
	public int startGetCardNo(){
		int result = 1;
		if (mChatService.getConnectState()) {

			if (!selectKeyNo ) {
				boolean boo = selectKeyGroup();
				if (!boo) {
					if (listener != null) {
						listener.onYJEMVError(-2, "秘钥选择失败，请重试");
					}
					return -2;
				}
			}
			FlogCardImpl flog = FlogCardImpl.getInstance(this,
					new MyFlotCardListener());
			if(!flog.flogCardStatus()) {
				result = flog.startFlogCard(EmvParam.TransType.EMV_TRANS_CASH, 0, "000000", "00000000000000000000000000000000",true);
			}
		} else {
			result = -1;
			if(listener != null){
				listener.onYJEMVError(-1, "指令发送失败，请重试");
			}
		}
		return result;
	}
	/**
	 * Returns -1 when not connected; otherwise it hands the result to senPayResult and returns 1
	 * whatever that call does.
	 */
	public int sendPayResult(boolean boo, String authCode,byte[] filed55){
		int result;
		if (mChatService.getConnectState()) {
			FlogCardImpl flog = FlogCardImpl.getInstance(this,
					new MyFlotCardListener());
			flog.senPayResult(boo,authCode,filed55);
			result=1;
		}else{
			result=-1;
		}
		return result;
	}

	/**
	 * 取消刷卡
	 */
	public int cancelWaitForCard(){
		// Does not check the connection; it passes true to stopFlogCard, whereas closeArqService
		// passes false.
		int result;
		FlogCardImpl flog = FlogCardImpl.getInstance(this,
				new MyFlotCardListener());
		result=flog.stopFlogCard(true);
		return result;
	}
	public Set<BluetoothDevice> getBondedDevices(){
		return mBtAdapter.getBondedDevices();
	}

	@SuppressLint("NewApi")
	public int startScanDevice(){
		// Returns -1 when Bluetooth is off or the LE scan cannot start, 0 when classic discovery
		// fails to start, and 1 when a scan is started or already running.
		int code=1;
		if (!mBtAdapter.isEnabled()) {
			code=-1;
			if (listener != null) {
				listener.onBloothNotOpen();
			}
		} else if (IN_SEARCH_STATE) {
			IN_SEARCH_STATE = true;
			code=1;
		} else {
			boolean result=false;
			int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
			if (!context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE) || sdkVersion < 18) {
				if (mChatService == null) {
					setupChat();
				}
				// If classic discovery is already running, nothing is restarted and the code stays
				// 1.
				if (!mBtAdapter.isDiscovering()) {
					result = mBtAdapter.startDiscovery();
					if (!result) {
						code = 0;
					}
				}
			} else {

				if (context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					BluetoothManager bluetoothManager = (BluetoothManager) context
							.getSystemService(Context.BLUETOOTH_SERVICE);
					mBtAdapter = bluetoothManager.getAdapter();
					// A new callback object is made for each scan and kept in the field, because
					// stopLeScan must receive the same instance that was passed to startLeScan.
					mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
						@Override
						public void onLeScan(final BluetoothDevice device,
								int rssi, byte[] scanRecord) {
							if (listener != null)
								listener.onFindDevice(device);
						}
					};
					// While classic discovery is active, no LE scan is started; the flag is simply
					// set.
					if (mBtAdapter.isDiscovering()) {
						IN_SEARCH_STATE = true;
						code= 1;
					} else {
						result = mBtAdapter.startLeScan(mLeScanCallback);
						if (result) {
							IN_SEARCH_STATE = true;
							// The Handler binds to the calling thread's Looper and stops the scan
							// after SCAN_PERIOD (5000 ms), then reports the end; it is kept so
							// releaseDevice can cancel it.
							final Handler handler = new Handler();
							scanHandler = handler;
							handler.postDelayed(new Runnable() {
								@SuppressLint("NewApi")
								@Override
								public void run() {
									mBtAdapter.stopLeScan(mLeScanCallback);
									IN_SEARCH_STATE = false;
									if (listener != null) {
										listener.onFinishFindDevice();
									}
								}
							}, SCAN_PERIOD);
							code = 1;
							LogUtil.d("startLeScan..", "true.......");
						}else{
							code=-1;
						}
					}
				} else {
					code=-1;
				}
			}
		}
		return code;
	}

	@SuppressLint("NewApi")
	public int conectionDevice(BluetoothDevice device, boolean secure){
		int result;
		// Returns -1 when Bluetooth is off, and otherwise whatever the chat service's connect
		// returns.
		if (!mBtAdapter.isEnabled()) {
			result=-1;
			if (listener != null) {
				listener.onBloothNotOpen();
			}
			return result;
		}
		// A running scan is stopped before connecting, because discovery competes with a new
		// connection; the 1 s pause blocks the calling thread.
		if (mBtAdapter.isDiscovering() || IN_SEARCH_STATE) {
			int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
			if (!context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE) || sdkVersion < 18) {
				mBtAdapter.cancelDiscovery();
			} else {
				mBtAdapter.stopLeScan(mLeScanCallback);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// An existing connection is closed and dropped first, with another 1 s pause, so the call
		// can block for up to about two seconds.
		if (getConnectionState()) {
			closeArqService();
			if(mChatService!=null)
			mChatService.disconnect();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		result = mChatService.connect(device, secure);
		return result;
	}
	/**
	 * 经典蓝牙通信接口
	 */
	DataTransmit m3dataTransmit = new DataTransmit() {

		// Returns null when there is no chat service; otherwise it returns whatever read gives and
		// logs non-empty frames in hex.
		@Override
		public byte[] _arq_receive_frame() {
			byte[] rVal = null;
			if (mChatService != null) {
				rVal = mChatService.read();
				if (rVal != null && rVal.length > 0) {
					LogUtil.i("_arq_receive_frame",
							"_arq_receive_frame():" + TOOL.hexByte2HexStr(rVal));
				}
			}
			return rVal;
		}

		// Writes the frame in one call; returns 0 when a chat service exists and -1 when it does
		// not.
		@Override
		public int _arq_send_frame(byte[] data) {
			int rVal = -1;
			if (mChatService != null) {// 发送数据
				if (data != null && data.length > 0) {
					LogUtil.i("_arq_send_frame",
							"_arq_send_frame():" + TOOL.hexByte2HexStr(data));
				}
				mChatService.write(data);
				rVal = 0;
			}
			return rVal;
		}
	};
	/**
	 * BLE 通信接口
	 */
	DataTransmit mBleDataTransmit = new DataTransmit() {

		@Override
		public byte[] _arq_receive_frame() {
			byte[] rVal = null;
			if (mChatService != null) {
				rVal = mChatService.read();
				if (rVal != null && rVal.length > 0) {
					LogUtil.i("mBleDataTransmit", "333333333333333333333333333333333333");
					LogUtil.i("mBleDataTransmit",
							"_arq_receive_frame():" + TOOL.hexByte2HexStr(rVal));
				}
			}
			return rVal;
		}

		// Sends the frame in pieces of at most 40 bytes with 10 ms between them; for example, a
		// 95-byte frame goes out as 40, 40 and 15 bytes. It returns 0 even when there is no chat
		// service.
		@Override
		public int _arq_send_frame(byte[] data) {
			if (mChatService != null) {
				if (data != null && data.length > 0) {
					LogUtil.i("mBleDataTransmit",
							"_arq_send_frame():" + TOOL.hexByte2HexStr(data));
				}
				// 按每包最多40字节分包发送
				int len = 0;
				while (len < data.length) {
					int tmpLen = data.length - len;
					byte[] tmpBuf;
					if (tmpLen > 40) {
						tmpBuf = new byte[40];
						System.arraycopy(data, len, tmpBuf, 0, 40);
						len += 40;
					} else {
						tmpBuf = new byte[tmpLen];
						System.arraycopy(data, len, tmpBuf, 0, tmpLen);
						len += tmpLen;
					}
					mChatService.write(tmpBuf);
					TOOL.ProgramSleep(10L);
				}
			}
			return 0;
		}
	};
	/**
	 * 蓝牙连接状态监听
	 */
	BluetoothChatService.BloothConnectListener myBloothConnectListener = new BluetoothChatService.BloothConnectListener() {

		// Handles only MESSAGE_STATE_CHANGE. NONE and LOST close the session and force key
		// selection again, CONNECTED opens a new session, and any other state is ignored.
		@Override
		public void onStateChange(int code, Object state) {
			LogUtil.d("hler", "+++ handleMessage +++:" + code + ":" + state);
			switch (code) {
				case BluetoothChatService.MESSAGE_STATE_CHANGE:
					LogUtil.d("hler", "MESSAGE_STATE_CHANGE: " + state);
					switch ((Integer) state) {
						case BluetoothChatService.STATE_NONE:
						case BluetoothChatService.STATE_LOST:
							closeArqService();
							selectKeyNo = false;
							if (listener != null) {
								listener.onDeviceDisConnected();
							}
							break;
						case BluetoothChatService.STATE_CONNECTED:
							initArqService();
							if (listener != null) {
								listener.onDeviceConnected();
							}
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Set by initBleDev3 or initBleDev4 and fetched again on each BLE scan; it is null on a phone
	 * without Bluetooth.
	 */
	private BluetoothAdapter mBtAdapter;
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback;
	private Handler scanHandler;

	/**
	 * The session wraps the dataTransmit chosen in setupChat; when the session reports a lost
	 * connection, it disconnects the chat link.
	 */
	private void initArqService() {
		mArqService = new ArqService(dataTransmit, new ConnectionLostListener() {
			@Override
			public void onConnectionLost() {
				mChatService.disconnect();
			}
		});
		 mArqSecurity = new ArqSecurity(context, mArqService);
	}
	
	/**
	 * Cached reader info; closeArqService clears it so the next access reads it again.
	 */
	private Device device;
	
	/**
	 * Sets the reader's date, then makes a fixed series of queries into fresh 100-byte buffers,
	 * each returning a length. Any length of 0 or less stops with -1 and leaves the cached device
	 * unchanged, because the cache is assigned only at the end. beAsyc decides whether failures
	 * reach the listener. Some values are kept as hex strings and others are decoded as text.
	 */
	private int initDevice(boolean beAsyc) {
		int result = 1;
		LogUtil.d("initDevice...","....initDevice");
		Device device= new Device();
		ArqMisc arqMisc = new ArqMisc(context, mArqService);
		arqMisc.setDate(TOOL.getDate());
		byte[] rbuff = new byte[100];
		int reVal = arqMisc.getSystemInfo(1, rbuff);
		if (reVal <= 0) {
			result = -1;
			if (listener != null  && beAsyc) {
				listener.onYJEMVError(reVal, "获取系统版本号失败" + reVal);
			}
			return result;
		}
		device.softVersion = TOOL.hexByte2HexStr(rbuff, 0, reVal);
		rbuff = new byte[100];
		reVal = arqMisc.getSystemInfo(3, rbuff);
		if (reVal <= 0) {
			result = -1;
			if (listener != null  && beAsyc) {
				listener.onYJEMVError(reVal, "获取硬件版本号失败" + reVal);
			}
			return result;
		}
		device.hardVersion = TOOL.hexByte2HexStr(rbuff, 0, reVal);
		rbuff = new byte[100];
		reVal = arqMisc.getSystemInfo(2, rbuff);
		if (reVal <= 0) {
			result = -1;
			if (listener != null && beAsyc) {
				listener.onYJEMVError(reVal, "获取设备号失败" + reVal);
			}
			return result;
		}
		device.termId = new String(rbuff, 0, reVal);
		rbuff = new byte[100];
		reVal = arqMisc.getSystemInfo(4, rbuff);
		if (reVal <= 0) {
			result = -1;
			if (listener != null && beAsyc) {
				listener.onYJEMVError(reVal, "获取屏亮度失败" + reVal);
			}
			return result;
		}
		device.screenLight = TOOL.hexByte2HexStr(rbuff, 0, reVal);
		rbuff = new byte[100];
		reVal = arqMisc.getSystemInfo(6, rbuff);
		if (reVal <= 0) {
			result = -1;
			if (listener != null && beAsyc) {
				listener.onYJEMVError(reVal, "获取屏亮度失败" + reVal);
			}
			return result;
		}
		device.psam = new String(rbuff, 0, reVal);
		rbuff = new byte[100];
		reVal = arqMisc.getRdpVer(rbuff);
		if (reVal <= 0) {
			result = -1;
			if (listener != null && beAsyc) {
				listener.onYJEMVError(reVal, "获取屏亮度失败" + reVal);
			}
			return result;
		}
		device.AppVersion = new String(rbuff, 0, reVal);
		device.needUpdate= TOOL.comPareVersion(CURRENT_CODE, device.AppVersion);
		this.device=device;
		return result;
	}

	/**
	 * Stops a running card read, drops the cached device and ends the session; with no session
	 * open, only the first two steps happen.
	 */
	private void closeArqService() {
		FlogCardImpl flog = FlogCardImpl.getInstance(this,
				new MyFlotCardListener());
		if (flog.flogCardStatus()) {
			flog.stopFlogCard(false);
		}
		device=null;
		LogUtil.d("closeArqService","closeArqService......");
		if (mArqService != null) {
			mArqService.OnFinishService();
			mArqService = null;
			mArqSecurity=null;
		}
	}

	/**
	 * Returns false only when no adapter exists, reporting -10002; if Bluetooth is off it reports
	 * that and still returns true.
	 */
	private boolean initBleDev3() {
		boolean result = true;
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter == null) {
			result = false;
			if (listener != null) {
				listener.onYJEMVError(-10002,
						"Bluetooth is not available");
			}
		} else {
			if (!mBtAdapter.isEnabled()) {
				if (listener != null) {
					listener.onBloothNotOpen();
				}
			} else {
				if (mChatService == null)
					setupChat();
			}
		}
		return result;
	}

	/**
	 * Same logic as initBleDev3, but the adapter comes from BluetoothManager.
	 */
	@SuppressLint("NewApi")
	private boolean initBleDev4() {
		boolean result = true;
		BluetoothManager bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		mBtAdapter = bluetoothManager.getAdapter();
		if (mBtAdapter == null) {
			result = false;
			if (listener != null) {
				listener.onYJEMVError(-10002,
						"Bluetooth is not available");
			}
		} else {
			if (!mBtAdapter.isEnabled()) {
				if (listener != null) {
					listener.onBloothNotOpen();
				}
			} else {
				if (mChatService == null)
					setupChat();
			}
		}

		return result;
	}


	// The BroadcastReceiver that listens for discovered devices and
	// notifies the listener when discovery is finished
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards each device found by classic discovery and clears the search flag when
			// discovery finishes.
			String action = intent.getAction();

			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (listener != null)
					listener.onFindDevice(device);
				// When discovery is finished
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				IN_SEARCH_STATE = false;
				if (listener != null) {
					listener.onFinishFindDevice();
				}
			}
		}
	};

	/**
	 * Passes FlogCardImpl card-reading events on to the MposListener; events are dropped while no
	 * listener is set.
	 */
	class MyFlotCardListener implements FlogCardImpl.FlotCardListener {

		@Override
		public void onError(int respond, String desc) {
			if (listener != null) {
				// The cast keeps only the low byte, so 200 becomes -56 and values from -128 to 127
				// pass unchanged.
				listener.onYJEMVError((byte) respond, desc);
			}
		}

		@Override
		public void backDesData(String txtPan, String desData,int readCardType) {
			if (listener != null) {
				String id ;
				// Prefixes the data with a tag chosen by readCardType and its byte length in hex.
				// For example, 16 hex characters give 8 bytes, hex "8", which formatLength brings
				// to four characters.
				if(readCardType==1){
					id="FA00";
				}else{
					id="FB00";
				}
				desData=id+TOOL.formatLength(Integer.toHexString(desData.length()/2),4)+desData;
				listener.onGetTrackData(txtPan, desData);
			}

		}

		@Override
		public void backStatus(int transStatus) {
			if (listener != null) {
				listener.onTransStatusChange(transStatus);
			}

		}

		@Override
		public void backCandNo(String cardNo) {

			if (listener != null) {
				listener.onBackCardNo(cardNo);
			}

		}

		@Override
		public void onBackCancelFlot() {
			if (listener != null) {
				listener.onFlotCardCancer();
			}

		}

	}
	/**
	 * Clears the screen first so only this text shows; it does nothing without a session.
	 */
	public synchronized void LcdString(int x,int y,String data){
		if(mArqService!=null){
			ArqLcd mArqLcd;
			mArqLcd = new ArqLcd(context, mArqService);
			mArqLcd.lcdClear();
			mArqLcd.lcdString(x,y,data);
		}
	}

	/**
	 * 显示处于空闲状态的主页面
	 */
	public  void showMainView(){
		// Newer reader firmware draws its own idle screen; older firmware gets a welcome text and
		// the date, plus a name line built from psam characters at index 9 to 14 when the device
		// info is known. isNewVersion may query the reader first.
		if(mArqService!=null){
			if(isNewVersion()){
				ArqLcd mArq=new ArqLcd(context, mArqService);
				mArq.lcdShowDesk();
			}else{
				ArqLcd mArqLcd = new ArqLcd(context, mArqService);
				mArqLcd.lcdClear();
				String str="欢迎使用示例支付";
				mArqLcd.lcdString(0, 10,str);
				if(device!=null&& device.psam!=null) {
					mArqLcd.lcdString(0, 26, "蓝牙名:ZF200M-"+ device.psam.substring(9, 15));
					mArqLcd.lcdString(0, 40, TOOL.formatDate());
				} else {
					mArqLcd.lcdString(0, 26, TOOL.formatDate());
				}
			}
		}

	}
	/**
	 * 向蓝牙刷卡器发送空数据
	 */
	public  void sendNullContent(){
		// Sends an echo request with argument 1 to the reader; it does nothing without a session.
		if(mArqService!=null)
		{
			ArqMisc mArqMisc=new ArqMisc(context, mArqService);
			mArqMisc.echoWithOutPermission(1);
		}
	}
	/**
	 * 功能描述：获取当前终端号与psam卡号
	 *
	 * @return 终端号与PSAM 卡号
	 */
	String getPsamInfo(){
		// Tries reading device info up to twice without notifying the listener; returns the
		// terminal id joined with psam, or null.
		if(device==null){
			if(initDevice(false)<0){
				initDevice(false);
			}
		}
		return device==null ? null:(device.termId+device.psam) ;
	}
	/**
	 * 初始化emv内核参数
	 */
	public int finishInitDevice(String terminalId,String merchantNo,String merchantName){
		// An emvInit result above -3 is final: a negative one is reported and returned, and a
		// non-negative one completes with 1. A result of -3 or below rewrites the terminal config,
		// then the AIDs, then the CAPKs, stopping at the first negative result and returning it.
		// For example, -2 is reported with no rewrite, while -3 triggers the rewrite.
		int result;
		ArqEmvCommon mArqEmvCommon=new ArqEmvCommon(context,mArqService);
		result=mArqEmvCommon.emvInit(DEFAULT_NO);
		if(result>-3){
			if(result<0){
				if(listener!=null)listener.onYJEMVError(result,"emv初始化失败ret ="+result);
			}else{
				if(listener!=null)listener.onDeviceInitComplate();
				result=1;
			}
		}else{
			// 返回值不大于-3时重新写入EMV参数
			ArqEmvFile mArqEmvFile=new ArqEmvFile(context,mArqService);
			result= DevAbout.initEmvConfigSet(mArqEmvFile,terminalId,merchantNo,merchantName);//初始化TERM CONFIG
			if(result<0){
				if(listener!=null)listener.onYJEMVError(result,"初始化 TERM CONFIG失败 ret = "+result);
			}else{
				result=DevAbout.setEmvAid(mArqEmvFile);
				if(result<0){
					if(listener!=null)listener.onYJEMVError(result,"初始化aid失败 ret = "+result);
				}else{
					result=DevAbout.setEmvCapk(mArqEmvFile);
					if(result<0){
						if(listener!=null)listener.onYJEMVError(result,"初始化CAPK  ret ="+result);
					}else{
						if(listener!=null)listener.onDeviceInitComplate();
						result=1;
					}
				}
			}
		}

		return result;
	}

	/**
	 * 功能描述：选择密钥组
	 *
	 * @return 是否全部选择成功
	 **/
	private boolean selectKeyGroup() {
		// Any non-negative result from setCurKeyGroup counts as success and marks the key group as
		// chosen for this connection.
		boolean result=false;
		ArqKeyRel mArqKeyRel=new ArqKeyRel(context,mArqService);
		int i=mArqKeyRel.setCurKeyGroup(0, 0);
		if(i>=0){
			selectKeyNo=true;
			result=true;
		}
		return result;
	}


	/**
	 * 功能:获取当前蓝牙的连接状态
	 *
	 * @return boolean true:连接正常  false:未连接
	 */
	public boolean getConnectionState() {
		if (mChatService != null)
			return mChatService.getConnectState();
		return false;
	}
	/**
	 * 交易开始显示
	 * @param transType 交易类型
	 * @param cash 金额
	 * @param content 显示内容
	 * @param isShowOrderId 是否为获取卡号
	 */
	int transBeginShow(EmvParam.TransType transType,double cash, String content,boolean isShowOrderId){
		// Makes up to four attempts with a 500 ms pause after each failure and returns the last
		// result, or -1 without a session. For example, two failures then a success take three
		// attempts and about 1 s of sleep.
		int result=-1;
		if (mArqService != null) {
			int index=0;
			while (result <0 && index < 4) {
				index++;
				if(isNewVersion()){
					result=newShowView(transType,cash, content,isShowOrderId);
				}else{
					result=oldShowView(transType, cash,content,isShowOrderId);
				}
				if (result < 0)
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
		}
		return result;
	}

	/**
	 * 旧版本设备程序的显示界面
	 */
	int oldShowView(EmvParam.TransType transType,double cash, String content,boolean isShowOrderId){
		// Writes the title line, then prepends the amount and two blank lines to the content when
		// cash is positive; it returns the result of the final content write.
		ArqLcd mArqLcd;
		int result=-1;
		if (mArqService != null) {
			mArqLcd = new ArqLcd(context, mArqService);
			mArqLcd.lcdClear();
			mArqLcd.lcdReverse(DEFAULT_NO);
			if(isShowOrderId){
				mArqLcd.lcdString(0, 10, "      获取卡号       ");
			}else{
				mArqLcd.lcdString(0, 10,  "        "+ TOOL.convertTransType(transType)+"         ");
				if(cash>0){
					content="金额:"+cash+"  \n\n"+content;
				}
			}
			mArqLcd.lcdReverse(1);

			result= mArqLcd.lcdString(0, 26, content);
		}
		return result;
	}
	/**
	 * May query the reader to fill the device cache; returns false when the info cannot be read,
	 * and otherwise compares the firmware version with 1.5.8.
	 */
	boolean isNewVersion(){
		boolean isNewVersion;
		if(device==null){
			initDevice(false);
		}
		if(device==null){
			return false;
		}
		isNewVersion=TOOL.comPareVersion(device.AppVersion,"1.5.8");
		return isNewVersion;
	}

	/**
	 * 新版本设备程序的显示界面
	 */
	int newShowView(EmvParam.TransType transType,double cash, String content,boolean isShowOrderId){
		int result;
		ArqLcd mArqLcd = new ArqLcd(context, mArqService);

		MposDialogContent contentDialog=new MposDialogContent();
		if(isShowOrderId){
			contentDialog.setTitle(DEFAULT_NO, "获取卡号");
		}else{
			contentDialog.setTitle(DEFAULT_NO, TOOL.convertTransType(transType));
			if(cash>0){
				contentDialog.setLine1(DEFAULT_NO,"金额:"+cash);
			}
		}

		if(content.contains("\n")||content.length()>11){
			if(content.equals("提示:请确认此卡是否纯磁条卡,如果为纯磁条卡请按确认键继续交易")){
				contentDialog.setLine1(DEFAULT_NO,"提示:请确认此卡是否纯");
				contentDialog.setLine2(DEFAULT_NO,"磁条卡,如果为纯磁条卡");
				contentDialog.setLine3(DEFAULT_NO,"请按'确认'键继续交易");
			}else{
				contentDialog.setLine1(DEFAULT_NO,content);
			}

		}else{
			contentDialog.setLine2(DEFAULT_NO,content);
		}
		result= mArqLcd.lcdShowDialog(contentDialog);
		return result;
	}
	/**
	 * Version string returned by getApiVersion; it is separate from CURRENT_CODE, which is
	 * compared with the reader firmware.
	 */
	private final String softVersion = "0.8";
}
