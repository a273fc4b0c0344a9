/*
 * Shows paged flight search results for the route and date passed in the "flightQryInfo" intent
 * extra. onCreate reads that query and sends the first page request through the base class, and
 * handleResult parses each JSON reply. Each reply's flights go both into fiFlightInfos and, as
 * display maps, into resultList, which backs the SimpleAdapter. A footer row asks for the next
 * page, using currPage. Tapping a flight opens FlightChooseAirCompanyActivity with that flight,
 * and a result code of 128 from it closes this screen as well.
 */
package com.vallanor.impay.flight;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.protocol.SearchResponseMessage;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 起降时间及票价查询 */
public class FlightInfoActivity extends BaseActivity {
	// 定义布局对象
	private LinearLayout mllInfo;
	private RelativeLayout mrlInfo;
	private Button mBtnPreDate;
	private Button mBtnNextDate;
	private Button mBtnSort;
	private TextView mTvfiTitle;
	private TextView mTvfiDate;
	private ArrayList<FlightInfo> flightInfoList = null;
	/**
	 * Starts at 1 and advances only when a reply holds at least one flight, so after an empty
	 * reply the next footer tap asks for the same page again.
	 */
	private int currPage = 1; // 需要下载的网络页数
	private String departureCity = null; // 出发城市
	private String departureAirportCode = null; // 出发机场三字码
	private String arrivalCity = null; // 达到城市
	private String arrivalAirportCode = null; // 到达机场三字码
	private String departureDate = null; // 出发日期
	/**
	 * Every flight loaded so far, appended in the same order as the rows in resultList, so a list
	 * position indexes both.
	 */
	private ArrayList<FlightInfo> fiFlightInfos;
	private String airlineCompanyCode;
	private boolean bResult = false; // 记录当前接口查询结果

	// 定义对象
	private ListView mLvFlightInfo = null; // 列表项
	private FlightQryInfo flightQryInfo = null; // 存放上个列表页选择的内容
	private SimpleAdapter adapter = null;
	private List<Map<String, Object>> resultList = null;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.flightinfo);
		// 给基类赋值当前activityContext
		acticityContext = FlightInfoActivity.this;

		// 初始化布局对象
		mLvFlightInfo = (ListView) this.findViewById(R.id.lvfi);
		mrlInfo = (RelativeLayout) this.findViewById(R.id.rlfi_ssub);
		mllInfo = (LinearLayout) this.findViewById(R.id.llfi);
		mTvfiTitle = (TextView) this.findViewById(R.id.tv_title);
		// 渐变文本显示
		Shader shader = new LinearGradient(0, 0, 0, 20, Color.WHITE, Color.LTGRAY, Shader.TileMode.CLAMP);
		mTvfiTitle.getPaint().setShader(shader); // 设置渐变背景色

		mTvfiDate = (TextView) this.findViewById(R.id.tvfi_date);
		mBtnPreDate = (Button) this.findViewById(R.id.btnfi_pre);
		mBtnNextDate = (Button) this.findViewById(R.id.btnfi_next);
		mBtnSort = (Button) this.findViewById(R.id.btn_add);
		mBtnSort.setText("筛选");
		mBtnSort.setVisibility(View.GONE);
		fiFlightInfos = new ArrayList<FlightInfo>();
		resultList = new ArrayList<Map<String, Object>>();
		// 网络连接初始化
		initNetwork();
		// 获取目的地和出发地信息
		Intent intent = this.getIntent();
		// Without this extra, no request is sent and the list shows only the footer.
		flightQryInfo = (FlightQryInfo) intent.getSerializableExtra("flightQryInfo");
		if (flightQryInfo != null) {
			departureAirportCode = flightQryInfo.getDepartureAirportCode();
			departureCity = flightQryInfo.getDepartureCity();
			arrivalAirportCode = flightQryInfo.getArrivalAirportCode();
			arrivalCity = flightQryInfo.getArrivalCity();
			departureDate = flightQryInfo.getDepartureDate();
			airlineCompanyCode = flightQryInfo.getAirlineCompanyCode();
			mTvfiTitle.setText("(" + departureDate + ")" + departureCity + "-" + arrivalCity);
			addRequsetMessage();
		}
		// footView stays null until initFootView runs, so this call must come before
		// addFooterView.
		initFootView();
		// Older platform versions require footers to be added before setAdapter is called.
		mLvFlightInfo.addFooterView(footView);
		// The keys must match the map keys written in convertReturnList; each is bound to the
		// TextView id at the same index.
		adapter = new SimpleAdapter(FlightInfoActivity.this, resultList, R.layout.list_items_flightinfo,
				new String[] { "airlineCode", "price", "discount", "arrivalTime", "cabinNum" }, new int[] {
						R.id.airline_company_code, R.id.ticket_price, R.id.discount, R.id.arrival_time,
						R.id.cabin_num });
		mLvFlightInfo.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 设置列表项点击事件
		mLvFlightInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				/**
				 * 根据点击位置取出对应的航班信息，传给下一页
				 * 
				 * */
				if (arg2 >= fiFlightInfos.size()) {
					return;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The FlightInfo itself is sent under the key "flightQryInfo", so it must be
				// Serializable or the cast fails; the bundle added below is empty.
				intent.putExtra("flightQryInfo", (Serializable) fiFlightInfos.get(arg2));
				intent.setClass(FlightInfoActivity.this, FlightChooseAirCompanyActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This switches on the child's resultCode, not on requestCode; 128 is passed up to this
		// screen's caller before it closes.
		switch (resultCode) {
		case 128:
			this.setResult(128);
			this.finish();
			break;
		default:
			break;
		}
	}

	protected void onDestroy() {
		// 在销毁当前activity时记得将缓存里的数据清空
		if (flightInfoList != null && !flightInfoList.isEmpty()) {
			flightInfoList.clear();
		}
		flightInfoList = null;
		super.onDestroy();
	}

	/**
	 * Builds one display map per flight, appended to resultList. Price and discount come from the
	 * first detail entry only, so an empty details list throws. zk is read as an integer in
	 * tenths: "85" gives 8 and 5, shown as "8.5折", and "100" gives "10.0折". A non-numeric zk
	 * throws NumberFormatException, which handleResult catches.
	 */
	private void convertReturnList(ArrayList<FlightInfo> list) {
		String arrType = ""; // 到达方式
		if (list != null && list.size() > 0) {
			for (FlightInfo flightInfo : list) {
				// "0" is shown as direct; any other value is shown as a stopover.
				if (flightInfo.getIs_jt().equals("0")) {
					arrType = "直达";
				} else {
					arrType = "经停";
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("airlineCode", FlightQryInfo.getFlihtName(flightInfo.getFlight()) + "-" + flightInfo.getFlight()
						+ "-" + flightInfo.getPtype());
				map.put("price", flightInfo.getFlightInfoDetails().get(0).getPrice_sale() + "元");
				map.put("discount", (Integer.valueOf(flightInfo.getFlightInfoDetails().get(0).getZk()) / 10) + "."
						+ Integer.valueOf(flightInfo.getFlightInfoDetails().get(0).getZk()) % 10 + "折");
				map.put("arrivalTime", flightInfo.getGo_time() + "-" + flightInfo.getTo_time());
				map.put("cabinNum", arrType);
				resultList.add(map);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 给基类赋值当前activityContext
		acticityContext = FlightInfoActivity.this;
	}

	/**
	 * Loads the request map held by the base class with the action, the bound phone number (empty
	 * if none is saved), route, date and the current page, then starts the query with a wait
	 * message. The same call serves the first page and every footer tap.
	 */
	private void addRequsetMessage() {
		payInfo.setDoAction("YJAriFlightQuery");
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		AddHashMap("dep", departureAirportCode);
		AddHashMap("arr", arrivalAirportCode);
		AddHashMap("date", departureDate);
		AddHashMap("page", currPage + "");
		startAction(getResources().getString(R.string.msg_wait_to_query), true);
	}

	@Override
	protected void handleResult(final EpaymentXMLData xmlData) {
		// Only replies to the flight query action are handled; the JSON is read from mEXMLData.
		if (payInfo.getDoAction().equals("YJAriFlightQuery")) {
			String jsonStr = mEXMLData.getJSONData();
			LogUtil.printInfo(jsonStr);
			SearchResponseMessage searchResponseMessage = new SearchResponseMessage();
			try {
				searchResponseMessage.parseStringBody(jsonStr, departureCity, arrivalCity, departureDate);
				// 获取机票数据，并进行数据绑定
				ArrayList<FlightInfo> gameDetilInfos = searchResponseMessage.getOutBoundsList();
				if (gameDetilInfos != null && gameDetilInfos.size() > 0) {
					// The page advances before the rows are appended, and flights are added to
					// fiFlightInfos before their maps so the two lists stay aligned.
					currPage++;
					fiFlightInfos.addAll(gameDetilInfos);
					convertReturnList(gameDetilInfos);
					adapter.notifyDataSetChanged();// adapter刷新数据
				} else {
					showToastInfo(FlightInfoActivity.this , "没有更多数据", Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载尾部加载更多项
	 * */
	private View footView;

	private void initFootView() {
		footView = getLayoutInflater().inflate(R.layout.next_page_bar, null);
		View next_page = footView.findViewById(R.id.next_page);
		TextView more_text = (TextView) footView.findViewById(R.id.more_text);
		more_text.setTextColor(getResources().getColor(R.color.BLACK));
		// Each tap on the footer re-sends the query with whatever page currPage now holds.
		next_page.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				addRequsetMessage();
			}
		});

	}
}
