/*
 * Collects the ticket holder's contact and itinerary-delivery details for a flight booking, posts
 * the booking to a server on a background thread, and hands the created order to a payment screen.
 * onCreate reads the booking parameters, fee descriptions, default contact values and optional
 * cabin info from the launching Intent. Both order buttons start a worker thread that runs
 * orderFlight, with or without the delivery fields. orderFlight stores bookingModel and errorMsg,
 * then posts message 1, 2 or 3 to handler, which compares the returned total with the expected
 * amount and builds a PayInfo for CommonPayMethodActivity. deliveryType is shared state, set by
 * the EMS and mail listeners and read when the request body is built.
 */
package com.vallanor.impay.flight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.FlightBookingRequest;
import com.vallanor.impay.protocol.FlightBookingResponse;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;
import com.vallanor.impay.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 主要用于填写联系人
 */
public class FlightOrderActivity extends Activity {

    /** 邮寄方式 */
    private String deliveryType = "0";
    /**
     * 联系人
     */
    private EditText mEtContactName;
    /**
     * 联系电话
     */
    private EditText mEtContactPhone;
    /**
     * 城市
     */
    private Button mBtnCity;
    /**
     * Shows the chosen city name; its tag holds the city code set in onActivityResult, which
     * orderFlight reads, and the text "点击选择城市" counts as no city chosen.
     */
    private TextView tv_city;
    /**
     * ems
     */
    private Button mBtnEMS;
    /**
     * 普通邮寄
     */
    private Button mBtnMail;
    /**
     * 预订
     */
    private Button mBtnOrder;
    /**
     * EMS
     */
    private TextView mTvEMS;
    /**
     * 普通邮寄
     */
    private TextView mTvMail;
    /**
     * Fee descriptions passed in by the previous screen, shown only as label text on the two
     * delivery options.
     */
    private String expressFeeDesc;
    private String letterFeeDesc;
    /**
     * Form-encoded parameter string from the previous screen; orderFlight appends further
     * "&name=value" pairs to it to form the POST body.
     */
    private String ticketBookingParams;
    /**
     * 行程单邮寄参数
     */
    private String deliveryParams;
    /**
     * Worker running orderFlight; handler interrupts it once any result message arrives.
     */
    private Thread thread;
    /**
     * Written on the worker thread (server message or exception text) and read by handler for
     * message 2.
     */
    private String errorMsg;
    /**
     * 机票预订时的总金额
     */
    private String bookingTotalMoney;
    /**
     * 机票预订直接购买 ，mBtnOrderDirect
     */
    private Button mBtnOrderDirect;
    /**
     * 邮寄地址
     */
    private EditText mEtDeliveryAddress;
    /**
     * 邮政编码
     */
    private EditText mEtDeliveryPostCode;
    /**
     * Shared preferences file "SETTINGINFOS", which caches the contact name and phone and supplies
     * imei, ip_address and BINDPHONENUM for the payment info.
     */
    private SharedPreferences mSettings;
    /**
     * 进度对话框
     */
    private ProgressDialog mProDialog = null;
    /**
     * Set by orderFlight only on success, before message 1 is sent; handler reads its total, code
     * and member id.
     */
    private FlightBookingModel bookingModel;
    /**
     * 超值划入金额，由上个界面传入，默认为0
     */
    private String payWithSuperValue = "0";
    /**
     * Only tested for null: if either cabin extra is present, payment uses payWithSuperValue and
     * the order remark ends in "|1" instead of "|0".
     */
    private FlightCabinInfo svCabinInfo = null;
    private FlightCabinInfo svCabinReturnInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_ltinerary);
        // The static is reassigned in onResume as well, so it refers to this activity whenever it
        // comes back to the foreground.
        BaseActivity.acticityContext = this;
        // 取得标题控件并自定义标题样式
        TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
        // Vertical gradient from white at y=0 to light gray at y=20, clamped beyond, painted over
        // the title text.
        Shader shader = new LinearGradient(0, 0, 0, 20, Color.WHITE, Color.LTGRAY, Shader.TileMode.CLAMP);
        tv_title.getPaint().setShader(shader);
        tv_title.setText(R.string.title_fill_contact_info);
        // 不让软键盘自动弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // These extras may be absent, leaving the fields null; the fee labels would then read
        // "null" and an absent total fails Integer.parseInt in handler.
        bookingTotalMoney = getIntent().getStringExtra("bookingGoFlightVo.totalMoney");
        ticketBookingParams = getIntent().getStringExtra("ticketBookingParamsStr");
        expressFeeDesc = getIntent().getStringExtra("expressFeeDesc");
        letterFeeDesc = getIntent().getStringExtra("letterFeeDesc");
        mEtDeliveryAddress = (EditText) this.findViewById(R.id.etfl_contact_address);
        mEtDeliveryPostCode = (EditText) this.findViewById(R.id.etfl_contact_post);
        mTvEMS = (TextView) this.findViewById(R.id.tvfl_ems);
        mTvEMS.setText("快递：" + expressFeeDesc);
        mTvMail = (TextView) this.findViewById(R.id.tvfl_mail);
        mTvMail.setText("挂号信：" + letterFeeDesc);
        mEtContactName = (EditText) this.findViewById(R.id.etfl_contact_name);
        mEtContactPhone = (EditText) this.findViewById(R.id.etfl_contact_phone);
        // 初始化值
        mEtContactName.setText(getIntent().getSerializableExtra("contactName").toString());
        mEtContactPhone.setText(getIntent().getSerializableExtra("contactPhone").toString());
        // 寄件城市
        mBtnCity = (Button) this.findViewById(R.id.btnfl_contact_city);
        tv_city = (TextView) this.findViewById(R.id.tvfl_contact_city_content);
        /**
         * 邮寄方式
         */
        mBtnEMS = (Button) this.findViewById(R.id.btnfl_ems);
        mBtnMail = (Button) this.findViewById(R.id.btnfl_mail);
        /**
         * 预订按钮
         */
        mBtnOrder = (Button) this.findViewById(R.id.btnfl_order);
        mBtnOrder.setOnClickListener(listener_order);
        /**
         * 预订直接购买按钮
         */
        mBtnOrderDirect = (Button) this.findViewById(R.id.btnfl_order_direct);
        mBtnOrderDirect.setOnClickListener(listener_order_direct);
        mBtnEMS.setOnClickListener(listener_ems);
        mTvEMS.setOnClickListener(listener_ems);
        mBtnMail.setOnClickListener(listener_mail);
        mTvMail.setOnClickListener(listener_mail);
        mBtnCity.setOnClickListener(listener_city);
        tv_city.setOnClickListener(listener_city);

        // Saves the name when the field loses focus; empty text is not written, so an earlier
        // saved name stays in preferences.
        mEtContactName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText _v = (EditText) v;
                if (!hasFocus && !_v.getText().toString().equals("")) {
                    mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
                    mSettings.edit().putString("contactName", _v.getText().toString()).commit();
                }

            }
        });

        mEtContactPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText _v = (EditText) v;
                if (!hasFocus && !_v.getText().toString().equals("")) {
                    mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
                    mSettings.edit().putString("contactPhone", _v.getText().toString()).commit();
                }
            }
        });

        // Both cabin extras are optional; when absent the fields stay null and the plain-payment
        // path is used.
        Serializable cabinInfoObject = getIntent().getSerializableExtra("flightSvCabinInfo");
        if (cabinInfoObject != null) {
            svCabinInfo = (FlightCabinInfo) cabinInfoObject;
        }
        Serializable cabinReturnInfoObject = getIntent().getSerializableExtra("flightSvCabinReturnInfo");
        if (cabinReturnInfoObject != null) {
            svCabinReturnInfo = (FlightCabinInfo) cabinReturnInfoObject;
        }
        // A missing value becomes "0" so that Integer.parseInt in handler has a number to parse.
        payWithSuperValue = getIntent().getStringExtra("payWithSuperValue");
        if (payWithSuperValue == null) {
            payWithSuperValue = "0";
        }
    }

    /**
     * 城市
     */
    private View.OnClickListener listener_city = new View.OnClickListener() {

        @Override
        public void onClick(View v) {// 跳转到选择城市页面
            // cityType 6 is passed to the city picker, and request code 0 brings the chosen city
            // back through onActivityResult.
            Intent intentCity = new Intent(FlightOrderActivity.this, FlightChooseCityActivity.class);
            Bundle bundle = new Bundle();
            // 设置6，代表为飞机
            bundle.putInt("cityType", 6);
            intentCity.putExtras(bundle);
            FlightOrderActivity.this.startActivityForResult(intentCity, 0);
        }
    };
    /**
     * 预订直接购买
     */
    private View.OnClickListener listener_order_direct = new View.OnClickListener() {
        @Override
        public void onClick(View v) {// 事件处理

            // Direct purchase skips all field checks and forces deliveryType to "0", overriding
            // any EMS or mail choice; orderFlight then appends only the delivery type.
            deliveryType = "0";
            // Dismissed by handler when the worker reports a result.
            mProDialog = ProgressDialog.show(FlightOrderActivity.this, null,
                    "正在提交订单,请稍后...");
            thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // 调用预订方法
                    orderFlight(ticketBookingParams, false);
                }
            });
            thread.start();

        }
    };
    /**
     * 预订
     */
    private View.OnClickListener listener_order = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 判断一下联系人是否为空 开始
            if (mEtContactName.getText().toString().equals("")) {
                // Checks run in order and only the first failing one shows an alert; nothing is
                // submitted unless name, Chinese-name format, phone, city, address and post code
                // all pass.
                new AlertDialog.Builder(FlightOrderActivity.this).setTitle("提示信息")
                        .setMessage("错误：联系人不能为空！").setPositiveButton(
                                "确定", null).show();

            } else if (!StringUtils.checkChineseName(mEtContactName.getText().toString())) {
                new AlertDialog.Builder(FlightOrderActivity.this).setTitle("提示信息")
                        .setMessage(getResources().getString(R.string.check_chinese_not_match)).setPositiveButton(
                                "确定", null).show();
            } else
            // 判断一下联系人是否为空 结束
            // 判断一下联系电话是否为空 开始
            if (mEtContactPhone.getText().toString().equals("")) {
                new AlertDialog.Builder(FlightOrderActivity.this).setTitle("提示信息")
                        .setMessage("错误：联系电话不能为空！").setPositiveButton(
                                "确定", null).show();
            } else
            // 判断一下联系电话是否为空 结束
            // 判断一下城市是否为空 开始
            if (tv_city.getText().equals("点击选择城市")) {
                // onActivityResult replaces the placeholder text, so this passes once any city has
                // been returned.
                new AlertDialog.Builder(FlightOrderActivity.this).setTitle("提示信息")
                        .setMessage("错误：请选择行程单邮寄城市！").setPositiveButton(
                                "确定", null).show();
            } else
            // 判断一下城市是否为空 结束
            // 判断一下邮寄地址是否为空 开始
            if (mEtDeliveryAddress.getText().toString().equals("")) {
                new AlertDialog.Builder(FlightOrderActivity.this).setTitle("提示信息")
                        .setMessage("错误：行程单邮寄地址不能为空！").setPositiveButton(
                                "确定", null).show();
            } else
            // 判断一下邮寄地址是否为空 结束
            // 判断一下邮政编码是否为空 开始
            if (mEtDeliveryPostCode.getText().toString().equals("")) {
                new AlertDialog.Builder(FlightOrderActivity.this).setTitle("提示信息")
                        .setMessage("错误：邮政编码不能为空！").setPositiveButton(
                                "确定", null).show();
            }
            // 判断一下邮政编码是否为空 结束
            else {
                // Name and phone are cached only on this validated path, just before the request
                // is submitted.
                mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
                // 对机票的联系人和电话进行缓存
                mSettings.edit().putString("contactName", mEtContactName.getText().toString())
                        .putString("contactPhone", mEtContactPhone.getText().toString()).commit();

                mProDialog = ProgressDialog.show(FlightOrderActivity.this, null,
                        "正在提交订单,请稍后...");
                // 事件处理
                thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // 调用预订方法
                        orderFlight(ticketBookingParams, true);
                    }
                });
                // orderFlight is called with isDelivery true, so the contact, city code, address,
                // post code and deliveryType are all sent.
                thread.start();
            }
        }
    };

    /**
     * 普通邮寄
     */
    private View.OnClickListener listener_mail = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // "2" selects registered mail; if neither option is tapped, a delivery order goes out
            // with the initial "0".
            deliveryType = "2";
            mBtnEMS.setBackgroundResource(R.drawable.select_btn_normal);
            mBtnMail.setBackgroundResource(R.drawable.select_btn_touch);

        }
    };

    /**
     * EMS
     */
    private View.OnClickListener listener_ems = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // "1" selects express; only the button backgrounds show the choice, the value is read
            // later by orderFlight.
            deliveryType = "1";
            mBtnEMS.setBackgroundResource(R.drawable.select_btn_touch);
            mBtnMail.setBackgroundResource(R.drawable.select_btn_normal);

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, so any child returning RESULT_OK with data updates the city
        // name and the code tag from the extras deliveryCityName and deliveryCityCode.
        switch (resultCode) {
        case RESULT_OK:// 城市信息
            if (data != null) {
                Bundle bundle = data.getExtras();
                tv_city.setText(bundle.getString("deliveryCityName"));
                tv_city.setTag(bundle.getString("deliveryCityCode"));
            }
            break;
        default:
            break;
        }
    }

    /**
     * Created in a field initializer, so it runs messages on the main thread where the activity
     * was built; each message first dismisses the progress dialog and interrupts the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mProDialog != null && mProDialog.isShowing()) {
                mProDialog.dismiss();
            }
            if (thread != null) {
                thread.interrupt();
            }
            switch (msg.what) {
            case 1:
                // All three amounts must be integer strings or parseInt throws. Example: total
                // "100000", payWithSuperValue "0", returned total "105000": pay = max(0, 100000) =
                // 100000, and 105000 > 100000 shows the price-change dialog with 105000 and an
                // increase of 5000.
                int actualMoney = Integer.parseInt(bookingModel.getAllTotalMoney());
                int orderMoney = Integer.parseInt(bookingTotalMoney);
                // 支付金额取超值划入金额和订单总额中的较大值
                int pay = Math.max(Integer.parseInt(payWithSuperValue), orderMoney);
                if (actualMoney > pay) {
                    new AlertDialog.Builder(FlightOrderActivity.this).setTitle(R.string.hint_info).setMessage(
                            "由于舱位价格变动,本订单实际需要支付" + MoneyEncoder.EncodeFormat("" + Math.max(pay, actualMoney))
                                    + "元,增加了"
                                    + MoneyEncoder.EncodeFormat(Integer.toString(actualMoney - pay)) + "元").setPositiveButton(
                            R.string.button_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Device details come from preferences and default to empty
                                    // strings; without cabin info the amount is the server total
                                    // with remark memberId|0, otherwise payWithSuperValue with
                                    // remark memberId|1.
                                    PayInfo payInfo = new PayInfo();
                                    SharedPreferences mSettings = getSharedPreferences("SETTINGINFOS",
                                            Context.MODE_PRIVATE);
                                    payInfo.setIMEI(mSettings.getString("imei", ""));
                                    payInfo.setIPAddress(mSettings.getString("ip_address", ""));
                                    payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
                                    payInfo.setProductType("机票预定");
                                    payInfo.setMerchantId("0001000005");
                                    payInfo.setProductId("0000000000");
                                    if (svCabinInfo == null && svCabinReturnInfo == null) {
                                        payInfo.setOrderDesc(bookingModel.getCode());
                                        payInfo.setOrderRemark(bookingModel.getMemberId() + "|0");
                                        payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(bookingModel.getAllTotalMoney()));
                                    } else {
                                        payInfo.setOrderDesc(bookingModel.getCode());
                                        payInfo.setOrderRemark(bookingModel.getMemberId() + "|1");
                                        payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(payWithSuperValue));
                                    }

                                    Intent intent = new Intent();
                                    intent.setClass(FlightOrderActivity.this, CommonPayMethodActivity.class);
                                    intent.putExtra("payInfo", payInfo);
                                    FlightOrderActivity.this.startActivityForResult(intent, 0);
                                    // The launching screen gets result code 128, and this activity
                                    // closes right after starting payment, so it never handles the
                                    // payment screen's result.
                                    FlightOrderActivity.this.setResult(128);
                                    FlightOrderActivity.this.finish();
                                }
                            }).show();
                } else {
                    // Amount here is printed as a raw integer, not through
                    // MoneyEncoder.EncodeFormat; the PayInfo built on confirm is the same as in
                    // the price-change branch.
                    new AlertDialog.Builder(FlightOrderActivity.this).setTitle(R.string.hint_info).setMessage(
                            "机票预订成功,订单号:"
                                    + bookingModel.getCode() + ",价格合计:"
                                    + Math.max(pay, actualMoney)).setPositiveButton(R.string.button_ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PayInfo payInfo = new PayInfo();
                                    SharedPreferences mSettings = getSharedPreferences("SETTINGINFOS",
                                            Context.MODE_PRIVATE);
                                    payInfo.setIMEI(mSettings.getString("imei", ""));
                                    payInfo.setIPAddress(mSettings.getString("ip_address", ""));
                                    payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
                                    payInfo.setProductType("机票预定");
                                    payInfo.setMerchantId("0001000005");
                                    payInfo.setProductId("0000000000");
                                    if (svCabinInfo == null && svCabinReturnInfo == null) {
                                        payInfo.setOrderDesc(bookingModel.getCode());
                                        payInfo.setOrderRemark(bookingModel.getMemberId() + "|0");
                                        payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(bookingModel.getAllTotalMoney()));
                                    } else {
                                        payInfo.setOrderDesc(bookingModel.getCode());
                                        payInfo.setOrderRemark(bookingModel.getMemberId() + "|1");
                                        payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(payWithSuperValue));
                                    }

                                    Intent intent = new Intent();
                                    intent.setClass(FlightOrderActivity.this, CommonPayMethodActivity.class);
                                    intent.putExtra("payInfo", payInfo);
                                    FlightOrderActivity.this.startActivityForResult(intent, 0);
                                    FlightOrderActivity.this.setResult(128);
                                    FlightOrderActivity.this.finish();
                                }
                            }).show();
                }

                break;
            // Failure reported by the server or any exception in orderFlight; errorMsg holds the
            // text shown.
            case 2:
                new AlertDialog.Builder(FlightOrderActivity.this).setTitle("提示信息").setMessage(
                        "生成订单失败：" + errorMsg).setPositiveButton("确定", null).show();

                break;
            // Sent only when the response body is empty.
            case 3:
                new AlertDialog.Builder(FlightOrderActivity.this).setTitle("提示信息").setMessage("生成订单失败：网络异常")
                        .setPositiveButton("确定", null).show();

                break;
            default:
                break;
            }

        }
    };

    /**
     * Runs on the worker thread and reads the input fields from there; the field values are joined
     * into the body as typed, without URL encoding.
     */
    private void orderFlight(String params, boolean isDelivery) {
        FlightBookingRequest bookingRequest = new FlightBookingRequest();
        // The URL comes from FlightBookingRequest; the parameters travel in the POST body, and the
        // "path?params" form is only used in the log lines.
        String path = bookingRequest.getRequsetString();
        String reqParams;
        if (isDelivery) {
            deliveryParams = "&flightItineraryVo.catchUser=" + mEtContactName.getText().toString().trim()
                    + "&flightItineraryVo.mobile=" + mEtContactPhone.getText().toString().trim()
                    + "&flightItineraryVo.city=" + tv_city.getTag().toString() + "&flightItineraryVo.address="
                    + mEtDeliveryAddress.getText().toString().trim() + "&flightItineraryVo.postCode="
                    + mEtDeliveryPostCode.getText().toString().trim() + "&flightItineraryVo.deliveryType="
                    + deliveryType + "&flightItineraryVo.isPromptMailCost=0";
            // If the city tag was never set, toString throws here, which is caught below and
            // reported as message 2 with the exception text.
            reqParams = params + deliveryParams;
            Log.i("需要行程单的参数", "resquest url : " + path + "?" + reqParams);
        } else {
            reqParams = params + "&flightItineraryVo.deliveryType=" + deliveryType;
            Log.i("不需要行程单的参数", "resquest url : " + path + "?" + reqParams);
        }
        Log.i("test", "resquest url : " + path + "?" + reqParams);
        HttpURLConnection conn = null;
        try {
            URL url = new URL(path);
            Log.i("test", "params :" + reqParams);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // 如果通过post提交数据，必须设置允许对外输出数据
            // http正文内，因此需要设为true, 默认情况下是false;
            conn.setReadTimeout(120 * 1000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            // The length uses the same getBytes() call, with the platform default charset, as the
            // bytes written below, so header and body agree.
            conn.setRequestProperty("Content-Length", String.valueOf(reqParams.getBytes().length));
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // 获得输出流,向服务器写入数据
            OutputStream out = conn.getOutputStream();
            out.write(reqParams.getBytes());
            out.close();
            InputStream inStream = conn.getInputStream();
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // Reads 1024-byte chunks until read returns -1, then decodes the collected bytes as
            // UTF-8 in one go, so a multibyte character split between chunks still decodes
            // correctly.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            byte[] data = outStream.toByteArray();
            inStream.close();
            outStream.close();
            String result = new String(data, "UTF-8");
            Log.i("test", "result : " + result);

            FlightBookingResponse bookingResponse = new FlightBookingResponse();
            // An empty body posts message 3, the network-error dialog, instead of being parsed.
            if (result == null || "".equals(result)) {
                handler.sendEmptyMessage(3);
                return;
            }
            bookingResponse.parseResponse(result);
            String resultCode = bookingResponse.getResultCode();
            // errorMsg is stored before the branch so handler case 2 can show the server message.
            errorMsg = bookingResponse.getMessage();

            Log.i("test", "-----order end------");
            // A non-empty result code means failure; a null or empty code is treated as success.
            if (!"".equals(resultCode) && resultCode != null) {//失败返回
                handler.sendEmptyMessage(2);
                return;
            }
            // 成功时
            bookingModel = bookingResponse.getBookingModel();
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("test", "error  :  " + e.toString());
            errorMsg = e.toString();
            handler.sendEmptyMessage(2);

        } finally {
            // Runs on every path, including the early returns above.
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseActivity.acticityContext = this;
    }
}
