/*
 * Drives a Bluetooth card reader for three jobs chosen by payInfo's doAction: reading a card
 * number, querying a balance, or paying. The user scans for readers, taps one to open it, then
 * taps OK, and a worker thread starts an EMV read through the controller. Reader events reach
 * ITCommunicationCallBack and are posted as messages to the updateUI handler on the UI thread. The
 * handler parses the key:value text of the result message into fields and packs them into a hex
 * packet stored as payInfo's card number. returnDataDeal then either sends a balance or pay
 * request or opens HandSignActivity, and handleResult shows the outcome, while the flags thrun,
 * intest, testtime and time are shared between the UI thread and the worker threads and a test
 * panel runs single device commands through the same loop.
 */
package com.vallanor.impay.itron.blue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.laterpay.MyUtils;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.HandSignActivity;
import com.vallanor.impay.ui.roc1.LoginActivity;
import com.vallanor.impay.ui.roc1.MoiveActivity;
import com.vallanor.impay.ui.roc1.SelfCheckSwiperActivity;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.itron.android.bluetooth.DeviceInfo;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.itron.android.ftf.Util;
import com.itron.android.lib.Logger;
import com.itron.protol.android.CommunicationListener;

import java.text.MessageFormat;

/**
 * 类描述：蓝牙刷卡器
 */
public class ItronBlueAcivity extends BaseActivity implements View.OnClickListener
        , DeviceSearchListener {

    /**
     * Debug output is switched on for this logger in onCreate; device addresses, connection
     * results, reader events and most text shown in edt_content are written through it.
     */
    Logger logger = Logger.getInstance(ItronBlueAcivity.class);
    /**
     * Labels for the test command spinner. The position of each label is the case number that
     * btn_send switches on, so reordering or inserting labels changes which controller call each
     * item runs; position 6 has no matching case and does nothing.
     */
    private static String[] command_list = {"取PSAM卡号", "刷卡输密码", "打印", "计算MAC", "校验MAC", "更新工作秘钥", "getDataEnc", "IC卡透传", "刷卡", "输密码", "从PSAM卡获取随机数", "获取设备类型", "IC卡公钥下载", "IC卡交易", "IC卡回写", "公钥修复", "获取设备信息",};


    /**
     * Feeds command_list to sp_command, using the platform's simple spinner layouts for the closed
     * and drop-down views.
     */
    private ArrayAdapter<String> adapter_login = null;
    /* 编辑框等 */
    private TextView edt_content;
    private Button btn_send;
    private Button btn_stop;
    private Button btn_scan;
    private Button btn_stopscan;
    private Spinner sp_command;
    /**
     * Container for the swipe animation, made visible by showLayoutSwipe(1) once OK is tapped with
     * a reader connected.
     */
    RelativeLayout rel_swiper;
    /**
     * Created by handler messages 304 and 305 and dismissed by message 303. Each show replaces
     * this reference, so 303 can only dismiss the dialog created last.
     */
    ProgressDialog proDialog;

    /* 循环变量 */
    boolean thrun = false;
    /**
     * intest is true only while a worker thread is inside a controller call. thrun is the start
     * guard that every command path checks and sets and that the stop paths clear, and
     * instopthread is true while a stop thread is inside stopCSwiper.
     */
    boolean intest = false;
    boolean instopthread = false;
    /**
     * testtime is the number of passes a command loop makes: every start sets it to 1 and the stop
     * paths set it to 0, which ends a running loop at its next check. time is the loop counter,
     * kept in a field that all loops share.
     */
    int testtime;
    /**
     * Reset to 0 at each start and shown by the print command as the success count in its
     * 'success/total' line.
     */
    int oktime;
    int time;
    int boktime;
    /**
     * Shows the card-swipe animation inside rel_swiper; set up by initGifView before the other
     * views are bound.
     */
    private GifView gifView;

    /* 查找到的蓝牙设备 */
    private ListView list_device;
    /**
     * Holds one entry per reader found, formed as name, newline, identifier. The click listener
     * relies on that form to read the address from the last 17 characters, and discoverOneDevice
     * relies on it to skip duplicates.
     */
    private ArrayAdapter<String> mNewDevicesArrayAdapter;

    ITCommunicationCallBack listener;

    /**
     * Controller singleton fetched again in every onResume; every device command in this screen,
     * from scanning to EMV reads, goes through it.
     */
    private BLEF2FCmdTest commandtest;
    ITCommunicationCallBack cccallback = new ITCommunicationCallBack();

    /**
     * maskedPAN is filled from a card-number read and shown in the result layout, balance comes
     * from a balance reply, and price is the transaction amount decoded in onCreate. All start
     * empty, so a failed decode leaves price as an empty string.
     */
    String maskedPAN = "",balance = "",price="";
    /**
     * Panels switched by showLayoutSwipe: line_start holds the OK button, llBankcard shows the
     * card number and balance through tv_bankcard_id and tv_bankcard_balance.
     */
    LinearLayout line_start;
    LinearLayout llBankcard;
    TextView tv_bankcard_id;
    TextView tv_bankcard_balance;
    Button btn_ok;

    /**
     * 检索结果返回 自动连接
     */
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        // Entries have the form name, newline, identifier, and a Bluetooth address in text form is
        // 17 characters long, so the last 17 characters give the address. An entry shorter than 17
        // characters would make substring throw here.
        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
            // 获得地址
            String info = ((TextView) v).getText().toString();
            String address = info.substring(info.length() - 17);

            // 尝试连接设备
            new Thread() {

                @Override
                public void run() {
                    logger.error("open address:" + address);
                    // openDevice runs on this new thread rather than on the UI thread. A return
                    // code of 0 counts as success; any other code is shown with the code appended.
                    int rc = commandtest.openDevice(address);
                    logger.debug("打开完成 " + rc);

                    // The outcome is posted as message 0, which falls into the handler's generic
                    // branch and is written to edt_content.
                    if (updateUI != null) {
                        if (rc == 0) {
                            // Setting this static flag is what lets btn_ok start a swipe instead
                            // of opening SelfCheckSwiperActivity.
                            SelfCheckSwiperActivity.isItronBlueConcented = true;
                            updateUI.sendMessage(updateUI.obtainMessage(0,
                                    "设备连接成功"));
                        } else {
                            updateUI.sendMessage(updateUI.obtainMessage(0,
                                    "设备连接失败" + rc));
                        }
                    }
                }
            }.start();

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 128 from a child screen is passed on to this screen's caller and closes it;
        // 132 closes it without setting a result; any other code leaves the screen open. super
        // runs in every case, after finish has been requested.
        if (resultCode == 128) {
            setResult(128);
            finish();
        } else if (resultCode == 132) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // The controller is looked up and given a fresh callback on every resume, so reader events
        // are posted to this activity's updateUI handler whenever it returns to the foreground.
        commandtest = ItronBlueController.getInstance(getApplicationContext());
        commandtest.setlistener(new ITCommunicationCallBack());
        super.onResume();
    }

    private void initGifView() {
        // Loads the card-swipe animation into the view that rel_swiper shows while waiting for a
        // card.
        gifView = (GifView) findViewById(R.id.img_swiper);
        gifView.setGifImage(com.vallanor.impay.ui.frzf.R.drawable.cardswipe);
        gifView.setGifImageType(GifView.GifImageType.COVER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.setDebug(true);
        setContentView(R.layout.itron_blue_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initGifView();
        edt_content = (TextView) findViewById(R.id.edt_content);
        sp_command = (Spinner) findViewById(R.id.sp_command);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        btn_stop = (Button) findViewById(R.id.btn_stop);
        btn_stop.setOnClickListener(this);
        btn_scan = (Button) findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        btn_stopscan = (Button) findViewById(R.id.btn_stopscan);
        btn_stopscan.setOnClickListener(this);
        // Stop-scan starts disabled. onClick toggles the two scan buttons so one of them is
        // enabled at a time, and discoverComplete re-enables scan when a search ends.
        btn_stopscan.setEnabled(false);

        list_device = (ListView) findViewById(R.id.listdevices);
        // The spinner shows command_list; its selected position is read back in onClick to choose
        // the test command.
        adapter_login = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, command_list);
        adapter_login
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_command.setAdapter(adapter_login);

        // Initialize the array adapter for newly discovered devices
        mNewDevicesArrayAdapter = new ArrayAdapter<String>(this,
                R.layout.device_name);

        // Find and set up the ListView for newly discovered devices
        list_device.setAdapter(mNewDevicesArrayAdapter);

        // Tapping a found reader opens it; see mDeviceClickListener.
        list_device.setOnItemClickListener(mDeviceClickListener);

        // payInfo must arrive as the serializable 'payInfo' extra. setTitle, btn_ok, the handler
        // and returnDataDeal all dereference it, so a missing extra fails at setTitle.
        payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");

        try {
            // Decodes the transaction amount into fen for the EMV start call. Any exception,
            // including one from a null payInfo, is swallowed and price stays empty.
            price = MoneyEncoder.decode2UnitFen(payInfo.getTransactAmount());
            System.out.println("--->price: " + price);
            System.out.println("--->TransactAmount(): " + payInfo.getTransactAmount());
        } catch (Exception e) {
        }

        // Order matters: setTitle rewrites payInfo's doAction, which btn_ok, the handler and
        // returnDataDeal read later, and initView binds btn_ok and the panels that showLayoutSwipe
        // switches.
        initNetwork();
        setTitle();
        initView();
        addEventListener();
    }

    /**
     * Sets pay tool '01' and normalises doAction to one of three values, each with its own title.
     * 'BankCardNum' and 'BankCardBalance' are kept, and any other value, for example 'Other',
     * becomes 'JFPalCardPay'; a null doAction throws on equals.
     */
    private void setTitle() {
        payInfo.setPayTool("01");
        if (payInfo.getDoAction().equals("BankCardNum")) {
            payInfo.setDoAction("BankCardNum");
            initTitle(R.string.button_query);

        } else if (payInfo.getDoAction().equals(
                "BankCardBalance")) {

            payInfo.setDoAction("BankCardBalance");
            initTitle(R.string.title_query_balance);

        } else {
            payInfo.setDoAction("JFPalCardPay");
            initTitle(R.string.title_pay_by_bank_card);
        }
    }



    /**
     * Binds the panels switched by showLayoutSwipe and the result text views; btn_ok is routed to
     * onClick.
     */
    private void initView() {
        rel_swiper = (RelativeLayout) findViewById(R.id.rel_swiper);

        line_start = (LinearLayout) findViewById(R.id.line_start);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        llBankcard = (LinearLayout) findViewById(R.id.llBankcard);
        tv_bankcard_balance = (TextView) findViewById(R.id.tv_bankcard_balance);
        tv_bankcard_id = (TextView) findViewById(R.id.tv_bankcard_id);
    }

    private void addEventListener() {}

    /**
     * Builds an upper-case device label. The prefix check is case-sensitive and runs before
     * upper-casing, so manufacturer 'abc' with model 'abc 1' gives 'ABC 1', while 'abc' with 'ABC
     * 1' gives 'ABC ABC 1'.
     */
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.startsWith(manufacturer)) {
            return model.toUpperCase();
        } else {
            return manufacturer.toUpperCase() + " " + model.toUpperCase();
        }
    }

    /**
     * Returns the platform release string upper-cased; a purely numeric release such as '4.4' is
     * returned unchanged.
     */
    private static String getDeviceOS() {
        String androidVersion = Build.VERSION.RELEASE;// Android系统版本号
        return androidVersion.toUpperCase();
    }

    @Override
    public void onClick(View v) {
        // Dispatch on the clicked view's id: the scan buttons manage discovery, btn_ok starts the
        // real read for payInfo, and btn_send and btn_stop drive the test panel.
        switch (v.getId()) {
            case R.id.btn_scan:
                // Search results arrive through this activity's discoverOneDevice and
                // discoverComplete, since the activity itself is passed as the listener.
                commandtest.searchDevices(this);
                btn_scan.setEnabled(false);
                btn_stopscan.setEnabled(true);
                // Clearing the list drops entries from an earlier scan, so the list shows the
                // readers reported by this search.
                mNewDevicesArrayAdapter.clear();
                break;
            case R.id.btn_stopscan:
                commandtest.stopSearchDevices();
                btn_scan.setEnabled(true);
                btn_stopscan.setEnabled(false);
                // Stopping a scan also closes any open device, so the connection has to be made
                // again from the list.
                commandtest.closeDevice();
                break;

            case R.id.btn_ok:
                // Without a reader opened from the device list, the self-check screen opens
                // instead and no read starts.
                if (!SelfCheckSwiperActivity.isItronBlueConcented) {
                    startActivity(new Intent(this, SelfCheckSwiperActivity.class));
                    return;
                }

                // Switches to the swipe animation before the read is queued.
                showLayoutSwipe(1);

                // Card-number lookups go to handler message 777, which reads with amount '0' and
                // the last flag true; balance queries and payments go to 666.
                if (payInfo.getDoAction().equals("BankCardNum")) {
                    updateUI.sendEmptyMessage(777);
                } else {// 缴费
                    updateUI.sendEmptyMessage(666);
                }
                break;
            case R.id.btn_send:
                // Message 2 with an empty string clears edt_content through the handler's generic
                // branch before the chosen command runs.
                updateUI.sendMessage(updateUI.obtainMessage(2, ""));

                // ArrayAdapter item ids equal positions, so this is the selected index into
                // command_list.
                switch ((int) sp_command.getSelectedItemId()) {
                    case 0:
                        // Each case follows one pattern: if no loop runs, set thrun, make one pass
                        // on a new thread, wait, call one controller method with intest set, then
                        // clear thrun. If a loop is already running, a toast says a thread is
                        // already started and nothing else happens.
                        if (thrun == false) {
                            thrun = true;
                            testtime = 1;
                            oktime = 0;

                            new Thread() {

                                @Override
                                public void run() {

                                    // time is advanced inside the body, and the loop ends when it
                                    // reaches testtime, so a stop that sets testtime to 0 ends it
                                    // after the current pass.
                                    for (time = 0; time < testtime; ) {
                                        // thrun is read before the sleep, so a stop that arrives
                                        // during the sleep does not cancel the call that follows
                                        // it.
                                        if (thrun == true) {

                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            intest = true;
                                            // First spinner item, labelled as reading the PSAM
                                            // number; any reply arrives through the callback as
                                            // display text.
                                            commandtest.getKSN();
                                            intest = false;
                                        }
                                        time++;
                                    }
                                    thrun = false;
                                }
                            }.start();
                        } else {
                            Toast.makeText(this, "线程已经启动", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case 1:
                        if (thrun == false) {
                            thrun = true;
                            testtime = 1;
                            oktime = 0;

                            new Thread() {

                                @Override
                                public void run() {

                                    for (time = 0; time < testtime; ) {
                                        if (thrun == true) {

                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            intest = true;
                                            // Swipe-and-PIN command with the fixed argument
                                            // "1000"; this case and the print case wait 100 ms
                                            // instead of 500.
                                            commandtest.getcardpsw("1000");
                                            intest = false;
                                        }
                                        time++;
                                    }
                                    thrun = false;
                                }
                            }.start();
                        } else {
                            Toast.makeText(this, "线程已经启动", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case 2:
                        if (thrun == false) {
                            thrun = true;
                            testtime = 1;
                            oktime = 0;

                            new Thread() {

                                @Override
                                public void run() {

                                    for (time = 0; time < testtime; ) {
                                        if (thrun == true) {

                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            intest = true;
                                            commandtest.getPrint();
                                            // With testtime 1 this posts 'success/total' as oktime
                                            // over 1, since time is still 0 during the single
                                            // pass.
                                            updateUI.sendMessage(updateUI
                                                    .obtainMessage(1, "成功/总数："
                                                            + (oktime) + "/"
                                                            + (time + 1)));
                                            intest = false;
                                        }
                                        time++;
                                    }
                                    thrun = false;
                                }
                            }.start();
                        } else {
                            Toast.makeText(this, "线程已经启动", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case 3:
                        if (thrun == false) {
                            thrun = true;
                            testtime = 1;
                            oktime = 0;

                            new Thread() {

                                @Override
                                public void run() {

                                    for (time = 0; time < testtime; ) {
                                        if (thrun == true) {

                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            intest = true;
                                            // MAC calculation command; any reply reaches
                                            // edt_content through the callback.
                                            commandtest.get_MAC();
                                            intest = false;
                                        }
                                        time++;
                                    }
                                    thrun = false;
                                }
                            }.start();
                        } else {
                            Toast.makeText(this, "线程已经启动", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case 4:
                        if (thrun == false) {
                            thrun = true;
                            testtime = 1;
                            oktime = 0;

                            new Thread() {

                                @Override
                                public void run() {

                                    for (time = 0; time < testtime; ) {
                                        if (thrun == true) {

                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            intest = true;
                                            // MAC check command; same single-pass pattern as the
                                            // cases above.
                                            commandtest.checkMAC();
                                            intest = false;
                                        }
                                        time++;
                                    }
                                    thrun = false;
                                }
                            }.start();
                        } else {
                            Toast.makeText(this, "线程已经启动", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case 5:
                        if (thrun == false) {
                            thrun = true;
                            testtime = 1;
                            oktime = 0;

                            new Thread() {

                                @Override
                                public void run() {

                                    for (time = 0; time < testtime; ) {
                                        if (thrun == true) {

                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            intest = true;
                                            // Work-key update command; same single-pass pattern.
                                            commandtest.RenewKey();
                                            intest = false;
                                        }
                                        time++;
                                    }
                                    thrun = false;
                                }
                            }.start();
                        } else {
                            Toast.makeText(this, "线程已经启动", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;

                    // Spinner position 6 has no case here and falls through to default.
                    case 7:
                        if (thrun == false) {
                            thrun = true;
                            testtime = 1;
                            oktime = 0;

                            new Thread() {

                                @Override
                                public void run() {

                                    for (time = 0; time < testtime; ) {
                                        if (thrun == true) {

                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            intest = true;
                                            // Sends a fixed hex command, converted to bytes by
                                            // Util.HexToBin, with 3 as the first argument; the
                                            // bytes are passed as given.
                                            commandtest
                                                    .get_ThroughOrders(
                                                            3,
                                                            Util.HexToBin("01310D3000A4040007A0000003330101063000B2010C00"));
                                            intest = false;
                                        }
                                        time++;
                                    }
                                    thrun = false;
                                }
                            }.start();
                        } else {
                            Toast.makeText(this, "线程已经启动", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;

                    case 8:
                        if (thrun == false) {
                            thrun = true;
                            testtime = 1;
                            oktime = 0;

                            new Thread() {

                                @Override
                                public void run() {

                                    for (time = 0; time < testtime; ) {
                                        if (thrun == true) {

                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            intest = true;
                                            // Swipe-only command; the reply text, if it carries
                                            // the 'statEmvSwiper!!!' marker, is parsed like a real
                                            // read.
                                            commandtest.Get_EncCardTrack();
                                            intest = false;
                                        }
                                        time++;
                                    }
                                    thrun = false;
                                }
                            }.start();
                        } else {
                            Toast.makeText(this, "线程已经启动", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case 9:
                        if (thrun == false) {
                            thrun = true;
                            testtime = 1;
                            oktime = 0;

                            new Thread() {

                                @Override
                                public void run() {

                                    for (time = 0; time < testtime; ) {
                                        if (thrun == true) {

                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            intest = true;
                                            // PIN-only command.
                                            commandtest.get_Pin();
                                            intest = false;
                                        }
                                        time++;
                                    }
                                    thrun = false;
                                }
                            }.start();
                        } else {
                            Toast.makeText(this, "线程已经启动", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case 10:
                        if (thrun == false) {
                            thrun = true;
                            testtime = 1;
                            oktime = 0;

                            new Thread() {

                                @Override
                                public void run() {

                                    for (time = 0; time < testtime; ) {
                                        if (thrun == true) {

                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            intest = true;
                                            // Requests a random value from the PSAM card.
                                            commandtest.get_PsamRandom();
                                            intest = false;
                                        }
                                        time++;
                                    }
                                    thrun = false;
                                }
                            }.start();
                        } else {
                            Toast.makeText(this, "线程已经启动", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case 11:
                        logger.debug("获取设备类型");
                        if (thrun == false) {
                            thrun = true;
                            testtime = 1;
                            oktime = 0;

                            new Thread() {

                                @Override
                                public void run() {

                                    for (time = 0; time < testtime; ) {
                                        if (thrun == true) {

                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            // This case and the later ones clear the text area
                                            // again after the wait, in addition to the clear made
                                            // before the switch.
                                            updateUI.sendMessage(updateUI
                                                    .obtainMessage(2, ""));
                                            intest = true;
                                            commandtest.getTerminalType();
                                            intest = false;
                                        }
                                        time++;
                                    }
                                    thrun = false;
                                }
                            }.start();
                        } else {
                            Toast.makeText(this, "线程已经启动", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case 12:
                        logger.debug("参数下载");
                        if (thrun == false) {
                            thrun = true;
                            testtime = 1;
                            oktime = 0;

                            new Thread() {

                                @Override
                                public void run() {

                                    for (time = 0; time < testtime; ) {
                                        if (thrun == true) {

                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            updateUI.sendMessage(updateUI
                                                    .obtainMessage(2, ""));
                                            intest = true;

                                            // Fixed hex parameter block for the public key
                                            // download, converted to bytes and passed unchanged.
                                            String publicKeyStr = "319f0605A0000003339F220103DF050420241231DF060101DF070101DF0281B0B0627DEE87864F9C18C13B9A1F025448BF13C58380C91F4CEBA9F9BCB214FF8414E9B59D6ABA10F941C7331768F47B2127907D857FA39AAF8CE02045DD01619D689EE731C551159BE7EB2D51A372FF56B556E5CB2FDE36E23073A44CA215D6C26CA68847B388E39520E0026E62294B557D6470440CA0AEFC9438C923AEC9B2098D6D3A1AF5E8B1DE36F4B53040109D89B77CAFAF70C26C601ABDF59EEC0FDC8A99089140CD2E817E335175B03B7AA33DDF040103DF031487F0CD7C0E86F38F89A66F8C47071A8B88586F26";
                                            byte[] publicKey = Util.hexStringToByteArray(publicKeyStr);
                                            // Both leading arguments are the int literal 00, which
                                            // is 0.
                                            commandtest.updateTerminalParameters(00, 00, publicKey);
                                            intest = false;
                                        }
                                        time++;
                                    }
                                    thrun = false;
                                }
                            }.start();
                        } else {
                            Toast.makeText(this, "线程已经启动", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case 13:
                        logger.debug("IC卡交易");
                        if (thrun == false) {
                            thrun = true;
                            testtime = 1;
                            oktime = 0;

                            new Thread() {

                                @Override
                                public void run() {

                                    for (time = 0; time < testtime; ) {
                                        if (thrun == true) {

                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            updateUI.sendMessage(updateUI
                                                    .obtainMessage(2, ""));
                                            intest = true;

                                            // The current log number is converted to bytes for the
                                            // reader, the update flag is cleared, and the same
                                            // number is saved in payInfo so the later request
                                            // carries the number the reader used.
                                            byte[] TransLogNo = Util.HexToBin(CryptoUtils.getInstance().getTransLogNo());
                                            CryptoUtils.getInstance().setTransLogUpdate(false);
                                            payInfo.setTransLogNo(CryptoUtils.getInstance().getTransLogNo());
                                            // Starts an EMV transaction for price with the order
                                            // id's bytes and the last flag false, the same call a
                                            // payment makes from message 666.
                                            commandtest.statEmvSwiper(price, TransLogNo, payInfo.getOrderId().getBytes(), false);

                                            intest = false;
                                        }
                                        time++;
                                    }
                                    thrun = false;
                                }
                            }.start();
                        } else {
                            Toast.makeText(this, "线程已经启动", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case 14:
                        logger.debug("IC卡数据回写");
                        if (thrun == false) {
                            thrun = true;
                            testtime = 1;
                            oktime = 0;

                            new Thread() {

                                @Override
                                public void run() {

                                    for (time = 0; time < testtime; ) {
                                        if (thrun == true) {

                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            updateUI.sendMessage(updateUI
                                                    .obtainMessage(2, ""));
                                            intest = true;
                                            // Writes issuer data back to the IC card.
                                            commandtest.secondIssuance();
                                            intest = false;
                                        }
                                        time++;
                                    }
                                    thrun = false;
                                }
                            }.start();
                        } else {
                            Toast.makeText(this, "线程已经启动", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case 15:
                        logger.debug("公钥修复");
                        if (thrun == false) {
                            thrun = true;
                            testtime = 1;
                            oktime = 0;

                            new Thread() {

                                @Override
                                public void run() {

                                    for (time = 0; time < testtime; ) {
                                        if (thrun == true) {

                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            updateUI.sendMessage(updateUI
                                                    .obtainMessage(2, ""));
                                            intest = true;
                                            // Public key repair command.
                                            commandtest.publickeyRepair();
                                            intest = false;
                                        }
                                        time++;
                                    }
                                    thrun = false;
                                }
                            }.start();
                        } else {
                            Toast.makeText(this, "线程已经启动", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case 16:
                        logger.debug("获取设备信息");
                        if (thrun == false) {
                            thrun = true;
                            testtime = 1;
                            oktime = 0;

                            new Thread() {

                                @Override
                                public void run() {

                                    for (time = 0; time < testtime; ) {
                                        if (thrun == true) {

                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            updateUI.sendMessage(updateUI
                                                    .obtainMessage(2, ""));
                                            intest = true;
                                            // Device information command; the reply is shown as
                                            // text.
                                            commandtest.getTerminalTypeNew();
                                            intest = false;
                                        }
                                        time++;
                                    }
                                    thrun = false;
                                }
                            }.start();
                        } else {
                            Toast.makeText(this, "线程已经启动", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    // Unlisted positions, including 6, do nothing.
                    default:
                        break;
                }
                break;
            case R.id.btn_stop:
                // instopthread keeps a second stop thread from starting while one is inside
                // stopCSwiper.
                if (instopthread == false) {
                    thrun = false;
                    intest = false;
                    // Clearing thrun and zeroing testtime makes any running command loop skip
                    // further calls and exit after its current pass.
                    testtime = 0;

                    new Thread() {

                        @Override
                        public void run() {
                            logger.error("in stop thread");

                            instopthread = true;

                            // Runs on its own thread so the UI thread does not wait while the
                            // reader stops.
                            commandtest.stopCSwiper();

                            instopthread = false;
                        }
                    }.start();
                }

                break;

            default:
                break;
        }
    }

    /**
     * 线程停止
     */
    @Override
    protected void onStop() {
        // Clears the same loop flags as btn_stop but does not call stopCSwiper, so a command
        // already inside the controller keeps running.
        logger.error("onStop");
        if (commandtest != null) {
            thrun = false;
        }
        intest = false;
        testtime = 0;

        super.onStop();
    }

    /**
     * 键盘按下
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // The back key clears the loop flags and then returns super's result, so default back
        // handling still applies.
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                if (commandtest != null) {
                    thrun = false;
                }
                intest = false;
                testtime = 0;
                break;

        }
        return super.onKeyDown(keycode, event);
    }

    @Override
    public void discoverOneDevice(DeviceInfo devInfo) {
        // An entry is added only if the exact name, newline, identifier string is not already
        // listed, so repeated reports of one reader show once.
        logger.error("发现设备:" + devInfo.name + " MAC:" + devInfo.identifier);
        if (mNewDevicesArrayAdapter.getPosition(devInfo.name + "\n"
                + devInfo.identifier) == -1) {
            mNewDevicesArrayAdapter.add(devInfo.name + "\n"
                    + devInfo.identifier);
        }

    }

    @Override
    public void discoverComplete() {
        // Only the scan button is re-enabled when the search ends.
        logger.debug("搜索结束");
        btn_scan.setEnabled(true);
    }

    @Override
    public void disConnected() {
    }

    /**
     * Type 0 shows the start panel, 1 the swipe animation, 2 the card result; any other value
     * leaves the panels unchanged.
     */
    private void showLayoutSwipe(int type) {
        switch (type) {
            case 0:
                line_start.setVisibility(View.VISIBLE);
                rel_swiper.setVisibility(View.GONE);
                llBankcard.setVisibility(View.GONE);
                break;
            case 1:
                line_start.setVisibility(View.GONE);
                rel_swiper.setVisibility(View.VISIBLE);
                llBankcard.setVisibility(View.GONE);
                break;
            case 2:
                line_start.setVisibility(View.GONE);
                rel_swiper.setVisibility(View.GONE);
                llBankcard.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Values parsed from the reader's result message by the handler. They are fields, so a key
     * missing from a later message keeps its value from an earlier one.
     */
    String model = "", Return_CardNo = "", Return_ENCCardNo = "", Return_DecCardNo = "",
            cardexpiryDate = "", PSMMAC = "", PSAMNo = "", PSAMPIN = "",
            PSAMTrack = "", Return_PAN = "", TerSerialNo = "", CardType = "",
            CardSerial = "", CVM = "", emvDataInfo = "", icFinalData = "", trackFinalData = "";

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * UI thread; worker threads and device callbacks post to it. Codes: 888 shows the balance, 777
     * reads a card number, 666 reads for a balance or payment, 303 dismisses and 304/305 show
     * progress, 1002 sends the request, and any other code treats obj as text to show and parse.
     */
    public Handler updateUI = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // Reached from handleResult after a balance reply: dismisses progress, shows the
            // result panel and fills in the card number through text_param1 and the balance.
            if (msg.what == 888) {
                updateUI.sendEmptyMessage(303);
                showLayoutSwipe(2);
                tv_bankcard_id.setText(MessageFormat.format(getResources().getString(R.string.text_param1),
                        maskedPAN));
                tv_bankcard_balance.setText(balance);
            } else if (msg.what == 777) {
                // Same single-pass loop as the test panel; if a loop is already running, this
                // request is dropped without a toast.
                if (thrun == false) {
                    thrun = true;
                    testtime = 1;
                    oktime = 0;

                    new Thread() {

                        @Override
                        public void run() {
                            for (time = 0; time < testtime; ) {
                                if (thrun == true) {
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    updateUI.sendMessage(updateUI.obtainMessage(2, ""));

                                    intest = true;
                                    byte[] TransLogNo = Util.HexToBin(CryptoUtils.getInstance().getTransLogNo());
                                    CryptoUtils.getInstance().setTransLogUpdate(false);
                                    payInfo.setTransLogNo(CryptoUtils.getInstance().getTransLogNo());
                                    // Amount '0' and last flag true for a card-number read.
                                    commandtest.statEmvSwiper("0", TransLogNo, payInfo.getOrderId().getBytes(),true);

                                    intest = false;
                                }
                                time++;
                            }
                            thrun = false;
                        }
                    }.start();
                }

            } else if (msg.what == 666) {
                if (thrun == false) {
                    thrun = true;
                    testtime = 1;
                    oktime = 0;

                    new Thread() {

                        @Override
                        public void run() {
                            for (time = 0; time < testtime; ) {
                                if (thrun == true) {
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    updateUI.sendMessage(updateUI.obtainMessage(2, ""));

                                    intest = true;

                                    byte[] TransLogNo = Util.HexToBin(CryptoUtils.getInstance().getTransLogNo());
                                    CryptoUtils.getInstance().setTransLogUpdate(false);
                                    payInfo.setTransLogNo(CryptoUtils.getInstance().getTransLogNo());

                                    // A balance query reads with amount '0'; a payment reads with
                                    // price.
                                    if (payInfo.getDoAction().equals("BankCardBalance")) {
                                        // 查询
                                        commandtest.statEmvSwiper("0", TransLogNo, payInfo.getOrderId().getBytes(), false);
                                    } else {
                                        // 消费
                                        commandtest.statEmvSwiper(price, TransLogNo, payInfo.getOrderId().getBytes(), false);
                                    }

                                    intest = false;
                                }
                                time++;
                            }
                            thrun = false;
                        }
                    }.start();
                }

            } else if (msg.what == 303) {// 关闭窗体
                if (proDialog != null && proDialog.isShowing()) {
                    proDialog.dismiss();
                }
            } else if (msg.what == 304) {// 打开窗体
                // Replaces proDialog with the new dialog, so 303 dismisses this one.
                proDialog = ProgressDialog.show(ItronBlueAcivity.this, null, "请稍等...");
            } else if (msg.what == 305) {// 打开窗体
                // 305 shows msg.obj as the dialog text; a null obj throws on toString.
                proDialog = ProgressDialog.show(ItronBlueAcivity.this, null, msg.obj.toString());
            } else if (msg.what == 1002) {
                updateUI.sendEmptyMessage(303);
                // Progress is dismissed before returnDataDeal, which may start another action or
                // open HandSignActivity.
                returnDataDeal();
            } else {
                // Generic branch for codes 0, 1, 2 and any other unmatched code; obj is cast, so
                // it must be a String or null.
                String message = (String) msg.obj;
                // Messages containing the marker are not logged, which keeps the parsed card
                // fields out of the log output; they are still displayed.
                if (TextUtils.isEmpty(message) || !message.contains("statEmvSwiper!!!")) {
                    logger.error("UI" + message);
                }
                edt_content.setText(message);
                // Only text containing the marker 'statEmvSwiper!!!' is parsed. Each key's value
                // is the text after 'key:' up to the next newline.
                if (!TextUtils.isEmpty(message) && message.contains("statEmvSwiper!!!")) {
                    if (message.contains("model:")) {
                        String[] ary = message.split("model:");
                        // This parse is not inside a try. If no newline follows "model:", the
                        // value runs to the end of the message.
                        model = ary[1].indexOf("\n") < 0 ? ary[1] : ary[1].substring(0, ary[1].indexOf("\n"));
                    }
                    // Each remaining key is parsed in its own try: when no newline follows the
                    // value, indexOf gives -1, substring throws, and the field keeps its earlier
                    // value. For example 'PSAMNo:1234\nCVM:01' gives PSAMNo '1234', while the
                    // trailing 'CVM:01' leaves CVM unchanged.
                    try {
                        if (message.contains("Return_CardNo:")) {
                            // If a key occurs more than once, ary[1] is the text between its first
                            // two occurrences, so the first value up to its newline is used.
                            String[] ary = message.split("Return_CardNo:");
                            Return_CardNo = ary[1].substring(0, ary[1].indexOf("\n"));
                        }
                    } catch (Exception e1) {
                    }
                    try {
                        if (message.contains("Return_ENCCardNo:")) {
                            String[] ary = message.split("Return_ENCCardNo:");
                            Return_ENCCardNo = ary[1].substring(0, ary[1].indexOf("\n"));
                        }
                    } catch (Exception e1) {
                    }
                    try {
                        if (message.contains("Return_DecCardNo:")) {
                            String[] ary = message.split("Return_DecCardNo:");
                            Return_DecCardNo = ary[1].substring(0, ary[1].indexOf("\n"));
                        }
                    } catch (Exception e1) {
                    }
                    try {
                        if (message.contains("cardexpiryDate:")) {
                            String[] ary = message.split("cardexpiryDate:");
                            cardexpiryDate = ary[1].substring(0, ary[1].indexOf("\n"));
                        }
                    } catch (Exception e1) {
                    }
                    try {
                        if (message.contains("PSMMAC:")) {
                            String[] ary = message.split("PSMMAC:");
                            PSMMAC = ary[1].substring(0, ary[1].indexOf("\n"));
                        }
                    } catch (Exception e1) {
                    }
                    try {
                        if (message.contains("PSAMNo:")) {
                            String[] ary = message.split("PSAMNo:");
                            PSAMNo = ary[1].substring(0, ary[1].indexOf("\n"));
                        }
                    } catch (Exception e1) {
                    }
                    try {
                        if (message.contains("PSAMPIN:")) {
                            String[] ary = message.split("PSAMPIN:");
                            PSAMPIN = ary[1].substring(0, ary[1].indexOf("\n"));
                        }
                    } catch (Exception e1) {
                    }
                    try {
                        if (message.contains("PSAMTrack:")) {
                            String[] ary = message.split("PSAMTrack:");
                            PSAMTrack = ary[1].substring(0, ary[1].indexOf("\n"));
                        }
                    } catch (Exception e1) {
                    }
                    try {
                        if (message.contains("Return_PAN:")) {
                            String[] ary = message.split("Return_PAN:");
                            Return_PAN = ary[1].substring(0, ary[1].indexOf("\n"));
                        }
                    } catch (Exception e1) {
                    }
                    try {
                        if (message.contains("TerSerialNo:")) {
                            String[] ary = message.split("TerSerialNo:");
                            TerSerialNo = ary[1].substring(0, ary[1].indexOf("\n"));
                        }
                    } catch (Exception e1) {
                    }
                    try {
                        if (message.contains("CardType:")) {
                            String[] ary = message.split("CardType:");
                            CardType = ary[1].substring(0, ary[1].indexOf("\n"));
                        }
                    } catch (Exception e1) {
                    }
                    try {
                        if (message.contains("CardSerial:")) {
                            String[] ary = message.split("CardSerial:");
                            CardSerial = ary[1].substring(0, ary[1].indexOf("\n"));
                        }
                    } catch (Exception e1) {
                    }
                    try {
                        if (message.contains("CVM:")) {
                            String[] ary = message.split("CVM:");
                            CVM = ary[1].substring(0, ary[1].indexOf("\n"));
                        }
                    } catch (Exception e1) {
                    }
                    try {
                        if (message.contains("emvDataInfo:")) {
                            String[] ary = message.split("emvDataInfo:");
                            emvDataInfo = ary[1].substring(0, ary[1].indexOf("\n"));
                        }
                    } catch (Exception e1) {
                    }

                    // When model is "0", the plain card number goes back to the caller with 129. No
                    // packet is built and 1002 is not sent, so returnDataDeal is not reached from this branch.
                    if (model.equals("0")) {
                        // 明文卡号
                        maskedPAN = Return_ENCCardNo;
                        setResult(129, new Intent().putExtra("result", maskedPAN));
                        finish();
                    } else {
                        // Track data is used when the card type is neither '01' nor '1', or when
                        // no EMV data came back; for example CardType '01' with an empty
                        // emvDataInfo still builds a track packet.
                        if (!CardType.equals("01") && !CardType.equals("1")
                                || TextUtils.isEmpty(emvDataInfo)) {

                            // 磁道
                            System.out.println("---> enter Track !");

                            // Track packet: 'FB00', a 4-digit hex byte count of everything after
                            // it, fixed and length fields, then the track, the terminal serial
                            // plus PSAM number, the encrypted card number, the PIN block after its
                            // length, the expiry date and the MAC.
                            String s21 = "FB00";
                            String s23 = "00";
                            String s24 = "18";
                            // Track length field: the character count of PSAMTrack minus 56, as 2
                            // hex digits; a 120-character track gives 64, written '40'. A result
                            // above 255 or below 0 has more than two hex digits, so get2BitNum
                            // returns an empty string.
                            String s25 = get2BitNum(Integer.toHexString(PSAMTrack.length() - 48 - 8));
                            String s26 = "04";
                            // s27 and s28 are byte counts (characters / 2) in hex with no padding:
                            // a 16-character serial plus a 16-character PSAM number gives 16,
                            // written '10', while a count under 16 gives a single digit.
                            String s27 = Integer.toHexString((TerSerialNo + PSAMNo).length() / 2);
                            String s28 = Integer.toHexString(Return_ENCCardNo.length() / 2);
                            String s29 = PSAMTrack;
                            String s210 = TerSerialNo + PSAMNo;
                            String s211 = Return_ENCCardNo;
                            String s212 = get2BitNum(Integer.toHexString(PSAMPIN.length() / 2));
                            String s213 = PSAMPIN;
                            String s214 = cardexpiryDate;
                            String s215 = PSMMAC;
                            // s22 counts bytes from s23 through s215, leaving out the 'FB00' tag
                            // and itself; 200 hex characters give 100 bytes, written '0064'. The
                            // count uses string length, so every part is taken as hex text.
                            String s22 = get4BitNum(Integer.toHexString((s23 + s24 + s25 + s26 + s27 + s28 + s29 + s210 + s211 + s212 + s213 + s214 + s215).length() / 2));
                            // Upper-casing also turns the lower-case digits from
                            // Integer.toHexString into capitals.
                            trackFinalData = (s21 + s22 + s23 + s24 + s25 + s26 + s27 + s28 + s29 + s210 + s211 + s212 + s213 + s214 + s215).toUpperCase();
                            payInfo.setCardNum(trackFinalData);
                            // 1002 dismisses any progress dialog and calls returnDataDeal with
                            // this packet as payInfo's card number.
                            updateUI.sendEmptyMessage(1002);
                        } else {

                            // IC
                            System.out.println("---> enter IC !");

                            // IC packet: 'FA00', a 4-digit hex total, the EMV data length, two
                            // fixed '04' fields, the serial and card-number lengths, then the EMV
                            // data with its last 8 characters split off, the serial plus PSAM
                            // number, the decrypted card number with its last 8 characters split
                            // off, the card serial, the PIN block after its length, the expiry
                            // date and the MAC.
                            String s1 = "FA00";
                            // emvDataInfo and Return_DecCardNo each need at least 8 characters, or
                            // substring throws here outside any try. A 208-character emvDataInfo
                            // gives (208 - 8) / 2 = 100 bytes, written '0064'.
                            String s3 = get4BitNum(Integer.toHexString(emvDataInfo.substring(0, emvDataInfo.length() - 8).length() / 2));
                            String s4 = "04";
                            String s5 = "04";
                            String s6 = Integer.toHexString((TerSerialNo + PSAMNo).length() / 2);
                            // s7 counts the card number without its last 8 characters: 40
                            // characters give (40 - 8) / 2 = 16, written '10'.
                            String s7 = Integer.toHexString((Return_DecCardNo.length() - 8) / 2);
                            String s8 = emvDataInfo.substring(0, emvDataInfo.length() - 8);
                            String s9 = emvDataInfo.substring(emvDataInfo.length() - 8, emvDataInfo.length());
                            String s10 = TerSerialNo + PSAMNo;
                            String s11 = Return_DecCardNo.substring(0, Return_DecCardNo.length() - 8);
                            String s12 = Return_DecCardNo.substring(Return_DecCardNo.length() - 8, Return_DecCardNo.length());
                            // CardSerial is left-padded to three characters, for example '1' to
                            // '001', and the bytes of those characters go to MyUtils.bcd2Str; a
                            // serial longer than three characters becomes an empty string first.
                            String s13 = MyUtils.bcd2Str(get3BitNum(CardSerial).getBytes());
                            String s14 = get2BitNum(Integer.toHexString(PSAMPIN.length() / 2));
                            String s15 = PSAMPIN;
                            String s16 = cardexpiryDate;
                            String s17 = PSMMAC;
                            // s2 counts bytes from s3 through s17, leaving out the 'FA00' tag and
                            // itself.
                            String s2 = get4BitNum(Integer.toHexString((s3 + s4 + s5 + s6 + s7 + s8 + s9 + s10 + s11 + s12 + s13 + s14 + s15 + s16 + s17).length() / 2));
                            icFinalData = (s1 + s2 + s3 + s4 + s5 + s6 + s7 + s8 + s9 + s10 + s11 + s12 + s13 + s14 + s15 + s16 + s17).toUpperCase();

                            payInfo.setCardNum(icFinalData);
                            updateUI.sendEmptyMessage(1002);
                        }

                    }

                }

            }

        }

    };

    /**
     * Builds the request from payInfo after a packet has been stored as its card number, setting
     * card password and card id first. A balance query queues mobileNo, cardInfo, cardPassword and
     * orderId and calls startAction. Product '0000000005', or merchant '0002000002' paying with
     * 'JFPalCardPay', opens HandSignActivity instead; every other case queues the pay fields and
     * calls startAction.
     */
    private void returnDataDeal() {
        payInfo.setCardPwd("000000");// 在此就写死了
        payInfo.setCardId(payInfo.getOrderId());// 在此就写死了
        // 支付查询
        if (payInfo.getDoAction().equals("BankCardBalance")) {// 银行卡余额查询
            // Clears any balance from an earlier query before this one is sent.
            balance = "";
            LogUtil.printInfo("支付BankCardBalance");

            payInfo.setDoAction("BankCardBalance");

            AddHashMap("mobileNo", payInfo.getPhoneNum());
            AddHashMap("cardInfo", payInfo.getCardNum());
            AddHashMap("cardPassword", payInfo.getCardPwd());
            AddHashMap("orderId", payInfo.getOrderId());

            startAction(getResources().getString(R.string.msg_wait_to_query_balance), false);

        } else if (payInfo.getProductId().equals("0000000005")) {
            System.out.println("---> 11");
            Intent it = new Intent(this, HandSignActivity.class);
            it.putExtra("payInfo", payInfo);
            // The result comes back through onActivityResult, which reacts only to codes 128 and
            // 132.
            startActivityForResult(it, 0);
        } else {// 支付
            if (payInfo.getMerchantId().equals("0002000002") && "JFPalCardPay".equals(payInfo.getDoAction())) {
                System.out.println("---> 12");
                Intent it = new Intent(this, HandSignActivity.class);
                it.putExtra("payInfo", payInfo);
                startActivityForResult(it, 0);
            } else {
                System.out.println("---> 13");
                payInfo.setDoAction("JFPalCardPay");// 支付
                AddHashMap("mobileNo", payInfo.getPhoneNum());
                AddHashMap("cardInfo", payInfo.getCardNum());
                AddHashMap("cardPassword", payInfo.getCardPwd());
                AddHashMap("merchantId", payInfo.getMerchantId());
                AddHashMap("productId", payInfo.getProductId());
                // orderAmt is encoded from the transaction amount by MoneyEncoder.encodeToPost,
                // apart from the price used for the reader.
                AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
                AddHashMap("orderId", payInfo.getOrderId());

                startAction(getResources().getString(R.string.msg_wait_to_pay), false);
            }

        }
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        System.out.println("--->111 " + xmlData.getResultMessage());
        System.out.println("--->112 " + xmlData.getResultValue());
        System.out.println("--->21");
        // 支付查询
        if (payInfo.getDoAction().equals("BankCardBalance")) {// 银行卡余额查询
            System.out.println("--->223 " + xmlData.getBalanceValue());
            System.out.println("--->224 " + MoneyEncoder.transferToYuan(xmlData.getBalanceValue()));
            System.out.println("--->225 " + MoneyEncoder.transferToYuan(xmlData.getBalanceValue()));
            // Set before 888 is posted, because the handler reads balance when it fills the result
            // view.
            balance = MoneyEncoder.decodeFormat(xmlData.getBalanceValue());
            updateUI.sendEmptyMessage(888);
        } else { // 支付
            if (payInfo.getDoAction().equals("JFPalCardPay")
                    && payInfo.getMerchantId().equals("0002000002")) {
                System.out.println("--->22");
                // strException must be empty for the result to be read; otherwise it is shown as a
                // toast and mEXMLData is left as is.
                if (mEXMLData != null
                        && strException.equals("")) {// 没有异常，是不是获取到值
                    if (mEXMLData.getResultValue() == null) {
                        // 走到这里出现未知错误
                        printLogWithArrows("1", "");
                    } else if (mEXMLData.getResultValue().equals("0000")) {
                        System.out.println("--->23");
                        // 支付成功走这里
                        showOtherPaySuccess(xmlData);
                    } else if (mEXMLData.getResultValue().equals("0002")
                            || mEXMLData.getResultValue().equals("0001")) {
                        System.out.println("--->24");
                        printLogWithArrows("2", "");
                        showOtherPayFaile(xmlData);
                    } else {
                        printLogWithArrows("3", "");
                        System.out.println("--->25");

                    }
                    // cleanValue runs after each read result, whichever of the outcomes above was
                    // taken.
                    mEXMLData.cleanValue();
                } else {// 支付接口有异常
                    printLogWithArrows("0", "");
                    System.out.println("--->2211");
                    showToast(strException);
                }
            } else {
                printLogWithArrows("4", "");
                System.out.println("--->26");
                showOtherPaySuccess(xmlData);
            }
        }
    }

    /**
     * Skipped when the activity is finishing, since a dialog needs a live window. Its OK button
     * opens LoginActivity with request code 0; the dialog text says authorisation has expired.
     */
    private void showOtherPayFaile(final EpaymentXMLData xmlData) {
        if (!(this.isFinishing())) {
            // 提示
            new AlertDialog.Builder(this).
                    setTitle(R.string.hint_info)
                    .setIcon(R.drawable.icon_failed)
                    .setMessage(R.string.hint_auth_is_expire)
                    .setPositiveButton(R.string.button_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    Intent it = new Intent(ItronBlueAcivity.this, LoginActivity.class);
                                    startActivityForResult(it, 0);
                                }
                            }).show();
        }
    }

    /**
     * On OK, result 129 is set before finish so the caller receives it, and moiveOrEshop forwards
     * the print info before the screen closes.
     */
    private void showOtherPaySuccess(final EpaymentXMLData xmlData) {
        if (!(this.isFinishing())) {
            // 提示
            new AlertDialog.Builder(this)
                    .setTitle(R.string.hint_info)
                    .setIcon(R.drawable.icon_success)
                    .setMessage(R.string.msg_success_pay)
                    .setPositiveButton(R.string.button_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    System.out.println("--->showOtherPaySuccess");
                                    setResult(129);
                                    moiveOrEshop(xmlData);
                                    finish();
                                }
                            }).show();
        }
    }

    private void moiveOrEshop(final EpaymentXMLData xmlData) {
        // Merchant '0005000001' sends the reply's print info to MoiveActivity's static handler;
        // merchant '0008000001' and every other merchant send nothing.
        if (payInfo.getMerchantId().equals("0005000001")) {
            Message msg = MoiveActivity.handler.obtainMessage();
            msg.obj = xmlData.getPrintInfo();
            MoiveActivity.handler.sendMessage(msg);
        } else if (payInfo.getMerchantId().equals("0008000001")) {
        }
    }

    /**
     * Left-pads a hex string to two characters: 'a' gives '0a', '3f' stays '3f'. Null, empty, or
     * longer than two characters gives an empty string, which the packet builders join in as is.
     */
    private String get2BitNum(String s) {
        String res = "";
        if (!TextUtils.isEmpty(s)) {
            if (s.length() > 2) {
                return res;
            } else {
                int l = s.length();
                switch (l) {
                    case 0:
                        res = "00";
                        break;
                    case 1:
                        res = "0" + s;
                        break;
                    case 2:
                        res = s;
                        break;
                }
            }
        }
        return res;
    }

    /**
     * Left-pads to three characters: '7' gives '007', '42' gives '042'. Null, empty, or longer
     * than three characters gives an empty string.
     */
    private String get3BitNum(String s) {
        String res = "";
        if (!TextUtils.isEmpty(s)) {
            if (s.length() > 3) {
                return res;
            } else {
                int l = s.length();
                switch (l) {
                    case 0:
                        res = "000";
                        break;
                    case 1:
                        res = "00" + s;
                        break;
                    case 2:
                        res = "0" + s;
                        break;
                    case 3:
                        res = s;
                        break;
                }
            }
        }
        return res;
    }

    /**
     * Left-pads to four characters: '64' gives '0064'. More than four hex digits, that is a count
     * above 65535, or a null or empty input gives an empty string.
     */
    private String get4BitNum(String s) {
        String res = "";
        if (!TextUtils.isEmpty(s)) {
            if (s.length() > 4) {
                return res;
            } else {
                int l = s.length();
                switch (l) {
                    case 0:
                        res = "0000";
                        break;
                    case 1:
                        res = "000" + s;
                        break;
                    case 2:
                        res = "00" + s;
                        break;
                    case 3:
                        res = "0" + s;
                        break;
                    case 4:
                        res = s;
                        break;
                }
            }
        }
        return res;
    }

    /**
     * Prints each search callback to standard output and does nothing else; the scan in onClick
     * passes the activity itself as listener.
     */
    class SerachListener implements DeviceSearchListener {

        @Override
        public void discoverOneDevice(DeviceInfo devInfo) {
            System.out.println("--->discoverOneDevice():" + devInfo.name);
        }

        @Override
        public void discoverComplete() {
            System.out.println("--->discoverComplete()");
        }

        @Override
        public void disConnected() {
            System.out.println("--->disConnected()");
        }

    }

    /**
     * Turns each reader event into handler message 1 carrying display text. The handler's generic
     * branch shows it, and onShowMessage text with the 'statEmvSwiper!!!' marker is also parsed
     * into a card packet; because everything is posted to updateUI, these methods may be called on
     * any thread.
     */
    class ITCommunicationCallBack implements CommunicationListener {

        @Override
        public void onTimeout() {
            logger.debug("onTimeout");
            // A timeout is only displayed; the loop flags are not changed here.
            updateUI.sendMessage(updateUI.obtainMessage(1, "onTimeout"));
        }

        @Override
        public void onError(int code, String msg) {
            logger.debug("onError code:" + code + "msg:" + msg);
            // Code and message are joined into one line of display text.
            updateUI.sendMessage(updateUI.obtainMessage(1, "onError code:"
                    + code + "msg:" + msg));
        }

        @Override
        public void onWaitingcard() {
            logger.debug("onWaitingcard");
            // Prompts the user to swipe.
            updateUI.sendMessage(updateUI.obtainMessage(1, "请刷卡"));
        }

        @Override
        public void onWaitingPin() {
            logger.debug("onWaitingPin");
            updateUI.sendMessage(updateUI.obtainMessage(1, "请输入密码"));

        }

        @Override
        public void onWaitingOper() {
            logger.debug("onWaitingOper");
            // Shows the same swipe prompt as onWaitingcard.
            updateUI.sendMessage(updateUI.obtainMessage(1, "请刷卡"));

        }

        @Override
        public void onShowMessage(String msg) {
            // Marker messages carry card data and are not logged; every message is still posted
            // for display and parsing.
            if (TextUtils.isEmpty(msg) || !msg.contains("statEmvSwiper!!!")) {
                logger.debug("onShowMessage:" + msg);
            }
            updateUI.sendMessage(updateUI.obtainMessage(1, msg));
        }

        @Override
        public void onICWaitingOper() {
            logger.debug("onWaitingOper");
            // Tells the user an IC card is inserted and must stay in the reader.
            updateUI.sendMessage(updateUI.obtainMessage(1, "IC卡已经插入,请勿拔卡"));

        }

    }

}
