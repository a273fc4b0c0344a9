/*
 * Presents the home menu: a grid of 32 service tiles whose labels come from itemArr and whose
 * icons are looked up by the drawable names icon_jfpay_1 to icon_jfpay_32. A tap records the
 * position in index. If the stored isLogin flag is false, LoginActivity is started for a result,
 * and onActivityResult re-enters the same tile once the returned intent carries isLogin true.
 * enterItem either opens the tile's screen directly or, for the three card-list tiles, sends a
 * GetBankCardList2 request whose reply handleResult forwards to RecvBankListActivity together with
 * index and the bind type.
 */
package com.vallanor.impay.ui.roc1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.cardassistant.CardAssistantMainActivity;
import com.vallanor.impay.flight.FlightQueryActivity;
import com.vallanor.impay.highend.HighendTouristListActivity;
import com.vallanor.impay.hotel.HotelSearchActivity;
import com.vallanor.impay.rate.QueryExchangeRateActivity;
import com.vallanor.impay.shop.ProductMainTabActivity;
import com.vallanor.impay.tourism.CarRentalQueryActivity;
import com.vallanor.impay.tourism.CommonSrvQueryActivity;
import com.vallanor.impay.train.TrainQueryActivity;
import com.vallanor.impay.liuliang.LiuLiangActivity;
import com.vallanor.impay.malepay.MalePayActivity;
import com.vallanor.impay.oufeipay.OufeiPayActivity;
import com.vallanor.impay.qb.QbPayActivity;
import com.vallanor.impay.rapidcollection.RapidChannelActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.melrefen.activity.DingdingActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeActivity extends BaseActivity {
	/**
	 * LoginActivity posts what=1 here once a user has logged in.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				LogUtil.printInfo("已登录");
			}
		}
	};

	/**
	 * Positions in this array are the tile indices that enterItem switches on, and the title
	 * passed to several screens is itemArr[index].
	 */
	private final String[] itemArr = { "信用卡还款", "转账还款", "手机充值", "个人付款", "订单支付",
			"个人还贷", "支付宝订单", "支付宝充值", "火车票", "余额查询", "彩票", "丁丁优惠", "公共缴费",
			"信用卡助手", "机票预订", "酒店预订", "租车", "商品购物", "高尔夫", "游艇", "公务机", "直升机",
			"高端旅游", "账户充值", "汇率查询", "钱包充值", "Q币充值", "流量充值", "携程礼品卡", "积分充值", "收款", "极速收款" };
	/**
	 * Must equal itemArr's length, since initData reads itemArr[i] for each i below it and getView
	 * reads lstDate by grid position.
	 */
	private final int TOTAL_SIZE = 32;
	/**
	 * Tapped grid position, kept in a field so it survives the login round trip and is sent to
	 * RecvBankListActivity as the "activity" extra.
	 */
	private int index = 0;// item index;

	private GridView gridView;

	/**
	 * Vertical gradient from white at y=0 to light gray at y=20, applied to every tile title;
	 * CLAMP keeps text below y=20 light gray.
	 */
	private Shader shader;
	/**
	 * Drawable names by position: position 0 maps to icon_jfpay_1.
	 */
	private final ArrayList<String> lstDate = new ArrayList<String>();
	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

	class MyAdapter extends BaseAdapter {

		private final Context context;

		public MyAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			// The count follows itemArr, so lstDate must hold an entry for every position.
			return itemArr.length;
		}

		@Override
		public Object getItem(int position) {
			return itemArr[position];
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so the click listener works from position, not id.
			return 0;
		}

		class ViewHolder {
			ImageView icon;
			TextView title;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			// New rows inflate menu_item once and cache their views in a ViewHolder tag; recycled
			// rows reuse that holder instead of calling findViewById again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.menu_item, null);

				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.imageView1);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.textView1);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.title.setText(itemArr[position]);
			viewHolder.title.getPaint().setShader(shader);
			// Resolves the icon by name at bind time; getIdentifier returns 0 when no drawable of
			// that name exists.
			int ves = getResources().getIdentifier(lstDate.get(position),
					"drawable", getPackageName());
			viewHolder.icon.setBackgroundResource(ves);

			return convertView;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a returned intent with isLogin true re-enters the tile saved in index; a cancelled
		// or failed login just stays on the menu.
		if (data != null) {
			boolean isLogin = data.getBooleanExtra("isLogin", false);
			if (isLogin) {
				enterItem(index);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_page);
		this.setIsCheckStatus(false);
		shader = new LinearGradient(0, 0, 0, 20, Color.WHITE, Color.LTGRAY,
				Shader.TileMode.CLAMP);
		initNetwork();
		// initData must run before the adapter is attached, so lstDate is filled when getView
		// first reads it.
		initData();
		
		gridView = (GridView) findViewById(R.id.gridView1);
		MyAdapter saImageItems = new MyAdapter(HomeActivity.this);
		gridView.setAdapter(saImageItems);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long id) {
						// Login state is read from settings on every tap, not cached.
						boolean isLogin = mSettings.getBoolean("isLogin", false);
						index = position;
						// 未登录时先登录，登录成功后在onActivityResult中进入该项
						if (!isLogin) {
							Intent it = new Intent(HomeActivity.this,
									LoginActivity.class);
							startActivityForResult(it, 0);
						}else{
							enterItem(position);
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed and replaced by a quit prompt. OK finishes this screen and
			// System.exit(0) ends the whole process; cancel just closes the dialog.
			new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setIcon(R.drawable.icon)
					.setMessage(R.string.msg_app_quit)
					.setNegativeButton(R.string.button_cancel, null)
					.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									HomeActivity.this.finish();
									System.exit(0);

								}
							}).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initData() {
		for (int i = 0; i < TOTAL_SIZE; i++) {
			// e.g. i=0 gives "icon_jfpay_1", paired with itemArr[0].
			lstDate.add("icon_jfpay_" + Integer.toString(i + 1));
			int ves = getResources().getIdentifier(lstDate.get(i), "drawable",
					getPackageName());
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", ves);
			map.put("itemText", itemArr[i]);
			lstImageItem.add(map);
		}
	}

	private void enterItem(int index) {
		Intent it;
		Bundle bundle = new Bundle();
		// Tiles 0, 1 and 5 share one flow: a GetBankCardList2 request whose bindType is "04", "02"
		// or "03" respectively, with fixed cardIdx and cardNum. These are mirrored into payInfo so
		// handleResult can pass the card type on.
		if (index == 0) {
			payInfo.setDoAction("GetBankCardList2");
			payInfo.setCardType("04");
			payInfo.setCardIdx("00");
			payInfo.setCardNum("05");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			AddHashMap("bindType", "04");
			AddHashMap("cardIdx", "00");
			AddHashMap("cardNum", "05");

			startAction(
					getResources().getString(R.string.msg_wait_to_query), true);
		} else if (index == 1) {
			payInfo.setDoAction("GetBankCardList2");
			payInfo.setCardType("02");
			payInfo.setCardIdx("00");
			payInfo.setCardNum("05");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			AddHashMap("bindType", "02");
			AddHashMap("cardIdx", "00");
			AddHashMap("cardNum", "05");

			startAction(
					getResources().getString(R.string.msg_wait_to_query), true);
		} else if (index == 2) {
			it = new Intent(this, MobileRechargeActivity.class);
			startActivity(it);
		} else if (index == 3) {
			it = new Intent(this, ImToPayActivity.class);
			startActivity(it);
		} else if (index == 4) {
			it = new Intent(this, QueryOrderActivity.class);
			startActivity(it);
		} else if (index == 5) {
			payInfo.setDoAction("GetBankCardList2");
			payInfo.setCardType("03");
			payInfo.setCardIdx("00");
			payInfo.setCardNum("05");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			AddHashMap("bindType", "03");
			AddHashMap("cardIdx", "00");
			AddHashMap("cardNum", "05");
			startAction(
					getResources().getString(R.string.msg_wait_to_query), true);
		} else if (index == 6) {
			it = new Intent(this, AlipayQueryOrderActivity.class);
			startActivity(it);
		} else if (index == 7) {
			it = new Intent(this, AlipayRechargeActivity.class);
			startActivity(it);
		} else if (index == 8) {
			it = new Intent(this, TrainQueryActivity.class);
			startActivity(it);
		} else if (index == 9) {
			// Balance query goes straight to CommonPayConfirmActivity, carrying payInfo with the
			// BankCardBalance action and the bound phone.
			payInfo.setDoAction("BankCardBalance");
			payInfo.setOrderId("0000000000000000");
			payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
			it = new Intent(this, CommonPayConfirmActivity.class);
			it.putExtra("payInfo", payInfo);
			startActivity(it);
		} else if (index == 10) {
			// The lottery tile needs a stored authFlag other than "0"; otherwise a toast asks for
			// user info and nothing opens.
			if(mSettings.getString("authFlag","0").equals("0")){
				showToastInfo(getApplicationContext(), getResources()
						.getString(R.string.msg_error_fill_userinfo), Toast.LENGTH_SHORT);
				return;
			}
			it = new Intent(this, LotteryTicketActivity.class);
			startActivity(it);
		} else if (index == 11) {
			it = new Intent(this, DingdingActivity.class);
			startActivity(it);
		} else if (index == 12) {
			it = new Intent(this, MalePayActivity.class).putExtra("title", itemArr[index]);
			startActivity(it);
		}else if(index==13){
			it = new Intent(this, CardAssistantMainActivity.class);
			startActivity(it);
		}else if(index==14){
			it = new Intent(this, FlightQueryActivity.class);
			startActivity(it);
		}else if(index==15){
			it = new Intent(this, HotelSearchActivity.class);
			startActivity(it);
		}else if(index==16){
			it = new Intent(this, CarRentalQueryActivity.class);
			// Tiles 16 and 18 to 21 tag the intent with a Constants business type; tiles 18 to 21
			// open the same CommonSrvQueryActivity and differ only by that value.
			bundle.putString(Constants.KEY_BUSINESS_TYPE, Constants.TYPE_CAR_HIRE);
			it.putExtras(bundle);
			startActivity(it);
		}else if(index==17){
			// 商品购物
			it = new Intent(this, ProductMainTabActivity.class);
			startActivity(it);
		}else if(index==18){
			// 高尔夫
			it = new Intent(this, CommonSrvQueryActivity.class);
			bundle.putString(Constants.KEY_BUSINESS_TYPE, Constants.TYPE_GLOF);
			it.putExtras(bundle);
			startActivity(it);
		}else if(index==19){
			// 游艇
			it = new Intent(this, CommonSrvQueryActivity.class);
			bundle.putString(Constants.KEY_BUSINESS_TYPE, Constants.TYPE_YACHT);
			it.putExtras(bundle);
			startActivity(it);
		}else if(index==20){
			// 公务机
			it = new Intent(this, CommonSrvQueryActivity.class);
			bundle.putString(Constants.KEY_BUSINESS_TYPE, Constants.TYPE_BUSINESS_FLIGHT);
			it.putExtras(bundle);
			startActivity(it);
		}else if(index==21){
			// 直升机
			it = new Intent(this, CommonSrvQueryActivity.class);
			bundle.putString(Constants.KEY_BUSINESS_TYPE, Constants.TYPE_HELICOPTER);
			it.putExtras(bundle);
			startActivity(it);
		}else if(index==22){
			it = new Intent(this, HighendTouristListActivity.class);
			startActivity(it);
		}else if(index==23){
			// Tiles 23 and 25 open the same JfpalAccountRechargeActivity with no extras.
			it = new Intent(this, JfpalAccountRechargeActivity.class);
			startActivity(it);
		}
		else if(index==24){
			it = new Intent(this,QueryExchangeRateActivity.class);
			startActivity(it);
		}else if(index==25){
			it = new Intent(this,JfpalAccountRechargeActivity.class);
			startActivity(it);
		} else if (index >= 26) {
			// Positions 26 to 31 map to this array by index - 26, e.g. tile 27 opens
			// LiuLiangActivity, and each gets its label as "title" and "cardid" "0". The six
			// entries cover exactly the positions up to TOTAL_SIZE - 1.
			Class<?>[] more = { QbPayActivity.class, LiuLiangActivity.class, OufeiPayActivity.class,
					KsbRechargeInfoActivity.class, ImReceivePayActivity.class, RapidChannelActivity.class };
			startActivity(new Intent(this, more[index - 26]).putExtra("title", itemArr[index]).putExtra("cardid", "0"));
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Any reply other than getUserInstruction is taken as a bank-card list; e.g. after tile 1
		// the list screen receives activity "1" and bindType "02".
		if (!"getUserInstruction".equals(payInfo.getDoAction())) {
			Intent it = new Intent(this, RecvBankListActivity.class);
			it.putExtra("bankInfo", xmlData.getJSONData());
			it.putExtra("activity", Integer.toString( index));
			it.putExtra("bindType", payInfo.getCardType());
			startActivity(it);
		}
	}

}
