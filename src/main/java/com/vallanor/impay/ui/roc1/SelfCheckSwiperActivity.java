/*
 * Tests whether a card reader can be reached and records which one is in use. Audio-jack readers
 * appear as rows in a ListView, and each Bluetooth reader has its own row with a device-picker
 * dialog. Picking an audio row creates that reader's controller through a static listener
 * singleton and asks it for a KSN, either on a startThread or through a later callback. Success
 * codes and failure code 1000 go to handler, which rebuilds the row list, writes a swiper_mode
 * code to mSettings and may start a server query with the KSN. For the Bluetooth readers, the flow
 * is scan, pick, then connect; their callbacks set static connection flags, write swiper_mode and
 * update the row's label. swiper_mode and those static flags decide which row shows as connected
 * when the screen opens or the radio tab changes.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;
import com.bbpos.wisepad.WisePadController;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.bbpos.blue.BlueDeviceAdater;
import com.vallanor.impay.itron.blue.BLEF2FCmdTest;
import com.vallanor.impay.itron.blue.ItronBlueController;
import com.vallanor.impay.itron.blue.ItronBlueDeviceAdater;
import com.vallanor.impay.laterpay.TerminalRegisterActivity;
import com.vallanor.impay.myblue.Device;
import com.vallanor.impay.myblue.DeviceAdater;
import com.vallanor.impay.myblue.MposListener;
import com.vallanor.impay.myblue.MposMain;
import com.vallanor.impay.service.HeadsetPlugReceiver;
import com.vallanor.impay.swiper.CBbposSwiperStateListener;
import com.vallanor.impay.swiper.CF2fSwiperStateListener;
import com.vallanor.impay.swiper.CFskSwiperStateListener;
import com.vallanor.impay.swiper.CMbosSwiperStateListener;
import com.vallanor.impay.swiper.CMySwiperStateListener;
import com.vallanor.impay.swiper.CRiyuSwiperStateListener;
import com.vallanor.impay.swiper.MyBaseEmvswipeLister;
import com.vallanor.impay.swiper.MyBbposEmvswipeLister;
import com.vallanor.impay.swiper.MyF2fEmvswipeLister;
import com.vallanor.impay.swiper.MyFskEmvswipeLister;
import com.vallanor.impay.swiper.MyMposEmvswipeLister;
import com.vallanor.impay.swiper.MyRiyuEmvswipeLister;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.v50.V50DeviceAdater;
import com.vallanor.impay.v50.other.BluetoothConnectionBluetoothTask;
import com.vallanor.impay.v50.other.PairStateChangeReceiver;
import com.vallanor.impay.v50.other.ScanBluetoothReceiver;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.itron.android.bluetooth.DeviceInfo;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.itron.android.ftf.Util;
import com.itron.cswiper4.DecodeResult;
import com.itron.protol.android.CommandReturn;
import com.itron.protol.android.CommunicationListener;
import com.riyu.vipos.Swiper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * One instance is passed as the listener to each swiper singleton and to MposMain, so it
 * implements all of their callback interfaces. Many of these callbacks are empty; the connect,
 * KSN, error, scan and unplug callbacks do the work.
 */
public class SelfCheckSwiperActivity extends BaseActivity implements CMySwiperStateListener, CRiyuSwiperStateListener, CF2fSwiperStateListener, CBbposSwiperStateListener, 
	CFskSwiperStateListener , OnCheckedChangeListener,CMbosSwiperStateListener,MposListener{
	
	/**
	 * Request code for each ACTION_REQUEST_ENABLE intent this class starts; the enable prompt is
	 * asynchronous, and the callers go on scanning without waiting for its result.
	 */
	protected static final int REQUEST_ENABLE_BT = 2;

    /**
     * Name filter passed to startScan by promptForConnection when isM361 is false, so the scan
     * covers both names listed here.
     */
    public static final String[] M360_DEVICE_NAMES = new String [] {
    	    "M360",
    		"M368"
    	};
    
    /**
     * Name filter used by promptForConnection when isM361 is true and by startM361SearchDevice.
     */
    public static final String[] M361_DEVICE_NAMES = new String [] {
    	    "M361",
    	};

    /**
     * KSN read from the most recently tested reader. The audio list resets it to empty before each
     * test, and queryIsLaterPay uses its last 16 characters.
     */
    public static String device_ksn = ""; 
    
	/**
	 * Chooses which of the two rows sharing promptForConnection, onConnected and onDisconnected
	 * gets updated; the M360 row click sets it false and the M361 row click sets it true.
	 */
	public static boolean isM361 = false;
    
    /**
     * Static, so it outlives this activity instance. The V50 success callbacks set it true and
     * mReceiver clears it on any ACL disconnect broadcast.
     */
    public static boolean isV50BlueConcented = false;
    
    public static boolean isM361Connected = false;
    /**
     * Replaced by WisePadController.getInstance each time startM361SearchDevice runs; the picker's
     * click and cancel handlers call it.
     */
    public static WisePadController m361Controller = null;
    
    public static boolean isM188connected = false;
    /**
     * Set by startM188SearchDevice before the M188 picker can receive clicks; the click handler
     * connects through it and the cancel button stops its scan.
     */
    public static WisePadController m188Controller = null;
    
    /**
     * Name filter for the M188 scan in startM188SearchDevice.
     */
    static final String[] M188_DEVICE_NAMES = new String [] {
	    "M188",	
	};
    
    /**
     * Set true by the Itron connect thread when openDevice returns 0, and cleared by
     * ItronBlueDeviceSerachListener.disConnected.
     */
    public static boolean isItronBlueConcented = false;
    /**
     * Changed only by the MposListener callbacks onDeviceConnected and onDeviceDisConnected;
     * setConnectedState and onCheckedChanged read it.
     */
    public static boolean isZF200Concented = false;
    
    /**
     * Swiper returned for list position 4. onRiyuPlugged, onRiyuCheck and onRiyuDetectedComplete
     * read the KSN through this field, not through the static copy in MyRiyuEmvswipeLister.
     */
    private Swiper swiperCtrl;
	
	/**
	 * Selects the one row that showBlueTextViewConnected marks as connected while clearing the
	 * others.
	 */
	enum BLUE_TYPE {
	    M361,
	    M360,
	    M188,
	    ITRON_BLUE,
	    V50,
	    ZF200,
	};
    
    private LinearLayout layoutM361;
    private TextView tvM361State; 
    
    LinearLayout layoutM360;
    private TextView tv_360_state; 

    private LinearLayout layoutM188;
    private TextView tvM188;
    private TextView tvM188State;
    
    private LinearLayout layoutItronBlue;
    
    private TextView tvItronBlueState;
    /**
     * Obtained through MposMain.getMposMain with this activity as listener, so its scan and
     * connect events come back as onFindDevice, onDeviceConnected and the other MposListener
     * callbacks.
     */
    public static MposMain mposMain = null;
    private LinearLayout layoutZF200;
    private TextView tvZF200;
    private TextView tvZF200State;
    
    private LinearLayout layoutV50;
    private TextView tvV50State;
    
    private Dialog dialogZF200;
    /**
     * Adapter for the ZF200 picker; promptForZF200Connection recreates it and zf200Handler appends
     * found devices to it on message 99.
     */
    DeviceAdater deviceAdater;
    private ProgressDialog pdZf200 = null;
    
    private ProgressDialog pdItronBlue = null;
    private ProgressDialog pdM188 = null;
    private ProgressDialog pdM361 = null;
    private ProgressDialog pdV50 = null;
    private TextView tv_blue;
    private LinearLayout rg_line;
    private LinearLayout buletooth_show_line;
	private LinearLayout buletooth_mpos_line;
	private RadioGroup select_radio;
	private RadioButton rb_yinpin;
	private RadioButton rb_bule;
	/**
	 * True when the phone reports FEATURE_BLUETOOTH_LE. Without it, onCreate shows a hint that the
	 * reader's Bluetooth button must be long-pressed before the first pairing.
	 */
	private boolean isBule4=true;
	
    private ProgressDialog progressDialog;
    /**
     * price, branchremark and agent are filled from the server JSON in handleResult and forwarded
     * as extras to TerminalRegisterActivity.
     */
    private String price = "";
    private String branchremark = "";
    String agent = "";
	/**
	 * Latest scan list from onReturnScanResults. The name rows in arrayAdapter are built from it
	 * in the same order, so a clicked position indexes straight into this list.
	 */
	protected List<BluetoothDevice> foundDevices;
	protected ArrayAdapter<String> arrayAdapter;
	private ArrayAdapter<String> mNewDevicesArrayAdapter;
	private ListView lv_check;
	/**
	 * Backing rows for the SimpleAdapter. Each refresh clears it and calls addData, so row
	 * positions always match the positions handled by the list's click listener.
	 */
	private List<Map<String,Object>> list;

	private SimpleAdapter adapter = null;
	/**
	 * Taken from the launching intent's "type" extra; only the value 1 lets queryIsLaterPay send
	 * the server query.
	 */
	private int type = 0;

	/**
	 * Picker for the M360/M361 path; dismissDialog closes it and sets it to null so a new one can
	 * replace it.
	 */
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_swipe_layout);
		initTitle("自助检测");
		Intent intent= getIntent();
		if(intent!=null){
			// getIntExtra returns 0 when the extra is absent, which turns off the server query.
			type = intent.getIntExtra("type", 0);
		}
		list = new ArrayList<Map<String,Object>>();
		 // The stored swiper_mode code decides which audio row starts marked as connected;
		 // addDataType converts it to the marker that addData understands.
		 int deviceType = mSettings.getInt("swiper_mode", 0);
		 addDataType(deviceType);
		 initNetwork();
		 initBlueViews();
		 rg_line=(LinearLayout) findViewById(R.id.rg_line);
		 lv_check = (ListView) findViewById(R.id.lv_check);
		 buletooth_mpos_line=(LinearLayout)findViewById(R.id.buletooth_mpos_line);	
		 buletooth_show_line=(LinearLayout)findViewById(R.id.buletooth_show_line);
		 rb_yinpin=(RadioButton)findViewById(R.id.rb_yinpin);
		 rb_bule=(RadioButton)findViewById(R.id.rb_bule);
		 select_radio=(RadioGroup)findViewById(R.id.select_radio);
		 tv_360_state=(TextView)findViewById(R.id.tv_360_state);
		 tv_blue =(TextView) findViewById(R.id.tv_blue);
		 isBule4=getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE);
		 if (!isBule4) {
			 tv_blue.setText("温馨提示:您的手机(首次)蓝牙连接需要先长按POS机蓝牙按钮,设备提示（蓝牙匹配中）方可连接蓝牙");
		}
		// Binds the map keys name, icon and state to the three views of each row. list must
		// already hold rows from addDataType, because the adapter reads it directly.
		adapter = new SimpleAdapter(this, list, R.layout.check_ewiper_list_item,
				new String[] { "name", "icon", "state" }, new int[] { R.id.tv_swiper_name, R.id.icon_swiper,
						R.id.tv_swiper_state });
		lv_check.setAdapter(adapter);
		// The tab is checked before the listener is attached, so startup does not trigger
		// onCheckedChanged and the list built from swiper_mode above is kept.
		select_radio.check(R.id.rb_yinpin);
		select_radio.setOnCheckedChangeListener(this);

		layoutM360.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	isM361 = false;
                promptForConnection();
            }
        });
		// Positions follow the row order built by addData. Positions 1 and 2 both use the Bbpos
		// controller, and startThread(10) triggers getKSN, whose answer arrives in
		// onGetKsnCompleted. Positions 5 and 6 both use the Fsk controller with startThread(11).
		// Position 3 reads the F2f KSN directly in startThread(0). Positions 0 and 4 wait for plug
		// callbacks instead of starting a thread.
		lv_check.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// NoDeviceInfo shows a toast and returns true while
				// HeadsetPlugReceiver.isCheckDevice is false, so no reader controller is created
				// until something is plugged in.
				if (!NoDeviceInfo()) {
					// Cleared before each test so a KSN left over from a previously tested reader
					// cannot be reported or sent to the server.
					device_ksn = "";
					if (postion == 0) {
						// Each branch creates a fresh progressDialog; handler, setFaileShow and
						// the error callbacks dismiss whichever one is current.
						setProgressDialog(false);
						// For this reader the KSN request comes later: onDevicePlugged calls
						// emvGetKsn, and the answer arrives in onReturnKsn or the failure path.
						MyBaseEmvswipeLister.getInstall().getInstallEmvseipe(getApplicationContext(), SelfCheckSwiperActivity.this);
						progressDialog.show();
					}else if (postion == 1){
						setProgressDialog(false);
						progressDialog.show();
						MyBbposEmvswipeLister.getInstall().getInstallbBbposSwiper(SelfCheckSwiperActivity.this,SelfCheckSwiperActivity.this);
						new startThread(10).start();
					} else if (postion == 2){
						setProgressDialog(false);
						progressDialog.show();
						MyBbposEmvswipeLister.getInstall().getInstallbBbposSwiper(SelfCheckSwiperActivity.this,SelfCheckSwiperActivity.this);
						new startThread(10).start();
					} else if (postion == 3){
						setProgressDialog(false);
						progressDialog.show();
						MyF2fEmvswipeLister.getInstall().getInstallF2fswiper(SelfCheckSwiperActivity.this,SelfCheckSwiperActivity.this);
						new startThread(0).start();
						
					} else if (postion == 4){
						setProgressDialog(false);
						// The static controller is set to null before a new Swiper is installed;
						// its plug event then calls startConn through onRiyuPlugged.
						if (MyRiyuEmvswipeLister.swiperCtrl != null) {
							MyRiyuEmvswipeLister.swiperCtrl = null;
						}
						swiperCtrl = MyRiyuEmvswipeLister.getInstall().getInstallRiyuswiper(SelfCheckSwiperActivity.this,SelfCheckSwiperActivity.this);
						progressDialog.show();
					} else if (postion == 5){
						setProgressDialog(false);
						progressDialog.show();
						MyFskEmvswipeLister.getInstall().getInstallFskswiper(SelfCheckSwiperActivity.this,SelfCheckSwiperActivity.this);
						new startThread(11).start();
					} else if (postion == 6){
						setProgressDialog(false);
						progressDialog.show();
						MyFskEmvswipeLister.getInstall().getInstallFskswiper(SelfCheckSwiperActivity.this,SelfCheckSwiperActivity.this);
						new startThread(11).start();
					}
				}
			}
		});
        

        // Calls getInstallEmvseipe on MyMposEmvswipeLister with this activity. This is done before
        // any M360/M361 row can be clicked, because promptForConnection and the pickers use its
        // static wisePadController.
        creatWiseController();
        initZF200ProgressDialog();
        layoutZF200.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	promptForZF200Connection();
            }
        });
        
        initItronProgressDialog();
        layoutItronBlue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	promptForItronBlueConnection();
            }
        });
        
        initM188ProgressDialog();
        layoutM188.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	promptForM188BlueConnection();
            }
        });
        
        initM361ProgressDialog();
    	// The M361 row goes through the shared promptForConnection path with isM361 set, not
    	// through promptForM361BlueConnection.
    	layoutM361.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	isM361 = true;
                promptForConnection();
            }
        });
    	
    	initV50ProgressDialog();
    	// mReceiver stays registered for the activity's lifetime and is unregistered in onDestroy.
    	checkBlueDisconnected();
    	layoutV50.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	promptForV50BlueConnection();
            }
        });
    	
    }
    /**
     * Must run before onCreate attaches the row click listeners, which dereference these layout
     * fields.
     */
    private void initBlueViews() {
    	layoutM360 = (LinearLayout)findViewById(R.id.layoutM360);
    	
    	layoutZF200 = (LinearLayout)findViewById(R.id.layoutZF200);
    	layoutItronBlue = (LinearLayout)findViewById(R.id.layoutItronBlue);
    	layoutM188 = (LinearLayout)findViewById(R.id.layoutM188);
    	layoutV50 = (LinearLayout)findViewById(R.id.layoutV50);
    	layoutM361 = (LinearLayout)findViewById(R.id.layoutM361);
    	
    	tvZF200 = (TextView)findViewById(R.id.tvZF200);
    	tvZF200State = (TextView)findViewById(R.id.tvZF200State);
    	
    	tvItronBlueState = (TextView)findViewById(R.id.tvItronBlueState);
    	
    	tvM188State = (TextView)findViewById(R.id.tvM188State);
    	
    	tvV50State = (TextView)findViewById(R.id.tvV50State);
    	
    	tvM361State = (TextView)findViewById(R.id.tvM361State);
    	
     }
    
    /**
     * Rebuilds four Bluetooth labels from the static flags each time the screen resumes. The M360
     * and M361 labels are not touched here; the connect callbacks and onCheckedChanged set those.
     */
    private void setConnectedState() {
    	if (isZF200Concented) {
    		tvZF200State.setText("已连接");
		}else {
			tvZF200State.setText("");
		}
    	
    	if (isItronBlueConcented) {
    		tvItronBlueState.setText("已连接");
		}else {
			tvItronBlueState.setText("");
		}
    	
    	if (isV50BlueConcented) {
    		tvV50State.setText("已连接");
		}else {
			tvV50State.setText("");
		}
    	
    	if (isM188connected) {
    		tvM188State.setText("已连接");
		}else {
			tvM188State.setText("");
		}

    }
    
    /**
     * Clears the V50 flag on every ACL disconnect broadcast, then posts message 2 so v50Handler
     * closes the V50 dialogs and blanks the label on the handler's thread.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				isV50BlueConcented = false;
				Toast.makeText(context, "蓝牙连接已断开", Toast.LENGTH_LONG).show();
				v50Handler.sendEmptyMessage(2);
			}
		}
	};
	
	/**
	 * what 0 marks V50 as connected and stores 3010 as swiper_mode; what 1 shows msg.obj as a
	 * toast; what 2 resets the dialogs and label. Codes other than 0 and 1 also go to the base
	 * handleMessage.
	 */
	Handler v50Handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				dismissV50ProgressDialog();
				showShortToast("设备连接成功");
				closeV50Dialog();
				mSettings.edit().putInt("swiper_mode", 3010).commit(); 
				tvV50State.setText("已连接");
			}else if (msg.what == 1) {
				showShortToast((String)msg.obj);
			}else {
				if (msg.what == 2) {
					dismissV50ProgressDialog();
					closeV50Dialog();
					tvV50State.setText("");
				}
				super.handleMessage(msg);
			}
		}
	};
	
	@Override
	protected void onResume() {
		// The labels are refreshed before super.onResume, so flags changed while the screen was
		// hidden show correctly when it returns.
		setConnectedState();
		super.onResume();
	}


    
    private BluetoothAdapter v50BlueAdapter = null;
	private PairStateChangeReceiver mPairStateChangeReceiver = null;

	private ProgressDialog waitDialog = null;
	
    /**
     * The spinner cannot be closed by back or by an outside touch; it stays until
     * dismissV50ProgressDialog runs.
     */
    private void initV50ProgressDialog() {
		pdV50=new ProgressDialog(this);
		pdV50.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdV50.setCancelable(false);
		pdV50.setCanceledOnTouchOutside(false);
		pdV50.setTitle("提示");
	}
    
	private void checkBlueDisconnected(){
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiver, intent);
	}
    
    /**
     * The adapter and dialog are built once and reused, but the item listener is attached again on
     * each call. A click stops discovery and highlights the row. An unbonded device starts
     * pairing, and success arrives through PairStateChangeReceiver. A bonded device goes to
     * BluetoothConnectionBluetoothTask. Both success callbacks write 3010 and set the static flag;
     * both failure callbacks set clickPos to -1 to remove the highlight.
     */
    private void promptForV50BlueConnection() {
    	if (!isV50BlueConcented) {
    		if (v50DeviceAdater == null) {
    			v50DeviceAdater = new V50DeviceAdater(this, new ArrayList<BluetoothDevice>());
			}
    		
    		if (dialogV50 == null) {
    			dialogV50 = new Dialog(this);
    			dialogV50.setContentView(R.layout.bluetooth_zf200_device_list_dialog);
    			dialogV50.setTitle("蓝牙装置");
    			dialogV50.setCancelable(true);
			}
    		
			ListView lv = (ListView)dialogV50.findViewById(R.id.deviceList);
			lv.setAdapter(v50DeviceAdater);
			lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					final BluetoothDevice d = v50DeviceAdater.getItem(position);
					// Discovery is cancelled first because an ongoing Bluetooth scan slows pairing
					// and connection; v50BlueAdapter is set by startV50SearchDevice, which runs
					// when the dialog opens.
					v50BlueAdapter.cancelDiscovery();
					v50DeviceAdater.clickPos = position;
					v50DeviceAdater.notifyDataSetChanged();
					
	        	    if (d.getBondState() != BluetoothDevice.BOND_BONDED ) {
						try {
	        	        	showLongToast("正在配对...");
							d.createBond();
						} catch (Exception e) {
							e.printStackTrace();
						}
	        	        
	        	        // The bond-state receiver is registered only once; later clicks on other
	        	        // unbonded devices just retarget it with setDevice, so it is never
	        	        // registered twice.
	        	        if (mPairStateChangeReceiver == null) {
	        	        	mPairStateChangeReceiver = new PairStateChangeReceiver(SelfCheckSwiperActivity.this, d,
	        	        			new IV50ConectSuccess() {
										
										@Override
										public void callBackSuccess() {
											closeV50Dialog();
											mSettings.edit().putInt("swiper_mode", 3010).commit(); 
											isV50BlueConcented = true;
											tvV50State.setText("已连接");
										}
									},
									new IV50ConectFail() {
										
										@Override
										public void callBackFail() {
											v50DeviceAdater.clickPos = -1;
											v50DeviceAdater.notifyDataSetChanged();
										}
									});
	                        IntentFilter intent = new IntentFilter();
	                        intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
	                        registerReceiver(mPairStateChangeReceiver, intent);
						}else {
							mPairStateChangeReceiver.setDevice(d);
						}
	        	    } else {
						BluetoothConnectionBluetoothTask task= new BluetoothConnectionBluetoothTask(d,
								SelfCheckSwiperActivity.this,
								waitDialog,
								new BluetoothConnectionBluetoothTask.ICallBackSuccess() {
									
									@Override
									public void onSuccessBack() {
										closeV50Dialog();
										mSettings.edit().putInt("swiper_mode", 3010).commit(); 
										isV50BlueConcented = true;
										tvV50State.setText("已连接");
									}
								},
								new BluetoothConnectionBluetoothTask.ICallBackFail() {
									
									@Override
									public void onFailBack() {
										v50DeviceAdater.clickPos = -1;
										v50DeviceAdater.notifyDataSetChanged();
									}
								});
						task.execute();
					}
				}
			});
			
			dialogV50.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					closeV50Dialog();
				}
			});
			dialogV50.show();
			startV50SearchDevice();
		}else{
			mSettings.edit().putInt("swiper_mode", 3010).commit(); 
			tvV50State.setText("已连接");
		}
    }
    
    private void closeV50Dialog() {
		if (dialogV50 != null && dialogV50.isShowing()) {
			dialogV50.dismiss();
		}
	}
    
    private void dismissV50ProgressDialog() {
    	if (pdV50 != null) {
    		pdV50.dismiss();
		}
    }
    
    private ScanBluetoothReceiver mScanBluetoothReceiver = null;
    private boolean isV50FirstScan = true;
    V50DeviceAdater v50DeviceAdater = null;
    Dialog dialogV50 = null;
    /**
     * The list starts with the bonded devices, then discovery adds found devices through
     * ScanBluetoothReceiver. isV50FirstScan makes sure that receiver is registered only on the
     * first opening of the dialog. When no adapter exists, only a toast is shown and nothing is
     * scanned.
     */
    private void startV50SearchDevice() {
    	v50BlueAdapter = BluetoothAdapter.getDefaultAdapter();  
        if(v50BlueAdapter == null){  
            showToast("没有找到蓝牙硬件或驱动!");  
        }else{  
            if (!v50BlueAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            }  
            // Cleared on each opening so that reopening the dialog does not list the bonded
            // devices twice.
            v50DeviceAdater.clearList();
            Set<BluetoothDevice> pairedDevices = v50BlueAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                	v50DeviceAdater.addDevice(device);
                	v50DeviceAdater.notifyDataSetChanged();
                }
            }
            if (isV50FirstScan) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
				intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
				intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
				mScanBluetoothReceiver = new ScanBluetoothReceiver(this, v50DeviceAdater);
				registerReceiver(mScanBluetoothReceiver, intentFilter);
				isV50FirstScan = false;
			}
            v50BlueAdapter.startDiscovery();

        }
    }
	/**
	 * Called from BbposBlueListener.onConnected for an M361 listener; it stores 3011 and closes
	 * the picker, which also resets its row highlight.
	 */
	private void m361Connected() {
		isM361Connected = true;
		mSettings.edit().putInt("swiper_mode", 3011).commit(); 
		tvM361State.setText("已连接");
		closeM361Dialog();
	}
	
	private void m361Disconnected() {
		isM361Connected = false;  
		tvM361State.setText("");
	}
	
	/**
	 * Appends scan results to the adapter matching the listener's type without clearing it first;
	 * the start*SearchDevice methods do the clearing. If the adapter has not been created yet,
	 * only the list reference is stored.
	 */
	private void bbposBlueDeviceListRefresh(BBPOS_DEV_TYPE type, List<BluetoothDevice> list) {
		if (type == BBPOS_DEV_TYPE.M188) {
			m188Devices = list;
			if (m188Adapter != null) {		
				for (BluetoothDevice b : list) {
					m188Adapter.addDevice(b);
				}
				m188Adapter.notifyDataSetChanged();
			}
		}else if (type == BBPOS_DEV_TYPE.M361) {
			m361Devices = list;
			if (m361Adapter != null) {		
				for (BluetoothDevice b : list) {
	        		m361Adapter.addDevice(b);
	        	}
	        	m361Adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Same work as the M361 branch of bbposBlueDeviceListRefresh.
	 */
	private void m361DeviceListRefresh(List<BluetoothDevice> list) {
		m361Devices = list;
		if (m361Adapter != null) {		
			for (BluetoothDevice b : list) {
        		m361Adapter.addDevice(b);
        	}
        	m361Adapter.notifyDataSetChanged();
		}
	}
	
    private void initM361ProgressDialog() {
		pdM361 = new ProgressDialog(this);
		pdM361.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdM361.setCancelable(false);
		pdM361.setCanceledOnTouchOutside(false);
		pdM361.setTitle("提示");
	}
    
    BbposBlueListener m361Listener = null;
    BlueDeviceAdater m361Adapter = null;
    List<BluetoothDevice> m361Devices = null;
    Dialog dialogM361 = null;
    /**
     * clickPos blocks a second connect call when the row already selected is clicked again. It is
     * reset only when closeM361Dialog runs, so after a failed attempt the user must pick a
     * different row or reopen the dialog.
     */
    private void promptForM361BlueConnection() {
		if (!isM361Connected) {
			if(m361Adapter== null){
				m361Adapter = new BlueDeviceAdater(this, new ArrayList<BluetoothDevice>());
			}
			
			if (dialogM361 == null) {
				dialogM361 = new Dialog(this);
				dialogM361.setContentView(R.layout.bluetooth_zf200_device_list_dialog);
				dialogM361.setTitle("蓝牙装置");
		        dialogM361.setCancelable(true);
			}
	
			ListView lv = (ListView)dialogM361.findViewById(R.id.deviceList);
			lv.setAdapter(m361Adapter);
			lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					final BluetoothDevice d = m361Adapter.getItem(position);
					
					if (m361Adapter.clickPos != position) {
						m361Adapter.clickPos = position;
						m361Adapter.notifyDataSetChanged();
						m361Controller.connect(d);
					}
				}
			});

			dialogM361.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					m361Controller.stopScan();
					closeM361Dialog();
				}
			});
			dialogM361.show();
			
			startM361SearchDevice();
		}else{
			mSettings.edit().putInt("swiper_mode", 3011).commit(); 
			tvM361State.setText("已连接");
		}
    }

	private void openBluetooth() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();  
        if(bluetoothAdapter == null){  
        	showToast("没有找到蓝牙硬件或驱动!");  
        }else{  
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            }  
        }
	}
	
    /**
     * Each call creates a new M361 listener and controller and starts a name-filtered scan with
     * the value 120. The adapter is cleared after the scan starts, and results arrive later
     * through onReturnScanResults.
     */
    private void startM361SearchDevice() {  
    	openBluetooth();
    	isBule4 = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);
    	m361Listener = new BbposBlueListener(BBPOS_DEV_TYPE.M361);
    	m361Controller = WisePadController.getInstance(getApplicationContext(), m361Listener);
    	m361Controller.startScan(M361_DEVICE_NAMES, 120);
    	m361Adapter.clearList();
        
    }
    
    /**
     * The highlight is reset before dismissal so the next opening accepts a click on any row.
     */
    private void closeM361Dialog() {
		if (dialogM361 != null && dialogM361.isShowing()) {
			m361Adapter.resetClickPos();
			dialogM361.dismiss();
		}
	}
    
    private void dismissM361ProgressDialog() {
    	if (pdM361 != null) {
    		pdM361.dismiss();
		}
    }
    
	/**
	 * Called from BbposBlueListener.onConnected for an M188 listener; it stores 3009 as
	 * swiper_mode and closes the picker.
	 */
	private void m188Connected() {
		isM188connected = true;
		mSettings.edit().putInt("swiper_mode", 3009).commit(); 
		tvM188State.setText("已连接");
		closeM188Dialog();
	}

	private void m188Disconnected() {
		isM188connected = false;
		tvM188State.setText("");
	}

	/**
	 * Same work as the M188 branch of bbposBlueDeviceListRefresh.
	 */
	private void m188DeviceListRefresh(List<BluetoothDevice> list) {
		m188Devices = list;
		if (m188Adapter != null) {		
			for (BluetoothDevice b : list) {
        		m188Adapter.addDevice(b);
        	}
        	m188Adapter.notifyDataSetChanged();
		}
	}
    
    private void initM188ProgressDialog() {
		pdM188 = new ProgressDialog(this);
		pdM188.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdM188.setCancelable(false);
		pdM188.setCanceledOnTouchOutside(false);
		pdM188.setTitle("提示");
	}
    
    BbposBlueListener m188Listener = null;
    BlueDeviceAdater m188Adapter = null;
    List<BluetoothDevice> m188Devices = null;
    Dialog dialogM188 = null;
    /**
     * Same flow as the M361 picker: the adapter and dialog are built once, a repeat click on the
     * highlighted row is ignored, and the cancel button stops the scan before closing. When
     * already connected, it only selects M188 again by writing 3009.
     */
    private void promptForM188BlueConnection() {
		if (!isM188connected) {
        	if (m188Adapter == null) {
        		m188Adapter = new BlueDeviceAdater(this, new ArrayList<BluetoothDevice>());
			}
        	
        	if (dialogM188 == null) {
        		dialogM188 = new Dialog(this);
            	dialogM188.setContentView(R.layout.bluetooth_zf200_device_list_dialog);
            	dialogM188.setTitle("蓝牙装置");
            	dialogM188.setCancelable(true);
			}
	
			ListView lv = (ListView)dialogM188.findViewById(R.id.deviceList);
			lv.setAdapter(m188Adapter);
			lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					final BluetoothDevice d = m188Adapter.getItem(position);
					
					if (m188Adapter.clickPos != position) {
						m188Adapter.clickPos = position;
						m188Adapter.notifyDataSetChanged();
						m188Controller.connect(d);
					}
				}
			});
			
			dialogM188.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					m188Controller.stopScan();
					closeM188Dialog();
				}
			});
			dialogM188.show();
			
			startM188SearchDevice();
		}else{
			mSettings.edit().putInt("swiper_mode", 3009).commit(); 
			tvM188State.setText("已连接");
		}
	}
    
    /**
     * When no adapter exists, only a toast is shown and m188Controller stays as it was. Otherwise
     * a new listener and controller are created on each call, as for M361.
     */
    private void startM188SearchDevice() {  
    	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();  
        if(bluetoothAdapter == null){  
            showToast("没有找到蓝牙硬件或驱动!");  
        }else{  
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            }  
            isBule4 = getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE);
            m188Listener = new BbposBlueListener(BBPOS_DEV_TYPE.M188);
            m188Controller = WisePadController.getInstance(getApplicationContext(), m188Listener);
            m188Controller.startScan(M188_DEVICE_NAMES, 120);
            m188Adapter.clearList();
        }
    }
    
    private void closeM188Dialog() {
		if (dialogM188 != null && dialogM188.isShowing()) {
			m188Adapter.resetClickPos();
			dialogM188.dismiss();
		}
	}
	
	 private void dismissM188ProgressDialog() {
	    	if (pdM188 != null) {
	    		pdM188.dismiss();
			}
	    }
	
	/**
	 * Unlike the V50 and M188 pickers, this one creates a new adapter and dialog on each call. On
	 * a click, openDevice runs on a separate thread and its int result is posted to
	 * itronBlueHandler: 0 sets the flag and produces message 0, which stores 3008. Any other value
	 * produces message 1 with the code appended to the failure text, for example "…失败-3".
	 */
	public void promptForItronBlueConnection() {
		if (!isItronBlueConcented) {
			itronBlueDeviceAdater = new ItronBlueDeviceAdater(this, new ArrayList<DeviceInfo>());
			dialogItronBlue = new Dialog(this);
			dialogItronBlue.setContentView(R.layout.bluetooth_zf200_device_list_dialog);
			dialogItronBlue.setTitle("蓝牙装置");
			ListView lv = (ListView)dialogItronBlue.findViewById(R.id.deviceList);
			lv.setAdapter(itronBlueDeviceAdater);
			lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					DeviceInfo d = itronBlueDeviceAdater.getItem(position);
					String info = d.name +"\n"+d.identifier;
					// the device address is the last 17 characters (XX:XX:XX:XX:XX:XX)
					final String address = info.substring(info.length() - 17);
					// The flag is checked again inside the click because a connect thread started
					// from an earlier click may already have succeeded.
					if (!isItronBlueConcented) {
						itronBlueDeviceAdater.clickPos = position;
						itronBlueDeviceAdater.notifyDataSetChanged();
						new Thread(){
							public void run() {
								int i = commandtest.openDevice(address);
								if (i==0) {
									isItronBlueConcented = true;
									itronBlueHandler.sendMessage(itronBlueHandler.obtainMessage(0, "设备连接成功"));
								}else{
									itronBlueHandler.sendMessage(itronBlueHandler.obtainMessage(1, "设备连接失败"+i));
								}
							};
						}.start();
					}else{
						showShortToast("请先断开当前设备");
					}
				}
			});
			
			dialogItronBlue.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					closeItronBlueDialog();
				}
			});
			dialogItronBlue.setCancelable(true);
			dialogItronBlue.show();
			
			startItronBlueSearchDevice();
		}else{
			mSettings.edit().putInt("swiper_mode", 3008).commit(); 
			tvItronBlueState.setText("已连接");
		}
	}
	
	private void initItronProgressDialog() {
		pdItronBlue = new ProgressDialog(this);
		pdItronBlue.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdItronBlue.setCancelable(false);
		pdItronBlue.setCanceledOnTouchOutside(false);
		pdItronBlue.setTitle("提示");
	}
	
	ITCommunicationCallBack listener = null;
	ItronBlueDeviceSerachListener itronBlueDeviceSerachListener = null;
	ItronBlueDeviceAdater itronBlueDeviceAdater;
	Dialog dialogItronBlue;
	/**
	 * commandtest is set before searching because the click handler's connect thread calls
	 * openDevice on it. Found devices arrive in ItronBlueDeviceSerachListener.discoverOneDevice.
	 */
	private void startItronBlueSearchDevice() {
		commandtest = ItronBlueController.getInstance(getApplicationContext());
		commandtest.setlistener(new ITCommunicationCallBack());
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();  
        if(bluetoothAdapter == null){  
            showToast("没有找到蓝牙硬件或驱动!");  
        }else{  
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            }  
            commandtest.searchDevices(new ItronBlueDeviceSerachListener());
            itronBlueDeviceAdater.clearList();
        }
	}
	
	private void closeItronBlueDialog() {
		if (dialogItronBlue != null && dialogItronBlue.isShowing()) {
			dialogItronBlue.dismiss();
		}
	}
	
	private void dismissItronBlueProgressDialog() {
    	if (pdItronBlue != null) {
    		pdItronBlue.dismiss();
		}
    }
    
    /**
     * The ZF200 picker is also rebuilt on each call. conectionDevice only starts the connection: a
     * result greater than 0 just logs, and a value of 0 or less asks the user to retry. A real
     * connection is reported through onDeviceConnected, which posts message 1 to zf200Handler.
     */
    public void promptForZF200Connection() {
		if (!isZF200Concented) {
			deviceAdater = new DeviceAdater(this, new ArrayList<BluetoothDevice>());
			dialogZF200 = new Dialog(this);
			dialogZF200.setContentView(R.layout.bluetooth_zf200_device_list_dialog);
			dialogZF200.setTitle("蓝牙装置");
			ListView lvZF200 = (ListView)dialogZF200.findViewById(R.id.deviceList);
			lvZF200.setAdapter(deviceAdater);
			lvZF200.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					mposMain = MposMain.getMposMain(getApplicationContext(), SelfCheckSwiperActivity.this);
					if(!mposMain.getConnectionState()){
						deviceAdater.clickPos = position;
						deviceAdater.notifyDataSetChanged();
						BluetoothDevice device = deviceAdater.getItem(position);
		                int result = mposMain.conectionDevice(device,true);
		                if(result>0){
		                	System.out.println("---> result > 0");
		                }else{
		                	System.out.println("---> result < 0");
		                	showShortToast("请重新连接设备");
		                }
					}else{
						showShortToast("请先断开当前设备");
					}
				}
			});
			
			dialogZF200.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					closeZF200Dialog();
				}
			});
			dialogZF200.setCancelable(true);
			dialogZF200.show();
			
			startZF200SearchDevice();
		}else{
			mSettings.edit().putInt("swiper_mode", 3007).commit(); 
			tvZF200State.setText("已连接");
		}
	}
    
    /**
     * Bonded devices are loaded with setDatas before scanning, and onFindDevice then appends each
     * discovered device through zf200Handler message 99.
     */
    private void startZF200SearchDevice() {
    	mposMain = MposMain.getMposMain(getApplicationContext(), this);
    	 Set<BluetoothDevice> devices = mposMain.getBondedDevices();
         deviceAdater.setDatas(new ArrayList<BluetoothDevice>(devices),true);
         deviceAdater.notifyDataSetChanged();
         mposMain.startScanDevice();
	}
	
    private void closeZF200Dialog() {
		if (dialogZF200 != null && dialogZF200.isShowing()) {
			dialogZF200.dismiss();
		}
	}
	private void initZF200ProgressDialog() {
		pdZf200 = new ProgressDialog(this);
		pdZf200.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdZf200.setCancelable(false);
		pdZf200.setCanceledOnTouchOutside(false);
		pdZf200.setTitle("提示");
	}
	
	/**
	 * Updates the message before showing, so the same dialog can be reused with different text.
	 */
	private void showZF200ProgressDialog(String msg) {
		if (pdZf200 != null) {
			pdZf200.setMessage(msg);
			pdZf200.show();
		}
	}
	
	private void dismissZFProgress200Dialog() {
    	if (pdZf200 != null) {
    		pdZf200.dismiss();
		}
    }
	
	 private void showShortToast(String msg) {
	    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	    }
	    
	 private void showLongToast(String msg) {
		 Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	 }
	 
    /**
     * Builds a single-list picker over foundDevices. The dialog cannot be cancelled with back, so
     * leaving it goes through the cancel button, which stops the WisePad scan first.
     */
    private void MyMposBT4Scan() {  
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.bluetooth_4_device_list_dialog);
		dialog.setTitle(R.string.btv4_devices);
		ListView listView2 = (ListView) dialog.findViewById(R.id.deviceList);
		listView2.setAdapter(arrayAdapter);
		listView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyMposEmvswipeLister.wisePadController.connect(foundDevices
						.get(position));
				dismissDialog();
			}
		});
		dialog.findViewById(R.id.cancelButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						 MyMposEmvswipeLister.wisePadController.stopScan();
						dismissDialog();
					}
				});
		dialog.setCancelable(false);
		dialog.show(); 
        
    }
    
    
    /**
     * Shows two lists: bonded devices, captured once when the dialog opens, and discovered
     * devices, which onReturnScanResults keeps refilling in arrayAdapter. The names and
     * pairedDevices are built from the same array, so each clicked position maps to the matching
     * device. An earlier picker is dismissed before the field is replaced.
     */
    private void MyMposBT2Scan() {
        Object[] pairedObjects = BluetoothAdapter.getDefaultAdapter().getBondedDevices().toArray();
        final BluetoothDevice [] pairedDevices = new BluetoothDevice [pairedObjects.length];
        int i;
        for (i = 0; i < pairedObjects.length; i++) {
            pairedDevices[i] = (BluetoothDevice)pairedObjects[i];
        }
        
        ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
	    for (i = 0; i < pairedDevices.length; i++) {
	        mArrayAdapter.add(pairedDevices[i].getName());
	    }
	    
	    dismissDialog();
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.bluetooth_2_device_list_dialog);
		dialog.setTitle(R.string.bluetooth_devices);
		ListView listView1 = (ListView)dialog.findViewById(R.id.pairedDeviceList);
		listView1.setAdapter(mArrayAdapter);
		listView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyMposEmvswipeLister.wisePadController.connect(pairedDevices[position]);
				dismissDialog();
			}
		});
		
		arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView2 = (ListView)dialog.findViewById(R.id.discoveredDeviceList);
		listView2.setAdapter(arrayAdapter);
		listView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyMposEmvswipeLister.wisePadController.connect(foundDevices.get(position));
				dismissDialog();
			}
		});
		dialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyMposEmvswipeLister.wisePadController.stopScan();
				dismissDialog();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
    }
    
    /**
     * If the static WisePad link is down, the picker opens and a scan filtered by isM361 starts.
     * The device then connects from the picker, and onConnected stores the mode. If the link is
     * up, the matching mode is written at once: 3011 for M361 and 3006 for M360.
     */
    public void promptForConnection() {
    	if (!MyMposEmvswipeLister.isConntectedBlue) {
    		MyMposBT2Scan();
    		if (isM361) {
    			MyMposEmvswipeLister.wisePadController.startScan(M361_DEVICE_NAMES, 120);
			}else{
				MyMposEmvswipeLister.wisePadController.startScan(M360_DEVICE_NAMES, 120);
			}
		}else{		
			if (isM361) {
				mSettings.edit().putInt("swiper_mode", 3011).commit(); 
				tvM361State.setText("已连接");
			}else{
				mSettings.edit().putInt("swiper_mode", 3006).commit(); 
				tv_360_state.setText("已连接");
			}
		}
    }
    
	 
	    
		/**
		 * Always builds seven rows in the order that the list click handler expects. type marks
		 * the connected rows: 0 marks row 0, 10 marks rows 1 and 2, 3 marks row 3, 4 marks row 4,
		 * and 11 marks rows 5 and 6. Any other value, such as the 12 used by addDataType, leaves
		 * every row unmarked.
		 */
		private void addData(int type){	
			for(int i=0; i<7; i++){
				Map<String, Object> map = new HashMap<String, Object>();
				switch (i) {
				case 0:
					map.put("name","刷卡器(B-I)型");
					if (type==0) {
						map.put("state","已连接");
					}else{
						map.put("state","");	
					}
					map.put("icon",R.drawable.icon_xinpian_bbop);
					list.add(map);
					break;
				case 1:
					map.put("name","刷卡器(B-S)型");
					if (type==10) {
						map.put("state","已连接");
					}else{
						map.put("state","");					
					}
					map.put("icon",R.drawable.icon_bbpos1);
					list.add(map);	
					break;
				case 2:
					map.put("name","刷卡器(B-S)型");
					if (type==10) {
						map.put("state","已连接");
					}else{
						map.put("state","");					
					}
					map.put("icon",R.drawable.icon_bbpos2);
					list.add(map);	
					break;
				case 3:
					map.put("name","刷卡器(A-S)型");
					if (type==3) {
						map.put("state","已连接");
					}else{
						map.put("state","");
					}	
					map.put("icon",R.drawable.icon_aichuang);
					list.add(map);		
					break;
				case 4:
					map.put("name","刷卡器(R-S)型");
					if (type==4) {
						map.put("state","已连接");
					}else{
						map.put("state","");	
					}				
					map.put("icon",R.drawable.icon_riyu);
					list.add(map);	
					break;
				case 5:
					map.put("name","刷卡器(A-M1)型");
					if (type==11) {				
						map.put("state","已连接");
					}else{
						map.put("state","");		
					}					
					map.put("icon",R.drawable.icon_dianfubao);
					list.add(map);	
					break;
				case 6:
					map.put("name","刷卡器(A-M2)型");
					if (type==11) {				
						map.put("state","已连接");
					}else{
						map.put("state","");		
					}					
					map.put("icon",R.drawable.icon_pos);
					list.add(map);	
					break;
				}
			}				
		}

	/**
	 * Acts only on result code "0000" for the YJGetPsamStatus action that queryIsLaterPay sends.
	 * Flag "0" or "2" shows the server's describe text; any other flag opens
	 * TerminalRegisterActivity with the fields read here. A missing JSON key makes getString
	 * throw, so the rest is skipped and only the stack trace is printed.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if(xmlData.getResultValue().equals("0000")){
			if(payInfo.getDoAction().equals("YJGetPsamStatus")){
				try {
					String jsonObject=xmlData.getJSONData();
					if((jsonObject!=null)&&(!jsonObject.equals(""))){
						 JSONObject json = new JSONObject(jsonObject);
						 price = json.getString("termDevType2");
						 String flag = json.getString("flag");
						 String describe = json.getString("describe");
						 
						 agent = json.getString("branchname");
						 branchremark= json.getString("branchremark");
						 
						if (flag.equals("0") || flag.equals("2")) {
							Toast.makeText(this, describe, Toast.LENGTH_SHORT).show();
						}else {
							Intent it=new Intent(this,TerminalRegisterActivity.class);
							it.putExtra("price",price);
							it.putExtra("psamid", json.getString("psamid"));
							it.putExtra("agent", agent);
							it.putExtra("branchremark", branchremark);
							it.putExtra("flag", flag);
							startActivity(it);
						}					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDevicePlugged() {
		// For the reader chosen at list position 0, plugging it in is the point where the KSN is
		// requested.
		emvGetKsn();
	}

	@Override
	public void onDeviceUnplugged() {
		// Unplugging the audio reader closes the whole check screen.
		finish();
	}

	@Override
	public void onError(EmvSwipeController.Error errorState, String errorMessage) {
		// Any controller error ends the current test as a failure and shows the failure toast.
		if(progressDialog!=null&&progressDialog.isShowing()){
    		progressDialog.dismiss();
    	}
		setFaileShow();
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
	 * A missing emvKsn entry is treated like an empty one and counts as a failure. A non-empty KSN
	 * is stored and reported as success code 6, which handler turns into swiper_mode 3005 with row
	 * 0 marked.
	 */
	@Override
	public void onReturnKsn(Hashtable<String, String> ksnTable) {
		String emvKsn = "";
		if(ksnTable.get("emvKsn")==null){
			emvKsn = "";
		}else{
			emvKsn = ksnTable.get("emvKsn");
		}	
		System.out.println("芯片ksn："+emvKsn);
		if(emvKsn!=null&&!emvKsn.equals("")){
			device_ksn=emvKsn;			
			setSuccessShow(6);
		}else{
			setFaileShow();
		}
	}

	@Override
	public void onReturnTransactionResult(EmvSwipeController.TransactionResult result) {
	}

	@Override
	public void onReturnCheckCardResult(EmvSwipeController.CheckCardResult checkCardResult,
			Hashtable<String, String> decodeData) {
	}

	@Override
	public void onWaitingForCard() {
	}

	/**
	 * Success is reported before the settings are saved, so a failed file write does not change
	 * the result. Non-empty settings set EMV_CONFIG to 1 and overwrite settings.txt under the
	 * external storage directory, creating the folder if needed; any exception during saving is
	 * ignored.
	 */
	@Override
	public void onAutoConfigCompleted(boolean isSuccess, String settings) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (isSuccess) {
			setSuccessShow(6);
			try {
	    		if (!settings.equals("")) {
	        		mSettings.edit().putInt("EMV_CONFIG", 1).commit();
	    			String filename = "settings.txt";
	    			String outputDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bbpos.emvswipe/";
	    			File directory = new File(outputDirectory);
	    			if (!directory.isDirectory())
	    				directory.mkdirs();
	    			FileOutputStream fos = new FileOutputStream(outputDirectory + filename, false);
	    			try {
	    				fos.write(settings.getBytes());
	    				fos.flush();
	    			} finally {
	    				fos.close();
	    			}
	    		}
	    	}catch (Exception e) {
	    	}
		}else{
			setFaileShow();
		}
	}

	@Override
	public void onReturnEmvCardNumber(String tlv) {
	}
	
	
	/**
	 * The dialog can be closed with back but not by touching outside it; the argument does not
	 * change anything.
	 */
	private void setProgressDialog(boolean isEmvisper){
		progressDialog=new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle("设备检测中...");  
		progressDialog.setIndeterminate(false);
	}
	
	 /**
	  * Without an EMV controller, or when getKsn throws, the test fails at once; otherwise the
	  * answer comes back in onReturnKsn.
	  */
	 private void emvGetKsn(){
	        try{
	        	if(MyBaseEmvswipeLister.emvSwipeController!=null){
	        		System.out.println("获取ksn信息");			
	        		MyBaseEmvswipeLister.emvSwipeController.getKsn();
	        	}else{
	        		setFaileShow();
	        	}
	        }catch(Exception e){
	        	e.printStackTrace();
	        	setFaileShow();
	        }
	    }

	@Override
	public void onAutoConfigProgressUpdate(double percentage) {
		if(progressDialog!=null){			
			// The percentage is cut down to a whole number, for example 42.9 becomes 42.
			progressDialog.setProgress((int)percentage);
		}
	}

	/**
	 * Failure is reported by posting code 1000, so the failure toast is built on handler's thread
	 * even when this is called from a startThread.
	 */
	private void setFaileShow(){
	    if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	    handler.sendEmptyMessage(1000);
	}

	/**
	 * Only the codes 0, 5, 6, 10 and 11 are posted; any other value is dropped without a message.
	 * Posting lets startThread workers report results while the list and preference updates run on
	 * handler's thread.
	 */
	private void setSuccessShow(int swiper_type){
		if (swiper_type == 6) {
			handler.sendEmptyMessage(swiper_type);		
		}else if (swiper_type == 5) {
			handler.sendEmptyMessage(swiper_type);	
		}else if (swiper_type == 0) {
			handler.sendEmptyMessage(swiper_type);	
		}else if (swiper_type == 10) {
			handler.sendEmptyMessage(swiper_type);	
		}else if (swiper_type == 11) {
			handler.sendEmptyMessage(swiper_type);
		}
		
	}

	/**
	 * Adds the failure icon at index 0 of the toast's view, which this code treats as a
	 * LinearLayout, so the icon appears before the text.
	 */
	public void showFailLongToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(getApplicationContext());
		imageCodeProject.setImageResource(R.drawable.icon_failed);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}

	/**
	 * Runs only when the screen was opened with type 1 and a KSN is known. The PSAM id sent is the
	 * KSN's last 16 characters, so a 20-character KSN gives characters 4 to 19. A KSN shorter than
	 * 16 characters would make substring throw.
	 */
	private void queryIsLaterPay() {
		if (type == 1 && !TextUtils.isEmpty(device_ksn)) {
			payInfo.setDoAction("YJGetPsamStatus");
			// the PSAM id is the last 16 characters of the KSN
			String psamid = device_ksn.substring(device_ksn.length() - 16, device_ksn.length());
			AddHashMap("psamid", psamid);
			startAction(getResources().getString(R.string.msg_wait_to_query), true);
		}
	}

	/**
	 * Each success code is turned into a stored swiper_mode and an addData marker: 0 gives 3001
	 * and 3, 5 gives 3004 and 4, 6 gives 3005 and 0, 10 gives 3003 and 10, and 11 gives 3002 and
	 * 11. These pairs are the reverse of addDataType, so reopening the screen marks the same row.
	 * The progress dialog is dismissed first for every message.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				showToastInfo(SelfCheckSwiperActivity.this, "设备连接成功", Toast.LENGTH_SHORT);
				list.clear();
				mSettings.edit().putInt("swiper_mode", 3001).commit(); 
				addData(3);		
				adapter.notifyDataSetChanged();
				queryIsLaterPay();
				break;
			case 5:
				showToastInfo(SelfCheckSwiperActivity.this, "设备连接成功", Toast.LENGTH_SHORT);
				list.clear();
				mSettings.edit().putInt("swiper_mode", 3004).commit(); 
				addData(4);		
				adapter.notifyDataSetChanged();
				queryIsLaterPay();
				break;
			case 6:
				showToastInfo(SelfCheckSwiperActivity.this, "设备连接成功", Toast.LENGTH_SHORT);
				list.clear();
				mSettings.edit().putInt("swiper_mode", 3005).commit(); 
				addData(0);		
				adapter.notifyDataSetChanged();
				queryIsLaterPay();
				break;
			case 10:
				showToastInfo(SelfCheckSwiperActivity.this, "设备连接成功", Toast.LENGTH_SHORT);
				list.clear();
				mSettings.edit().putInt("swiper_mode", 3003).commit(); 
				addData(10);		
				adapter.notifyDataSetChanged();
				queryIsLaterPay();
				break;
			case 11:
				showToastInfo(SelfCheckSwiperActivity.this, "设备连接成功", Toast.LENGTH_SHORT);
				list.clear();
				mSettings.edit().putInt("swiper_mode", 3002).commit(); 
				addData(11);
				adapter.notifyDataSetChanged();
				queryIsLaterPay();
				break;
			case 7:
				System.out.println("获取设备编号");
				// Asks the WisePad reader for its device information; the KSN in the reply is
				// handled by onReturnDeviceInfo.
				MyMposEmvswipeLister.wisePadController.getDeviceInfo();
				break;
			case 1000:
				// The failure text includes the phone's manufacturer, model and Android release
				// along with the advice to check the reader type or run auto-configuration first.
				showFailLongToast(Build.MANUFACTURER.toUpperCase(Locale.ENGLISH)+" - "+ Build.MODEL
						+ " (Android "
						+ Build.VERSION.RELEASE
						+ ")"+"\n连接失败请检查刷卡器类型是否错误或重新点击连接;"+"\n若IC刷卡器多次连接不上,请先在'更多-IC刷卡器自动配置'成功后再作尝试连接!");	
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Empty listener passed to commandtest.setlistener so the Itron controller has a callback
	 * object; none of these events change any state.
	 */
	class ITCommunicationCallBack implements CommunicationListener{

		@Override
		public void onError(int i, String s) {
		}

		@Override
		public void onICWaitingOper() {
		}

		@Override
		public void onShowMessage(String s) {
		}

		@Override
		public void onTimeout() {
		}

		@Override
		public void onWaitingOper() {
		}

		@Override
		public void onWaitingPin() {
		}

		@Override
		public void onWaitingcard() {
		}
		
	};
	
	ITCommunicationCallBack cccallback = new ITCommunicationCallBack();
	/**
	 * Set in startItronBlueSearchDevice and used by the connect thread in
	 * promptForItronBlueConnection to open the chosen device by address.
	 */
	public BLEF2FCmdTest commandtest=null;
	boolean thrun=false;
	boolean intest=false;
	boolean instopthread=false;
	int boktime;
	int testtime;
	int oktime;
	int time;
	
	/**
	 * what 0 marks the Itron reader as connected and stores 3008; what 1 shows msg.obj as a toast;
	 * any other code is ignored.
	 */
	Handler itronBlueHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				dismissItronBlueProgressDialog();
				showShortToast("设备连接成功");
				closeItronBlueDialog();
				mSettings.edit().putInt("swiper_mode", 3008).commit(); 
				tvItronBlueState.setText("已连接");
				
			}else if (msg.what == 1) {
				showShortToast((String)msg.obj);
				
			}else {
				String ret = (String) msg.obj;
				if (!TextUtils.isEmpty(ret)) {
				}
			}
		}
	};
	
	/**
	 * Discovered devices are appended to itronBlueDeviceAdater one at a time. A disconnect clears
	 * the flag and label and also posts a toast through itronBlueHandler.
	 */
	class ItronBlueDeviceSerachListener implements DeviceSearchListener{

		@Override
		public void disConnected() {
			System.out.println("--->self disConnected()");
			itronBlueHandler.sendMessage(itronBlueHandler.obtainMessage(1, "蓝牙设备断开连接"));
			isItronBlueConcented = false;
			tvItronBlueState.setText("");
			dismissItronBlueProgressDialog();
		}

		@Override
		public void discoverComplete() {
			System.out.println("--->self disConnected()");
		}

		@Override
		public void discoverOneDevice(DeviceInfo devInfo) {
			System.out.println("--->self discoverOneDevice()");
			itronBlueDeviceAdater.addDevice(devInfo);
			itronBlueDeviceAdater.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * 99 appends a found device, 666 shows a message, and 667 shows a message, clears the label
	 * and closes the picker. 1 marks the connection, stores 3007 and may offer a firmware update.
	 * Any other code with a message starting with "onBloothN" asks to turn Bluetooth on.
	 */
	Handler zf200Handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 99){
				deviceAdater.addData((BluetoothDevice)msg.obj);
				deviceAdater.notifyDataSetChanged();
			}else if(msg.what == 666){
				showShortToast(msg.obj.toString());
			}else if(msg.what == 667){
				showShortToast(msg.obj.toString());
				tvZF200State.setText("");  
				closeZF200Dialog();
			}else if(msg.what == 1){
				dismissZFProgress200Dialog();
				showShortToast("设备连接成功");
				closeZF200Dialog();
				mSettings.edit().putInt("swiper_mode", 3007).commit(); 
				tvZF200State.setText("已连接");
				
				// The update prompt appears only when the reader reports that an update is needed
				// and the ZF200_check_updated preference is still false. Choosing OK opens the
				// update page and closes this screen.
				Device device = mposMain.getDeviceInfo();
				if (device != null && device.isNeedUpdate()) {
					boolean isUpdated = mSettings.getBoolean("ZF200_check_updated", false);
					if (!isUpdated) {
						new AlertDialog.Builder(SelfCheckSwiperActivity.this)
							.setTitle("固件更新")
							.setIcon(R.drawable.icon_success)
							.setMessage("您的固件需要更新,请点击确定下载更新程序")
							.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									
								}
							})
							.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {	
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									Uri uri = Uri.parse("http://update.example/zf200/update.html");
									Intent intent = new Intent(Intent.ACTION_VIEW,uri);
									startActivity(intent);
									finish();
								}
							}).show();
					}
				}
			}else{
				if (msg.obj != null && msg.obj.toString().startsWith("onBloothN")) {
					Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
				}
			}
		}
	};

	/**
	 * The dialog is dismissed and set to null so later handler messages do not touch a dialog of a
	 * destroyed window. Exceptions from unregistering are swallowed so the controller shutdown
	 * below still runs.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null;
		}
		try{
			Log.e("onDestroy:", "unregisterReceiver");
			this.unregisterReceiver(mReceiver);
			this.unregisterReceiver(mScanBluetoothReceiver);
			this.unregisterReceiver(mPairStateChangeReceiver);
		}catch(Exception e){
			
		}
		// The static audio controllers are released here because they outlive this activity.
		if (MyF2fEmvswipeLister.cSwiperController != null) {
			MyF2fEmvswipeLister.cSwiperController.deleteCSwiper();
		}
		if (MyRiyuEmvswipeLister.swiperCtrl != null) {
			MyRiyuEmvswipeLister.swiperCtrl.stopSwipe();
		}
		if (MyFskEmvswipeLister.commandtest != null) {
			MyFskEmvswipeLister.commandtest.fskexit();
		}
	}
	
	@Override
	public void onRequestPinEntry() {
						
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		// Errors reported with an int code fail the current test in the same way as the EMV
		// controller errors.
		setFaileShow();
	}
	/**
	 * Returns true when no reader is plugged in, after telling the user to insert one; the list
	 * click handler proceeds only when this returns false.
	 */
	private boolean NoDeviceInfo() {
		boolean returnval=true;
		if (!HeadsetPlugReceiver.isCheckDevice) {
			showToastInfo(SelfCheckSwiperActivity.this, "请插入刷卡设备", Toast.LENGTH_LONG);
		}else{		
		returnval=false;
		}								
		return returnval;
	}
			 

	/**
	 * The audio tab rebuilds the list with addDataType(0). Since 0 always leads to addData(12), no
	 * row is marked after switching. The Bluetooth tab reads the stored swiper_mode and marks that
	 * reader's row only if its live connection flag is set; otherwise it blanks that row. M360 and
	 * M361 both check MyMposEmvswipeLister.isConntectedBlue.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getCheckedRadioButtonId()) {
		case R.id.rb_yinpin:
			rg_line.setBackgroundResource(R.drawable.tab_blog1);
			buletooth_show_line.setVisibility(View.VISIBLE);
			buletooth_mpos_line.setVisibility(View.GONE);
			mSettings.getInt("swiper_mode", 0);
			list.clear();
			addDataType(0);
			adapter.notifyDataSetChanged();
			break;
		case R.id.rb_bule:
			rg_line.setBackgroundResource(R.drawable.tab_blog2);
			buletooth_show_line.setVisibility(View.GONE);
			buletooth_mpos_line.setVisibility(View.VISIBLE);
			
			int deviceType = mSettings.getInt("swiper_mode", 0);
			
			if (deviceType == 3006) {
				if (MyMposEmvswipeLister.isConntectedBlue) {
					showBlueTextViewConnected(BLUE_TYPE.M360);
				}else{
					tv_360_state.setText("");      
				}
			}else if (deviceType == 3011) {
				if (MyMposEmvswipeLister.isConntectedBlue) {
					showBlueTextViewConnected(BLUE_TYPE.M361);
				}else{
					tvM361State.setText("");      
				}		
			}else if (deviceType == 3009) {
				if (isM188connected) {
					showBlueTextViewConnected(BLUE_TYPE.M188);
				}else{
					tvM188State.setText("");      
				}	
			}else if (deviceType == 3008) {
				if (isItronBlueConcented) {
					showBlueTextViewConnected(BLUE_TYPE.ITRON_BLUE);
				}else{
					tvItronBlueState.setText("");      
				}	
			}else if (deviceType == 3010) {
				if (isV50BlueConcented) {
					showBlueTextViewConnected(BLUE_TYPE.V50);
				}else{
					tvV50State.setText("");      
				}	
			}else if (deviceType == 3007) {
				if (isZF200Concented) {
					showBlueTextViewConnected(BLUE_TYPE.ZF200);
				}else{
					tvZF200State.setText("");      
				}	
			}
			
			break;	

		default:
			break;
		}	
	}
	
	/**
	 * Exactly one label shows the connected text and the other five are cleared, so at most one
	 * Bluetooth reader is ever shown as connected here.
	 */
	private void showBlueTextViewConnected(BLUE_TYPE type) {
		if (type == BLUE_TYPE.M360) {
			tv_360_state.setText("已连接");
			tvM361State.setText("");
			tvM188State.setText("");
			tvItronBlueState.setText("");
			tvV50State.setText("");
			tvZF200State.setText("");
		}else if (type == BLUE_TYPE.M188) {
			tv_360_state.setText("");
			tvM361State.setText("");
			tvM188State.setText("已连接");
			tvItronBlueState.setText("");
			tvV50State.setText("");
			tvZF200State.setText("");  
		}else if (type == BLUE_TYPE.ITRON_BLUE) {
			tv_360_state.setText("");
			tvM361State.setText("");
			tvM188State.setText("");
			tvItronBlueState.setText("已连接");
			tvV50State.setText("");
			tvZF200State.setText("");  
		}else if (type == BLUE_TYPE.V50) {
			tv_360_state.setText("");
			tvM361State.setText("");
			tvM188State.setText("");
			tvItronBlueState.setText("");
			tvV50State.setText("已连接");
			tvZF200State.setText("");  
		}else if (type == BLUE_TYPE.ZF200) {
			tv_360_state.setText("");
			tvM361State.setText("");
			tvM188State.setText("");
			tvItronBlueState.setText("");
			tvV50State.setText("");
			tvZF200State.setText("已连接");
		}else if (type == BLUE_TYPE.M361) {
			tv_360_state.setText("");
			tvM361State.setText("已连接"); 
			tvM188State.setText("");
			tvItronBlueState.setText("");
			tvV50State.setText("");
			tvZF200State.setText("");
		}
	}
	
	/**
	 * Converts a stored swiper_mode into an addData marker, for example 3003 gives 10, which marks
	 * rows 1 and 2. Without a plugged reader it always passes 12, so nothing is marked. A code
	 * with no branch, such as 3007, adds no rows at all and the list stays empty.
	 */
	private void addDataType(int deviceType){
		if (HeadsetPlugReceiver.isCheckDevice) {
			if (deviceType == 3006) {
				addData(12);
			}else if (deviceType == 3001) {
				addData(3);		
			}else if (deviceType == 3003) {
				addData(10);		
			}else if (deviceType == 0) {
				addData(12);		
			}else if (deviceType == 3002) {
				addData(11);						
			}else if (deviceType == 3004) {
				addData(4);		
			}else if (deviceType == 3005) {
				addData(0);		
			}
		}else{
			addData(12);
		}
	}
	
	/**
	 * Prepares the MyMposEmvswipeLister controller with this activity as its listener before the
	 * M360/M361 pickers use it.
	 */
	private void creatWiseController() {
		MyMposEmvswipeLister.getInstall().getInstallEmvseipe(getApplicationContext(), this);
	}


	@Override
	public void onBatteryLow(WisePadController.BatteryStatus arg0) {
		
	}


	
	@Override
	public void onError(WisePadController.Error arg0) {
		
	}
	
	@Override
	public void onRequestDisplayText(WisePadController.DisplayText arg0) {
		
	}



	@Override
	public void onRequestInsertCard() {
		
	}

	@Override
	public void onReturnAmount(Hashtable<String, String> arg0) {
		
	}

	@Override
	public void onReturnAmount(String arg0, String arg1) {
		
	}


	/**
	 * Reached after getDeviceInfo, which is called from handler code 7 or from onConnected. A
	 * non-empty emvKsn is stored and sent to the server query; an empty or missing one is ignored.
	 */
	@Override
	public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
		System.out.println("返回设备信息");
		String emvKsn = deviceInfoData.get("emvKsn");
		if(emvKsn!=null&&!emvKsn.equals("")){
			device_ksn=emvKsn;
			queryIsLaterPay();
		}
	}

	@Override
	public void onReturnMagStripeCardNumber(
			WisePadController.CheckCardResult arg0, String arg1) {
		
	}

	@Override
	public void onReturnTransactionResult(
			WisePadController.TransactionResult arg0, Hashtable<String, String> arg1) {
		
	}

	@Override
	public void onReturnCheckCardResult(
			WisePadController.CheckCardResult arg0, Hashtable<String, String> arg1) {
		
	}

	@Override
	public void onReturnCancelCheckCardResult(boolean arg0) {
		
	}

	
	    
	    /**
	     * Setting the field to null lets MyMposBT2Scan call this safely before it builds a new
	     * picker.
	     */
	    public void dismissDialog() {
	        if (dialog != null) {
	            dialog.dismiss();
	            dialog = null;
	        }
	    }

	@Override
	public void onReturnAmountConfirmResult(boolean arg0) {
		
	}


	@Override
	public void onWaitingReprintOrPrintNext() {
		
	}

	@Override
	public void onReturnPrintResult(WisePadController.PrintResult arg0) {
		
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
	public void onRequestCheckServerConnectivity() {
		
	}



	@Override
	public void onPrintDataCancelled() {
		
	}

	@Override
	public void onPrintDataEnd() {
		
	}
	

	@Override
	public void onError(WisePadController.Error arg0, String arg1) {
		
	}
	

	@Override
	public void onWaitingForCard(EmvSwipeController.CheckCardMode arg0) {
		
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
	public void onReturnEncryptPinResult(Hashtable<String, String> arg0) {
		
	}

	@Override
	public void onReturnEncryptDataResult(boolean arg0,
			Hashtable<String, String> arg1) {
		
	}

	@Override
	public void onReturnStartEmvResult(EmvSwipeController.StartEmvResult arg0,
			String arg1) {
		
	}

	@Override
	public void onReturnCAPKList(List<CAPK> arg0) {
		
	}

	@Override
	public void onReturnCAPKDetail(CAPK arg0) {
		
	}

	@Override
	public void onReturnCAPKLocation(String arg0) {
		
	}

	@Override
	public void onReturnUpdateCAPKResult(boolean arg0) {
		
	}

	@Override
	public void onReturnEmvReportList(Hashtable<String, String> arg0) {
		
	}

	@Override
	public void onReturnEmvReport(String arg0) {
		
	}

	@Override
	public void onReturnTransactionResult(
			EmvSwipeController.TransactionResult arg0,
			Hashtable<String, String> arg1) {
		
	}

	@Override
	public void onReturnBatchData(String arg0) {
		
	}

	@Override
	public void onReturnTransactionLog(String arg0) {
		
	}

	@Override
	public void onReturnReversalData(String arg0) {
		
	}

	@Override
	public void onReturnViposExchangeApduResult(String arg0) {
		
	}

	@Override
	public void onReturnViposBatchExchangeApduResult(
			Hashtable<Integer, String> arg0) {
		
	}

	@Override
	public void onReturnEmvCardBalance(boolean arg0, String arg1) {
		
	}

	@Override
	public void onReturnEmvCardDataResult(boolean arg0, String arg1) {
		
	}

	@Override
	public void onReturnEmvTransactionLog(String[] arg0) {
		
	}

	@Override
	public void onReturnEmvLoadLog(String[] arg0) {
		
	}

	@Override
	public void onReturnPowerOnNfcResult(boolean arg0, String arg1, int arg2) {
		
	}

	@Override
	public void onReturnPowerOffNfcResult(boolean arg0) {
		
	}

	@Override
	public void onReturnNfcDataResult(
			EmvSwipeController.NfcDataExchangeStatus nfcDataExchangeStatus, String arg1, int arg2) {
		
	}

	@Override
	public void onReturnUpdateTerminalSettingResult(
			EmvSwipeController.TerminalSettingStatus terminalSettingStatus) {
		
	}

	@Override
	public void onReturnReadTerminalSettingResult(
			EmvSwipeController.TerminalSettingStatus terminalSettingStatus, String arg1) {
		
	}

	@Override
	public void onRequestVerifyID(String reportOutput) {
		
	}

	@Override
	public void onRequestClearDisplay() {
		
	}

	@Override
	public void onRequestReferProcess(String pan) {
		
	}

	@Override
	public void onRequestAdviceProcess(String reason) {
		
	}

	

	@Override
	public void onAutoConfigError(EmvSwipeController.AutoConfigError autoConfigError) {
		
	}

	@Override
	public void onBatteryLow(EmvSwipeController.BatteryStatus arg0) {
		
	}

	@Override
	public void onNoDeviceDetected() {
		
	}

	@Override
	public void onDeviceHere(boolean onDeviceHere) {
		
	}

	@Override
	public void onRequestPrintData(int index, boolean isRePrint) {
		
	}

	@Override
	public void onPowerDown() {
		
	}

	

	/**
	 * Errors from the MposMain reader are passed on as message 666 so zf200Handler shows the
	 * toast.
	 */
	@Override
	public void onYJEMVError(int errState, String errmsg) {
		System.out.println("--->onYJEMVError!");
		dismissZFProgress200Dialog();
		Message msg = zf200Handler.obtainMessage();
		msg.what = 666;
		msg.obj = errmsg;
		zf200Handler.sendMessage(msg);
	}

	@Override
	public void onTransStatusChange(int status) {
		System.out.println("--->onTransStatusChange!");
	}

	@Override
	public void onGetTrackData(String t1, String t2) {
		System.out.println("--->onGetTrackData!");
	}

	@Override
	public void onFlotCardCancer() {
		System.out.println("--->onFlotCardCancer!");
	}

	@Override
	public void onFinishFindDevice() {
		System.out.println("--->onFinishFindDevice!");
	}

	/**
	 * Null results are skipped; each found device is posted as message 99 so zf200Handler appends
	 * it to deviceAdater.
	 */
	@Override
	public void onFindDevice(BluetoothDevice device) {
		System.out.println("--->onFindDevice! " + device);
		if (device != null) {			
			Message msg = zf200Handler.obtainMessage();
			msg.obj = device;
			msg.what = 99;
			zf200Handler.sendMessage(msg);
		}
	}

	@Override
	public void onDeviceScanTimeout() {
		System.out.println("--->onDeviceScanTimeout! ");
	}

	/**
	 * The flag is cleared before posting 667, so a later tap on the ZF200 row opens the picker
	 * again.
	 */
	@Override
	public void onDeviceDisConnected() {
		System.out.println("--->onDeviceDisConnected! ");		
		isZF200Concented = false;
		dismissZFProgress200Dialog();
		Message msg = zf200Handler.obtainMessage();
		msg.what = 667;
		msg.obj = "设备已断开...";
		zf200Handler.sendMessage(msg);
	}

	/**
	 * The flag is set before message 1 is posted, so the ZF200 row shows as connected by the time
	 * zf200Handler stores 3007.
	 */
	@Override
	public void onDeviceConnected() {
		System.out.println("--->onDeviceConnected! ");
		isZF200Concented = true;
		Message msg = zf200Handler.obtainMessage();
		msg.obj = "onDeviceConnected...";
		msg.what = 1;
		zf200Handler.sendMessage(msg);
	}

	@Override
	public void onDeviceConnectTimeout() {
		System.out.println("--->onDeviceConnectTimeout! ");
	}

	/**
	 * Shows a toast asking the user to turn Bluetooth on and also starts the system enable request
	 * directly.
	 */
	@Override
	public void onBloothNotOpen() {
		System.out.println("--->onBloothNotOpen! ");
		Message msg = zf200Handler.obtainMessage();
		msg.what = 666;
		msg.obj = "请打开蓝牙...";
		zf200Handler.sendMessage(msg);
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
	}

	@Override
	public void onBackCardNo(String kahao) {
		System.out.println("--->onBackCardNo!");
	}

	@Override
	public void onDeviceInitComplate() {
		System.out.println("--->onDeviceInitComplate! ");
	}
	

	@Override
	public void onDeviceStartUpdate() {
		
	}

	/**
	 * Shared connect callback for M360 and M361: isM361 decides whether 3011 or 3006 is stored.
	 * For some app users, identified by APPUSER, it also requests device information so
	 * onReturnDeviceInfo can read the KSN.
	 */
	@Override
	public void onConnected(BluetoothDevice device) {
		if (isM361) {
			mSettings.edit().putInt("swiper_mode", 3011).commit(); 
			tvM361State.setText("已连接");
		}else{	
			mSettings.edit().putInt("swiper_mode", 3006).commit(); 
			tv_360_state.setText("已连接");
		}
		if(Constants.APPUSER.contains("hfds")){
			MyMposEmvswipeLister.wisePadController.getDeviceInfo();
		}
	}

	@Override
	public void onDisconnected() {
		if (isM361) {
			tvM361State.setText("");
		}else{
			tv_360_state.setText("");
		}
	}

	@Override
	public void onReturnInjectSessionKeyResult(boolean arg0,
			Hashtable<String, String> arg1) {
		
	}


	/**
	 * Replaces foundDevices and rebuilds the name list in the same order, keeping each picker row
	 * position aligned with its device. Results are only stored while no picker adapter exists.
	 */
	@Override
	public void onReturnScanResults(List<BluetoothDevice> arg0) {
		this.foundDevices = arg0;
        	if(arrayAdapter != null){	
				arrayAdapter.clear();
				for(int i=0;i<foundDevices.size();i++){
					arrayAdapter.add(foundDevices.get(i).getName());
				}
				arrayAdapter.notifyDataSetChanged();
        	}
	}

	@Override
	public void onScanStopped() {
		
	}

	@Override
	public void onScanTimeout() {
		
	}
	
	/**
	 * Runs the KSN step for one audio reader off the main thread. Type 0 reads the F2f KSN
	 * directly. Type 10 only triggers the Bbpos request, with the result arriving in
	 * onGetKsnCompleted. Type 11 reads the Fsk PSAM number and converts it from BCD to a string. A
	 * missing controller or result counts as failure.
	 */
	class startThread extends Thread{
		private int type;
			
		public startThread(int type){
			this.type = type;
		}
				
		public void run(){
			switch (type) {
			case 0:
				String ksn = MyF2fEmvswipeLister.cSwiperController == null ? null : MyF2fEmvswipeLister.cSwiperController.getKSN();
				if(ksn!=null&&!ksn.equals("")){
					device_ksn=ksn;
					setSuccessShow(0);
				}else{
					setFaileShow();
				}
				break;
			case 10:
				MyBbposEmvswipeLister.adapter.getKSN();
				break;
			case 11:
				CommandReturn cmdret = MyFskEmvswipeLister.commandtest == null ? null : MyFskEmvswipeLister.commandtest.getKSN();
				if(cmdret!=null){
					device_ksn=Util.BcdToString(cmdret.Return_PSAMNo);
					setSuccessShow(11);
				}else{
					setFaileShow();
				}
				break;

			default:
				break;
			}			
			
		}
	}

	/**
	 * Status 0 means success: the KSN is read from this activity's swiperCtrl and reported as code
	 * 5, which stores 3004 and marks row 4. Any other status is a failure.
	 */
	@Override
	public void onRiyuDetectedComplete(int status, String ksn, String produceInfo) {
		if (MyRiyuEmvswipeLister.swiperCtrl != null) {
			MyRiyuEmvswipeLister.swiperCtrl = null;
		}
		if (MyRiyuEmvswipeLister.swiperCtrl != null) {
			MyRiyuEmvswipeLister.swiperCtrl.release();
		}
		if (status == 0) {
			progressDialog.dismiss();
			device_ksn = swiperCtrl.getKsn();
			setSuccessShow(5);
		}else{
			setFaileShow();
		}

	}

	@Override
	public void onRiyuGetTrackInfoComplete(int status, String trackCrypto, String produceInfo) {
		
	}
	
	@Override
	public void onRiyuPlugged() {
		// Once the reader reports it is plugged in, the connection starts; detection then ends in
		// onRiyuDetectedComplete.
		swiperCtrl.startConn();
	}

	@Override
	public void onStatusChange(Swiper.SwiperState state) {
	}

	@Override
	public void onRiyuTimeout() {
		
	}

	@Override
	public void onRiyuUnPlugged() {
		// Unplugging the reader closes the check screen.
		finish();
	}

	@Override
	public void onRiyuUpdateAP(int status, int current, int total) {
		
	}

	@Override
	public void onF2fDecodeCompleted(String formatID, String ksn, String encTracks,
			int track1Length, int track2Length, int track3Length, String randomNumber,
			String maskedPAN, String expiryDate, String cardHolderName,
			String cardMAC) {
		
	}

	@Override
	public void onF2fDecodeError(DecodeResult errorDecodeResult) {
		
	}

	@Override
	public void onF2fDevicePlugged() {
		
	}

	/**
	 * The static controller is reset and set to null so the next test at position 3 creates a new
	 * one.
	 */
	@Override
	public void onF2fDeviceUnplugged() {
		if (MyF2fEmvswipeLister.cSwiperController != null) {
			MyF2fEmvswipeLister.cSwiperController.resetCSwiper();
			MyF2fEmvswipeLister.cSwiperController = null;
		}
		finish();
	}

	@Override
	public void onF2fError(int errorCode, String errorMessage) {
		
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
	 * Decode errors, missing devices and timeouts all stop and release the Bbpos controller before
	 * reporting failure, so a later test starts with a new controller.
	 */
	@Override
	public void onBbposDecodeError() {
		System.out.println("释放onBbposDecodeError");
		MyBbposEmvswipeLister.adapter.stopCSwiper();
		MyBbposEmvswipeLister.adapter.releaseCSwiper();
		setFaileShow();
	}

	@Override
	public void onBbposNoDeviceDetected() {
		System.out.println("释放onBbposNoDeviceDetected");
		MyBbposEmvswipeLister.adapter.stopCSwiper();
		MyBbposEmvswipeLister.adapter.releaseCSwiper();
		setFaileShow();
	}

	@Override
	public void onBbposTimeout() {
		System.out.println("释放onBbposTimeout");
		MyBbposEmvswipeLister.adapter.stopCSwiper();
		MyBbposEmvswipeLister.adapter.releaseCSwiper();
		setFaileShow();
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
	public void onBbposInterrupted() {
		finish();
	}

	@Override
	public void onBbposDeviceUnplugged() {
		finish();
	}

	/**
	 * Completes the request made by startThread(10): the KSN is stored and code 10 stores 3003 and
	 * marks rows 1 and 2.
	 */
	@Override
	public void onGetKsnCompleted(String deviceKsn) {
		device_ksn = deviceKsn;
		setSuccessShow(10);
	}

	@Override
	public void onFskGetCardNo(String cardno) {

		
	}

	@Override
	public void OnFskDevicePlug() {
		
	}

	@Override
	public void onFskGetKsn(String ksn) {
		
	}

	/**
	 * The Fsk controller is closed and its static reference set to null before the screen closes.
	 */
	@Override
	public void OnFskDeviceUnPlug() {
		if (MyFskEmvswipeLister.commandtest != null) {
			MyFskEmvswipeLister.commandtest.fskexit();
			MyFskEmvswipeLister.commandtest = null;
		}
		finish();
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
	 * Reads the KSN synchronously from swiperCtrl. An empty or missing KSN, or any exception, is
	 * reported as failure.
	 */
	@Override
	public void onRiyuCheck() {
		progressDialog.show();
		try {
			String ksn = swiperCtrl.getKsn();
			if (ksn != null && !ksn.equals("")) {
				device_ksn = ksn;
				setSuccessShow(5);
			}else{
				setFaileShow();
			}
		} catch (Exception e) {
			setFaileShow();
		}
	}

	/**
	 * Each scan gets its own listener tagged with devType, so connect, disconnect and scan-result
	 * events reach either the M188 or the M361 state. Apart from battery warnings, those three
	 * events are the only ones it acts on.
	 */
	class BbposBlueListener implements WisePadController.WisePadControllerListener {
		private BBPOS_DEV_TYPE devType;

		public BbposBlueListener(BBPOS_DEV_TYPE type) {
			devType = type;
		}

		@Override
		public void onAudioDeviceNotFound() {
		}

		/**
		 * Only the two low-battery levels produce a toast; any other status is ignored.
		 */
		@Override
		public void onBatteryLow(WisePadController.BatteryStatus batteryStatus) {
			if (batteryStatus == WisePadController.BatteryStatus.LOW) {
				showShortToast(getString(R.string.battery_low));
			}else if (batteryStatus == WisePadController.BatteryStatus.CRITICALLY_LOW) {
				showShortToast(getString(R.string.battery_critically_low));
			}
		}

		@Override
		public void onDevicePlugged() {
		}

		@Override
		public void onDeviceUnplugged() {
		}

		public void onError(WisePadController.Error arg0) {
		}

		public void onPrinterOperationEnd() {
		}

		@Override
		public void onRequestAdviceProcess(String arg0) {
		}

		@Override
		public void onRequestCheckServerConnectivity() {
		}

		@Override
		public void onRequestClearDisplay() {
		}

		@Override
		public void onRequestDisplayText(WisePadController.DisplayText arg0) {
		}

		@Override
		public void onRequestFinalConfirm() {
		}

		@Override
		public void onRequestInsertCard() {
		}

		@Override
		public void onRequestOnlineProcess(String arg0) {
		}

		@Override
		public void onRequestPinEntry(WisePadController.PinEntrySource arg0) {
		}

		public void onRequestPrinterData(int arg0, boolean arg1) {
		}

		@Override
		public void onRequestReferProcess(String arg0) {
		}

		@Override
		public void onRequestSelectApplication(ArrayList<String> arg0) {
		}

		@Override
		public void onRequestSetAmount() {
		}

		@Override
		public void onRequestTerminalTime() {
		}

		@Override
		public void onRequestVerifyID(String arg0) {
		}

		@Override
		public void onReturnAmount(Hashtable<String, String> arg0) {
		}

		@Override
		public void onReturnAmountConfirmResult(boolean arg0) {
		}

		@Override
		public void onReturnBatchData(String arg0) {
		}

		@Override
		public void onReturnCancelCheckCardResult(boolean arg0) {
		}

		@Override
		public void onReturnCheckCardResult(WisePadController.CheckCardResult arg0, Hashtable<String, String> arg1) {
		}

		@Override
		public void onReturnDeviceInfo(Hashtable<String, String> arg0) {
		}

		@Override
		public void onReturnDisableInputAmountResult(boolean arg0) {
		}

		@Override
		public void onReturnEmvCardBalance(boolean arg0, String arg1) {
		}

		@Override
		public void onReturnEmvCardDataResult(boolean arg0, String arg1) {
		}

		@Override
		public void onReturnEmvCardNumber(String arg0) {
		}

		@Override
		public void onReturnEmvLoadLog(String[] arg0) {
		}

		@Override
		public void onReturnEmvTransactionLog(String[] arg0) {
		}

		@Override
		public void onReturnEnableInputAmountResult(boolean arg0) {
		}

		@Override
		public void onReturnEncryptDataResult(boolean arg0, Hashtable<String, String> arg1) {
		}

		@Override
		public void onReturnMagStripeCardNumber(WisePadController.CheckCardResult arg0, String arg1) {
		}

		@Override
		public void onReturnPhoneNumber(WisePadController.PhoneEntryResult arg0, String arg1) {
		}

		@Override
		public void onReturnPinEntryResult(WisePadController.PinEntryResult arg0, Hashtable<String, String> arg1) {
		}

		public void onReturnPrinterResult(WisePadController.PrintResult arg0) {
		}

		@Override
		public void onReturnReversalData(String arg0) {
		}

		@Override
		public void onReturnTransactionLog(String arg0) {
		}

		@Override
		public void onReturnTransactionResult(WisePadController.TransactionResult arg0) {
		}

		@Override
		public void onReturnTransactionResult(WisePadController.TransactionResult arg0, Hashtable<String, String> arg1) {
		}

		@Override
		public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> arg0) {
		}

		@Override
		public void onReturnViposExchangeApduResult(String arg0) {
		}

		@Override
		public void onError(WisePadController.Error arg0, String arg1) {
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
		public void onReturnApduResult(boolean arg0, String arg1, int arg2) {
		}

		@Override
		public void onReturnApduResultWithPkcs7Padding(boolean arg0, String arg1) {
		}

		@Override
		public void onReturnPowerOffIccResult(boolean arg0) {
		}

		@Override
		public void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3) {
		}

		@Override
		public void onReturnPrintResult(WisePadController.PrintResult arg0) {
		}

		@Override
		public void onWaitingReprintOrPrintNext() {
		}

		@Override
		public void onReturnReadTerminalSettingResult(WisePadController.TerminalSettingStatus arg0, String arg1) {
		}

		@Override
		public void onReturnStartEmvResult(WisePadController.StartEmvResult arg0, String arg1) {
		}

		@Override
		public void onReturnUpdateTerminalSettingResult(WisePadController.TerminalSettingStatus arg0) {
		}

		@Override
		public void onWaitingForCard(WisePadController.CheckCardMode arg0) {
		}

		@Override
		public void onConnected(BluetoothDevice arg0) {
			if (devType == BBPOS_DEV_TYPE.M188) {
				m188Connected();
			}else if (devType == BBPOS_DEV_TYPE.M361) {
				m361Connected();
			}
		}

		@Override
		public void onDisconnected() {
			if (devType == BBPOS_DEV_TYPE.M188) {
				m188Disconnected();
			}else if (devType == BBPOS_DEV_TYPE.M361) {
				m361Disconnected();
			}
		}

		@Override
		public void onReturnEncryptPinResult(Hashtable<String, String> arg0) {
		}

		@Override
		public void onReturnInjectSessionKeyResult(boolean arg0, Hashtable<String, String> arg1) {
		}

		/**
		 * Adds every bonded device to the matching adapter before the scan results, so paired
		 * readers appear even when the name-filtered scan does not find them.
		 */
		@Override
		public void onReturnScanResults(List<BluetoothDevice> arg0) {
			// paired devices are listed first, then the scan results
			Object[] pairedObjects = BluetoothAdapter.getDefaultAdapter().getBondedDevices().toArray();
			BluetoothDevice [] pairedDevices = new BluetoothDevice [pairedObjects.length];
			int i;
			for (i = 0; i < pairedObjects.length; i++) {
				pairedDevices[i] = (BluetoothDevice)pairedObjects[i];
			}
			for (i = 0; i < pairedDevices.length; i++) {
				if (devType == BBPOS_DEV_TYPE.M188) {
					m188Adapter.addDevice(pairedDevices[i]);
				}else if (devType == BBPOS_DEV_TYPE.M361) {
					m361Adapter.addDevice(pairedDevices[i]);
				}
			}
			bbposBlueDeviceListRefresh(devType, arg0);
		}

		@Override
		public void onScanStopped() {
		}

		@Override
		public void onScanTimeout() {
		}
	}

	/**
	 * Failure callback given to PairStateChangeReceiver; the V50 picker uses it to remove the row
	 * highlight.
	 */
	public interface IV50ConectFail {
		void callBackFail();
	}

	/**
	 * Success callback given to PairStateChangeReceiver; the V50 picker uses it to store 3010 and
	 * set the connected flag and label.
	 */
	public interface IV50ConectSuccess {
		void callBackSuccess();
	}

	/**
	 * Tags each BbposBlueListener. Only M361 and M188 have branches in its callbacks and in
	 * bbposBlueDeviceListRefresh, so a listener tagged M360 would not act on any event.
	 */
	enum BBPOS_DEV_TYPE {
		M361,
		M188,
		M360
	}

}
