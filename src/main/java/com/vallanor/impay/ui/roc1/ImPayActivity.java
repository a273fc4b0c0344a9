/*
 * Works as the launch screen: it sets up location, starts the push-pull service, saves the IMEI
 * and IP address, normalises stored settings and registers a connectivity receiver, then checks
 * for a client update before moving on. In onStart, when checkNetwork allows it, a worker thread
 * waits two seconds, posts the ClientUpdate2 request and sends message 263 to
 * myUpdateMessageHandler on the main thread. The handler reads the response and always ends in
 * goToNextActivity, which picks a guide or main-menu screen and finishes this one. The thread,
 * mRunning, mEXMLData and strException are shared: the worker writes the last two and the handler
 * reads them. If the check could not start, NetState sends message 0 when a network comes back,
 * and the handler starts the check then.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.base.OemConfigure;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.https.HttpsUtils;
import com.vallanor.impay.initiation.AndyViewPagerActivity;
import com.vallanor.impay.initiation.WeiChatAndyViewPagerActivity;
import com.vallanor.impay.protocol.UpdateResponse;
import com.vallanor.impay.service.ServicePullData;
import com.vallanor.impay.taobao.MainMenuIPosActivity1;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.BaiduLocUtil;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.itron.android.data.CommandType;
import com.itron.cswiper4.CSwiper;

import java.io.File;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.simple.parser.ParseException;

public class ImPayActivity extends BaseActivity {
    public static CSwiper cSwiperController = null;
    public static int deviceType = 0;
    public static CommandType commType = CommandType.F2FTYPE;

    /**
     * Response of the update request, written by the worker thread and read in handler case 263;
     * null means no response arrived.
     */
    public EpaymentXMLData mEXMLData = null;
    /**
     * Empty when the last post succeeded, or the HttpsUtils exception message when it threw; the
     * handler treats any non-empty value as failure.
     */
    private String strException = "";
    /**
     * Both are created as plain dialogs in onCreate so NetState can call isShowing before any
     * alert exists; later they hold the WAP alert and the no-network alert.
     */
    private Dialog dlg1 = null, dlg2 = null;

    private final boolean mIsTreadRunnable = true;
    /**
     * True once a check thread has started; false when checkNetwork refused, which lets NetState
     * retry on reconnect.
     */
    private boolean mRunning = true;

    /**
     * Stays null until a check starts; the thread == null tests keep a second check from starting.
     */
    private Thread thread;
    private HttpsUtils mHttpsUtil;
    private PayInfo payInfo;
    private NetState receiver;
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;
    private SharedPreferences mSettings;
    TelephonyManager telMgr;

    // for baidu location
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "gcj02";
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListenner();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        acticityContext = this;

        // baidu
        BaiduLocUtil.initLoc(getApplicationContext());
        BaiduLocUtil.initLocation(0, true);
        Log.e("ImpayActivity-onCreate","定位完成");
        // 推送消息拉取
        startService(new Intent(this, ServicePullData.class));

        final OemConfigure oemConfigure = OemConfigure.getOemConfigure(this);
        // 延时1秒设置服务电话
        final Timer timer = new Timer();
        // Runs once on the Timer's own thread after 1000 ms, copies the OEM hotline into Constants
        // and cancels the timer so its thread ends.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Constants.SERVICE_TEL = oemConfigure.hotLine;
                Constants.CONTACT_TEL = "tel:" + oemConfigure.hotLine;
                timer.cancel();
            }
        }, 1000);

        // Sends one app-view hit whose campaign name ("&cn") is Constants.APPUSER.
        HashMap<String,String> campaignData = new HashMap<String,String>();
        campaignData.put("&cn", Constants.APPUSER);
        MapBuilder paramMap = MapBuilder.createAppView();
        EasyTracker.getInstance(this).send(paramMap.setAll(campaignData).build());

        // （1）登录前取IMEI码
        telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // 本机IP地址
        InetAddress localMachine = null;
        // If the local host can't be resolved, localMachine stays null and an empty string is
        // stored as the IP address.
        try {
            localMachine = InetAddress.getLocalHost();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
        // 保存IMEI
        mSettings.edit().putString("imei", telMgr.getDeviceId())
                .putString("ip_address", localMachine != null ? localMachine.toString() : "") // 保存IP地址
                .putBoolean("isLogin", false).commit();

        // Reads auto_detect and writes it back, so the key exists with the default true after the
        // first launch.
        boolean isAuto = mSettings.getBoolean("auto_detect", true); // 自动检测设备
        mSettings.edit().putBoolean("auto_detect", isAuto).commit();
        Constants.CITY_NAME = mSettings.getString(Constants.SET_CITY_NAME, "");

        dlg1 = new Dialog(this);
        dlg2 = new Dialog(this);

        // 0、检测设备类型
        int type = mSettings.getInt("device_type", 0);
        // Only the three listed values are kept; any other stored value, including the default 0,
        // is replaced by 8193.
        if (!(type == 8193 || type == 8194 || type == 8196)) {
            mSettings.edit().putInt("device_type", 8193).commit();
        }
        mHttpsUtil = HttpsUtils.getInstance();

        // 客户端检查更新
        payInfo = new PayInfo();
        payInfo.setDoAction("ClientUpdate2");
        mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
        payInfo.setIMEI(mSettings.getString("imei", ""));
        payInfo.setIPAddress(mSettings.getString("ip_address", ""));
        payInfo.setPhoneNum("");
        // Restores the transaction log counter; it starts from 0 when nothing was saved.
        CryptoUtils.getInstance().setTransLogNo(mSettings.getLong("TRANS_LOG_NO", 0));
        // 检查网络状态
        receiver = new NetState();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        this.registerReceiver(receiver, mFilter);

        //删除老版本中emv需要删除的文件
        int emv_config = BaseActivity.mSettings.getInt("EMV_CONFIG",0);
        // EMV_CONFIG is read from BaseActivity.mSettings; when it is 0 or absent, the settings
        // file from getFilePath is deleted if present.
        if(emv_config == 0){
            if(this.getFilePath().exists()){
                this.getFilePath().delete();
            }
        }
    }

    @Override
    protected void onStart() {
        // 1、检查客户端更新
        if (thread == null && checkNetwork()) {
            mRunning = true;
            thread = new Thread(new UpdateClientHandler());
            thread.start();
        } else
            mRunning = false;
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Location is stopped whenever the screen leaves view.
        BaiduLocUtil.destroy();
        Log.e("ImpayActivity-onStop","停止定位");
    }

    @Override
    protected void onDestroy() {
        // 注销网络检测监听
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Runs on the main thread: case 263 comes from the worker when a post finishes, case 0 from
     * NetState when the network returns.
     */
    Handler myUpdateMessageHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 263:
                thread.interrupt();
                if (mEXMLData != null && strException.equals("")) {
                    // 写入结果
                    mSettings.edit().putBoolean("SETTING_ISCLIENTUPDATE", true).commit();

                    // Update info is passed on only when both the outer result value and the
                    // parsed resultCode equal "0000"; every other path passes null.
                    if (mEXMLData.getResultValue() == null) {
                        goToNextActivity(null);
                    } else if (mEXMLData.getResultValue().equals(
                            "0000")) {
                        String jsonStr = mEXMLData.getJSONData();
                        UpdateResponse updateResponse = new UpdateResponse();
                        try {
                            updateResponse.parseResponse(jsonStr);

                            UpdateInfo updateInfo = updateResponse.getUpdateInfo();
                            if (!StringUtil.isBlank(updateResponse.getResultCode())) {
                                if (updateResponse.getResultCode().equals("0000")) {
                                    // 检查更新后,跳转
                                    goToNextActivity(updateInfo);
                                } else {
                                    // 跳转至主菜单
                                    goToNextActivity(null);
                                }
                            } else {
                                // 跳转至主菜单
                                goToNextActivity(null);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // 如果网络解析错误,进入主菜单
                            goToNextActivity(null);
                        }
                    } else {
                        // 跳转至主菜单
                        goToNextActivity(null);
                    }
                    // Clears the response data after navigation has been started.
                    mEXMLData.cleanValue();
                } else {
                    // 如果网络解析错误,进入主菜单
                    goToNextActivity(null);
                }
                break;
            case 0:
                // 网络正常才进入检测
                if (thread == null && checkNetwork()) {
                    mRunning = true;
                    thread = new Thread(new UpdateClientHandler());
                    thread.start();
                } else
                    mRunning = false;
                break;
            default:
                break;
            }
        }
    };

    /**
     * Stores info in JfpalApplication.update and picks the next screen from the launch count and
     * APPUSER. With count 0, "txhs" goes to AndyViewPagerActivity and "yjqb" or "yjzf" go to
     * WeiChatAndyViewPagerActivity; every other case goes to MainMenuIPosActivity1. A non-null
     * info is also attached as the "updateInfo" extra. For example, count 0 with "yjzf" opens the
     * WeChat guide and stores 1, so the next launch opens the main menu.
     */
    public void goToNextActivity(UpdateInfo info) {
        JfpalApplication.update = info;
        int launchCount = mSettings.getInt(Constants.IS_FIRST_LAUNCH, 0);
        if (launchCount == 0  && Constants.APPUSER.equals("txhs")) {
            if (info == null) {
                Intent it = new Intent(ImPayActivity.this,
                        AndyViewPagerActivity.class);
                startActivity(it);
                finish();
            } else {
                Intent it = new Intent(ImPayActivity.this,
                        AndyViewPagerActivity.class);
                it.putExtra("updateInfo", info);
                startActivity(it);
                finish();
            }
        } else if(launchCount == 0 && (Constants.APPUSER.equals("yjqb") || Constants.APPUSER.equals("yjzf"))){
            if (info == null) {
                Intent it = new Intent(ImPayActivity.this,
                        WeiChatAndyViewPagerActivity.class);
                startActivity(it);
                finish();
            } else {
                Intent it = new Intent(ImPayActivity.this,
                        WeiChatAndyViewPagerActivity.class);
                it.putExtra("updateInfo", info);
                startActivity(it);
                finish();
            }
        } else {
            if (info == null) {
                Intent it = new Intent(ImPayActivity.this,
                        MainMenuIPosActivity1.class);
                startActivity(it);
                finish();
            } else {
                Intent it = new Intent(ImPayActivity.this,
                        MainMenuIPosActivity1.class);
                it.putExtra("updateInfo", info);
                startActivity(it);
                finish();
            }
        }
        // finish() does not stop this method, so the count is still incremented and saved after
        // navigation.
        launchCount++;
        mSettings.edit().putInt(Constants.IS_FIRST_LAUNCH, launchCount)
                .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back ends the whole process, not just this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            System.gc();
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    // 检测网络
    public boolean checkNetwork() {
        boolean flag = true;
        if (true == isNetWorkStatus()) {
            if (!(isWIFI())) {
                if (isCMWAP()) {
                    AlertDialog.Builder b1 = new AlertDialog.Builder(ImPayActivity.this).setTitle(
                            R.string.hint_info).setMessage(
                            R.string.msg_error_wap_used);
                    b1.setPositiveButton(R.string.button_confirm_btc, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    dialog.cancel();
                                    startActivityForResult(new Intent(
                                            Settings.ACTION_WIRELESS_SETTINGS),
                                            0);
                                }
                            });
                    dlg1 = b1.show();
                    flag = false;
                }
            }
        } else
            flag = false;
        return flag;
    }

    private boolean isNetWorkStatus() {
        boolean netSataus = false;
        ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Uses the same ConnectivityManager call again just below; only the later null test and
        // isAvailable decide the result.
        cwjManager.getActiveNetworkInfo();
        if (cwjManager.getActiveNetworkInfo() != null) {
            netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
        }

        // When no network is available, a dialog is shown as a side effect: "是" opens wireless
        // settings and "否" finishes and exits the process.
        if (!netSataus) {
            AlertDialog.Builder b2 = new AlertDialog.Builder(ImPayActivity.this)
                    .setTitle("没有可用的网络").setMessage("是否对网络进行设置？");
            b2.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                    startActivityForResult(new Intent(
                            Settings.ACTION_WIRELESS_SETTINGS), 0);
                }
            }).setNeutralButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                    finish();
                    System.exit(0);
                }
            });
            dlg2 = b2.show();
        }

        return netSataus;

    }

    /**
     * True only when an available active network exists and the mobile network's extra info
     * contains "ctwap" in any case; for example "CTWAP" gives true, and null or empty gives false.
     */
    private boolean isCMWAP() {
        boolean flag = false;
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWrokInfo = conManager.getActiveNetworkInfo();
        if (netWrokInfo != null && netWrokInfo.isAvailable()) {
            NetworkInfo info = conManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            String currentAPN = info != null ? info.getExtraInfo() : null;
            if (currentAPN != null) {
                if (!("".equals(currentAPN)))
                    if (currentAPN.toLowerCase().indexOf("ctwap") != -1) {
                        flag = true;
                    }
            }
        }
        return flag;
    }

    /**
     * True only when the active network is available and of type TYPE_WIFI.
     */
    private boolean isWIFI() {
        boolean flag = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                int netType = info.getType();
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    @Override
    protected void onResume() {
        // Points the shared context back at this activity each time it resumes.
        acticityContext = this;
        super.onResume();
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {

    }

    // 网络状态检测
    private class NetState extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    LogUtil.printInfo("当前网络名称：" + name);
                    // Never null here because onCreate assigns both dialogs before registering the
                    // receiver.
                    if (dlg1.isShowing()) // WAP提示框
                        dlg1.dismiss();

                    if (dlg2.isShowing()) // 无网络提示框
                        dlg2.dismiss();

                    if (!mRunning) {
                        myUpdateMessageHandler
                                .sendEmptyMessage(0);
                    }
                } else {
                    LogUtil.printInfo("没有可用网络");
                }
            }
        }
    }

    // 检查客户端更新线程
    class UpdateClientHandler implements Runnable {

        @Override
        public void run() {
            try {
                Thread.sleep(2000);
                // Cleared before each attempt so an earlier failure doesn't hide a later success.
                strException = "";
                mEXMLData = mHttpsUtil.HttpsPost(true, payInfo.getDoAction(), payInfo);
            } catch (Exception e) {
                strException = mHttpsUtil.getExceptionMsg();
            }
            Message m = new Message();
            m.what = 263;
            myUpdateMessageHandler.sendMessage(m);
        }
    }

    /**
     * 初始化百度定位参数
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);// 设置定位模式
        option.setCoorType(tempcoor);// 设置返回的定位结果坐标系
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(true);// 设置是否开启GPS
        option.setLocationNotify(true);// 设置是否当GPS有效时按照1S1次频率输出GPS结果
        option.setIgnoreKillProcess(true);
        option.setEnableSimulateGps(false);// 设置是否需要过滤GPS仿真结果
        option.setIsNeedLocationDescribe(true);// 设置是否需要位置描述
        option.setIsNeedLocationPoiList(true);// 设置是否需要POI信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 获取SD卡指定的文件路径
     */
    private File getFilePath() {
        // 文件名
        String filename = "settings.txt";
        String inputDirectory = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/Android/data/com.bbpos.emvswipe/";

        return new File(inputDirectory, filename);
    }
}
