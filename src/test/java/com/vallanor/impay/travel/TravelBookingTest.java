/*
 * Runs each travel flow end to end from a HomeActivity grid item: flight, train, hotel, car
 * rental, golf, yacht, high-end tours and exchange rates. Separately built activities are linked
 * by taking each started intent (next, open) and, where a screen returns a result, passing that
 * result back by hand with receiveResult. Requests are awaited with settle. The backend's per-user
 * store, user.data, is read to check what was booked and is filled in advance to test paging. Some
 * tests open a later screen directly with the extras an earlier screen would pass, so that one
 * calculation can be checked alone.
 */
package com.vallanor.impay.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.flight.FlightChooseAirCompanyActivity;
import com.vallanor.impay.flight.FlightChooseCityActivity;
import com.vallanor.impay.flight.FlightFillTableOneActivity;
import com.vallanor.impay.flight.FlightInfoActivity;
import com.vallanor.impay.flight.FlightOrderList;
import com.vallanor.impay.flight.FlightOrderListActivity;
import com.vallanor.impay.flight.FlightOrderMessageActivity;
import com.vallanor.impay.flight.FlightQueryActivity;
import com.vallanor.impay.highend.HighendTouristListActivity;
import com.vallanor.impay.hotel.HotelFillTableActivity;
import com.vallanor.impay.hotel.HotelOrderActivity;
import com.vallanor.impay.hotel.HotelSearchActivity;
import com.vallanor.impay.hotel.HotelhistoryActivity;
import com.vallanor.impay.rate.QueryExchangeRateActivity;
import com.vallanor.impay.tourism.CarRental;
import com.vallanor.impay.tourism.CarRentalFeeActivity;
import com.vallanor.impay.tourism.CarRentalListActivity;
import com.vallanor.impay.tourism.CarRentalOrderActivity;
import com.vallanor.impay.tourism.CarRentalQueryActivity;
import com.vallanor.impay.tourism.CommonSrvQueryActivity;
import com.vallanor.impay.train.PassengerInfo;
import com.vallanor.impay.train.SeatInfo;
import com.vallanor.impay.train.TrainInfo;
import com.vallanor.impay.train.TrainOrderAddActivity;
import com.vallanor.impay.train.TrainPassengerListActivity;
import com.vallanor.impay.train.TrainQueryActivity;
import com.vallanor.impay.ui.frzf.R;
import com.vallanor.impay.ui.roc1.CommonPayMethodActivity;
import com.vallanor.impay.ui.roc1.HomeActivity;
import com.vallanor.impay.ui.roc1.MoneyTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One booking per travel flow, from the home grid to the pay screen (or the booking's end), and the form checks; the
 * exchange rates of the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelBookingTest extends MoneyTestBase {

	/** taps a home grid item and opens the screen it starts */
	private <T extends Activity> T fromHome(int item, Class<T> screen) throws Exception {
		// Items are clicked by grid position with a null view, so each test depends on the order
		// of the home grid.
		HomeActivity home = open(HomeActivity.class, new Intent());
		((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, item, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return next(home, screen);
	}

	/**
	 * Unlike ShopTestBase's tapRow, this passes no row view and an id of 0, so it suits lists
	 * whose click handlers read only the position.
	 */
	private static void tapRow(Activity a, int listId, int position) {
		((ListView) a.findViewById(listId)).performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int rows(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		// When a ListView has footers, getAdapter returns the wrapping adapter, whose count
		// includes them. For example, 10 orders plus a next-page footer count 11, and this returns
		// 10.
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	/** picks a city on FlightChooseCityActivity and hands the result back */
	private static void chooseCity(FlightQueryActivity query, int button, String city) throws Exception {
		click(query, button);
		Intent it = shadowOf(query).getNextStartedActivity();
		FlightChooseCityActivity chooser = open(FlightChooseCityActivity.class, it);
		ListView lv = (ListView) chooser.findViewById(R.id.lvCity);
		// The row is found by the item's text. If no item matches, nothing is tapped and the
		// RESULT_OK assertion below fails.
		for (int i = 0; i < lv.getCount(); i++) {
			if (city.equals(lv.getAdapter().getItem(i))) {
				tapRow(chooser, R.id.lvCity, i);
				break;
			}
		}
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// The chooser and the query screen are built separately, so the chooser's result intent is
		// delivered to the query screen by hand.
		shadowOf(query).receiveResult(it, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
	}

	/** adds one passenger on TrainPassengerListActivity and hands the list back */
	private static void addPassenger(Activity form) throws Exception {
		// The rlft1_sub04 row starts the passenger list for a result. Both the flight and the
		// train forms use this id.
		click(form, R.id.rlft1_sub04);
		Intent it = shadowOf(form).getNextStartedActivity();
		TrainPassengerListActivity list = open(TrainPassengerListActivity.class, it);
		type(list, R.id.et_passenger_name, "李四");
		type(list, R.id.et_identity, "110101199001011234");
		click(list, R.id.btn_add_passenger);
		click(list, R.id.btn_ok);
		// The idle lets the form handle the returned list before the next step.
		shadowOf(form).receiveResult(it, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String payAmount(Activity screen) {
		// peek leaves the intent queued, so a later step such as pay can still take it.
		Intent it = shadowOf(screen).peekNextStartedActivity();
		assertEquals(CommonPayMethodActivity.class.getName(), it.getComponent().getClassName());
		return ((PayInfo) it.getSerializableExtra("payInfo")).getTransactAmount();
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void flightBookedFromTheHomeGridIsPaidAndListedAsPaid() throws Exception {
		// Grid item 14 starts the flight query.
		FlightQueryActivity query = fromHome(14, FlightQueryActivity.class);
		chooseCity(query, R.id.btnfq_depart_city, "北京");
		chooseCity(query, R.id.btnfq_arrive_city, "上海虹桥");
		click(query, R.id.btn_query);
		FlightInfoActivity flights = next(query, FlightInfoActivity.class);
		assertEquals(2, rows(flights, R.id.lvfi));
		tapRow(flights, R.id.lvfi, 0);
		FlightChooseAirCompanyActivity cabins = next(flights, FlightChooseAirCompanyActivity.class);
		assertEquals("国航-CA1501", text(cabins, R.id.tv_flight_no));
		tapRow(cabins, R.id.lvfac, 1);
		FlightFillTableOneActivity fill = next(cabins, FlightFillTableOneActivity.class);

		// With no passenger, submit shows an error dialog and starts nothing.
		click(fill, R.id.btn_train_submit);
		assertEquals("错误：请添加乘客信息", dialogMessage());
		assertNull(shadowOf(fill).peekNextStartedActivity());

		addPassenger(fill);
		click(fill, R.id.btn_train_submit);
		settle(fill);
		// 经济舱 1240 + 机建 50 + 燃油 140 + 保险 20
		assertEquals("￥1,450.00", payAmount(fill));
		// The order is paid so that the order list below shows it as paid.
		pay(fill, false);

		FlightOrderListActivity orders = open(FlightOrderListActivity.class, new Intent());
		ListView lv = (ListView) orders.findViewById(R.id.lv_orderlist);
		// Index 0 of the list is this test's only order.
		assertEquals("已支付", ((FlightOrderList.FlightOrderListBean) lv.getAdapter().getItem(0)).getSTATE());
		tapRow(orders, R.id.lv_orderlist, 0);
		FlightOrderMessageActivity detail = next(orders, FlightOrderMessageActivity.class);
		assertEquals("PEK-SHA", text(detail, R.id.flight_city));
		assertEquals("国航-CA1501", text(detail, R.id.flight_name));
	}

	@Test
	public void flightOrdersListMoreUntilTheLastPage() throws Exception {
		// Eleven orders is one more than the first page of 10, so exactly one extra row should
		// appear after next page.
		List<Map<String, String>> booked = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 11; i++) {
			Map<String, String> o = new HashMap<String, String>();
			for (String k : new String[] { "PTYPE", "FLIGHT", "AMOUNT", "GO_DATE", "DEP", "ARR", "GO_TIME", "TO_TIME" }) {
				o.put(k, "");
			}
			o.put("ORDERID", "F" + i);
			// Each order time is the current moment, written in the yyyy-MM-dd HH:mm:ss pattern.
			o.put("ORDER_TIME", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			booked.add(o);
		}
		user.data.put("flightOrders", booked);
		FlightOrderListActivity orders = open(FlightOrderListActivity.class, new Intent());
		// The first page holds 10 rows plus a footer, which rows leaves out.
		assertEquals(10, rows(orders, R.id.lv_orderlist));
		click(orders, R.id.next_page);
		settle(orders);
		assertEquals(11, rows(orders, R.id.lv_orderlist));
		// Once the last order is listed, the next-page footer is removed.
		assertEquals(0, ((ListView) orders.findViewById(R.id.lv_orderlist)).getFooterViewsCount());
	}

	@Test
	public void trainBookedFromTheHomeGridReachesThePayScreen() throws Exception {
		// Grid item 8 starts the train query, and its query button lists 3 trains from the
		// backend.
		TrainQueryActivity query = fromHome(8, TrainQueryActivity.class);
		click(query, R.id.btn_train_query);
		settle(query);
		assertEquals(3, rows(query, R.id.lv_train));
		tapRow(query, R.id.lv_train, 0);
		TrainOrderAddActivity order = next(query, TrainOrderAddActivity.class);
		// Choosing seat row 0 before adding a passenger sets the price the total is built from.
		tapRow(order, R.id.lv_train_seat, 0);
		addPassenger(order);
		click(order, R.id.btn_train_submit);
		settle(order);
		// 二等座 553 + 两项服务费 5 + 5
		assertEquals("￥563.00", payAmount(order));
	}

	/** (73 + 10 + 0.30) × 3 = 249.9, a product that a double holds as 249.89999999999998 */
	@Test
	public void trainTotalForThreePassengersIsShownToTheCent() throws Exception {
		SeatInfo seat = new SeatInfo();
		seat.setName("二等座");
		seat.setPrice("73.30");
		seat.setReserve("1");
		TrainInfo train = new TrainInfo();
		train.setTrainNo("G7501");
		train.setDepStation("上海虹桥");
		train.setArrStation("杭州东");
		train.setSeats(new ArrayList<SeatInfo>(Arrays.asList(seat)));
		// The order screen is opened directly with the extras the train query would pass, so only
		// the total is under test.
		TrainOrderAddActivity order = open(TrainOrderAddActivity.class, new Intent().putExtra("trainBook", train)
				.putExtra("trainBookDate", "2026-12-20").putExtra("departure_date_value", "2026-12-20"));
		tapRow(order, R.id.lv_train_seat, 0);
		ArrayList<PassengerInfo> three = new ArrayList<PassengerInfo>();
		for (int i = 0; i < 3; i++) {
			PassengerInfo p = new PassengerInfo();
			p.setName("李四");
			// The ID numbers differ in their last digit: 0, 1 and 2.
			p.setPid("11010119900101123" + i);
			three.add(p);
		}
		// Clicking the row starts the passenger list; the test takes that intent and hands back
		// three passengers without opening the list screen.
		click(order, R.id.rlft1_sub04);
		shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("pList", three));
		// The total is 249.9, not the double's long form, so the screen rounds the product before
		// showing it.
		assertEquals("249.9元", text(order, R.id.train_price_all));
	}

	@Test
	public void hotelBookedFromTheHomeGridChecksThePhoneAndShowsInHistory() throws Exception {
		// Grid item 15 starts the hotel search; tapping a hotel opens a detail dialog whose room
		// list starts the form.
		HotelSearchActivity search = fromHome(15, HotelSearchActivity.class);
		click(search, R.id.btn_hotel_query);
		settle(search);
		assertEquals(2, rows(search, R.id.lv_hotel));
		tapRow(search, R.id.lv_hotel, 0);
		settle(search);
		AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("北京王府饭店", ((TextView) detail.findViewById(R.id.hotel_detail_title)).getText().toString());
		((ListView) detail.findViewById(R.id.lv_hotel_room)).performItemClick(null, 0, 0);
		HotelFillTableActivity fill = next(search, HotelFillTableActivity.class);
		assertEquals("￥1280", text(fill, R.id.tvh_hotel_detail04));

		type(fill, R.id.hotel_checkin_person, "王五");
		// A 7-digit phone is refused with a length toast, and actionThread stays null, which shows
		// no request was started.
		type(fill, R.id.eth_hotel_phonenum, "1380000");
		click(fill, R.id.btn_add);
		assertEquals(fill.getString(R.string.msg_error_contact_phonenum_length), ShadowToast.getTextOfLatestToast());
		assertNull(fill.actionThread);

		// rlsub02 opens a choice dialog. Item 2 is the choice the assertions below see as arriving
		// between 16:00 and 17:00.
		click(fill, R.id.rlsub02);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		type(fill, R.id.eth_hotel_phonenum, PHONE);
		click(fill, R.id.btn_add);
		settle(fill);
		assertEquals("预订成功", dialogMessage());
		@SuppressWarnings("unchecked")
		Map<String, String> booked = ((List<Map<String, String>>) user.data.get("hotelOrders")).get(0);
		assertEquals(booked.get("arrivedate") + " 16:00", booked.get("arrivetimeearly"));
		assertEquals(booked.get("arrivedate") + " 17:00", booked.get("arrivetimelate"));

		HotelhistoryActivity history = open(HotelhistoryActivity.class, new Intent());
		assertEquals(1, rows(history, R.id.lv_history_hotel));
		tapRow(history, R.id.lv_history_hotel, 0);
		HotelOrderActivity order = next(history, HotelOrderActivity.class);
		assertTrue(text(order, R.id.tv_content).contains("北京王府饭店"));
	}

	@Test
	public void hotelHistoryNextPageShowsTheFollowingOrders() throws Exception {
		// Every field is set to "1" except the order id. That is enough to build a row, and the
		// ids H0 to H10 tell the orders apart.
		List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 11; i++) {
			Map<String, String> o = new HashMap<String, String>();
			for (String k : new String[] { "roomcount", "arrivedate", "hotelid", "hotelname", "leavedate", "roomtypeid",
					"roomtypename", "totalprice", "orderdate", "ordertime" }) {
				o.put(k, "1");
			}
			o.put("orderid", "H" + i);
			orders.add(o);
		}
		user.data.put("hotelOrders", orders);
		HotelhistoryActivity history = open(HotelhistoryActivity.class, new Intent());
		ListView lv = (ListView) history.findViewById(R.id.lv_history_hotel);
		assertEquals(10, rows(history, R.id.lv_history_hotel));
		// The last position of the wrapping adapter is the footer, so getView there returns the
		// footer view that holds next_page.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.next_page).performClick();
		settle(history);
		assertEquals(11, rows(history, R.id.lv_history_hotel));
		// list_Total holds every order loaded so far, so index 10 is the 11th, loaded by the
		// second page.
		assertEquals("H10", history.list_Total.get(10).getOrderid());
	}

	@Test
	public void carRentedFromTheHomeGridShowsTheFee() throws Exception {
		// Grid item 16 starts the car rental query, which opens with the city already set.
		CarRentalQueryActivity query = fromHome(16, CarRentalQueryActivity.class);
		assertEquals("北京", text(query, R.id.tv_city));
		type(query, R.id.et_car_hours, "4");
		click(query, R.id.btn_query);
		settle(query);
		assertEquals("4小时 40公里", text(query, R.id.tv_content));
		// The query both fills tv_content and starts the list screen, so next takes the intent
		// that the query started.
		CarRentalListActivity list = next(query, CarRentalListActivity.class);
		assertEquals(2, rows(list, R.id.lv_cs));
		tapRow(list, R.id.lv_cs, 0);
		CarRentalOrderActivity order = next(list, CarRentalOrderActivity.class);
		type(order, R.id.car_rental_departure_position, "王府井");
		click(order, R.id.btn_ok);
		settle(order);
		CarRentalFeeActivity fee = next(order, CarRentalFeeActivity.class);
		// 4 小时 × 80 + 夜间 50 + 驾驶员 30
		assertEquals("￥400", text(fee, R.id.tv_param08_content));
	}

	/** a day rental as CarRentalOrderActivity hands it on: 2 天 × 600 + 驾驶员 30 */
	@Test
	public void carRentedByTheDayShowsTheDaysAndThePayableTotal() throws Exception {
		// The fee screen is opened directly with a day-rental PayInfo. In that mode the hours
		// field "2" is shown as 2 days.
		PayInfo payInfo = new PayInfo();
		payInfo.getCarRentalEx().setUseCarMode("日租");
		payInfo.getCarRentalEx().setHours("2");
		CarRental car = new CarRental();
		car.setDayPrice("600");
		car.setDriverServiceFee("30");
		CarRentalFeeActivity fee = open(CarRentalFeeActivity.class,
				new Intent().putExtra("payInfo", payInfo).putExtra("carRental", car));
		assertEquals("(2天)", text(fee, R.id.tv_param03_content));
		// The base fee is 2 × 600 = 1200, shown without decimals. The payable total is 1200 + 30 =
		// 1230, shown here as 1230.0.
		assertEquals("￥1200", text(fee, R.id.tv_param01_content));
		assertEquals("￥1230.0", text(fee, R.id.tv_param09_content));
	}

	@Test
	public void golfBookedFromTheHomeGrid() throws Exception {
		// Grid item 18 opens the shared service query screen with its own default city and a list
		// of 2 venues.
		CommonSrvQueryActivity golf = fromHome(18, CommonSrvQueryActivity.class);
		assertEquals("深圳", text(golf, R.id.btncs_param));
		assertEquals(2, rows(golf, R.id.lv_cs));
		tapRow(golf, R.id.lv_cs, 0);
		settle(golf);
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) form.findViewById(R.id.etcs_number)).setText("2");
		clickOk();
		settle(golf);
		assertTrue(dialogMessage().startsWith("预订成功，订单号：G"));
	}

	/** the card number left empty is refused; given, the booking is recorded for the yacht type */
	@Test
	@SuppressWarnings("unchecked")
	public void yachtBookedWithACreditCardGuaranteeEachFieldGiven() throws Exception {
		// Grid item 19 opens the same service query screen for the yacht type, with a different
		// default city.
		CommonSrvQueryActivity yacht = fromHome(19, CommonSrvQueryActivity.class);
		assertEquals("三亚", text(yacht, R.id.btncs_param));
		tapRow(yacht, R.id.lv_cs, 0);
		settle(yacht);
		// The first confirm leaves the card number empty. No venueOrders entry appears, so the
		// booking was refused before it was recorded.
		clickOk();
		settle(yacht);
		assertNull(user.data.get("venueOrders"));

		tapRow(yacht, R.id.lv_cs, 0);
		settle(yacht);
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) form.findViewById(R.id.cardNumEt)).setText("4392250012345678");
		((TextView) form.findViewById(R.id.expiretime)).setText("1228");
		clickOk();
		settle(yacht);
		// A guaranteed booking gets an order number starting with V, unlike golf's G.
		assertTrue(dialogMessage().startsWith("预订成功，订单号：V"));
		Map<String, String> order = ((List<Map<String, String>>) user.data.get("venueOrders")).get(0);
		assertEquals("03", order.get("businessType"));
		// The recorded ID number is not among the form fields typed here.
		assertEquals("110101199001011234", order.get("pidNumber"));
	}

	/** only the 高端旅游 type of the tours the replacement holds */
	@Test
	public void highendToursAreListed() throws Exception {
		// Grid item 22 lists 3 tours, only the high-end type.
		HighendTouristListActivity tours = fromHome(22, HighendTouristListActivity.class);
		assertEquals(3, rows(tours, R.id.lv_ht));
	}

	@Test
	public void exchangeRatesListedFromTheHomeGrid() throws Exception {
		// Grid item 24 lists 4 rates. Each item is a map, and its name and sell values are the
		// display strings.
		QueryExchangeRateActivity rates = fromHome(24, QueryExchangeRateActivity.class);
		ListView lv = (ListView) rates.findViewById(R.id.list_rate);
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("美元 USD", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("name"));
		assertEquals("卖出价：713.25", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("sell"));
	}
}
