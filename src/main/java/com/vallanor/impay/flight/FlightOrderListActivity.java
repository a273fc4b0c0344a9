/*
 * Shows a paged list of the user's flight orders from the last 31 days and opens a detail screen
 * for a tapped order. onCreate wires the list, footer and adapter, then asks for page 1 through
 * orderlistrequest, which tags the shared payInfo with "YJAriOrderQuery" and sends the request.
 * handleResult adds each returned page to trainOrderbean, the same list the adapter shows, and
 * removes the "next page" footer once the last page is reached. onError and failed replies roll
 * currPage back, and the refresh button starts again at page 1.
 */
package com.vallanor.impay.flight;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.DateUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.simple.parser.ParseException;

public class FlightOrderListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Bound to trainOrderbean; changeData is called after every change to that list so the rows
     * are redrawn.
     */
    private FlightInfoAdapter trainOrderAdapter;
    /**
     * Holds the rows of every page loaded so far, in load order; the refresh button clears it.
     */
    private ArrayList<FlightOrderList.FlightOrderListBean> trainOrderbean= new ArrayList<FlightOrderList.FlightOrderListBean>();

    /**
     * 列表
     */
    private ListView mLvOrderInfo = null;
    /**
     * 按钮
     */
    private Button mBtnPrev, mBtnSort;
    private View footView;// 下一页
    /**
     * Page number sent to the server, starting at 1; it is raised before a request and lowered
     * again when that request fails.
     */
    private int currPage = 1;
    /**
     * Kept as the server's string and parsed in handleResult; with the default "1", a failed first
     * reply leaves currPage 1 >= 1, so the footer is removed.
     */
    private String totalPage = "1";       // 总页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_orderlist);

        //按钮的初始化
        mBtnSort = (Button) findViewById(R.id.btn_add);
        mBtnPrev = (Button) findViewById(R.id.btn_back);

        mBtnSort.setOnClickListener(this);
        mBtnPrev.setOnClickListener(this);

        mBtnPrev.setVisibility(View.GONE); //不显示返回 按钮
        mBtnPrev.setText(getResources().getString(R.string.button_back));
        mBtnSort.setText(getResources().getString(R.string.button_update));

        //标题的初始化
        initTitle(getResources().getString(R.string.train_last_str_myorder));
        mLvOrderInfo = (ListView) findViewById(R.id.lv_orderlist);
        mLvOrderInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                // A tap on a position past the data, such as the footer row, returns here so
                // get(postion) is never called out of range.
                if (postion >= trainOrderbean.size()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(FlightOrderListActivity.this, FlightOrderMessageActivity.class);
                intent.putExtra("orderId", trainOrderbean.get(postion).getORDERID());
                intent.putExtra("orderAmount", trainOrderbean.get(postion).getAMOUNT());
                // The order's STATE goes under the key "orderSeat"; the detail screen shows it as
                // the state text.
                intent.putExtra("orderSeat", trainOrderbean.get(postion).getSTATE());
                // onActivityResult looks only at the result code, so request code 0 is not
                // checked.
                startActivityForResult(intent, 0);
            }
        });
        // The footer must exist before the addFooterView call below.
        initFootView();      //监听翻页按钮
        initNetwork();
        trainOrderAdapter = new FlightInfoAdapter(getApplicationContext(), trainOrderbean,R.layout.list_items_train_myorder);
        // The footer is added before setAdapter, which older ListView versions need for footers to
        // appear.
        if (mLvOrderInfo.getFooterViewsCount() == 0) { //保证只有一个下一页
            mLvOrderInfo.addFooterView(footView);
        }
        mLvOrderInfo.setAdapter(trainOrderAdapter);
        orderlistrequest();
    }

    /**
     * 监听翻页按钮
     */
    private void initFootView() {
        //初始化查询结果是界面的底部试图
        footView = getLayoutInflater().inflate(R.layout.next_page_bar, null);
        //下一页线性布局
        View next_page = footView.findViewById(R.id.next_page);
        //下一页文字
        TextView more_text = (TextView) footView.findViewById(R.id.more_text);
        more_text.setTextColor(getResources().getColor(R.color.BLACK));
        //注册监听
        next_page.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The page is raised first so the request carries the new number, e.g. 2 → 3; a
                // failure brings it back to 2.
                currPage = currPage + 1;
                orderlistrequest();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (trainOrderbean != null && !trainOrderbean.isEmpty()) { //清理数据
            trainOrderbean.clear();
        }
        trainOrderbean = null;
        // Removes the footer from the list before the screen is destroyed.
        mLvOrderInfo.removeFooterView(footView);
        super.onDestroy();
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData){
        if (null != xmlData.getJSONData()) {
            // payInfo is shared with the base activity, so the action name tells which request
            // this reply belongs to.
            if(payInfo.getDoAction().equals("YJAriOrderQuery")){
                LogUtil.printInfo(xmlData.getJSONData());
                FlightOrderListResponse response = new FlightOrderListResponse();
                // If parsing fails before the response builds its list, getFlightOrderList returns
                // null and the failure branch below runs.
                try {
                    response.parseResponse(xmlData.getJSONData());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                FlightOrderList trainOrderList = new FlightOrderList();
                ArrayList<FlightOrderList.FlightOrderListBean> trainOrderbeanTem = new ArrayList<FlightOrderList.FlightOrderListBean>();
                trainOrderList= response.getFlightOrderList();
                // Only RESULT "0" counts as success; for any other code the response fills in no
                // fields.
                if (trainOrderList != null && "0".equals(trainOrderList.getRESULT())) {
                    totalPage=trainOrderList.getTOTALPAGE();
                    trainOrderbeanTem=trainOrderList.getDATA();
                    // Rows are appended, so pages stack in order: page 1 rows, then page 2 rows,
                    // and so on.
                    trainOrderbean.addAll(trainOrderbeanTem);
                    trainOrderAdapter.changeData(trainOrderbean);
                    // addAll copied the elements, so clearing the temporary list leaves
                    // trainOrderbean unchanged.
                    trainOrderbeanTem.clear();
                } else {
                    if (currPage > 1) { // 请求失败，页码回退
                        currPage = currPage - 1;
                    }
                    Toast.makeText(this,
                            getResources().getString(R.string.train_str_faildata),
                            Toast.LENGTH_SHORT).show();
                }

                // For example, with TOTALPAGE "3", loading page 3 gives 3 >= 3 and the footer
                // goes; after a failure the previous totalPage is used.
                if (currPage>=  Integer.parseInt(totalPage)) {
                    if (footView != null) {
                        mLvOrderInfo.removeFooterView(footView);
                    }
                }
            }

        }
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // Rolls the page back so the next footer tap asks for the same page again, e.g. a failed
        // page 3 returns currPage to 2.
        if (currPage > 1) { // 请求失败，页码回退
            currPage = currPage - 1;
        }
    }

    /**
     * 点击按钮时的响应
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // Refresh starts over: page 1, an empty list, and the footer put back if the last
                // page had removed it.
                currPage=1;
                if(trainOrderbean!=null) {
                   trainOrderbean.clear();
                   trainOrderAdapter.changeData(trainOrderbean);
                }
                if (mLvOrderInfo.getFooterViewsCount() == 0) { //保证只有一个下一页
                    mLvOrderInfo.addFooterView(footView);
                }
                orderlistrequest();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * 我的订单信息查询请求
     */
    private void orderlistrequest(){
        //计算当前时间
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String today= sdf.format(new Date());
        //计算一个月前时间
        String begin= DateUtils.getStringByDate(DateUtils.addDay(DateUtils.getCalendar(new Date()), -31), "yyyy-MM-dd");
        Log.v("jics data", today + "++++++" + begin);

        // This action name is what handleResult checks to accept the reply.
        payInfo.setDoAction("YJAriOrderQuery");
        AddHashMap("c_mobile", payInfo.getPhoneNum());
        AddHashMap("beginDate", begin);
        AddHashMap("endDate", today);
        // The page number is sent as a string.
        AddHashMap("page", currPage + "");
        startAction(getResources().getString(R.string.msg_wait_to_load),false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // Result code 128 from the detail screen is passed on to this screen's caller, and
            // this screen closes as well.
            case 128:
                setResult(128);
                finish();
                break;
            default:
                break;
        }
    }
}
