/*
 * Answers the travel requests for flights, trains, hotels, car rental, venues and tours from the
 * fixed tables held in this class, so results never change apart from the room counts in
 * roomsLeft, which hotel bookings lower. Each booking is kept as a map in the user's data, under a
 * key per kind of order. A flight order is reported as paid only while PayActions holds a paid
 * order whose orderDesc equals its ORDERID.
 */
package com.vallanor.impay.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Travel area of the replacement: flights (YJAri*, KDHWMakeAirOrder), trains (QueryTrainInfo, SaveTrainOrderInfo),
 * hotel orders (YJHotelOrder*) and the hotel partner API under /hotel/ (searchAllHotels.jsp, viewHotel.jsp), car
 * rental (Rent*), golf/yacht/business jet/helicopter (Golf*) and high-end tours (Tour*). It answers from the
 * timetables, hotels, cars and venues it holds, records the orders (per user, in User.data) and shows a flight or train
 * order as paid once PayActions holds a paid order whose orderDesc is its order number. Amounts are in yuan.
 */
public class TravelActions {

	static final int PAGE_SIZE = 10;
	/** 航空意外险：名称、每份价格（元）、结算价 */
	static final String INSURE_TEXT = "航空意外险", INSURE = "20", INSURE_COST = "6";
	/** 火车票：每位乘客另收两项 5 元服务费，不含保险 */
	static final int TRAIN_FEE = 10;

	/** 航班: 航班号|机型|出发|到达|起飞|到达|经停(0直达)|机建|燃油|舱位(代码:折扣:余座:销售价:结算价:全价,...) */
	static final String[] FLIGHTS = {
			"CA1501|空客330|PEK|SHA|08:00|10:15|0|50|140|F:100:8:5600:5500:5600,Y:100:A:1240:1200:1240,B:75:5:930:900:1240",
			"MU5138|波音737|PEK|SHA|09:00|11:10|0|50|140|Y:100:A:1240:1200:1240,M:60:9:740:720:1240",
			"MU5101|空客320|PEK|PVG|13:00|15:20|0|50|140|Y:100:A:1240:1200:1240",
			"CA1502|空客330|SHA|PEK|11:30|13:45|0|50|140|F:100:8:5600:5500:5600,Y:100:A:1240:1200:1240",
			"CZ3100|空客380|PEK|CAN|10:00|13:20|0|50|140|C:100:6:4500:4400:4500,Y:100:A:1700:1650:1700",
			"CZ3099|空客380|CAN|PEK|14:00|17:10|0|50|140|Y:100:A:1700:1650:1700",
			"ZH9502|波音737|SHA|SZX|07:45|10:05|0|50|140|Y:100:A:1370:1320:1370",
			"3U8881|空客321|CTU|PEK|08:30|11:10|1|50|140|Y:100:A:1440:1400:1440" };
	/** 车次: 车次|出发站|到达站|开车|到达|席位(名称:票价:可订,...) */
	static final String[] TRAINS = {
			"G1|北京南|上海虹桥|09:00|13:48|二等座:553.00:1,一等座:933.00:1,商务座:1748.00:0",
			"G13|北京南|上海虹桥|11:00|15:37|二等座:553.00:1,一等座:933.00:1",
			"D311|北京南|上海虹桥|19:35|07:45|二等卧:606.00:1,一等卧:913.00:1",
			"G2|上海虹桥|北京南|09:00|13:48|二等座:553.00:1,一等座:933.00:1",
			"G7501|上海虹桥|杭州东|08:00|08:59|二等座:73.00:1,一等座:117.00:1",
			"G79|北京南|深圳北|10:00|18:36|二等座:936.50:1,一等座:1484.50:1" };
	/** 酒店: 编号|城市代码|城市|区|名称|地址|电话|星级|特色 */
	static final String[] HOTELS = {
			"H0101|0101|北京|东城区|北京王府饭店|王府井金鱼胡同8号|010-65128899|5|近王府井步行街和故宫",
			"H0102|0101|北京|海淀区|中关村商务酒店|中关村大街18号|010-62568888|3|近地铁4号线中关村站",
			"H0201|0201|上海|黄浦区|外滩江景酒店|中山东一路20号|021-63215888|5|外滩江景房",
			"H0301|0301|广州|天河区|天河城市酒店|天河路208号|020-85588888|4|近天河城商圈" };
	/** 房型: 酒店|房型编号|名称|均价|可订间数|价格计划|说明 */
	static final String[] ROOMS = {
			"H0101|R01|豪华大床房|1280|5|RP0101|大床1.8米，含双早",
			"H0101|R02|行政套房|2680|1|RP0102|套房，含双早，行政酒廊",
			"H0102|R01|标准双床房|460|8|RP0201|双床1.2米，不含早",
			"H0201|R01|江景大床房|1580|3|RP0301|大床1.8米，外滩江景",
			"H0301|R01|高级双床房|680|6|RP0401|双床1.35米，含早" };
	/** 租车: 城市|车型|公司|可乘人数|时租价|日租价|夜间服务费|驾驶员服务费|超公里价 */
	static final String[] CARS = {
			"北京|别克GL8|神州租车|7|80|600|50|30|3",
			"北京|奥迪A6L|首汽租车|4|120|900|80|50|5",
			"上海|帕萨特|一嗨租车|4|60|450|40|30|2" };
	/** 场所: 业务类型|城市|区|编号|名称|地址|电话|介绍|平日价|周末价 */
	static final String[] PLACES = {
			"02|深圳|南山区|G0101|深圳高尔夫俱乐部|深南大道7008号|0755-26688888|18洞国际标准球场|680|980",
			"02|深圳|龙岗区|G0102|观澜湖高尔夫球会|观澜高尔夫大道1号|0755-28020888|十二个18洞球场|880|1280",
			"02|北京|朝阳区|G0201|北京乡村高尔夫俱乐部|顺白路|010-84338888|27洞球场|580|880",
			"03|三亚|吉阳区|Y0101|鸿洲游艇会|鸿洲国际游艇码头|0898-88888888|50尺游艇，可载12人|6800|8800",
			"04|北京|顺义区|B0101|首都公务机|首都机场公务机楼|010-64598888|湾流G450，可载14人|180000|180000",
			"05|北京|昌平区|C0101|八达岭通航|八达岭机场|010-69188888|罗宾逊R44，空中游览30分钟|3800|3800" };
	/** 高端旅游: 业务类型|名称|出发日期|价格|行程 */
	static final String[] TOURS = {
			"06|西藏深度八日游|2026-05-01|29800|拉萨、林芝、纳木错，五星酒店与专车",
			"06|南极邮轮十二日|2026-12-10|128000|乌斯怀亚登船，德雷克海峡，南极半岛登陆",
			"06|北海道温泉六日|2026-02-05|19800|札幌、小樽、登别温泉旅馆",
			"03|三亚游艇出海一日|2026-03-01|8800|鸿洲码头出发，蜈支洲岛海钓与潜水" };

	// 可订间数: 酒店|房型 -> 剩余间数
	final Map<String, Integer> roomsLeft = new LinkedHashMap<String, Integer>();
	int seq = 0;

	public static void install(BackendServer srv) {
		final TravelActions t = new TravelActions();
		for (String room : ROOMS) {
			String[] r = room.split("\\|");
			t.roomsLeft.put(r[0] + "|" + r[1], Integer.valueOf(r[4]));
		}
		t.installFlights(srv);
		t.installTrains(srv);
		t.installHotels(srv);
		t.installServices(srv);
	}

	// ------------------------------------------------------------------ flights

	void installFlights(BackendServer srv) {
		srv.registerLoggedIn("YJAriFlightQuery", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (String f : FLIGHTS) {
					String[] x = f.split("\\|");
					if (x[2].equals(req.get("dep")) && x[3].equals(req.get("arr"))) {
						found.add(flightJson(x));
					}
				}
				JSONObject bean = page(found, req.get("page"), 1);
				bean.put("DEP", req.get("dep"));
				bean.put("ARR", req.get("arr"));
				bean.put("DATE", req.get("date"));
				JSONObject insure = new JSONObject();
				insure.put("TEXT", INSURE_TEXT);
				insure.put("INSURE", INSURE);
				insure.put("INSURE_COST", INSURE_COST);
				JSONObject other = new JSONObject();
				other.put("INSURE", list(insure));
				bean.put("OTHER", other);
				return resultBean(bean);
			}
		});
		// flight_info = FLIGHT|PTYPE|DATE|DEP|ARR|出发城市|到达城市|GO_TIME|TO_TIME, seat_info = SEAT|ZK|PRICE_COST,
		// passenageInfo = "adu|姓名|证件类型|证件号||..." joined by "^"
		srv.registerLoggedIn("KDHWMakeAirOrder", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				String[] info = req.get("flight_info").split("\\|", -1);
				String[] flight = row(FLIGHTS, info[0]);
				String[] cabin = flight == null ? null : cabin(flight, req.get("seat_info").split("\\|")[0]);
				if (info.length < 9 || cabin == null) {
					return order("1", "航班或舱位不存在", null, null);
				}
				List<String[]> passengers = records(req.get("passenageInfo"), 4);
				if (passengers.isEmpty() || passengers.size() > 4) {
					return order("1", "请添加1至4位乘客", null, null);
				}
				int each = Integer.parseInt(cabin[3]) + Integer.parseInt(flight[7]) + Integer.parseInt(flight[8])
						+ Integer.parseInt(INSURE);
				Map<String, String> o = newOrder(srv.user(req), "flightOrders", "F");
				o.put("FLIGHT", flight[0]);
				o.put("PTYPE", flight[1]);
				o.put("DEP", flight[2]);
				o.put("ARR", flight[3]);
				o.put("GO_DATE", info[2]);
				o.put("GO_TIME", flight[4]);
				o.put("TO_TIME", flight[5]);
				o.put("AMOUNT", Integer.toString(each * passengers.size()));
				o.put("PASSENGERS", names(passengers, 1));
				o.put("CONTACT", req.get("contactInfo"));
				return order("0", "下单成功", o.get("ORDERID"), o.get("AMOUNT"));
			}
		});
		srv.registerLoggedIn("YJAriOrderQuery", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				User user = srv.user(req);
				List<JSONObject> found = new ArrayList<JSONObject>();
				String begin = req.get("beginDate"), end = req.get("endDate");
				for (Map<String, String> o : orders(user, "flightOrders")) {
					String day = o.get("ORDER_TIME").substring(0, 10);
					if (day.compareTo(begin) >= 0 && day.compareTo(end) <= 0) {
						JSONObject row = new JSONObject();
						for (String k : new String[] { "PTYPE", "FLIGHT", "ORDERID", "ORDER_TIME", "AMOUNT", "GO_DATE",
								"DEP", "ARR", "GO_TIME", "TO_TIME" }) {
							row.put(k, o.get(k));
						}
						row.put("ZL_BILL_NO", "");
						row.put("TRAIN_NO", "");
						row.put("STATE", state(srv, o));
						found.add(row);
					}
				}
				return resultBean(page(found, req.get("page"), 1));
			}
		});
		srv.registerLoggedIn("YJAriOrderDetailQuery", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				JSONObject bean = new JSONObject();
				Map<String, String> o = find(orders(srv.user(req), "flightOrders"), req.get("orderId"));
				if (o == null) {
					bean.put("RESULT", "1");
					bean.put("MSG", "订单不存在");
				} else {
					bean.put("RESULT", "0");
					bean.put("ORDERID", o.get("ORDERID"));
					JSONObject seg = new JSONObject();
					for (String k : new String[] { "DEP", "ARR", "FLIGHT", "GO_DATE" }) {
						seg.put(k, o.get(k));
					}
					bean.put("ORDER_BUSINESS", list(seg));
				}
				return resultBean(bean);
			}
		});
	}

	/** the row of a timetable whose first field is key */
	static String[] row(String[] table, String key) {
		for (String r : table) {
			if (r.startsWith(key + "|")) {
				return r.split("\\|");
			}
		}
		return null;
	}

	/** @return SEAT, ZK, COUNT, PRICE_SALE, PRICE_COST, PRICE_STAND of the cabin, or null */
	static String[] cabin(String[] flight, String seat) {
		for (String c : flight[9].split(",")) {
			if (c.startsWith(seat + ":")) {
				return c.split(":");
			}
		}
		return null;
	}

	static JSONObject flightJson(String[] x) {
		JSONObject f = new JSONObject();
		f.put("FLIGHT", x[0]);
		f.put("PTYPE", x[1]);
		f.put("GO_TIME", x[4]);
		f.put("TO_TIME", x[5]);
		f.put("IS_JT", x[6]);
		f.put("JJ", x[7]);
		f.put("RY", x[8]);
		f.put("BOARDING", "");
		JSONArray cabins = new JSONArray();
		for (String c : x[9].split(",")) {
			String[] y = c.split(":");
			JSONObject cabin = new JSONObject();
			cabin.put("SEAT", y[0]);
			cabin.put("ZK", y[1]);
			cabin.put("COUNT", y[2]);
			cabin.put("PRICE_SALE", y[3]);
			cabin.put("PRICE_COST", y[4]);
			cabin.put("PRICE_STAND", y[5]);
			cabins.add(cabin);
		}
		f.put("DATA", cabins);
		return f;
	}

	// ------------------------------------------------------------------ trains

	void installTrains(BackendServer srv) {
		srv.registerLoggedIn("QueryTrainInfo", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				JSONArray found = new JSONArray();
				for (String line : TRAINS) {
					String[] x = line.split("\\|");
					if (x[1].equals(req.get("depStation")) && x[2].equals(req.get("arrStation"))) {
						JSONObject train = new JSONObject();
						train.put("TRAIN_NO", x[0]);
						train.put("DEP_STATION", x[1]);
						train.put("ARR_STATION", x[2]);
						train.put("GO_TIME", x[3]);
						train.put("TO_TIME", x[4]);
						JSONArray seats = new JSONArray();
						for (String s : x[5].split(",")) {
							String[] y = s.split(":");
							JSONObject seat = new JSONObject();
							seat.put("NAME", y[0]);
							seat.put("PRICE", y[1]);
							seat.put("RESERVE", y[2]);
							seats.add(seat);
						}
						train.put("SEATS", seats);
						found.add(train);
					}
				}
				JSONObject bean = new JSONObject();
				bean.put("RESULT", "0");
				bean.put("INSURE_COST", "0");
				bean.put("DATA", found);
				return resultBean(bean);
			}
		});
		// trainInfo = 车次|日期|出发站|到达站|开车|到达, passenageInfo = "类型|姓名|证件类型|证件号|手机|席位|票价|5|5|保险" joined by "^"
		srv.registerLoggedIn("SaveTrainOrderInfo", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				String[] info = req.get("trainInfo").split("\\|", -1);
				String[] train = null;
				for (String line : TRAINS) {
					if (line.startsWith(info[0] + "|")) {
						train = line.split("\\|");
					}
				}
				List<String[]> passengers = records(req.get("passenageInfo"), 10);
				if (train == null || info.length < 6) {
					return order("1", "车次不存在", null, null);
				}
				if (passengers.isEmpty() || passengers.size() > 5) {
					return order("1", "请添加1至5位乘客", null, null);
				}
				long cents = 0;
				for (String[] p : passengers) {
					String price = null;
					for (String s : train[5].split(",")) {
						String[] y = s.split(":");
						if (y[0].equals(p[5]) && "1".equals(y[2])) {
							price = y[1];
						}
					}
					if (price == null) {
						return order("1", p[5] + "无票", null, null);
					}
					cents += Math.round((Double.parseDouble(price) + TRAIN_FEE + Double.parseDouble(p[9])) * 100);
				}
				Map<String, String> o = newOrder(srv.user(req), "trainOrders", "T");
				o.put("TRAIN_NO", train[0]);
				o.put("GO_DATE", info[1]);
				o.put("DEP", train[1]);
				o.put("ARR", train[2]);
				o.put("AMOUNT", String.format("%d.%02d", cents / 100, cents % 100));
				o.put("PASSENGERS", names(passengers, 1));
				o.put("CONTACT", req.get("contactInfo"));
				return order("0", "下单成功", o.get("ORDERID"), o.get("AMOUNT"));
			}
		});
	}

	// ------------------------------------------------------------------ hotels

	void installHotels(BackendServer srv) {
		// the partner API: POSTed form, JSON {"resultBean": ...}
		srv.serve("/hotel/prod/hotel/searchAllHotels.jsp", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> q = BackendServer.query(ex);
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (String h : HOTELS) {
					String[] x = h.split("\\|");
					if (x[1].equals(q.get("city"))) {
						JSONObject hotel = new JSONObject();
						hotel.put("HotelId", x[0]);
						hotel.put("HotelName", x[4]);
						hotel.put("DistrictName", x[3]);
						hotel.put("Address", x[5]);
						hotel.put("StarCode", Integer.valueOf(x[7]));
						hotel.put("LowestPrice", Integer.valueOf(lowestPrice(x[0])));
						hotel.put("PicUrl", "");
						found.add(hotel);
					}
				}
				String pageNum = q.get("pageNum") == null ? "0" : q.get("pageNum");
				JSONObject bean = page(found, Integer.toString(Integer.parseInt(pageNum) + 1), 1);
				JSONObject data = new JSONObject();
				data.put("HotelList", bean.remove("DATA"));
				bean.put("DATA", data);
				bean.put("PAGE", pageNum);
				send(ex, bean);
			}
		});
		srv.serve("/hotel/prod/hotel/viewHotel.jsp", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> q = BackendServer.query(ex);
				String[] x = row(HOTELS, q.get("hotelCode"));
				long nights = nights(q.get("idate"), q.get("odate"));
				JSONObject bean = new JSONObject();
				if (x == null || nights <= 0) {
					bean.put("RESULT", "1");
					bean.put("MSG", x == null ? "酒店不存在" : "离店日期须晚于入住日期");
					send(ex, bean);
					return;
				}
				JSONObject data = new JSONObject();
				data.put("HotelId", x[0]);
				data.put("HotelName", x[4]);
				data.put("CityName", x[2]);
				data.put("AreaName", x[3]);
				data.put("Address", x[5]);
				data.put("Phone", x[6]);
				data.put("FeatureInfo", x[8]);
				data.put("GeneralAmenities", "免费无线网络，停车场");
				data.put("GoodCommentCount", Integer.valueOf(0));
				data.put("BadCommentCount", Integer.valueOf(0));
				data.put("PicUrls", new JSONArray());
				JSONArray rooms = new JSONArray();
				for (String r : ROOMS) {
					String[] y = r.split("\\|");
					if (y[0].equals(x[0])) {
						JSONObject room = new JSONObject();
						int price = Integer.parseInt(y[3]);
						room.put("RoomTypeId", y[1]);
						room.put("RoomTypeName", y[2]);
						room.put("FirstDayPrice", Integer.valueOf(price));
						room.put("AveragePrice", Integer.valueOf(price));
						room.put("TotalPrice", Long.valueOf(price * nights));
						room.put("OriginalPrice", Integer.toString(price));
						room.put("Description", y[6]);
						room.put("RatePlanId", y[5]);
						room.put("IsAvailable", Boolean.valueOf(roomsLeft.get(y[0] + "|" + y[1]) > 0));
						room.put("AdditionInfoList", new JSONArray());
						rooms.add(room);
					}
				}
				data.put("Rooms", rooms);
				bean.put("RESULT", "0");
				bean.put("DATA", data);
				send(ex, bean);
			}
		});
		srv.registerLoggedIn("YJHotelOrderPub", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				String[] x = row(HOTELS, req.get("hotelid"));
				String key = req.get("hotelid") + "|" + req.get("roomtypeid");
				String[] room = null;
				for (String r : ROOMS) {
					if (r.startsWith(key + "|")) {
						room = r.split("\\|");
					}
				}
				int count = parse(req.get("roomcount"));
				long nights = nights(req.get("arrivedate"), req.get("leavedate"));
				String[] guests = req.get("guestnames").split("\\|");
				JSONObject bean = new JSONObject();
				String error = null;
				if (x == null || room == null || !room[5].equals(req.get("rateplanid"))) {
					error = "房型不存在";
				} else if (nights <= 0) {
					error = "离店日期须晚于入住日期";
				} else if (count < 1 || guests.length != count || req.get("guestnames").isEmpty()) {
					error = "每间房须填写一位入住人";
				} else if (roomsLeft.get(key) < count) {
					error = "房间已满";
				} else if (req.get("connectormobile").length() != 11) {
					error = "联系电话须为11位";
				}
				if (error != null) {
					bean.put("RESULT", "1");
					bean.put("MSG", error);
					return resultBean(bean);
				}
				roomsLeft.put(key, roomsLeft.get(key) - count);
				Map<String, String> o = newOrder(srv.user(req), "hotelOrders", "H");
				o.put("hotelid", x[0]);
				o.put("hotelname", x[4]);
				o.put("roomtypeid", room[1]);
				o.put("roomtypename", room[2]);
				o.put("roomcount", Integer.toString(count));
				o.put("arrivedate", req.get("arrivedate"));
				o.put("leavedate", req.get("leavedate"));
				o.put("arrivetimeearly", req.get("arrivetimeearly"));
				o.put("arrivetimelate", req.get("arrivetimelate"));
				o.put("totalprice", Long.toString(Integer.parseInt(room[3]) * nights * count));
				o.put("orderdate", o.get("ORDER_TIME").substring(0, 10));
				o.put("ordertime", o.get("ORDER_TIME").substring(11));
				o.put("orderid", o.get("ORDERID"));
				o.put("guestnames", req.get("guestnames"));
				bean.put("RESULT", "0");
				bean.put("MSG", "预订成功");
				bean.put("ORDERID", o.get("ORDERID"));
				return resultBean(bean);
			}
		});
		// pages start at 0; "total" is the number of pages
		srv.registerLoggedIn("YJHotelOrderList", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (Map<String, String> o : orders(srv.user(req), "hotelOrders")) {
					JSONObject row = new JSONObject();
					for (String k : new String[] { "roomcount", "arrivedate", "hotelid", "hotelname", "leavedate",
							"roomtypeid", "roomtypename", "totalprice", "orderid", "orderdate", "ordertime" }) {
						row.put(k, o.get(k));
					}
					found.add(row);
				}
				int p = parse(req.get("page"));
				JSONObject bean = page(found, Integer.toString(p + 1), 1);
				bean.put("total", bean.get("TOTALPAGE"));
				bean.put("page", Integer.toString(p));
				bean.put("orderList", bean.remove("DATA"));
				return resultBean(bean);
			}
		});
	}

	static int lowestPrice(String hotelId) {
		int low = Integer.MAX_VALUE;
		for (String r : ROOMS) {
			String[] y = r.split("\\|");
			if (y[0].equals(hotelId)) {
				low = Math.min(low, Integer.parseInt(y[3]));
			}
		}
		return low;
	}

	static long nights(String idate, String odate) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			return (f.parse(odate.substring(0, 10)).getTime() - f.parse(idate.substring(0, 10)).getTime()) / 86400000L;
		} catch (Exception e) {
			return 0;
		}
	}

	static void send(HttpExchange ex, JSONObject bean) throws IOException {
		JSONObject body = new JSONObject();
		body.put("resultBean", bean);
		BackendServer.send(ex, 200, "application/json;charset=UTF-8", JSONValue.toJSONString(body));
	}

	// ------------------------------------------------------------------ car rental, venues, tours (startActionForJson)

	void installServices(BackendServer srv) {
		srv.register("RentqueryCarCity", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				JSONArray cities = new JSONArray();
				for (String c : CARS) {
					String city = c.split("\\|")[0];
					if (!cities.contains(city)) {
						cities.add(city);
					}
				}
				return Reply.ok().bean(cities);
			}
		});
		// 时租每小时含 10 公里
		srv.register("RentgetDistanceByHours", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				int hours = parse(req.get("hours"));
				if (hours < 1) {
					return refused("0401", "租车时长不正确");
				}
				JSONObject bean = new JSONObject();
				bean.put("distance", Integer.toString(hours * 10));
				return Reply.ok().bean(bean);
			}
		});
		srv.register("RentgetCarInfo", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				JSONArray cars = new JSONArray();
				for (String c : CARS) {
					String[] x = c.split("\\|");
					if (x[0].equals(req.get("city"))) {
						JSONObject car = new JSONObject();
						String[] keys = { "city", "carName", "company", "mostPeople", "hoursPrice", "dayPrice", "nightPrice",
								"driverServiceFee", "overDistancePrice" };
						for (int i = 1; i < keys.length; i++) {
							car.put(keys[i], x[i]);
						}
						car.put("picPath", "");
						cars.add(car);
					}
				}
				return Reply.ok().bean(cars);
			}
		});
		srv.register("RentjfpayCarReservation", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				String[] car = null;
				for (String c : CARS) {
					String[] x = c.split("\\|");
					if (x[0].equals(req.get("city")) && x[1].equals(req.get("carName")) && x[2].equals(req.get("company"))) {
						car = x;
					}
				}
				if (car == null) {
					return refused("0402", "车型不存在");
				}
				if (req.get("startAddress").isEmpty() || req.get("passengerName").isEmpty()
						|| req.get("passengerPhone").length() != 11) {
					return refused("0403", "用车人信息不完整");
				}
				if (srv.user(req) == null) {
					return refused("0404", "请先登录");
				}
				Map<String, String> o = newOrder(srv.user(req), "carOrders", "C");
				for (String k : new String[] { "city", "useCarMode", "useCarTime", "UseCarLength", "startAddress", "carName",
						"company", "passengerName", "passengerPhone", "feedBack", "price" }) {
					o.put(k, req.get(k));
				}
				JSONObject bean = new JSONObject();
				bean.put("orderId", o.get("ORDERID"));
				return Reply.ok().bean(bean);
			}
		});
		srv.register("GolfqueryCityByType", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				JSONArray cities = new JSONArray();
				for (String p : PLACES) {
					String[] x = p.split("\\|");
					if (x[0].equals(req.get("businessType")) && !cities.contains(x[1])) {
						cities.add(x[1]);
					}
				}
				return Reply.ok().bean(cities);
			}
		});
		srv.register("GolfqueryAllByCityTypeArea", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				JSONArray found = new JSONArray();
				for (String p : PLACES) {
					String[] x = p.split("\\|");
					if (x[0].equals(req.get("businessType")) && x[1].equals(req.get("city"))
							&& (req.get("area").isEmpty() || x[2].equals(req.get("area")))) {
						JSONObject place = new JSONObject();
						place.put("id", x[3]);
						place.put("name", x[4]);
						place.put("address", x[2] + x[5]);
						place.put("price", x[8]);
						found.add(place);
					}
				}
				return Reply.ok().bean(found);
			}
		});
		srv.register("GolfqueryById", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				String[] x = place(req.get("id"));
				if (x == null) {
					return refused("0411", "场所不存在");
				}
				JSONObject place = new JSONObject();
				place.put("id", x[3]);
				place.put("name", x[4]);
				place.put("address", x[1] + x[2] + x[5]);
				place.put("phone", x[6]);
				place.put("description", x[7]);
				place.put("nowPrice", price(x, req.get("gfDate")));
				return Reply.ok().bean(place);
			}
		});
		// golf: the date (yyyyMMdd) decides the price: weekend price on Saturday and Sunday; the other types are
		// guaranteed by a credit card
		srv.register("GolfjfpayReservation", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				if (!"02".equals(req.get("businessType"))) {
					return guaranteed(req, srv);
				}
				String[] x = null;
				for (String p : PLACES) {
					if (p.split("\\|")[4].equals(req.get("placeName"))) {
						x = p.split("\\|");
					}
				}
				if (x == null || !x[0].equals(req.get("businessType"))) {
					return refused("0411", "场所不存在");
				}
				int people = parse(req.get("gfNumber"));
				if (people < 1 || req.get("contactName").isEmpty() || req.get("contactNumber").length() != 11) {
					return refused("0412", "预订信息不完整");
				}
				if (!price(x, req.get("gfDate")).equals(req.get("nowPrice"))) {
					return refused("0413", "价格已变动，请重新查询");
				}
				if (srv.user(req) == null) {
					return refused("0404", "请先登录");
				}
				Map<String, String> o = newOrder(srv.user(req), "venueOrders", "G");
				for (String k : new String[] { "placeName", "gfDate", "gfTime", "gfNumber", "contactName", "contactNumber",
						"reservationRequest", "nowPrice" }) {
					o.put(k, req.get(k));
				}
				o.put("amount", Integer.toString(Integer.parseInt(req.get("nowPrice")) * people));
				JSONObject bean = new JSONObject();
				bean.put("orderId", o.get("ORDERID"));
				bean.put("amount", o.get("amount"));
				return Reply.ok().bean(bean);
			}
		});
		srv.register("TourqueryHighByType", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				JSONArray tours = new JSONArray();
				for (String line : TOURS) {
					String[] x = line.split("\\|");
					if (!x[0].equals(req.get("businessType"))) {
						continue;
					}
					JSONObject tour = new JSONObject();
					tour.put("name", x[1]);
					tour.put("startTime", x[2]);
					tour.put("price", x[3]);
					tour.put("description", x[4]);
					tours.add(tour);
				}
				return Reply.ok().bean(tours);
			}
		});
	}

	/** a yacht, business jet or helicopter booking: recorded for its type once each guarantee field is given */
	Reply guaranteed(Request req, BackendServer srv) {
		boolean known = false;
		for (String p : PLACES) {
			known |= p.startsWith(req.get("businessType") + "|");
		}
		if (!known) {
			return refused("0411", "场所不存在");
		}
		String[] keys = { "cardownerName", "cardNumber", "cardValidity", "pidType", "pidNumber", "guarantorPhone" };
		for (String k : keys) {
			if (req.get(k).trim().isEmpty()) {
				return refused("0412", "担保信息不完整");
			}
		}
		if (srv.user(req) == null) {
			return refused("0404", "请先登录");
		}
		Map<String, String> o = newOrder(srv.user(req), "venueOrders", "V");
		o.put("businessType", req.get("businessType"));
		for (String k : keys) {
			o.put(k, req.get(k));
		}
		JSONObject bean = new JSONObject();
		bean.put("orderId", o.get("ORDERID"));
		return Reply.ok().bean(bean);
	}

	static String[] place(String id) {
		for (String p : PLACES) {
			String[] x = p.split("\\|");
			if (x[3].equals(id)) {
				return x;
			}
		}
		return null;
	}

	static String price(String[] place, String date) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyyMMdd").parse(date));
			int day = c.get(Calendar.DAY_OF_WEEK);
			return day == Calendar.SATURDAY || day == Calendar.SUNDAY ? place[9] : place[8];
		} catch (Exception e) {
			return place[8];
		}
	}

	/** a startActionForJson reply that CommonResponse reads as refused */
	static Reply refused(String code, String message) {
		JSONObject result = new JSONObject();
		result.put("resultCode", code);
		result.put("message", message);
		JSONObject body = new JSONObject();
		body.put("result", result);
		return Reply.ok().json(JSONValue.toJSONString(body));
	}

	// ------------------------------------------------------------------ orders and helpers

	/** records a new order of the user under key; ORDERID and ORDER_TIME are set */
	@SuppressWarnings("unchecked")
	Map<String, String> newOrder(User user, String key, String prefix) {
		List<Map<String, String>> list = (List<Map<String, String>>) user.data.get(key);
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			user.data.put(key, list);
		}
		Map<String, String> o = new LinkedHashMap<String, String>();
		o.put("ORDERID", prefix + BackendServer.now() + (++seq));
		o.put("ORDER_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		list.add(o);
		return o;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, String>> orders(User user, String key) {
		List<Map<String, String>> list = (List<Map<String, String>>) user.data.get(key);
		return list == null ? new ArrayList<Map<String, String>>() : list;
	}

	static Map<String, String> find(List<Map<String, String>> list, String orderId) {
		for (Map<String, String> o : list) {
			if (o.get("ORDERID").equals(orderId)) {
				return o;
			}
		}
		return null;
	}

	/** 已支付 once the pay actions hold a paid order whose orderDesc is this order number */
	static String state(BackendServer srv, Map<String, String> order) {
		for (Map<String, String> paid : PayActions.of(srv).orders.values()) {
			if (order.get("ORDERID").equals(paid.get("orderDesc")) && "1".equals(paid.get("status"))) {
				return "已支付";
			}
		}
		return "待支付";
	}

	/** "a|b|c^d|e|f" with at least min fields each */
	static List<String[]> records(String text, int min) {
		List<String[]> list = new ArrayList<String[]>();
		for (String r : text.split("\\^")) {
			String[] f = r.split("\\|", -1);
			if (f.length >= min && !f[1].trim().isEmpty()) {
				list.add(f);
			}
		}
		return list;
	}

	static String names(List<String[]> records, int index) {
		StringBuilder sb = new StringBuilder();
		for (String[] r : records) {
			sb.append(sb.length() > 0 ? "," : "").append(r[index]);
		}
		return sb.toString();
	}

	/** the reply train.TrainOrderResponse reads */
	static Reply order(String result, String msg, String orderId, String amount) {
		JSONObject bean = new JSONObject();
		bean.put("RESULT", result);
		bean.put("MSG", msg);
		if (orderId != null) {
			bean.put("ORDERID", orderId);
			bean.put("LOCALID", orderId);
			bean.put("AMOUNT", amount);
		}
		return resultBean(bean);
	}

	static Reply resultBean(JSONObject bean) {
		JSONObject body = new JSONObject();
		body.put("resultBean", bean);
		return Reply.ok().json(JSONValue.toJSONString(body));
	}

	/** one page (1-based) of rows: RESULT "0", TOTAL, TOTALPAGE, PAGESIZE, PAGE, DATA */
	static JSONObject page(List<JSONObject> rows, String pageText, int first) {
		int p = Math.max(parse(pageText), first);
		int pages = (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		JSONArray data = new JSONArray();
		for (int i = (p - 1) * PAGE_SIZE; i < Math.min(rows.size(), p * PAGE_SIZE); i++) {
			data.add(rows.get(i));
		}
		JSONObject bean = new JSONObject();
		bean.put("RESULT", "0");
		bean.put("TOTAL", Integer.toString(rows.size()));
		bean.put("TOTALPAGE", Integer.toString(Math.max(pages, 1)));
		bean.put("PAGESIZE", Integer.toString(PAGE_SIZE));
		bean.put("PAGE", Integer.toString(p));
		bean.put("DATA", data);
		return bean;
	}

	static JSONArray list(Object item) {
		JSONArray a = new JSONArray();
		a.add(item);
		return a;
	}

	static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
