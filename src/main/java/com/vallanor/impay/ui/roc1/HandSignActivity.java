/*
 * Captures a handwritten signature on a touch canvas, then runs two network steps for the order in
 * the PayInfo passed through the intent: it uploads the signature and, when that upload returns
 * 0000, submits the card payment. The inner PaintView owns the drawing bitmap. The click listener
 * reads that bitmap, hex-encodes a JPEG of it and sends it with a digest through the inherited
 * AddHashMap and startAction calls. Every server reply comes back through handleResult, which
 * tells the two steps apart by the doAction value stored on payInfo. It ends the screen with a
 * result code chosen from the entry flags read in onCreate, and the shared isSign flag blocks
 * submission until a stroke has been drawn.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.LocationInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.laterpay.BitmapUtils;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.vallanor.impay.yjwealth.YJWealthActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HandSignActivity extends BaseActivity {

    /**
     * Signature canvas, created in onCreate and added to the tablet_view frame; both the clear and
     * the confirm clicks act on it.
     */
    PaintView mView;

    private ButtonOnClickListener btn_listener = null;

    private Button btn_clean, btn_next;

    static final int BRUSH_COLOR = Color.BLACK;

    /**
     * Fill colour of the cache bitmap, used both when it is created and when it is cleared.
     */
    static final int BACKGROUND_COLOR = Color.WHITE;

    private TextView tv_amount;

    /* 勾选签名协议 */
    CheckBox cbHint;

    /* 清除 */
    Button cbClean;

    /* 确定付款 */
    Button cbConfirm;

    /**
     * Reference to the canvas's cache bitmap, taken on confirm; it is later encoded for the M361
     * result and recycled in onDestroy.
     */
    Bitmap bitmap = null;

    private ProgressDialog mProDialog;

    /**
     * Static, so a value set elsewhere survives across instances; onCreate only puts in a
     * placeholder built from two "0" strings while it is still null, and its lon and lat are sent
     * with the upload.
     */
    public static LocationInfo cityLocationInfo = null;

    /**
     * Set by the first move event in PaintView and cleared by a clean click; confirm is refused
     * while it is false, so a tap with no movement does not count as a signature.
     */
    private boolean isSign = false;

    // 是否从zf200页面进入
    private boolean isFromZf200 = false;

    // 是否从m188页面进入
    private boolean isFromM188 = false;

    // 是否从m360 BBPOS_M361 intent进入
    private boolean isFromM360 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hand_sign);

        if (null == cityLocationInfo) {
            cityLocationInfo = new LocationInfo("0", "0");
        }

        initTitle(R.string.title_holder_sign);
        tv_amount = (TextView) findViewById(R.id.tv_amount);

        // These three flags choose the result code on every exit path; they are tested in the
        // order zf200, m188, m360, so if more than one is set the first one wins.
        isFromZf200 = getIntent().getBooleanExtra("from_zf200", false);
        isFromM188 = getIntent().getBooleanExtra("from_m188", false);
        isFromM360 = getIntent().getBooleanExtra("from_m360", false);

        // Later steps read payInfo directly when a reply arrives or confirm is pressed; only the
        // amount label here is guarded against a missing extra.
        payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
        if (payInfo != null) {
            tv_amount.setText(getResources().getString(R.string.text_transaction_amount) + payInfo.getTransactAmount());
        }

        initNetwork();
        btn_listener = new ButtonOnClickListener();

        // PaintView's init sizes its bitmap from the activity's window manager, which it can reach
        // because it is an inner class, even though the view itself is built with the application
        // context.
        mView = new PaintView(getApplication().getApplicationContext());
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.tablet_view);
        frameLayout.addView(mView);
        mView.requestFocus();

        btn_clean = (Button) findViewById(R.id.btn_rubbish);
        btn_next = (Button) findViewById(R.id.btn_next);

        btn_clean.setOnClickListener(btn_listener);
        btn_next.setOnClickListener(btn_listener);
        // btn_next stays hidden; confirmation normally goes through cbConfirm, which the listener
        // handles the same way.
        btn_next.setVisibility(View.GONE);

        cbClean = (Button) findViewById(R.id.cbClean);
        cbClean.setOnClickListener(btn_listener);
        cbConfirm = (Button) findViewById(R.id.cbConfirm);
        cbConfirm.setOnClickListener(btn_listener);
        cbHint = (CheckBox) findViewById(R.id.cbHint);
    }

    @Override
    protected void onDestroy() {
        // This is the same object as the canvas cache captured at confirm time; if confirm was
        // never pressed the field is null and nothing is recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        // Only an upload reply with code 0000 moves on to payment; every other reply, including a
        // failed upload, falls to the else branch and ends in a dialog.
        if (payInfo.getDoAction().equals("UserSignatureUpload") && xmlData != null
                && "0000".equals(xmlData.getResultValue())) {
            try {
                // The inherited isRunning flag is cleared before a second request is started from
                // inside this reply callback.
                isRunning = false;
                // Changing doAction here makes the next handleResult call skip this branch, so the
                // payment reply is handled below.
                payInfo.setDoAction("JFPalCardPay");

                AddHashMap("mobileNo", payInfo.getPhoneNum());
                AddHashMap("cardInfo", payInfo.getCardNum());
                AddHashMap("cardPassword", payInfo.getCardPwd());
                AddHashMap("merchantId", payInfo.getMerchantId());
                AddHashMap("productId", payInfo.getProductId());
                // The amount is passed through MoneyEncoder instead of being sent in the form
                // shown on screen.
                AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
                AddHashMap("orderId", payInfo.getOrderId());

                // The device type is added only when the screen was entered from m360 and the
                // static isM361 in SelfCheckSwiperActivity is set.
                if (isFromM360 && SelfCheckSwiperActivity.isM361) {
                    AddHashMap("posType", "BBPOS_M361");
                }

                // For this product the blessing text is URL-encoded; if that throws
                // UnsupportedEncodingException, startAction is never reached and only the stack
                // trace is printed.
                if (payInfo.getProductId().equals("0000000005")) { // 话费祝福加入额外参数
                    AddHashMap("blesstype", payInfo.getOrderRemark()); // 类型
                    AddHashMap("sendword", URLEncoder.encode(payInfo.getComment(), "utf_8")); // 祝福内容
                }
                // The three merchant cases exclude one another, but a product 0000000005 order for
                // merchant 0003000015 gets a second blesstype entry, taken from getBlesstype.
                if ("0003000015".equals(payInfo.getMerchantId())) {
                    AddHashMap("blesstype", payInfo.getBlesstype());
                } else if ("0014000004".equals(payInfo.getMerchantId())) {
                    AddHashMap("blesstype", payInfo.getBlesstype());
                } else if ("0002000006".equals(payInfo.getMerchantId())) {
                    AddHashMap("cardIdx", payInfo.getCardIdx());
                }

                startAction(getResources().getString(R.string.msg_wait_to_pay), false);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            System.out.println("进去签名");
            System.out.println("信息:" + strException);
            // A null reply shows strException from the base class; tapping OK finishes without
            // setting any result code.
            if (xmlData == null) {
                LogUtil.printInfo("HandSignActivity: null");
                new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_failed)
                        .setMessage(strException)
                        .setNegativeButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                }).show();
            } else {
                System.out.println("获取卡");

                // A reply without a result code is shown as no network response; on this path only
                // the m360 caller receives code 152.
                if (xmlData.getResultValue() == null) {
                    mSettings.getInt("swiper_mode", 0);
                    LogUtil.printInfo("HandSignActivity: msg_error_net_no_response");
                    new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_failed)
                            .setMessage(R.string.msg_error_net_no_response)
                            .setNegativeButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (isFromM360) {
                                setResult(152);
                            }
                            finish();
                        }
                    }).show();

                } else {
                    // A 0000 code here means doAction was not UserSignatureUpload, so this is the
                    // reply to the payment request.
                    if (xmlData.getResultValue().equals("0000")) {
                        // The print info is read from the inherited mEXMLData rather than from the
                        // xmlData argument; parsing it fills the terminal, serial, date, time,
                        // card and type fields of payInfo.
                        parseSalesSlipe(mEXMLData.getPrintInfo());
                        // kept for the M361 receipt: xmlData is cleaned below, before OK is tapped
                        final String slip = mEXMLData.getPrintInfo();
                        LogUtil.printInfo("HandSignActivity: NET_SUCCESS");
                        String dialogMessage = getString(R.string.msg_success_pay);
                        // For this merchant the dialog text is the RESULT_MSG of the print info
                        // parsed as JSON; if the text is not valid JSON or lacks that key, a fixed
                        // failure text is shown even though the code was 0000.
                        if (payInfo.getMerchantId().equals("0003000015")) {
                            try {
                                String printInfo = mEXMLData.getPrintInfo();
                                JSONObject jso = new JSONObject(printInfo);
                                dialogMessage = jso.getString("RESULT_MSG");
                            } catch (JSONException e) {
                                System.out.println(e);
                                dialogMessage = "充值失败";
                            }
                        } else if (payInfo.getMerchantId().equals("0014000004")) {// 通知理财页面
                            // The order description is posted to YJWealthActivity's static handler
                            // at once, before the user dismisses the dialog.
                            Message msg = YJWealthActivity.handler.obtainMessage();
                            msg.obj = payInfo.getOrderDesc();
                            YJWealthActivity.handler.sendMessage(msg);
                        }

                        new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_success)
                                .setMessage(dialogMessage)
                                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Success codes are 145 for zf200, 147 for m188, 151 with a data
                                // intent for m360, and 128 otherwise.
                                if (isFromZf200) { // 从zf200页面进入
                                    HandSignActivity.this.setResult(145);
                                } else if (isFromM188) { // 从M188交易页面点过来
                                    HandSignActivity.this.setResult(147);
                                } else if (isFromM360) {
                                    Intent data = new Intent();
                                    // For an M361 device the caller also gets the slip text and a
                                    // PNG of the signature bitmap after it passes through
                                    // BitmapUtils.compressImageToScale with 50.
                                    if (SelfCheckSwiperActivity.isM361) {
                                        data.putExtra("dev_print_info", slip);

                                        byte[] bitmapByte;
                                        Bitmap bmp = BitmapUtils.compressImageToScale(bitmap, 50);
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                        bitmapByte = baos.toByteArray();

                                        data.putExtra("handsign_bitmap", bitmapByte);
                                    }
                                    data.putExtra("from_handsign", true);
                                    setResult(151, data);
                                } else {
                                    HandSignActivity.this.setResult(128);
                                }
                                System.out.println("--->NET_SUCCESS isFromZf200:" + isFromZf200);
                                System.out.println("--->NET_SUCCESS isFromM188:" + isFromM188);
                                finish();
                            }
                        }).show();
                    } else {
                        // Codes 0001 and 0002 mean the login has expired; OK opens the login
                        // screen for a result and does not finish this screen.
                        if (xmlData.getResultValue().equals("0002") || xmlData.getResultValue().equals("0001")) {
                            LogUtil.printInfo("HandSignActivity: AUTH_EXPIRED");
                            new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_failed)
                                    .setMessage(R.string.hint_auth_is_expire)
                                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent it = new Intent(HandSignActivity.this, LoginActivity.class);
                                    HandSignActivity.this.startActivityForResult(it, 0);
                                }
                            }).show();
                        } else {
                            LogUtil.printInfo("HandSignActivity: mEXMLData.getResultMessage()"
                                    + xmlData.getResultMessage());
                            new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_failed)
                                    .setMessage(xmlData.getResultMessage())
                                    .setNegativeButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Failure codes follow the success ones for the same entry
                                    // flags: 146, 148, 152 and 132.
                                    if (isFromZf200) {
                                        setResult(146);
                                    } else if (isFromM188) { // 从M188交易页面点过来
                                        HandSignActivity.this.setResult(148);
                                    } else {
                                        if (isFromM360) {
                                            setResult(152);
                                        }
                                        else {
                                            setResult(132);
                                        }
                                    }
                                    finish();
                                }
                            }).show();
                        }
                    }
                }
                // Runs for every non-null reply that reaches this branch, whatever its result
                // code, right after the dialog is shown.
                xmlData.cleanValue();
            }

        }

    }

    /**
     * Reads a comma-separated slip in which each item starts with a two-character code; only items
     * with code 00 are parsed. The rest of such an item is split on spaces, with the first word as
     * the label and the last as the value: 00终端编号 12345678 gives the words 终端编号 and 12345678, so
     * setTermId receives 12345678. Unknown labels and other codes are ignored, and a null or empty
     * slip changes nothing.
     */
    private void parseSalesSlipe(String str) {
        if (str != null && !str.equals("")) {
            String[] strItem = str.split(",");
            for (String s : strItem) {
                String strCon1 = s.substring(0, 2);
                String strCon2 = s.substring(2, s.length());
                if (strCon1.equals("00")) {
                    // A label with no value after it leaves a single word, so the label itself
                    // becomes the stored value.
                    String[] strName = strCon2.split(" ");
                    if (strName[0].equals("终端编号")) {
                        LogUtil.printInfo(strName[strName.length - 1]);
                        payInfo.setTermId(strName[strName.length - 1]);
                    } else if (strName[0].equals("交易流水号")) {
                        LogUtil.printInfo(strName[strName.length - 1]);
                        payInfo.setSystemId(strName[strName.length - 1]);
                    } else if (strName[0].equals("日期")) {
                        LogUtil.printInfo(strName[strName.length - 1]);
                        payInfo.setTranDate(strName[strName.length - 1]);
                    } else if (strName[0].equals("时间")) {
                        LogUtil.printInfo(strName[strName.length - 1]);
                        payInfo.setTranTime(strName[strName.length - 1]);
                    } else if (strName[0].equals("持卡人卡号")) {
                        LogUtil.printInfo(strName[strName.length - 1]);
                        payInfo.setCardNumId(strName[strName.length - 1]);
                    } else if (strName[0].equals("交易类型")) {
                        LogUtil.printInfo(strName[strName.length - 1]);
                        payInfo.setTranType(strName[strName.length - 1]);
                    }
                }
            }
        }
    }

    /**
     * Encodes as JPEG at quality 100; closing a ByteArrayOutputStream keeps its buffer, so
     * toByteArray still returns the data after close.
     */
    public byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    /**
     * Writes two lowercase hex characters per byte: the mask turns a signed byte such as -1 into
     * 255, giving ff, and 10 gives a, which is padded to 0a. Null or empty input returns null, not
     * an empty string.
     */
    public String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Touch-drawing view that keeps finished strokes in an off-screen cache bitmap and holds only
     * the stroke in progress as a Path drawn on top of it.
     */
    class PaintView extends View {
        private Path path;

        private Bitmap cachebBitmap;

        private Canvas cacheCanvas;

        private Paint paint;

        /**
         * Last touch point; it becomes the control point of the next quadratic segment.
         */
        private float cur_x, cur_y;

        public Bitmap getCachebBitmap() {
            return cachebBitmap;
        }

        public PaintView(Context context) {
            super(context);
            init();
        }

        /**
         * The cache takes the full display width and 80% of its height, so 1080 by 1920 gives 1080
         * by 1536; it uses RGB_565, which has no alpha channel, and starts filled with the
         * background colour.
         */
        private void init() {
            WindowManager manager = getWindowManager();
            int width = manager.getDefaultDisplay().getWidth();
            int height = manager.getDefaultDisplay().getHeight();

            paint = new Paint();

            paint.setAntiAlias(true);

            paint.setStrokeWidth(6f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(BRUSH_COLOR);

            path = new Path();

            cachebBitmap = Bitmap.createBitmap(width, (int) (height * 0.8), Bitmap.Config.RGB_565);
            cacheCanvas = new Canvas(cachebBitmap);
            cacheCanvas.drawColor(BACKGROUND_COLOR);
        }

        /**
         * Repaints the whole cache with the background, then sets the shared paint back to black
         * because the same paint draws strokes.
         */
        public void clear() {
            if (cacheCanvas != null) {
                paint.setColor(Color.WHITE);
                cacheCanvas.drawPaint(paint);
                paint.setColor(Color.BLACK);
                cacheCanvas.drawColor(BACKGROUND_COLOR);
                invalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The cache is drawn first and the live path second, so the stroke in progress appears
            // above the committed ones.
            canvas.drawBitmap(cachebBitmap, 0, 0, null);
            canvas.drawPath(path, paint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The cache only ever grows: each side becomes the larger of its current and new size,
            // so a 1080x1536 cache and a 1080x1600 view give 1080x1600, with the old content
            // copied to the top-left. If the cache already covers the view, nothing changes.
            int curW = cachebBitmap != null ? cachebBitmap.getWidth() : 0;
            int curH = cachebBitmap != null ? cachebBitmap.getHeight() : 0;
            if (curW >= w && curH >= h) {
                return;
            }

            if (curW < w)
                curW = w;
            if (curH < h)
                curH = h;

            Bitmap newBitmap = Bitmap.createBitmap(curW, curH, Bitmap.Config.RGB_565);
            Canvas newCanvas = new Canvas();
            newCanvas.setBitmap(newBitmap);
            if (cachebBitmap != null) {
                newCanvas.drawBitmap(cachebBitmap, 0, 0, null);
            } else if (cachebBitmap != null && !cachebBitmap.isRecycled()) {
                System.gc();
            }
            cachebBitmap = newBitmap;
            cacheCanvas = newCanvas;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            // Down starts a new subpath, move extends it with a quadratic curve from the previous
            // point, and up draws the finished path into the cache and resets it, so the Path
            // never holds more than one stroke.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cur_x = x;
                    cur_y = y;
                    path.moveTo(cur_x, cur_y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    isSign = true;
                    path.quadTo(cur_x, cur_y, x, y);
                    cur_x = x;
                    cur_y = y;
                    break;
                case MotionEvent.ACTION_UP:
                    cacheCanvas.drawPath(path, paint);
                    path.reset();
                    break;
            }
            invalidate();
            // Returning true claims the gesture, so move and up events keep arriving after down.
            return true;
        }
    }

    class ButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both clear buttons wipe the canvas and reset isSign, which blocks confirm again.
            if (v.getId() == R.id.btn_rubbish || v.getId() == R.id.cbClean) {
                mView.clear();
                isSign = false;
            }

            /** 保存 */
            else if (v.getId() == R.id.btn_next || v.getId() == R.id.cbConfirm) {
                // Two checks in order: something has been drawn, then the agreement box is ticked.
                if (!isSign) {
                    showToastInfo(HandSignActivity.this, getResources().getString(R.string.msg_error_sign_first), Toast.LENGTH_SHORT);
                } else if (!cbHint.isChecked()) {
                    Toast.makeText(HandSignActivity.this, "请先勾选签名协议!", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // This is the view's current cache object itself, so strokes drawn or clears
                    // made later change the image this field refers to.
                    bitmap = mView.getCachebBitmap();

                    // Marks the request as the upload, so handleResult can recognise its reply.
                    payInfo.setDoAction("UserSignatureUpload");

                    AddHashMap("mobileNo", payInfo.getPhoneNum());
                    AddHashMap("longitude", cityLocationInfo.getLon());
                    AddHashMap("latitude", cityLocationInfo.getLat());
                    AddHashMap("merchantId", payInfo.getMerchantId());
                    AddHashMap("orderId", payInfo.getOrderId());
                    // The JPEG bytes are sent as hex, and a second compression of the same bitmap
                    // is passed through CryptoUtils EncodeDigest to give picSign.
                    AddHashMap("signPicAscii", bytesToHexString(getBitmapByte(bitmap)));
                    String picSign = CryptoUtils.getInstance().EncodeDigest(getBitmapByte(bitmap));
                    /* 将数字签名放哈希集 */
                    AddHashMap("picSign", picSign);
                    startAction(getResources().getString(R.string.msg_wait_to_load), false);
                }
            }
        }
    }

}
