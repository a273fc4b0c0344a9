/*
 * Drives a Bluetooth card reader through the shared MyMposEmvswipeLister.wisePadController to read
 * a card, then returns the card number, queries a balance or submits a payment described by the
 * PayInfo extra. The device list merges bonded devices with scan results. Tapping one connects and
 * posts CONNECT_START to updateUI, whose handler calls startEmvCheck. Reader callbacks store card
 * data in payInfo, prefixed "FA" on the chip path or "FB" on the swipe path, and post
 * CONNECT_DEVICE_SUCCESS, so returnDataDeal sends a request or opens the signing screen.
 * handleResult and onActivityResult answer the reader's pending online step, print receipts or
 * finish with a result code.
 */
package com.vallanor.impay.blue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.bbpos.wisepad.WisePadController;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.DevPrintInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.oufeipay.OufeiOrderDetailActivity;
import com.vallanor.impay.swiper.CMbosSwiperStateListener;
import com.vallanor.impay.swiper.MyMposEmvswipeLister;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.HandSignActivity;
import com.vallanor.impay.ui.roc1.LoginActivity;
import com.vallanor.impay.ui.roc1.MoiveActivity;
import com.vallanor.impay.ui.roc1.SelfCheckSwiperActivity;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.itron.android.ftf.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙第一个界面
 *
 */
public class BlueSearchCheckAcivity extends BaseActivity implements
        View.OnClickListener, CMbosSwiperStateListener {
    /**
     * Extra key put with value true on every Intent that returnDataDeal sends to HandSignActivity.
     */
    public static final String FROM_M360 = "from_m360";
    private Button bluetooth_start_btn, btn_ok, bluetooth_stop_btn;
    private ListView lv_buletooth;
    private RelativeLayout buletooth_show_line, rel_swiper;
    private LinearLayout llBankcard, line_start;
    private ProgressDialog dialogShow;
    private TextView tv_bankcard_balance, tv_bankcard_id, tv_bule2;
    private SimpleAdapter adapter;
    /**
     * Rows for the SimpleAdapter: the "name" and "state" keys of each map fill bluetooth_name_tv
     * and bluetooth_state_tv in blue_device_item.
     */
    private List<Map<String, String>> list;// 设备列表显示的数据
    /**
     * Kept index-aligned with list: every add to one is paired with an add to the other in the
     * same order, and every clear clears both. This lets the clicked row position pick the device
     * to connect to.
     */
    private List<BluetoothDevice> foundDevices;
    /**
     * Set up by initGifView; the animation lives inside rel_swiper, which waitView makes visible.
     */
    private GifView gifView;

    // 刷卡提示弹窗
    private AlertDialog errDialog;
    /**
     * Message.what codes handled by updateUI.handleMessage. They are compared in one if-else
     * chain, so each value must stay distinct.
     */
    private int CONNECT_SUCCESS = 0;// 连接成功
    private int CONNECT_FAILE = 1;// 连接失败

    private int CONNECT_DEVICE_TIMEOUT = 3;// 超时
    private int CONNECT_DEVICE_WAIT = 4;// 等待中
    private int CONNECT_DEVICE_SUCCESS = 7;// 连接成功，可以进行交易了
    private int CONNECT_START = 5;// 发送刷卡
    private int CONNECT_PROMPT = 6;// 提示连接不处理
    /**
     * Posted with the card number as msg.obj; the handler ends the activity with result 129 and a
     * "result" extra.
     */
    private int CONNECT_QUERY = 8; // 查询余额或者卡号

    // ++++++++++++++++只针对能刷卡回签的++++++++++++++++++++++++++++++++++++++++
    private boolean isPrintable = false;
    /**
     * Raw JSON from the signing screen's "dev_print_info" extra; parsePrintInfo turns it into
     * info.
     */
    private String printInfo = null;
    /**
     * Receipt fields used by m361StartPrint. onReturnTransactionResult prints only when both this
     * and handsignBmp are non-null.
     */
    private DevPrintInfo info = null;
    // 存放签名图片
    private Bitmap handsignBmp = null;
    /**
     * Set from the "from_handsign" extra in onActivityResult. An approved transaction result is
     * acted on only while this is true.
     */
    boolean from_handsign = false;

    // 小票串
    private ArrayList<byte[]> receipts;

    /**
     * Loads the m360swiper animation into img_swiper with COVER scaling. It needs the content view
     * to be set already, so onCreate calls it right after setContentView.
     */
    private void initGifView() {
        gifView = (GifView) findViewById(R.id.img_swiper);
        gifView.setGifImage(R.drawable.m360swiper);
        gifView.setGifImageType(GifView.GifImageType.COVER);
    }

    /**
     * Listener error with free text: errorCode is ignored and errorMsg is shown in the dialog from
     * handleErrorMsg, whose OK button finishes the activity.
     */
    @Override
    public void onError(String errorCode, String errorMsg) {
        handleErrorMsg(errorMsg);
    }

    /**
     * 接受子线程返回的数据进行处理
     */
    public Handler updateUI = new Handler() {
        // The Handler is built in a field initializer while the activity is constructed, so it is
        // bound to the main thread's Looper. Reader callbacks post here so that view and dialog
        // changes run on that thread.
        @Override
        public void handleMessage(final Message msg) {
            // Posted from the list click before connect is called. The dialog shows msg.obj, the
            // main thread is held for one second, and then startEmvCheck begins the read for the
            // current doAction.
            if (msg.what == CONNECT_START) {// 初始化部分完事后准备刷卡
                showConnectMsg((String) msg.obj);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startEmvCheck();
            } else if (msg.what == CONNECT_SUCCESS) {
                disMissDilog();
                showConnectMsg("设备处理中...");
            } else if (msg.what == CONNECT_FAILE) {
                disMissDilog();
                showToastInfo(BlueSearchCheckAcivity.this, "连接失败蓝牙", Toast.LENGTH_SHORT);
            } else if (msg.what == CONNECT_PROMPT) {
                disMissDilog();
                showToastInfo(BlueSearchCheckAcivity.this, (String) msg.obj, Toast.LENGTH_SHORT);
            } else if (msg.what == CONNECT_DEVICE_SUCCESS) {
                // Posted once card data is stored in payInfo, by onRequestOnlineProcess for a chip
                // read or by the MCR branch of onReturnCheckCardResult. It shows the list layout,
                // closes the dialog and lets returnDataDeal route the data.
                connectView();
                disMissDilog();
                returnDataDeal();
            } else if (msg.what == CONNECT_DEVICE_TIMEOUT) {
                connectView();
                disMissDilog();
                showToastInfo(BlueSearchCheckAcivity.this, (String) msg.obj, Toast.LENGTH_SHORT);
            } else if (msg.what == CONNECT_DEVICE_WAIT) {
                disMissDilog();
                waitView();
            } else if (msg.what == CONNECT_QUERY) {
                System.out.println("接收卡号:");
                if (dialogShow != null && dialogShow.isShowing()) {
                    dialogShow.dismiss();
                }
                // 获取卡号，然后到转账
                String cardNum = (String) msg.obj;
                Intent intent = new Intent();
                intent.putExtra("result", cardNum);
                setResult(129, intent);
                finish();
            }
        }
    };
    /**
     * True when the package manager reports FEATURE_BLUETOOTH_LE. When false, onCreate shows a
     * hint to long-press the reader's Bluetooth button before the first connection.
     */
    private boolean isBule4;//是否支持蓝牙4
    /**
     * Returns null for null or empty input, otherwise a DevPrintInfo filled from seven JSON keys
     * in order. A JSONException is caught, so a partly filled object is returned. For example,
     * {"title":"T"} sets the title, then fails on psamNo, and the result has only the title set.
     */
    private DevPrintInfo parsePrintInfo(String info) {
        DevPrintInfo devPrintInfo = null;
        if (!TextUtils.isEmpty(info)) {
            devPrintInfo = new DevPrintInfo();
            try {
                JSONObject json = new JSONObject(info);
                devPrintInfo.setTitle(json.getString("title"));
                devPrintInfo.setPsamNo(json.getString("psamNo"));
                devPrintInfo.setCardNo(json.getString("cardNo"));
                devPrintInfo.setType(json.getString("type"));
                devPrintInfo.setTransLogo(json.getString("transLogo"));
                devPrintInfo.setDate(json.getString("date"));
                devPrintInfo.setAmount(json.getString("amount"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return devPrintInfo;
    }

    /**
     * Order matters here. payInfo is read before temp and payInfoAdd use it. list and adapter
     * exist before promptForConnection clears and notifies them. creatWiseController hands this
     * activity to MyMposEmvswipeLister before promptForConnection uses the shared controller to
     * scan.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blue_device_list);
        initGifView();

        // The "payInfo" extra is required: the next statement dereferences it at once.
        payInfo = (PayInfo) this.getIntent().getSerializableExtra("payInfo");

        // Joins subclass id, card id and card number with '#', for example "S#C#N". It is captured
        // now, before the card read overwrites the card number and returnDataDeal overwrites the
        // card id. It is later sent as "blesstype" for merchant 0012000001.
        temp = payInfo.getSubClassId() + "#" + payInfo.getCardId() + "#"
                + payInfo.getCardNum();
        try {
            // Optional extra; it stays null when absent. It is sent as "blesstype" only in the
            // merchant 0004000000 branch of returnDataDeal.
            publicPayOrderInfo = this.getIntent().getStringExtra(
                    "public_pay_order_info");
        } catch (Exception e) {
            publicPayOrderInfo = null;
        }

        initNetwork();
        buletooth_show_line = (RelativeLayout) findViewById(R.id.buletooth_show_line);
        llBankcard = (LinearLayout) findViewById(R.id.llBankcard);
        line_start = (LinearLayout) findViewById(R.id.line_start);
        lv_buletooth = (ListView) findViewById(R.id.lv_buletooth);
        bluetooth_stop_btn = (Button) findViewById(R.id.bluetooth_stop_btn);
        bluetooth_start_btn = (Button) findViewById(R.id.bluetooth_start_btn);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        rel_swiper = (RelativeLayout) findViewById(R.id.rel_swiper);
        dialogShow = new ProgressDialog(this);
        foundDevices = new ArrayList<BluetoothDevice>();
        tv_bankcard_balance = (TextView) findViewById(R.id.tv_bankcard_balance);
        tv_bankcard_id = (TextView) findViewById(R.id.tv_bankcard_id);
        tv_bule2 = (TextView) findViewById(R.id.tv_bule2);
        //+++++++++++判断手机是否支持蓝牙4++++++++++++++++++++++++++
        isBule4 = (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE));
        // The hint text replaces tv_bule2's layout text only on devices without Bluetooth LE.
        if (!isBule4) {
            tv_bule2.setText("温馨提示:您的手机(首次)蓝牙连接需要先长按POS机蓝牙按钮,设备提示（蓝牙匹配中）方可连接蓝牙");
        }
        //-----------------------------------------------
        bluetooth_stop_btn.setOnClickListener(this);
        bluetooth_start_btn.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        list = new ArrayList<Map<String, String>>();

        adapter = new SimpleAdapter(this, list, R.layout.blue_device_item,
                new String[]{"name", "state"}, new int[]{
                R.id.bluetooth_name_tv, R.id.bluetooth_state_tv});
        lv_buletooth.setAdapter(adapter);
        // Sets the pay tool, the normalised doAction and the title before any reader call reads
        // doAction.
        payInfoAdd();

        // 初始化刷卡器
        creatWiseController();
        // Fills the list with bonded devices and starts a scan if not yet connected; otherwise it
        // shows the start layout.
        promptForConnection();

        lv_buletooth.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The static SelfCheckSwiperActivity.isM361 set here later chooses the scan name
                // filter in promptForConnection and whether receipts are printed after signing. It
                // keeps its value across visits to this screen.
                if (foundDevices.get(position).getName().startsWith("M361")) {
                    SelfCheckSwiperActivity.isM361 = true;
                } else {
                    SelfCheckSwiperActivity.isM361 = false;
                }
                // Handled only after onItemClick returns, because it runs on the same thread.
                // connect is therefore issued first, and startEmvCheck follows about one second
                // after the handler runs.
                updateUI.sendMessage(updateUI.obtainMessage(CONNECT_START, "设备处理中..."));
                MyMposEmvswipeLister.wisePadController.connect(foundDevices.get(position));
            }
        });
    }

    /**
     * 初始化刷卡器
     */
    private void creatWiseController() {
        // Passes this activity to the MyMposEmvswipeLister singleton twice, once as the context
        // and once as the CMbosSwiperStateListener whose callbacks are implemented below.
        MyMposEmvswipeLister.getInstall().getInstallEmvseipe(this, this);
    }

    /**
     * 打印带签名的小票
     */
    private void m361StartPrint() {
        // 生成打印小票
        receipts = new ArrayList<byte[]>();
        // Builds one receipt from info and the signature bitmap. The list is kept in a field
        // because the reader then calls onRequestPrintData with an index into it. startPrinting
        // gets the count (1) and the value 60 as is.
        receipts.add(ReceiptUtility.genReceipt222(this, info, handsignBmp));
        MyMposEmvswipeLister.wisePadController.startPrinting(receipts.size(), 60);
        showConnectMsg("正在打印小票,请稍后...");
    }

    /**
     * 保存图片到SD卡
     *
     * @param bitName 保存的名字
     * @param mBitmap 保存的图片
     */
    public void saveMyBitmap(String bitName, Bitmap mBitmap) {
        File f = new File("/sdcard/" + bitName + ".jpg");
        try {
            f.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result 151. When signing was done: an M361 reader parses the print data and signature
        // and prints only for "FB" (swipe) cards; other readers finish at once with 128 for "FB"
        // cards. For "FA" (chip) cards on any reader, the fixed string "8A023030" answers the
        // reader's pending online step, and the outcome arrives in onReturnTransactionResult.
        if (resultCode == 151) {
            if (data != null) {
                from_handsign = data.getBooleanExtra("from_handsign", false);
                if (from_handsign) {
                    // 回签后根据设备型号决定是否打印小票
                    if (SelfCheckSwiperActivity.isM361) {// M361型号
                        printInfo = data.getStringExtra("dev_print_info");
                        info = parsePrintInfo(printInfo);
                        // The signing screen must include "handsign_bitmap" whenever it sets
                        // from_handsign for an M361 reader, because bis.length is read without a
                        // null check.
                        byte[] bis = data.getByteArrayExtra("handsign_bitmap");
                        handsignBmp = BitmapFactory.decodeByteArray(bis, 0,
                                bis.length);
                        if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FB")) {
                            m361StartPrint();
                        }

                    } else {// 其他型号，直接返回到交易界面
                        if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FB")) {
                            setResult(128);
                            finish();
                            return;
                        }
                    }
                }
            }
            if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FA")) {
                MyMposEmvswipeLister.wisePadController.sendOnlineProcessResult("8A023030");
            }
        } else if (resultCode == 152) {
            printLogWithArrows("enter RESULT_BACK_M360_FAILED!", "");
            if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FA")) {
                MyMposEmvswipeLister.wisePadController.sendOnlineProcessResult(null);
            }
            finish();
        } else if (resultCode == 128) {
            setResult(128);
            finish();
        } else if (resultCode == 132) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The pay tool is always set to "01". BankCardNum keeps its action and gets no title, and
     * BankCardBalance keeps its action and gets the balance title. Any other action, for example
     * "Transfer", becomes JFPalCardPay with the card-payment title. doAction must be non-null,
     * because equals is called on it.
     */
    private void payInfoAdd() {
        payInfo.setPayTool("01");
        if (payInfo.getDoAction().equals("BankCardNum")) {// 获取卡号

        } else if (payInfo.getDoAction().equals("BankCardBalance")) {// 查询
            payInfo.setDoAction("BankCardBalance");
            initTitle(R.string.title_query_balance);
        } else {
            payInfo.setDoAction("JFPalCardPay");
            initTitle(R.string.title_pay_by_bank_card);
        }
    }

    /**
     * The layout follows the static MyMposEmvswipeLister.isConntectedBlue flag. Not connected
     * shows the device list; connected shows the start panel, whose btn_ok begins the card read.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 看蓝牙连接上没，连上就显示start
        if (!MyMposEmvswipeLister.isConntectedBlue) {

            connectView();

        } else {

            startView();
        }
    }

    @Override
    protected void onPause() {
        disMissDilog();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Frees the signature bitmap's pixels if it is still live and drops the reference before the
     * activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (handsignBmp != null && !handsignBmp.isRecycled()) {
            handsignBmp.recycle();
        }
        handsignBmp = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Start panel button: the reader is already connected, so the card read begins
            // directly with a progress dialog.
            case R.id.btn_ok:
                showConnectMsg("设备处理中...");
                startEmvCheck();
                break;
            case R.id.bluetooth_start_btn:
                // The start button stays disabled until the stop button is pressed; no scan
                // callback re-enables it.
                bluetooth_start_btn.setEnabled(false);
                list.clear();
                foundDevices.clear();
                promptForConnection();
                break;
            case R.id.bluetooth_stop_btn:
                // Stops the reader's scan and empties both parallel lists together, so stale rows
                // cannot map to the wrong device.
                stopScanBTv();
                list.clear();
                foundDevices.clear();
                adapter.notifyDataSetChanged();
                bluetooth_start_btn.setEnabled(true);
                bluetooth_stop_btn.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * @param msg
     * @描述：显示加载小圆圈的提示
     */
    private void showConnectMsg(String msg) {
        // Does nothing while finishing. Otherwise it shows a new indeterminate, cancelable
        // ProgressDialog with msg and stores it in dialogShow. The cancel listener is empty, so
        // cancelling only closes the dialog. Both branches build the same dialog.
        if (!isFinishing()) {
            if (dialogShow == null || !dialogShow.isShowing()) {
                dialogShow = ProgressDialog.show(this, null, msg, true, true,
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
            } else {
                dialogShow = ProgressDialog.show(this, null, msg, true, true,
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
            }
        }
    }

    /**
     * @描述：关闭加载小圆圈的提示
     */
    private void disMissDilog() {
        // Dismisses only when not finishing and the current dialogShow is actually showing.
        if (!isFinishing() && (dialogShow != null && dialogShow.isShowing())) {
            dialogShow.dismiss();
        }
    }

    /**
     * The PIN is fixed to "000000" and the card id is replaced by the order id. Branches are tried
     * in order: balance query, product 0000000005 or one of the listed merchants (these open
     * HandSignActivity for a result), then payment requests. Request fields are added with
     * AddHashMap and sent by startAction; handleResult below handles the reply.
     */
    private void returnDataDeal() {
        payInfo.setCardPwd("000000");
        payInfo.setCardId(payInfo.getOrderId());
        if (payInfo.getDoAction().equals("BankCardBalance")) {// 查询余额
            LogUtil.printInfo("支付BankCardBalance");
            payInfo.setDoAction("BankCardBalance");

            AddHashMap("mobileNo", payInfo.getPhoneNum());
            AddHashMap("cardInfo", payInfo.getCardNum());
            AddHashMap("cardPassword", payInfo.getCardPwd());
            AddHashMap("orderId", payInfo.getOrderId());
            startAction(
                    getResources().getString(
                            R.string.msg_wait_to_query_balance), false);
        } else if (payInfo.getProductId().equals("0000000005")) {// 需要回签
            Intent it = new Intent(this, HandSignActivity.class);
            it.putExtra(FROM_M360, true);
            it.putExtra("payInfo", payInfo);
            startActivityForResult(it, 0);
        } else if (payInfo.getMerchantId().equals("0002000002") ||
                payInfo.getMerchantId().equals("0003000015")
                || payInfo.getMerchantId().equals("0014000004")
                || (payInfo.getMerchantId().equals("0002000006"))
                && "JFPalCardPay".equals(payInfo.getDoAction())) {// 需要回签的商户
            Intent it = new Intent(this, HandSignActivity.class);
            it.putExtra(FROM_M360, true);
            it.putExtra("payInfo", payInfo);
            startActivityForResult(it, 0);
        } else if (payInfo.getMerchantId().equals("0012000001")) {
            payInfo.setDoAction("JFPalCardPay");

            // Only this branch sends temp as "blesstype"; the 0004000000 branch sends
            // publicPayOrderInfo instead, and the final branch sends none.
            AddHashMap("blesstype", temp);
            AddHashMap("mobileNo", payInfo.getPhoneNum());
            AddHashMap("cardInfo", payInfo.getCardNum());
            AddHashMap("cardPassword", payInfo.getCardPwd());
            AddHashMap("merchantId", payInfo.getMerchantId());
            AddHashMap("productId", payInfo.getProductId());
            // The displayed transaction amount is converted by MoneyEncoder.encodeToPost before it
            // is sent as "orderAmt".
            AddHashMap("orderAmt",
                    MoneyEncoder
                            .encodeToPost(payInfo.getTransactAmount()));
            AddHashMap("orderId", payInfo.getOrderId());
            LogUtil.printInfo("************************************************************");
            startAction(getResources().getString(R.string.msg_wait_to_pay),
                    false);
        } else if (payInfo.getMerchantId().equals("0004000000")) {
            payInfo.setDoAction("JFPalCardPay");

            AddHashMap("blesstype", publicPayOrderInfo);
            AddHashMap("mobileNo", payInfo.getPhoneNum());
            AddHashMap("cardInfo", payInfo.getCardNum());
            AddHashMap("cardPassword", payInfo.getCardPwd());
            AddHashMap("merchantId", payInfo.getMerchantId());
            AddHashMap("productId", payInfo.getProductId());
            AddHashMap("orderAmt",
                    MoneyEncoder
                            .encodeToPost(payInfo.getTransactAmount()));
            AddHashMap("orderId", payInfo.getOrderId());
            startAction(getResources().getString(R.string.msg_wait_to_pay),
                    false);
        } else {
            payInfo.setDoAction("JFPalCardPay");

            AddHashMap("mobileNo", payInfo.getPhoneNum());
            AddHashMap("cardInfo", payInfo.getCardNum());
            AddHashMap("cardPassword", payInfo.getCardPwd());
            AddHashMap("merchantId", payInfo.getMerchantId());
            AddHashMap("productId", payInfo.getProductId());
            AddHashMap("orderAmt",
                    MoneyEncoder
                            .encodeToPost(payInfo.getTransactAmount()));
            AddHashMap("orderId", payInfo.getOrderId());
            startAction(getResources().getString(R.string.msg_wait_to_pay),
                    false);
        }

    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        // For a balance query, the balance panel is shown and the reader's online step is
        // answered. The masked PAN and the decoded balance then fill the text_param1 format.
        if (payInfo.getDoAction().equals("BankCardBalance")) {// 查询余额
            bankCardMoney();
            // This test recurs in the file: only swiper_mode 3006 or 3011, a non-null controller
            // and an "FA" (chip) card number lead to a sendOnlineProcessResult call. A swiped "FB"
            // card never triggers one.
            int deviceType = mSettings.getInt("swiper_mode", 0);
            if ((deviceType == 3006
                    || deviceType == 3011)
                    && MyMposEmvswipeLister.wisePadController != null
                    && payInfo.getCardNum() != null
                    && payInfo.getCardNum().startsWith("FA")) {
                MyMposEmvswipeLister.wisePadController.sendOnlineProcessResult("8A023030");
            }

            tv_bankcard_id.setText(MessageFormat.format(
                    getResources().getString(R.string.text_param1), maskedPAN));
            tv_bankcard_balance
                    .setText(MessageFormat.format(
                            getResources().getString(R.string.text_param1),
                            MoneyEncoder.decodeFormat(xmlData.getBalanceValue())));
        } else if (payInfo.getDoAction().equals("JFPalCardPay") &&
                payInfo.getMerchantId().equals("0002000002")) {// 支付

            // mEXMLData and strException come from BaseActivity. An empty strException means a
            // reply was parsed, and cleanValue afterwards resets the reply for the next request.
            if (mEXMLData != null && strException.equals("")) {
                // A null result code counts as no response: the reader's online step is answered
                // with null and a toast is shown.
                if (mEXMLData.getResultValue() == null) {
                    int deviceType = mSettings.getInt("swiper_mode", 0);
                    if ((deviceType == 3006
                            || deviceType == 3011)
                            && MyMposEmvswipeLister.wisePadController != null
                            && payInfo.getCardNum() != null
                            && payInfo.getCardNum().startsWith("FA")) {
                        MyMposEmvswipeLister.wisePadController.sendOnlineProcessResult(null);
                    }
                    showToast(getResources().getString(
                            R.string.msg_error_net_no_response));
                } else if (mEXMLData.getResultValue().equals("0000")) {// 支付成功
                    showOtherPaySuccess(xmlData);
                } else if (mEXMLData.getResultValue().equals("0002")
                        || mEXMLData.getResultValue().equals("0001")) {// 支付失败
                    // 提示
                    showOtherPayFaile(xmlData);
                } else {
                    int deviceType = mSettings.getInt("swiper_mode", 0);
                    if ((deviceType == 3006
                            || deviceType == 3011)
                            && MyMposEmvswipeLister.wisePadController != null
                            && payInfo.getCardNum() != null
                            && payInfo.getCardNum().startsWith("FA")) {
                        MyMposEmvswipeLister.wisePadController.sendOnlineProcessResult(null);
                    }
                    showToast(getResources().getString(R.string.msg_error)
                            + mEXMLData.getResultMessage());
                }
                mEXMLData.cleanValue();
            } else {
                showToast(strException);
            }
        } else {
            // Any other action or merchant is treated as success with no result-code check.
            showOtherPaySuccess(xmlData);
        }
    }

    /**
     * 支付失败提示弹窗
     */
    private void showOtherPayFaile(EpaymentXMLData xmlData) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.hint_info)
                    .setIcon(R.drawable.icon_failed)
                    .setMessage(R.string.hint_auth_is_expire)
                    .setPositiveButton(R.string.button_ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // 切换到登录界面
                                    Intent it = new Intent(
                                            BlueSearchCheckAcivity.this,
                                            LoginActivity.class);
                                    startActivityForResult(it, 0);
                                }
                            }).show();
        }
    }

    private void showOtherPaySuccess(final EpaymentXMLData xmlData) {
        // read now: BaseActivity clears the reply once handleResult returns, before OK is tapped
        final String slip = xmlData.getPrintInfo();
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.hint_info)
                    .setIcon(R.drawable.icon_success)
                    .setMessage(R.string.msg_success_pay)
                    .setPositiveButton(R.string.button_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // On OK, a matching chip read is answered with "8A023030", the
                                    // caller gets result 129 with no data, the print slip is
                                    // routed by merchant, and the activity finishes.
                                    int deviceType = mSettings.getInt("swiper_mode", 0);
                                    if ((deviceType == 3006
                                            || deviceType == 3011)
                                            && MyMposEmvswipeLister.wisePadController != null
                                            && payInfo.getCardNum() != null
                                            && payInfo.getCardNum().startsWith("FA")) {
                                        MyMposEmvswipeLister.wisePadController.sendOnlineProcessResult("8A023030");
                                    }
                                    setResult(129);
                                    moiveOrEshop(BlueSearchCheckAcivity.this, payInfo, slip);
                                    finish();
                                }
                            }).show();
        }
        if (isPrintable && !StringUtils.isBlank(mEXMLData.getPrintInfo())) {
        }

    }

    /**
     * waitView, connectView, startView and bankCardMoney each show exactly one of the four panels
     * (swiper animation, device list, start buttons, card balance) and hide the other three.
     */
    private void waitView() {
        rel_swiper.setVisibility(View.VISIBLE);
        buletooth_show_line.setVisibility(View.GONE);
        llBankcard.setVisibility(View.GONE);
        line_start.setVisibility(View.GONE);
    }

    private void connectView() {
        System.out.println("蓝牙列表");
        rel_swiper.setVisibility(View.GONE);
        line_start.setVisibility(View.GONE);
        llBankcard.setVisibility(View.GONE);
        buletooth_show_line.setVisibility(View.VISIBLE);
    }

    private void startView() {
        rel_swiper.setVisibility(View.GONE);
        line_start.setVisibility(View.VISIBLE);
        llBankcard.setVisibility(View.GONE);
        buletooth_show_line.setVisibility(View.GONE);
    }

    private void bankCardMoney() {
        rel_swiper.setVisibility(View.GONE);
        line_start.setVisibility(View.GONE);
        llBankcard.setVisibility(View.VISIBLE);
        buletooth_show_line.setVisibility(View.GONE);
    }

    /**
     * 交易成功时，根据商户处理返回的打印信息 (also CommonPayConfirmActivity's)
     *
     * @param printInfo
     */
    public static void moiveOrEshop(android.app.Activity activity, PayInfo payInfo, String printInfo) {
        // Merchant 0005000001 posts printInfo to MoiveActivity's static handler, which must be
        // non-null by then. Merchant 0012000001 sets doAction to OFKMOrderDetailInfo and opens
        // OufeiOrderDetailActivity with the slip. Merchant 0008000001 and all other merchants do
        // nothing here.
        if (payInfo.getMerchantId().equals("0005000001")) {// 电影票
            Message msg = MoiveActivity.handler.obtainMessage();
            msg.obj = printInfo;
            MoiveActivity.handler.sendMessage(msg);
        } else if (payInfo.getMerchantId().equals("0008000001")) {// e商店

        } else if (payInfo.getMerchantId().equals("0012000001")) {
            payInfo.setDoAction("OFKMOrderDetailInfo");
            Intent intent = new Intent(activity,
                    OufeiOrderDetailActivity.class);
            intent.putExtra("printInfo", printInfo);
            activity.startActivity(intent);
        }

    }

    /**
     * 扫描蓝牙并显示
     */

    public void promptForConnection() {
        // When not connected, both lists are cleared and refilled with bonded devices, labelled as
        // paired, in the same order. A scan is then started with a name filter chosen by the
        // static isM361 from the previous selection, and 120 is passed as is. Scan results are
        // appended by onReturnScanResults.
        if (!MyMposEmvswipeLister.isConntectedBlue) {
            connectView();
            foundDevices.clear();
            list.clear();
            adapter.notifyDataSetChanged();
            Object[] pairedObjects = BluetoothAdapter.getDefaultAdapter()
                    .getBondedDevices().toArray();
            BluetoothDevice[] pairedDevices = new BluetoothDevice[pairedObjects.length];
            for (int i = 0; i < pairedObjects.length; i++) {
                pairedDevices[i] = (BluetoothDevice) pairedObjects[i];
                foundDevices.add((BluetoothDevice) pairedObjects[i]);
            }
            for (int i = 0; i < pairedDevices.length; i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", pairedDevices[i].getName());
                map.put("state", "已配对的装置");
                list.add(map);
            }
            if (SelfCheckSwiperActivity.isM361) {
                MyMposEmvswipeLister.wisePadController.startScan(SelfCheckSwiperActivity.M361_DEVICE_NAMES, 120);
            } else {
                MyMposEmvswipeLister.wisePadController.startScan(SelfCheckSwiperActivity.M360_DEVICE_NAMES, 120);
            }
            adapter.notifyDataSetChanged();
        } else {// 蓝牙连接上
            startView();

        }
    }

    public void stopScanBTv() {
        // Only stops the scan; clearing the rows is left to the caller.
        MyMposEmvswipeLister.wisePadController.stopScan();
    }

    /**
     * Both are set once in onCreate and only read in returnDataDeal as the "blesstype" field.
     */
    private String temp = null;
    private String publicPayOrderInfo = null;

    /**
     * EMV核查
     */
    private void startEmvCheck() {
        // Skipped while finishing, because the callbacks it triggers would open dialogs on a dying
        // activity.
        if (isFinishing()) {
            return;
        }

        if (payInfo != null && payInfo.getDoAction() != null) {
            // A BankCardNum read only asks for the magnetic-stripe number;
            // onReturnMagStripeCardNumber receives it.
            if (payInfo.getDoAction().equals("BankCardNum")) {// 获取卡号
                System.out.println("获取卡号");

                MyMposEmvswipeLister.wisePadController.getMagStripeCardNumber();
            } else {
                waitView();
                // A balance query goes straight to checkCard (timeout "120"), and its result
                // arrives in onReturnCheckCardResult. The orderID is the hex form of the order id
                // bytes, and the random number comes from getTransLogNo.
                if (payInfo.getDoAction().equals("BankCardBalance") || payInfo.getDoAction().equals("BankCardNum")) {
                    Hashtable<String, Object> data = new Hashtable<String, Object>();
                    data.put("checkCardMode", WisePadController.CheckCardMode.SWIPE_OR_INSERT);
                    data.put("checkCardTimeout", "120");
                    data.put("orderID", CryptoUtils.getInstance().toHexString(payInfo.getOrderId().getBytes(), ""));
                    data.put("randomNumber", CryptoUtils.getInstance().toHexString(getTransLogNo(), ""));
                    MyMposEmvswipeLister.wisePadController.checkCard(data);
                } else {
                    // A payment first sends the amount, stripped of the yuan sign and commas, for
                    // confirmation on the reader. onReturnAmountConfirmResult then starts
                    // checkCard.
                    showToastInfo(this, "请MPOS设备确认金额", Toast.LENGTH_SHORT);
                    MyMposEmvswipeLister.wisePadController.setAmount(deleMoneySymbol(payInfo.getTransactAmount()), "",
                            "156", WisePadController.TransactionType.GOODS,
                            new WisePadController.CurrencyCharacter[]{WisePadController.CurrencyCharacter.YUAN});
                }
            }
        }
    }

    /**
     * 刷卡器所需的随机数据
     *
     * @return
     */
    private byte[] getTransLogNo() {
        // The transaction log number from CryptoUtils is a hex string, and Util.HexToBin turns it
        // into bytes. Logging widens each byte to int, so a byte 0x9A prints as "ffffff9a". The
        // number is then marked as not to be updated and copied into payInfo so the request can
        // carry it.
        byte[] random = Util.HexToBin(CryptoUtils.getInstance()
                .getTransLogNo());
        for (int i = 0; i < random.length; i++) {
            LogUtil.printInfo(Integer.toHexString(random[i]));
        }
        CryptoUtils.getInstance().setTransLogUpdate(false);
        LogUtil.printError(CryptoUtils.getInstance().getTransLogNo());
        payInfo.setTransLogNo(CryptoUtils.getInstance().getTransLogNo());
        return random;
    }

    /**
     * @param mssg 设置提示内容
     * @描述：告诉操作结果信息
     */
    private void startShuaka(String mssg) {
        // At most one such dialog is shown at once; a call is dropped while errDialog is showing.
        // OK returns to the list or start panel through startNewView, so the user can retry
        // without leaving, unlike errShuaka, which finishes.
        if (!isFinishing()) {
            if (errDialog == null || !errDialog.isShowing()) {
                errDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.hint_info)
                        .setIcon(R.drawable.icon_success)
                        .setMessage(mssg)
                        .setPositiveButton(R.string.button_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        startNewView();
                                    }
                                }).show();
            }
        }
    }

    /**
     * Strips the yuan sign and thousands separators for the reader. For example, "￥1,234.50"
     * becomes "1234.50". replaceAll takes a regex, but a comma has no special meaning in one, so
     * it removes every comma. A null input throws.
     */
    private String deleMoneySymbol(String synbolMoney) {
        if (synbolMoney.contains("￥")) {
            synbolMoney = synbolMoney.replace("￥", "");
        }
        if (synbolMoney.contains(",")) {
            synbolMoney = synbolMoney.replaceAll(",", "");
        }
        System.out.println("--->交易金额多少:" + synbolMoney);
        return synbolMoney;
    }

    /**
     * Used for outcomes that end the flow: OK finishes the activity without setting a result.
     */
    private void errShuaka(String mssg) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.hint_info)
                    .setIcon(R.drawable.icon_success)
                    .setMessage(mssg)
                    .setPositiveButton(R.string.button_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    finish();
                                }
                            }).show();
        }
    }

    /**
     * On OK, a pending chip online step (same swiper_mode and "FA" test as elsewhere) is answered
     * with null before the activity finishes.
     */
    private void handleErrorMsg(String errorMsg) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.hint_info)
                    .setIcon(R.drawable.icon_failed)
                    .setMessage(errorMsg)
                    .setPositiveButton(R.string.button_ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    int deviceType = mSettings.getInt(
                                            "swiper_mode",
                                            0);
                                    if ((deviceType == 3006
                                            || deviceType == 3011)
                                            && MyMposEmvswipeLister.wisePadController != null
                                            && payInfo.getCardNum() != null
                                            && payInfo.getCardNum()
                                            .startsWith("FA")) {
                                        MyMposEmvswipeLister.wisePadController
                                                .sendOnlineProcessResult(null);
                                    }

                                    finish();
                                }
                            }).show();
        }
    }

    /**
     * @描述：开始新的界面
     */
    private void startNewView() {
        // Returns to the device list or the start panel according to the shared connection flag,
        // as onResume does.
        if (!MyMposEmvswipeLister.isConntectedBlue) {
            connectView();
        } else {
            startView();
        }
    }

    // ------------------------------------------

    @Override
    public void onBatteryLow(WisePadController.BatteryStatus batteryStatus) {
    }

    /**
     * Each reader error maps to a retry dialog through startShuaka, except the following.
     * CMD_NOT_AVAILABLE is ignored. COMM_LINK_UNINITIALIZED rescans for devices. BTV2 or BTV4
     * already started restarts the card read, since the link is up. BTV4_NOT_SUPPORTED only shows
     * a toast; the 0 duration equals Toast.LENGTH_SHORT.
     */
    @Override
    public void onError(WisePadController.Error errorState) {
        if (errorState == WisePadController.Error.CMD_NOT_AVAILABLE) {
        } else if (errorState == WisePadController.Error.TIMEOUT) {
            startShuaka(getString(R.string.device_no_response));
        } else if (errorState == WisePadController.Error.DEVICE_RESET) {
            startShuaka(getString(R.string.device_reset));
        } else if (errorState == WisePadController.Error.UNKNOWN) {
            startShuaka(getString(R.string.unknown_error));
        } else if (errorState == WisePadController.Error.DEVICE_BUSY) {
            startShuaka(getString(R.string.device_busy));
        } else if (errorState == WisePadController.Error.INPUT_OUT_OF_RANGE) {
            startShuaka(getString(R.string.out_of_range));
        } else if (errorState == WisePadController.Error.INPUT_INVALID_FORMAT) {
            startShuaka(getString(R.string.invalid_format));
        } else if (errorState == WisePadController.Error.INPUT_ZERO_VALUES) {
            startShuaka(getString(R.string.zero_values));
        } else if (errorState == WisePadController.Error.INPUT_INVALID) {
            startShuaka(getString(R.string.input_invalid));
        } else if (errorState == WisePadController.Error.CASHBACK_NOT_SUPPORTED) {
            startShuaka(getString(R.string.cashback_not_supported));
        } else if (errorState == WisePadController.Error.CRC_ERROR) {
            startShuaka(getString(R.string.crc_error));
        } else if (errorState == WisePadController.Error.COMM_ERROR) {
            startShuaka(getString(R.string.comm_error));
        } else if (errorState == WisePadController.Error.FAIL_TO_START_BTV2) {
            startShuaka(getString(R.string.fail_to_start_bluetooth_v2));
        } else if (errorState == WisePadController.Error.FAIL_TO_START_BTV4) {
            startShuaka(getString(R.string.fail_to_start_bluetooth_v4));
        } else if (errorState == WisePadController.Error.FAIL_TO_START_AUDIO) {
            startShuaka(getString(R.string.fail_to_start_audio));
        } else if (errorState == WisePadController.Error.INVALID_FUNCTION_IN_CURRENT_MODE) {
            startShuaka(getString(R.string.invalid_function));
        } else if (errorState == WisePadController.Error.COMM_LINK_UNINITIALIZED) {// 重新连接蓝牙
            promptForConnection();
        } else if (errorState == WisePadController.Error.BTV2_ALREADY_STARTED) {
            startEmvCheck();
        } else if (errorState == WisePadController.Error.BTV4_ALREADY_STARTED) {
            showToastInfo(this, getString(R.string.bluetooth_4_already_started), Toast.LENGTH_SHORT);
            startEmvCheck();
        } else if (errorState == WisePadController.Error.BTV4_NOT_SUPPORTED) {
            showToastInfo(this, getString(R.string.bluetooth_4_not_supported),
                    0);
        }
    }

    @Override
    public void onRequestDisplayText(WisePadController.DisplayText displayText) {

    }

    @Override
    public void onRequestFinalConfirm() {
        // The final confirmation is accepted automatically with true; the user is not asked.
        MyMposEmvswipeLister.wisePadController.sendFinalConfirmResult(true);
    }

    @Override
    public void onRequestInsertCard() {
    }

    @Override
    public void onRequestOnlineProcess(String tlv) {
        // The TLV is decoded into a map and its keys are visited in sorted order. Only
        // "finalMessage" and "maskedPAN" are kept, so the order does not change the outcome. A
        // non-empty finalMessage such as "1234" becomes card number "FA1234", and "FA" marks the
        // chip path for every later check.
        String content = "";
        Hashtable<String, String> decodeData = WisePadController.decodeTlv(tlv);

        Object[] keys = decodeData.keySet().toArray();
        Arrays.sort(keys);
        String value = "";
        for (Object key : keys) {
            value = decodeData.get(key);

            if (key.equals("finalMessage")) {
                content = value;
            } else if (key.equals("maskedPAN")) {
                maskedPAN = value;

            }
        }
        if (!content.equals("")) {
            payInfo.setCardNum("FA" + content);
            updateUI.sendMessage(updateUI.obtainMessage(CONNECT_DEVICE_SUCCESS, "处理完成..."));

        } else {
            // A missing or empty finalMessage ends the flow with a dialog that finishes the
            // activity, and the online step is not answered here.
            errShuaka("数据不合法");
        }
    }

    @Override
    public void onRequestPinEntry() {
    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> appList) {
        // The first application in appList is always chosen, whatever its size.
        MyMposEmvswipeLister.wisePadController.selectApplication(0);
    }

    @Override
    public void onRequestSetAmount() {
        // Balance and card-number reads send amount "0" as an INQUIRY. A payment sends the
        // stripped transaction amount as GOODS with the same currency code as startEmvCheck.
        if (payInfo.getDoAction().equals("BankCardBalance") || payInfo.getDoAction().equals("BankCardNum")) {
            MyMposEmvswipeLister.wisePadController.setAmount("0", "", "156", WisePadController.TransactionType.INQUIRY,
                    new WisePadController.CurrencyCharacter[]{WisePadController.CurrencyCharacter.YUAN});

        } else {
            MyMposEmvswipeLister.wisePadController.setAmount(deleMoneySymbol(payInfo.getTransactAmount()), "",
                    "156", WisePadController.TransactionType.GOODS,
                    new WisePadController.CurrencyCharacter[]{WisePadController.CurrencyCharacter.YUAN});
        }
    }

    @Override
    public void onRequestTerminalTime() {
        // Local time in the default time zone as 12 digits, two each for year, month, day, hour,
        // minute and second.
        String terminalTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
        MyMposEmvswipeLister.wisePadController.sendTerminalTime(terminalTime);
    }

    /**
     * These callbacks leave their arguments unused, and the activity does nothing on them.
     */
    @Override
    public void onReturnAmount(Hashtable<String, String> isSuccess) {

    }

    @Override
    public void onReturnAmount(String amount, String currencyCode) {

    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {

    }

    @Override
    public void onReturnMagStripeCardNumber(WisePadController.CheckCardResult checkCardResult,
            String cardNumber) {
        // 不输出完整卡号
        System.out.println("卡号信息:" + (cardNumber == null ? "null" : "***"));

        // ICC, MCR and TRACK2_ONLY pass the number on through CONNECT_QUERY, which ends the
        // activity with result 129. BAD_SWIPE opens a retry dialog. NONE, NOT_ICC and NO_RESPONSE
        // change nothing, leaving the current panel shown.
        if (checkCardResult == WisePadController.CheckCardResult.NONE) {
        } else if (checkCardResult == WisePadController.CheckCardResult.ICC) {
            // 获取卡号，然后到转账
            updateUI.sendMessage(updateUI.obtainMessage(CONNECT_QUERY, cardNumber));
        } else if (checkCardResult == WisePadController.CheckCardResult.NOT_ICC) {
        } else if (checkCardResult == WisePadController.CheckCardResult.BAD_SWIPE) {
            startShuaka(getString(R.string.bad_swipe));
        } else if (checkCardResult == WisePadController.CheckCardResult.MCR) {
            // 获取卡号，然后到转账
            updateUI.sendMessage(updateUI.obtainMessage(CONNECT_QUERY, cardNumber));
        } else if (checkCardResult == WisePadController.CheckCardResult.NO_RESPONSE) {
        } else if (checkCardResult == WisePadController.CheckCardResult.TRACK2_ONLY) {
            updateUI.sendMessage(updateUI.obtainMessage(CONNECT_QUERY, cardNumber));
        }
    }

    /**
     * 掩码后的卡号
     */
    private String maskedPAN = "";

    /**
     * 交易结果判定
     */
    @Override
    public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult,
            Hashtable<String, String> data) {
        // APPROVED acts only after signing. An M361 with parsed print data and a bitmap starts
        // printing and waits for the printer callbacks; otherwise the caller gets 128. TERMINATED,
        // DECLINED and CANCEL show a dialog that finishes the activity, and any other result is
        // ignored.
        String message = "";
        if (transactionResult == WisePadController.TransactionResult.APPROVED) {
            if (from_handsign) {
                if (SelfCheckSwiperActivity.isM361 && info != null && handsignBmp != null) {
                    m361StartPrint();
                    return;
                }
                setResult(128);
                finish();

            }
        } else if (transactionResult == WisePadController.TransactionResult.TERMINATED) {
            message = getString(R.string.transaction_terminated);
        } else if (transactionResult == WisePadController.TransactionResult.DECLINED) {
            message = getString(R.string.transaction_declined);
        } else if (transactionResult == WisePadController.TransactionResult.CANCEL) {
            message = getString(R.string.transaction_cancel);
        }

        if (!message.equals("")) {
            errShuaka(message);
        }
    }

    /**
     * Closes the progress dialog and any retry dialog left from an earlier attempt, then switches
     * to the swiper animation through the main-thread handler.
     */
    @Override
    public void onWaitingForCard() {
        // 正常流程时关闭加载圈
        disMissDilog();
        // 关闭上一个弹出框
        if (errDialog != null && errDialog.isShowing()) {
            errDialog.dismiss();
        }
        updateUI.sendMessage(
                updateUI.obtainMessage(CONNECT_DEVICE_WAIT, getResources().getString(R.string.hint_msg_please_swiper)));
    }

    @Override
    public void onReturnCheckCardResult(WisePadController.CheckCardResult checkCardResult,
            Hashtable<String, String> decodeData) {
        // NONE, NOT_ICC, BAD_SWIPE, NO_RESPONSE, TRACK2_ONLY and USE_ICC_CARD open retry dialogs
        // that keep the activity open.
        if (checkCardResult == WisePadController.CheckCardResult.NONE) {
            startShuaka("刷卡或插卡已超时");
        } else if (checkCardResult == WisePadController.CheckCardResult.ICC) {
            updateUI.sendMessage(updateUI.obtainMessage(11, getResources().getString(R.string.hint_msg_connecting)));
            // A chip card starts an EMV session. It gets a fresh terminal time, 30 for the amount,
            // application, confirmation and card timeouts, 500 for the online timeout, and the
            // order id and random number in hex. The reader then calls back through the onRequest
            // methods above.
            String terminalTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            Hashtable<String, Object> data = new Hashtable<String, Object>();
            data.put("emvOption", WisePadController.EmvOption.START);
            data.put("checkCardMode", WisePadController.CheckCardMode.SWIPE_OR_INSERT);
            data.put("terminalTime", terminalTime);
            data.put("checkCardTimeout", "30");
            data.put("setAmountTimeout", "30");
            data.put("selectApplicationTimeout", "30");
            data.put("finalConfirmTimeout", "30");
            data.put("onlineProcessTimeout", "500");
            data.put("orderID", CryptoUtils.getInstance().toHexString(payInfo.getOrderId().getBytes(), ""));
            data.put("randomNumber", CryptoUtils.getInstance().toHexString(getTransLogNo(), ""));
            MyMposEmvswipeLister.wisePadController.startEmv(data);
        } else if (checkCardResult == WisePadController.CheckCardResult.NOT_ICC) {
            startShuaka("无法识别的芯片卡,请确认重试");
        } else if (checkCardResult == WisePadController.CheckCardResult.BAD_SWIPE) {
            startShuaka("刷卡不良好,请再试刷卡");
        } else if (checkCardResult == WisePadController.CheckCardResult.MCR) {
            // A swipe is stored as "FB" plus finalMessage, and "FB" later decides printing and the
            // early 128 result after signing. The masked PAN is shown at once, and
            // CONNECT_DEVICE_SUCCESS lets returnDataDeal continue.
            String finalMessage = decodeData.get("finalMessage");

            if (!finalMessage.equals("")) {
                maskedPAN = decodeData.get("maskedPAN");
                payInfo.setCardNum("FB" + finalMessage);
                tv_bankcard_id.setText(MessageFormat.format(getResources().getString(R.string.text_param1), maskedPAN));
                updateUI.sendMessage(updateUI.obtainMessage(CONNECT_DEVICE_SUCCESS, null));
            } else {
                errShuaka("数据不合法");
            }
        } else if (checkCardResult == WisePadController.CheckCardResult.NO_RESPONSE) {
            startShuaka("刷卡或插卡不正常,按开始再试一次");
        } else if (checkCardResult == WisePadController.CheckCardResult.TRACK2_ONLY) {
            startShuaka("刷卡或插卡不正常,请按开始再试一次");
        } else if (checkCardResult == WisePadController.CheckCardResult.USE_ICC_CARD) {
            startShuaka("请使用ICC卡");
        }
    }

    @Override
    public void onReturnCancelCheckCardResult(boolean isSuccess) {
        // The outcome only changes the dialog text; either way OK finishes the activity.
        if (isSuccess) {
            errShuaka(getResources().getString(R.string.cancel_check_card_success));
        } else {
            errShuaka(getResources().getString(R.string.cancel_check_card_fail));
        }
    }

    @Override
    public void onReturnAmountConfirmResult(boolean isSuccess) {
        // When the amount is confirmed on the reader, card detection starts with a 40 timeout and
        // the same orderID and random-number fields as startEmvCheck. A refusal ends the flow.
        if (isSuccess) {
            Hashtable<String, Object> data = new Hashtable<String, Object>();
            data.put("checkCardMode", WisePadController.CheckCardMode.SWIPE_OR_INSERT);
            data.put("checkCardTimeout", "40");
            data.put("orderID", CryptoUtils.getInstance().toHexString(payInfo.getOrderId().getBytes(), ""));
            data.put("randomNumber", CryptoUtils.getInstance().toHexString(getTransLogNo(), ""));
            MyMposEmvswipeLister.wisePadController.checkCard(data);
        } else {
            errShuaka("金额取消");
        }

    }

    @Override
    public void onWaitingReprintOrPrintNext() {
        System.out.println("--->onWaitingReprintOrPrintNext");
        // Reached after a receipt is printed: the dialog is closed and the caller gets 128. The
        // reader's reprint or next-receipt prompt is not answered before finishing.
        disMissDilog();
        setResult(128);
        finish();

    }

    // --------------------------------------------------------------------------

    @Override
    public void onReturnPrintResult(WisePadController.PrintResult printResult) {
    }

    @Override
    public void onReturnApduResult(boolean isSuccess, String apdu, int apduLength) {
    }

    @Override
    public void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu) {
    }

    @Override
    public void onReturnPowerOffIccResult(boolean isSuccess) {
    }

    @Override
    public void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr,
            int atrLength) {
    }


    @Override
    public void onPrintDataCancelled() {
    }

    @Override
    public void onPrintDataEnd() {
    }

    /**
     * Same mapping as the single-argument onError; errorMessage is not shown.
     */
    @Override
    public void onError(WisePadController.Error errorState, String errorMessage) {
        if (errorState == WisePadController.Error.CMD_NOT_AVAILABLE) {
        } else if (errorState == WisePadController.Error.TIMEOUT) {
            startShuaka(getString(R.string.device_no_response));
        } else if (errorState == WisePadController.Error.DEVICE_RESET) {
            startShuaka(getString(R.string.device_reset));
        } else if (errorState == WisePadController.Error.UNKNOWN) {
            startShuaka(getString(R.string.unknown_error));
        } else if (errorState == WisePadController.Error.DEVICE_BUSY) {
            startShuaka(getString(R.string.device_busy));
        } else if (errorState == WisePadController.Error.INPUT_OUT_OF_RANGE) {
            startShuaka(getString(R.string.out_of_range));
        } else if (errorState == WisePadController.Error.INPUT_INVALID_FORMAT) {
            startShuaka(getString(R.string.invalid_format));
        } else if (errorState == WisePadController.Error.INPUT_ZERO_VALUES) {
            startShuaka(getString(R.string.zero_values));
        } else if (errorState == WisePadController.Error.INPUT_INVALID) {
            startShuaka(getString(R.string.input_invalid));
        } else if (errorState == WisePadController.Error.CASHBACK_NOT_SUPPORTED) {
            startShuaka(getString(R.string.cashback_not_supported));
        } else if (errorState == WisePadController.Error.CRC_ERROR) {
            startShuaka(getString(R.string.crc_error));
        } else if (errorState == WisePadController.Error.COMM_ERROR) {
            startShuaka(getString(R.string.comm_error));
        } else if (errorState == WisePadController.Error.FAIL_TO_START_BTV2) {
            startShuaka(getString(R.string.fail_to_start_bluetooth_v2));
        } else if (errorState == WisePadController.Error.FAIL_TO_START_BTV4) {
            startShuaka(getString(R.string.fail_to_start_bluetooth_v4));
        } else if (errorState == WisePadController.Error.FAIL_TO_START_AUDIO) {
            startShuaka(getString(R.string.fail_to_start_audio));
        } else if (errorState == WisePadController.Error.INVALID_FUNCTION_IN_CURRENT_MODE) {
            startShuaka(getString(R.string.invalid_function));
        } else if (errorState == WisePadController.Error.COMM_LINK_UNINITIALIZED) { // 重新连接蓝牙
            promptForConnection();
        } else if (errorState == WisePadController.Error.BTV2_ALREADY_STARTED) {
            startEmvCheck();
        } else if (errorState == WisePadController.Error.BTV4_ALREADY_STARTED) {
            showToastInfo(this, getString(R.string.bluetooth_4_already_started), Toast.LENGTH_SHORT);
            startEmvCheck();
        } else if (errorState == WisePadController.Error.BTV4_NOT_SUPPORTED) {
            showToastInfo(this, getString(R.string.bluetooth_4_not_supported), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRequestPrintData(int index, boolean isReprint) {

        // index comes from the reader and must be below receipts.size(), which is 1 after
        // m361StartPrint. receipts is only set there, so this relies on printing having been
        // started by that method.
        MyMposEmvswipeLister.wisePadController.sendPrintData(receipts.get(index));

    }

    // --------------------------------------------------
    @Override
    public void onConnected(BluetoothDevice device) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onReturnEncryptPinResult(Hashtable<String, String> data) {

    }

    @Override
    public void onReturnInjectSessionKeyResult(boolean isSuccess,
            Hashtable<String, String> data) {

    }

    @Override
    public void onReturnScanResults(List<BluetoothDevice> devices) {
        // Each result is appended to both parallel lists in the same order and labelled as newly
        // found. There is no check against existing rows, so a device that is also bonded, or
        // returned again, gets a second row.
        if (list != null) {
            for (int i = 0; i < devices.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", devices.get(i).getName());
                map.put("state", "新发现的装置");
                list.add(map);
                foundDevices.add(devices.get(i));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Neither callback changes the views; the start button stays disabled until the stop button is
     * pressed.
     */
    @Override
    public void onScanStopped() {
    }

    @Override
    public void onScanTimeout() {
    }
}
