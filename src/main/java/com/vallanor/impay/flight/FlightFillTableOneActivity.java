/*
 * Collects a contact and up to four passengers for one chosen flight cabin, places an air-ticket
 * order, and passes the returned amount to the payment screen. onCreate reads the flight and cabin
 * objects from the launching intent, fills the header and works out a per-passenger price.
 * Passengers returned by the passenger picker go into pInfoList. The list adapter reads that list
 * directly, and the total price is recomputed from it. On submit, pipe-delimited flight, seat,
 * contact and passenger strings are added to the request map and sent with startAction;
 * handleResult turns a reply that carries an amount into a payment request, and a result code of
 * 128 from a child screen closes this screen with the same code.
 */
package com.vallanor.impay.flight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.train.PassengerInfo;
import com.vallanor.impay.train.TrainOrderResponse;
import com.vallanor.impay.train.TrainPassengerListActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.simple.parser.ParseException;

/**
 * 
 * 预填单
 * 
 */
public class FlightFillTableOneActivity extends BaseActivity
{
    private TextView tv_flight_no;

    private TextView depart_city;

    private TextView depart_date;

    private TextView arr_city;

    private TextView depart_time;

    private TextView arr_time;

    private TextView tv_price;

    private TextView tv_jianji;

    private TextView tv_ranyou;

    private TextView tv_baoxian;

    private EditText etRecvPhoneName;

    private EditText etRecvPhoneNumber;

    private Button btnSubmit;

    private TextView tvPrice;

    private TextView tvPriceAll;

    /**
     * Per-passenger price as a two-decimal string (sale price plus airport fee, fuel fee and
     * insurance). It stays "0.00" when the flight data cannot be read, and changeTotalPrice relies
     * on it containing a dot.
     */
    private String price = "0.00";

    private ListView lvPassenger;

    private TrainPassengerOrderAdapter passengerOrderAdapter;

    /**
     * Shared passenger list. The adapter holds this same list object, the delete icons remove from
     * it, and results from the passenger picker replace its contents in place without replacing
     * the reference.
     */
    private ArrayList<PassengerInfo> pInfoList;

    /**
     * Whole-yuan total as text, written only by changeTotalPrice.
     */
    private String totalPrice;

    private FlightInfo flightInfo = null;

    private FlightInfoDetail flightCabinInfo = null;

    private String seatName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_CONTACT_SUBACTIVITY)
        {
            if (data != null)
            {
                Uri uriRet = data.getData();
                if (uriRet != null)
                {
                    try
                    {
                        // Reads the picked contact's id, then queries that contact's phone rows.
                        // Only the first row is used, because the loop breaks after one read. Any
                        // exception here, including a contact with no rows, clears both contact
                        // fields.
                        Cursor c = this.managedQuery(uriRet, null, null, null, null);
                        c.moveToFirst();
                        String contactId = c.getString(c
                                .getColumnIndex(ContactsContract.Contacts._ID));
                        Cursor phones = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                "contact_id = ?", new String[] { contactId }, null);
                        String phoneNumber = "";
                        String phoneName = "";
                        while (phones.moveToNext())
                        {
                            phoneNumber = phones
                                    .getString(phones
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phoneName = phones
                                    .getString(phones
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            break;
                        }
                        phones.close();
                        // 处理手机号不同长度的问题。
                        phoneNumber = FormatUtils.toPhoneNumber(phoneNumber);
                        if (phoneNumber.length() > 11)
                        {
                            // Keeps only the trailing 11 characters, so a 13-character formatted
                            // number loses its first two.
                            phoneNumber = phoneNumber.substring(phoneNumber.length() - 11);
                        }
                        etRecvPhoneName.setText(phoneName);
                        etRecvPhoneNumber.setText(phoneNumber);

                    } catch (Exception e)
                    {
                        etRecvPhoneName.setText("");
                        etRecvPhoneNumber.setText("");
                    }
                }
            }

        } else
        {
            if (RESULT_OK == resultCode)
            {
                if (data != null)
                {
                    // The picker returns the whole selection, so the list is cleared and refilled
                    // rather than appended to.
                    ArrayList<PassengerInfo> pList = (ArrayList<PassengerInfo>) data
                            .getSerializableExtra("pList");
                    pInfoList.clear();
                    pInfoList.addAll(pList);

                    // 让ListView显示出添加乘客的信息

                    showPassengerLv();
                    // 传过来的值 ，在更改总价前，先清空总价的textview;
                    tvPrice.setText("");

                    changeTotalPrice(price, pInfoList.size());
                }

            } else if (128 == resultCode)
            {
                // 结果码为128时直接结束本页面。
                setResult(128);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_fill_table1);

        // acticityContext is inherited. It is set here and again in onResume, so the base-class
        // helpers act on this activity after returning from another screen.
        acticityContext = this;

        // 为标题渲染色彩
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        Shader shader = new LinearGradient(0, 0, 0, 20, Color.WHITE, Color.LTGRAY, Shader.TileMode.CLAMP);
        tv_title.getPaint().setShader(shader);
        // 判断网络设置是否正确
        initNetwork();

        tv_title.setText(R.string.title_fill_passager_info);

        // 取得传过来的航班信息

        flightInfo = (FlightInfo) getIntent().getSerializableExtra("flightInfo");
        flightCabinInfo = (FlightInfoDetail) getIntent().getSerializableExtra("flightCabinInfo");

        // 航班 信息部分
        tv_flight_no = (TextView) findViewById(R.id.tv_flight_no);
        depart_city = (TextView) findViewById(R.id.depart_city);
        depart_date = (TextView) findViewById(R.id.depart_date);
        arr_city = (TextView) findViewById(R.id.arr_city);
        depart_time = (TextView) findViewById(R.id.depart_time);
        arr_time = (TextView) findViewById(R.id.arr_time);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_jianji = (TextView) findViewById(R.id.tv_jianji);
        tv_ranyou = (TextView) findViewById(R.id.tv_ranyou);
        tv_baoxian = (TextView) findViewById(R.id.tv_baoxian);

        pInfoList = new ArrayList<PassengerInfo>();

        try
        {

            // This runs inside the try block. If flightCabinInfo is null or a fee is not a whole
            // number, the exception is caught, the remaining header fields stay unset and price
            // keeps "0.00".
            if (flightInfo != null)
            {
                tv_flight_no.setText(FlightQryInfo.getFlihtName(flightInfo.getFlight()) + "-"
                        + flightInfo.getFlight());
                depart_city.setText(flightInfo.getStartCity());
                depart_date.setText(flightInfo.getDate());
                arr_city.setText(flightInfo.getEndCity());
                depart_time.setText(flightInfo.getGo_time());
                arr_time.setText(flightInfo.getTo_time());
                tv_price.setText("销售价:" + flightCabinInfo.getPrice_sale());
                tv_jianji.setText("机建费：" + flightInfo.getJj());
                tv_ranyou.setText("燃油费：" + flightInfo.getRy());
                tv_baoxian.setText(flightInfo.getText() + ":" + flightInfo.getInsure());

                // All fees are parsed as whole numbers. For example, sale 1000 + airport 50 + fuel
                // 0 + insurance 30 gives 1080, which decodeFormat turns into "1080.00".
                int price1 = Integer.valueOf(flightCabinInfo.getPrice_sale()).intValue()
                        + Integer.valueOf(flightInfo.getJj()).intValue()
                        + Integer.valueOf(flightInfo.getRy()).intValue()
                        + Integer.valueOf(flightInfo.getInsure()).intValue();
                price = decodeFormat(String.valueOf(price1));
            }
        } catch (Exception e1)
        {
            e1.printStackTrace();
        }

        lvPassenger = (ListView) findViewById(R.id.lv_passenger);
        lvPassenger.setVisibility(View.GONE);

        findViewById(R.id.btnmr_add).setOnClickListener(clickListener);

        findViewById(R.id.rlft1_sub04).setOnClickListener(clickListener);

        etRecvPhoneName = (EditText) findViewById(R.id.et_recv_phoneName);
        etRecvPhoneNumber = (EditText) findViewById(R.id.et_recv_phoneNumber);

        btnSubmit = (Button) findViewById(R.id.btn_train_submit);

        tvPrice = (TextView) findViewById(R.id.train_price);
        tvPriceAll = (TextView) findViewById(R.id.train_price_all);

        // 判断用户是否登录，已登录的话直接填写号码

        if (payInfo != null)
        {
            // payInfo is inherited. When it exists, the logged-in phone number and the stored
            // realName (default: a single space) prefill the contact fields.
            etRecvPhoneNumber.setText(payInfo.getPhoneNum());
            etRecvPhoneName.setText(mSettings.getString("realName", " "));
        }

        btnSubmit.setOnClickListener(clickListener);

        if (pInfoList.size() != 0)
        {
            showPassengerLv();
        }

    }

    /**
     * Adapter over the activity's passenger list. Each row shows name, mobile, ID type and a
     * masked ID, plus a delete icon that edits pInfoList and refreshes the screen through
     * removePList.
     */
    class TrainPassengerOrderAdapter extends BaseAdapter
    {

        private final LayoutInflater inflater;

        private ArrayList<PassengerInfo> passengerInfos;

        public TrainPassengerOrderAdapter(Context context, ArrayList<PassengerInfo> pList)
        {
            inflater = LayoutInflater.from(context);
            passengerInfos = pList;
        }

        /**
         * Swaps in the list reference and tells the ListView to redraw; removePList passes the
         * same pInfoList object back in.
         */
        public void changeData(ArrayList<PassengerInfo> passengerInfos) {
            this.setPassengerInfos(passengerInfos);
            this.notifyDataSetChanged();
        }

        public void setPassengerInfos(ArrayList<PassengerInfo> passengerInfos) {
            this.passengerInfos = passengerInfos;
        }

        @Override
        public int getCount() {
            return passengerInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return passengerInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the passenger object's hashCode, so it follows whatever
            // PassengerInfo.hashCode returns.
            return passengerInfos.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag. A new row is inflated and
            // its child views are cached in a fresh holder, so findViewById runs once per row
            // view.
            if (convertView == null)
            {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.list_item_passenger_order, null);
                holder.tv_param1 = (TextView) convertView.findViewById(R.id.tv_param1);
                holder.tv_param2 = (TextView) convertView.findViewById(R.id.tv_param2);
                holder.tv_param_content1 = (TextView) convertView
                        .findViewById(R.id.tv_param_content1);
                holder.tv_param_content2 = (TextView) convertView
                        .findViewById(R.id.tv_param_content2);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else
            {

                holder = (ViewHolder) convertView.getTag();

            }

            final PassengerInfo passengerInfo = passengerInfos.get(position);

            holder.tv_param1.setText(passengerInfo.getName());
            holder.tv_param_content1.setText(passengerInfo.getMobileNo());

            holder.tv_param2.setText(passengerInfo.getPidType());

            // 中间身份证部分的格式化
            String identity = passengerInfo.getPid();
            // An ID longer than 10 characters keeps its first 6 and last 4, with one asterisk for
            // each hidden character. An 18-character ID becomes 6 characters, 8 asterisks and the
            // last 4, so the length is unchanged; IDs of 10 characters or fewer are shown as they
            // are.
            if (identity.length() > 10)
            {
                int num = identity.length() - 10;
                identity = identity.substring(0, 6);
                for (int j = 0; j < num; j++)
                {
                    identity += "*";
                }
                identity += passengerInfo.getPid().substring(passengerInfo.getPid().length() - 4,
                        passengerInfo.getPid().length());
            }

            holder.tv_param_content2.setText(identity);

            holder.iv_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the passenger by object from the shared list, then removePList
                    // refreshes the rows, the list height and the total.
                    pInfoList.remove(passengerInfo);
                    removePList();

                }
            });

            return convertView;
        }

        class ViewHolder
        {
            TextView tv_param1;

            TextView tv_param2;

            TextView tv_param_content1;

            TextView tv_param_content2;

            ImageView iv_delete;
        }

    }

    /**
     * One handler for the contact-pick button, the frequent-passenger row and the submit button,
     * dispatched by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
            // 选择联系人
            case R.id.btnmr_add:
                // 添加联系人
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT_SUBACTIVITY);
                break;
            // 跳转到常用乘客页面
            case R.id.rlft1_sub04:

                Intent passengerIntent = new Intent(FlightFillTableOneActivity.this, TrainPassengerListActivity.class);
                // Passes the current selection to the picker; the "pList" it returns replaces this
                // list in onActivityResult.
                passengerIntent.putExtra("pInfoList", pInfoList);
                startActivityForResult(passengerIntent, 0);
                break;
            case R.id.btn_train_submit:

                // Checks run in this order: both contact fields non-empty, the name accepted by
                // StringUtils.checkChineseName, then between one and four passengers. Each failure
                // shows a dialog and breaks out before any request is built.
                if (etRecvPhoneName.getText().toString().equals("")
                        || etRecvPhoneNumber.getText().toString().equals(""))
                {
                    new AlertDialog.Builder(FlightFillTableOneActivity.this).setTitle("提示信息")
                            .setMessage("错误：请添加联系人信息").setPositiveButton("确定", null).show();
                    break;
                }
                if(!StringUtils.checkChineseName(etRecvPhoneName.getText().toString())){
                	  new AlertDialog.Builder(FlightFillTableOneActivity.this).setTitle("提示信息")
                    .setMessage(getResources().getString(R.string.check_chinese_not_match)).setPositiveButton("确定", null).show();
                	break;
                }

                if (pInfoList.size() == 0)
                {
                    new AlertDialog.Builder(FlightFillTableOneActivity.this).setTitle("提示信息")
                            .setMessage("错误：请添加乘客信息").setPositiveButton("确定", null).show();
                    break;
                }

                if (pInfoList.size() > 4)
                {
                    new AlertDialog.Builder(FlightFillTableOneActivity.this).setTitle("提示信息")
                            .setMessage("错误：一次最多只能订4张票").setPositiveButton("确定", null).show();
                    break;
                }

                try
                {

                    // 构造购票的字符串
                    // 乘机人|乘机人|证件人|证件号||销售价|面价|燃油费|机场建设费|保险费-保险费价格|汇费|服务费|总税费

                    String str = getPassenageInfo();

                    // Sets the action name on the shared payInfo. The AddHashMap entries below
                    // form the request that startAction sends.
                    payInfo.setDoAction("KDHWMakeAirOrder");

                    AddHashMap("mobileNo", payInfo.getPhoneNum());
                    AddHashMap("flight_info", getFlightInfo());
                    // Seat code, discount and cost price, joined by pipes.
                    AddHashMap("seat_info", flightCabinInfo.getSeat() + "|"
                            + flightCabinInfo.getZk() + "|" + flightCabinInfo.getPrice_cost());

                    // Name and number are URL-encoded as UTF-8 separately, so a pipe inside either
                    // value becomes %7C and cannot split the field.
                    AddHashMap("contactInfo",
                            URLEncoder.encode(etRecvPhoneName.getText().toString(), "utf-8") + "|"
                                    + URLEncoder.encode(etRecvPhoneNumber.getText().toString(), "utf-8"));
                    AddHashMap("passenageInfo", str);
                    // Sent as a fixed value: a zero followed by five empty pipe-separated fields.
                    AddHashMap("expInfo", "0|||||");

                    // Sends the request while showing the wait message; the reply comes back
                    // through the handleResult override.
                    startAction(FlightFillTableOneActivity.this.getResources().getString(R.string.msg_wait_to_load), false);

                } catch (Exception e2)
                {
                    e2.printStackTrace();
                }

                break;

            default:
                break;
            }

        }

    };

    /**
     * Builds a new adapter over pInfoList on every call, shows the list and resizes it to fit
     * every row.
     */
    private void showPassengerLv() {
        lvPassenger.setVisibility(View.VISIBLE);
        // 乘客Adapter
        passengerOrderAdapter = new TrainPassengerOrderAdapter(FlightFillTableOneActivity.this,
                pInfoList);
        lvPassenger.setAdapter(passengerOrderAdapter);
        updateLayout(passengerOrderAdapter, lvPassenger);
    }

    /**
     * Builds one segment per passenger and joins them with "^". It needs at least one passenger,
     * which the submit checks guarantee.
     */
    private String getPassenageInfo()
    {
        String str = "";

        for (int i = 0; i < pInfoList.size(); i++)
        {
            PassengerInfo info = pInfoList.get(i);
            // 乘机人|乘机人|证件人|证件号||销售价|面价|燃油费|机场建设费|保险费-保险费价格|汇费|服务费|总税费
            try
            {
                // Segment layout: "adu", name, ID type, ID number, an empty field, sale price,
                // standard price, fuel fee, airport fee, then insurance text-price-cost, then four
                // zeros. Only the name, ID type and insurance text are URL-encoded.
                str +=
                        "adu|" + URLEncoder.encode(info.getName(), "utf-8") + "|"
                                + URLEncoder.encode(info.getPidType(), "utf-8") + "|"
                                + info.getPid() + "||" + flightCabinInfo.getPrice_sale() + "|"
                                + flightCabinInfo.getPrice_stand() + "|" + flightInfo.getRy() + "|"
                                + flightInfo.getJj() + "|"
                                + URLEncoder.encode(flightInfo.getText(), "utf-8") + "-"
                                + flightInfo.getInsure() + "-" + flightInfo.getInsure_cost() + "|"
                                + "0|0|0|0";

            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

            str += "^";
        }

        // Drops the trailing "^", so two passengers give "A^B" rather than "A^B^". An empty list
        // would make substring(0, -1) throw.
        str = str.substring(0, str.length() - 1);

        LogUtil.printInfo("str=" + str);

        return str;
    }

    /**
     * Flight field layout: flight number, plane type, date, departure code, arrival code, both
     * city names and both times. The type and city names are URL-encoded. On any exception it
     * returns "", because str is assigned only after the whole expression is built.
     */
    private String getFlightInfo()
    {
        String str = "";
        try
        {
            str =
                    flightInfo.getFlight() + "|"
                            + URLEncoder.encode(flightInfo.getPtype(), "utf-8") + "|"
                            + flightInfo.getDate() + "|" + flightInfo.getDep() + "|"
                            + flightInfo.getArr() + "|"
                            + URLEncoder.encode(flightInfo.getStartCity(), "utf-8") + "|"
                            + URLEncoder.encode(flightInfo.getEndCity(), "utf-8") + "|"
                            + flightInfo.getGo_time() + "|" + flightInfo.getTo_time();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        acticityContext = this;
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData)
    {

        // Replies without JSON data are ignored. Parse errors are printed, and processing
        // continues with whatever the response object holds.
        if (xmlData.getJSONData() != null)
        {
            TrainOrderResponse orderResponse = new TrainOrderResponse();
            try
            {
                orderResponse.parseBody(xmlData.getJSONData());
            } catch (ParseException e)
            {
                e.printStackTrace();
            }

            String orderId = orderResponse.getOrderId();

            // A reply with no amount is treated as a failure, and the server message is toasted;
            // otherwise the order goes on to payment.
            if (orderResponse.getAmount() == null)
            {
                showToastInfo(FlightFillTableOneActivity.this, orderResponse.getMSG(),
                        Toast.LENGTH_SHORT);
            } else
            {

                // 为购物车设置支付信息发起支付请求

                String pay_amount = MoneyEncoder.EncodeFormat(orderResponse.getAmount().toString());

                payInfo.setProductType("飞机票订单");
                payInfo.setTransactAmount(pay_amount);
                payInfo.setMerchantId("0001000005");
                payInfo.setProductId("0000000000"); // 这里。产品类别是十个零
                payInfo.setOrderDesc(orderId);

                Intent intent = new Intent();
                intent.setClass(FlightFillTableOneActivity.this, CommonPayMethodActivity.class);
                intent.putExtra("payInfo", payInfo);
                startActivityForResult(intent, 0);

            }

        }

    }

    /**
     * Request code that separates the contact picker from the other children, which use 0.
     */
    private static int PICK_CONTACT_SUBACTIVITY = 3;

    /**
     * Runs after a deletion. It hides the list when it is empty; otherwise it rebinds, resizes and
     * makes the passenger row clickable again. The total is recomputed in either case, so an empty
     * list shows 0元.
     */
    private void removePList() {
        if (pInfoList.size() == 0)
        {
            lvPassenger.setVisibility(View.GONE);
        } else
        {
            passengerOrderAdapter.changeData(pInfoList);
            lvPassenger.setAdapter(passengerOrderAdapter);
            updateLayout(passengerOrderAdapter, lvPassenger);
            // 修改成可点击
            findViewById(R.id.rlft1_sub04).setClickable(true);
        }
        changeTotalPrice(price, pInfoList.size());
    }

    private void changeTotalPrice(String price, int index) {
        // Only the digits before the dot are used, multiplied by the current passenger count. For
        // example, "1080.00" with 3 passengers gives "3240".
        int priceInt = Integer.parseInt(price.substring(0, price.indexOf(".")));
        Integer.parseInt(price.substring(price.indexOf(".") + 1, price.length()));

        totalPrice = pInfoList.size() * priceInt + "";
        tvPriceAll.setText(totalPrice + "元");
        findViewById(R.id.train_price_1).setVisibility(View.VISIBLE);
        findViewById(R.id.train_price_2).setVisibility(View.VISIBLE);
    }

    /**
     * Sets the ListView height to the sum of the measured row heights plus one divider per row, so
     * every row shows without the list scrolling. measure(0, 0) passes UNSPECIFIED specs, so each
     * row reports its natural height. For example, 3 rows of 80px with 2px dividers give 246.
     */
    private void updateLayout(BaseAdapter adapter, ListView lv)
    {
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++)
        {
            View listItem = adapter.getView(i, null, lv);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        LogUtil.printInfo("totalHeight=" + Integer.toString(totalHeight));
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        params.height = totalHeight + (lv.getDividerHeight() * (lv.getCount()));
        lv.setLayoutParams(params);
    }

    /**
     * Formats a numeric string with at least one integer digit and exactly two decimals, so "1080"
     * becomes "1080.00" and "5" becomes "5.00". Input that Double.valueOf rejects returns "".
     */
    public String decodeFormat(String str)
    {
        DecimalFormat format = null;
        String s1 = "";
        try
        {
            format = new DecimalFormat("#####0.00");
            s1 = format.format(Double.valueOf(str));
        } catch (Exception e)
        {
        }
        return s1;
    }

}
