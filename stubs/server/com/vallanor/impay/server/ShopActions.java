package com.vallanor.impay.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Shops area of the replacement: the product mall (Mall*), the personal shops with their commodities, pictures and
 * orders (YJ*), the coupon API (city XML in GBK and the JSON lists the coupon services parse, under /coupon/) and
 * the web pages the app opens (/shop/, /information/, /wealth/) and the push pull (ClientPullService). Prices are
 * in fen.
 */
public class ShopActions {

	/** 福店商品价格上限（分），与 AddCommodityActivity 的 20000 元一致 */
	static final long PRICE_LIMIT = 2000000;
	/** 商城运费（分）与免运费门槛 */
	static final int FREIGHT = 1000, FREE_FREIGHT_FROM = 9900;

	// mall: barCode -> product
	final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
	// mall orders: orderId -> amount
	final Map<String, String> mallOrders = new HashMap<String, String>();
	// personal shops: seller phone -> shop, shop id -> picture
	final Map<String, Map<String, Object>> shops = new LinkedHashMap<String, Map<String, Object>>();
	final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	// coupons: places with their coupons and merchants, comments per coupon id, the cities the API knows
	final List<Map<String, Object>> places = new ArrayList<Map<String, Object>>();
	final Map<String, JSONArray> comments = new HashMap<String, JSONArray>();
	final List<String[]> cities = new ArrayList<String[]>();
	// exchange rates: currency code -> {name, buying, selling} in yuan per 100 units
	final Map<String, String[]> rates = new LinkedHashMap<String, String[]>();
	int seq = 0;
	// pay orders (PayActions) already matched to a personal-shop order
	final List<String> settled = new ArrayList<String>();
	// push: the last public notice ClientPullService reported
	String lastPushed = "";

	public static void install(BackendServer srv) {
		final ShopActions st = new ShopActions();
		st.seed();
		srv.register("MallqueryProductByType", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				return st.productList(srv, req.get("productType"), null, null);
			}
		});
		srv.register("MallselectProduct", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				return st.productList(srv, null, req.get("productName"), null);
			}
		});
		srv.register("MallqueryProductByBarCode", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				if (!st.products.containsKey(req.get("barCode"))) {
					return Reply.error("0301", "没有该条码的商品");
				}
				return st.productList(srv, null, null, req.get("barCode"));
			}
		});
		srv.register("MallgetExchangeRate", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				JSONArray list = new JSONArray();
				for (Map.Entry<String, String[]> r : st.rates.entrySet()) {
					list.add(object("code", r.getKey(), "name", r.getValue()[0], "buy", r.getValue()[1], "sell", r.getValue()[2]));
				}
				return Reply.ok().bean(list);
			}
		});
		srv.register("MallproductTransExpenses", new Action() {
			public Reply handle(Request req, BackendServer srv) throws Exception {
				long goods = st.goodsAmount(req.get("products"));
				if (goods < 0) {
					return Reply.error("0302", "商品不存在");
				}
				return Reply.ok().json(Reply.ok().put("money", Long.toString(st.freight(goods))).toXml(req.action));
			}
		});
		srv.register("MalljfpaySubmitPayInfo", new Action() {
			public Reply handle(Request req, BackendServer srv) throws Exception {
				long goods = st.goodsAmount(req.get("products"));
				if (goods < 0) {
					return Reply.error("0302", "商品不存在");
				}
				long total = goods + st.freight(goods);
				if (!Long.toString(total).equals(req.get("transAmount"))) {
					return Reply.error("0303", "订单金额不符");
				}
				if (req.get("contact").isEmpty() || req.get("detailAddress").isEmpty() || req.get("phone").isEmpty()) {
					return Reply.error("0304", "收货人信息不完整");
				}
				String orderId = "M" + BackendServer.now() + (++st.seq);
				st.mallOrders.put(orderId, Long.toString(total));
				Reply inner = Reply.ok().put("cashAmt", Long.toString(total)).put("orderId", orderId);
				return Reply.ok().json(inner.toXml(req.action));
			}
		});

		srv.registerLoggedIn("YJShopNameUpdate", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				String name = req.get("shopname").trim();
				if (name.isEmpty()) {
					return Reply.error("0311", "福店名称不能为空");
				}
				st.shop(req.get("mobileNo"), name).put("shopname", name);
				JSONObject body = result();
				body.put("shopname", name);
				return Reply.ok().json(body.toJSONString());
			}
		});
		srv.registerLoggedIn("YJCommodityQuery", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				Map<String, Object> shop = null;
				if ("1".equals(req.get("flag"))) {
					shop = st.shop(req.get("mobileNo"), req.get("userName"));
				} else {
					for (Map<String, Object> s : st.shops.values()) {
						if (s.get("mobile").equals(req.get("mobileNo")) || s.get("shopname").equals(req.get("userName"))) {
							shop = s;
						}
					}
				}
				JSONObject body = result();
				JSONArray list = new JSONArray();
				body.put("shopid", shop == null ? "" : shop.get("id"));
				body.put("shopname", shop == null ? "" : shop.get("shopname"));
				body.put("mobile", shop == null ? "" : shop.get("mobile"));
				if (shop != null) {
					list.addAll(commodities(shop));
				}
				body.put("list", list);
				return Reply.ok().json(body.toJSONString());
			}
		});
		srv.registerLoggedIn("YJCommodityDel", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				Map<String, Object> shop = st.shops.get(req.get("mobileNo"));
				if (shop == null || commodities(shop).remove(st.commodity(shop, req.get("commodityid"))) == false) {
					return Reply.error("0312", "商品不存在");
				}
				return Reply.ok().json(result().toJSONString());
			}
		});
		srv.registerLoggedIn("YJCommodityAdd", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				Map<String, Object> shop = st.shops.get(req.get("mobileNo"));
				JSONObject body = result();
				String name = req.get("commodityname");
				long price = parse(req.get("commodityprice"));
				String error = null;
				if (shop == null || !shop.get("id").equals(req.get("shopid"))) {
					error = "福店不存在";
				} else if (name.isEmpty() || name.length() > 15) {
					error = "商品名称须为1到15个字";
				} else if (req.get("commoditydescri").length() > 50) {
					error = "商品详情不能超过50字";
				} else if (price <= 0 || price > PRICE_LIMIT) {
					error = "商品价格须大于0且不超过20000元";
				}
				if (error != null) {
					body.put("code", "0313");
					body.put("value", error);
					return Reply.ok().json(body.toJSONString());
				}
				JSONObject c = new JSONObject();
				c.put("id", "C" + (++st.seq));
				c.put("shopid", shop.get("id"));
				c.put("commoditytype", req.get("commoditytype"));
				c.put("commoditydate", BackendServer.now().substring(0, 8));
				c.put("commoditytime", BackendServer.now().substring(8));
				c.put("commoditystatus", "1");
				c.put("commodityprice", Long.toString(price));
				c.put("commodityname", name);
				c.put("commoditydescri", req.get("commoditydescri"));
				commodities(shop).add(c);
				st.pictures.put("1:" + c.get("id"), Base64.getMimeDecoder().decode(req.get("imgurl")));
				body.put("code", "0000");
				body.put("value", "添加成功");
				return Reply.ok().json(body.toJSONString());
			}
		});
		srv.registerLoggedIn("YJCommodityOrderAdd", new Action() {
			public Reply handle(Request req, BackendServer srv) throws Exception {
				Map<String, Object> shop = st.shops.get(req.get("sellerno"));
				JSONObject body = result();
				if (shop == null) {
					body.put("code", "0321");
					body.put("value", "福店不存在");
					return Reply.ok().json(body.toJSONString());
				}
				List<JSONObject> lines = new ArrayList<JSONObject>();
				long amount = 0, count = 0;
				String orderNo = "YJ" + BackendServer.now() + (++st.seq);
				for (Object o : (JSONArray) JSONValue.parse(URLDecoder.decode(req.get("commoditylist"), "UTF-8"))) {
					JSONObject line = (JSONObject) o;
					JSONObject c = st.commodity(shop, (String) line.get("commodityid"));
					long n = parse((String) line.get("commoditycount"));
					if (c == null || n <= 0) {
						body.put("code", "0322");
						body.put("value", "商品不存在或数量有误");
						return Reply.ok().json(body.toJSONString());
					}
					amount += parse((String) c.get("commodityprice")) * n;
					count += n;
					JSONObject l = new JSONObject();
					l.put("id", "L" + (++st.seq));
					l.put("orderid", orderNo);
					l.put("commodityid", c.get("id"));
					l.put("commodityname", c.get("commodityname"));
					l.put("commoditydescri", c.get("commoditydescri"));
					l.put("commoditytype", c.get("commoditytype"));
					l.put("commodityprice", c.get("commodityprice"));
					l.put("commoditycount", Long.toString(n));
					lines.add(l);
				}
				if (amount != parse(req.get("commoditypriceamount")) || count != parse(req.get("commoditycount"))) {
					body.put("code", "0323");
					body.put("value", "订单金额不符");
					return Reply.ok().json(body.toJSONString());
				}
				Map<String, Object> order = new HashMap<String, Object>();
				order.put("id", Integer.toString(++st.seq));
				order.put("orderno", orderNo);
				order.put("buyersno", req.get("buyersno"));
				order.put("sellerno", req.get("sellerno"));
				order.put("orderstatus", "2");
				order.put("orderdate", BackendServer.now().substring(0, 8));
				order.put("ordertime", BackendServer.now().substring(8));
				order.put("commoditycount", Long.toString(count));
				order.put("commoditypriceamount", Long.toString(amount));
				order.put("lines", lines);
				st.orders.add(order);
				body.put("code", "0000");
				body.put("orderNo", orderNo);
				body.put("value", "下单成功");
				return Reply.ok().json(body.toJSONString());
			}
		});
		srv.registerLoggedIn("YJOrderQuery", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				st.settlePaid(srv);
				String key = "1".equals(req.get("ordertype")) ? "buyersno" : "sellerno";
				JSONArray data = new JSONArray();
				for (Map<String, Object> order : st.orders) {
					if (order.get(key).equals(req.get("mobileNo"))) {
						JSONObject o = new JSONObject();
						for (String k : new String[] { "id", "sellerno", "orderdate", "orderstatus", "commoditycount",
								"orderno", "ordertime", "buyersno", "commoditypriceamount" }) {
							o.put(k, order.get(k));
						}
						for (String k : new String[] { "paydate", "paytime", "payno", "logno" }) {
							o.put(k, order.containsKey(k) ? order.get(k) : "");
						}
						data.add(o);
					}
				}
				JSONObject body = result();
				body.put("data", data);
				return Reply.ok().json(body.toJSONString());
			}
		});
		srv.registerLoggedIn("YJOrderQueryDetail", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				st.settlePaid(srv);
				Map<String, Object> order = st.order(req.get("orderId"));
				JSONArray data = new JSONArray();
				if (order != null) {
					data.addAll((List<?>) order.get("lines"));
				}
				JSONObject body = result();
				body.put("data", data);
				return Reply.ok().json(body.toJSONString());
			}
		});
		srv.registerLoggedIn("YJUpdateOrder", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				Map<String, Object> order = st.order(req.get("orderId"));
				// 只有待支付的订单可以取消
				boolean cancel = order != null && "2".equals(order.get("orderstatus"));
				if (cancel) {
					order.put("orderstatus", "4");
				}
				JSONObject flag = new JSONObject();
				flag.put("flag", cancel ? "1" : "0");
				JSONArray data = new JSONArray();
				data.add(flag);
				JSONObject body = result();
				body.put("data", data);
				return Reply.ok().json(body.toJSONString());
			}
		});

		// push notices (service.ServicePullData): a resultBean with the public notices added since the last pull
		srv.register("ClientPullService", new Action() {
			public Reply handle(Request req, BackendServer srv) {
				JSONArray fresh = new JSONArray();
				List<Map<String, String>> all = srv.notices.get("");
				for (Map<String, String> n : all == null ? new ArrayList<Map<String, String>>() : all) {
					if (n.get("noticeCode").compareTo(st.lastPushed) > 0) {
						fresh.add(object("noticeCode", n.get("noticeCode"), "noticeTitle", n.get("noticeTitle")));
						st.lastPushed = n.get("noticeCode");
					}
				}
				return Reply.ok().bean(fresh.isEmpty() ? null : fresh);
			}
		});
		srv.serve("/showPic.do", new HttpHandler() {
			public void handle(HttpExchange ex) {
				try {
					Map<String, String> q = BackendServer.query(ex);
					byte[] pic = st.pictures.get(q.get("flag") + ":" + q.get("id"));
					if (pic == null) {
						BackendServer.send(ex, 404, "text/plain", "no picture");
					} else {
						BackendServer.send(ex, 200, "image/jpeg", pic);
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		// product pictures: a square in a colour of the product's own
		srv.serve("/mallPic/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				try {
					String path = ex.getRequestURI().getPath();
					String barCode = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
					if (!st.products.containsKey(barCode)) {
						BackendServer.send(ex, 404, "text/plain", "no picture");
						return;
					}
					BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
					Graphics2D g = img.createGraphics();
					g.setColor(new Color(barCode.hashCode() & 0xFFFFFF));
					g.fillRect(0, 0, 48, 48);
					g.dispose();
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					ImageIO.write(img, "png", png);
					BackendServer.send(ex, 200, "image/png", png.toByteArray());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		srv.serve("/coupon/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				try {
					st.coupon(ex);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		HttpHandler page = new HttpHandler() {
			public void handle(HttpExchange ex) {
				try {
					BackendServer.send(ex, 200, "text/html;charset=UTF-8", st.page(ex.getRequestURI().getPath(),
							BackendServer.query(ex).get("info")));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		srv.serve("/shop/", page);
		srv.serve("/information/", page);
		srv.serve("/wealth/", page);
	}

	void seed() {
		product("6901234567890", "1", "矿泉水", "天然矿泉水", "550ml", "瓶", "200", "150", "120");
		product("6901234567891", "1", "绿茶", "无糖绿茶饮料", "500ml", "瓶", "400", "350", "260");
		product("6901234567892", "2", "抽纸", "三层抽纸", "10包", "提", "2990", "2590", "2000");
		product("6901234567893", "3", "移动电源", "10000mAh 移动电源", "白色", "个", "12900", "9900", "8000");
		product("6901234567894", "4", "运动袜", "纯棉运动袜", "均码", "双", "1500", "990", "600");
		rates.put("USD", new String[] { "美元", "710.25", "713.25" });
		rates.put("EUR", new String[] { "欧元", "768.40", "774.10" });
		rates.put("HKD", new String[] { "港币", "90.85", "91.21" });
		rates.put("JPY", new String[] { "日元", "4.7812", "4.8182" });
		cities.add(new String[] { "上海", "021", "浦东新区", "[陆家嘴][张江]", "徐汇区", "[徐家汇][田林]" });
		cities.add(new String[] { "北京", "010", "朝阳区", "[国贸][三里屯]", "海淀区", "[中关村][五道口]" });
		cities.add(new String[] { "广州", "020", "天河区", "[天河城][珠江新城]", "越秀区", "[北京路][东山口]" });
		comments.put("D1", new JSONArray());
		comments.get("D1").add(object("id", "D1", "comment", "套餐实惠，出菜快", "score", "5"));
		comments.get("D1").add(object("id", "D1", "comment", "午市人多要排队", "score", "3"));
		place("021", "浦东新区", "陆家嘴", "老上海餐厅", new String[][] { { "午市套餐8折", "2015.01.01", "2015.12.31", "工作日午市套餐8折<br />不与其他优惠同享", "128" },
				{ "满200减30", "2015.01.01", "2015.12.31", "单笔消费满200元减30元", "56" } },
				new String[][] { { "老上海餐厅（陆家嘴店）", "浦东新区陆家嘴环路100号", "021-50000001" },
						{ "老上海餐厅（世纪大道店）", "浦东新区世纪大道200号", "021-50000002" } });
		place("021", "浦东新区", "张江", "张江咖啡", new String[][] { { "咖啡买一送一", "2015.03.01", "2015.09.30", "任意咖啡买一送一", "37" } },
				new String[][] { { "张江咖啡", "浦东新区张江路300号", "021-50000003" } });
		place("021", "徐汇区", "徐家汇", "徐家汇影城", new String[][] { { "观影立减10元", "2015.01.01", "2015.12.31", "每张影票立减10元", "210" } },
				new String[][] { { "徐家汇影城", "徐汇区虹桥路1号", "021-60000001" } });
		place("010", "朝阳区", "三里屯", "三里屯烤鸭", new String[][] { { "烤鸭9折", "2015.01.01", "2015.12.31", "整只烤鸭9折", "88" } },
				new String[][] { { "三里屯烤鸭", "朝阳区三里屯路10号", "010-60000001" } });
	}

	void product(String barCode, String type, String name, String info, String spec, String unit, String parPrice,
			String sellPrice, String costPrice) {
		JSONObject p = new JSONObject();
		p.put("productId", "P" + (products.size() + 1));
		p.put("barCode", barCode);
		p.put("productName", name);
		p.put("productInfo", info);
		p.put("spec", spec);
		p.put("unit", unit);
		p.put("parPrice", parPrice);
		p.put("sellPrice", sellPrice);
		p.put("costPrice", costPrice);
		p.put("productType", type);
		p.put("isInStock", "1");
		p.put("provider", "商城自营");
		products.put(barCode, p);
	}

	Reply productList(BackendServer srv, String type, String name, String barCode) {
		JSONArray list = new JSONArray();
		for (JSONObject p : products.values()) {
			if ((type == null || type.equals(p.get("productType")))
					&& (name == null || ((String) p.get("productName")).contains(name))
					&& (barCode == null || barCode.equals(p.get("barCode")))) {
				JSONObject item = new JSONObject(p);
				item.put("image", srv.url("/mallPic/" + p.get("barCode") + ".png"));
				list.add(item);
			}
		}
		return Reply.ok().json(list.toJSONString());
	}

	/** @return Σ sellPrice × amount of the app's products JSON, -1 when a bar code is unknown */
	long goodsAmount(String json) {
		long sum = 0;
		for (Object o : (JSONArray) JSONValue.parse(json)) {
			JSONObject line = (JSONObject) o;
			JSONObject p = products.get(line.get("barCode"));
			long n = parse((String) line.get("amount"));
			if (p == null || n <= 0) {
				return -1;
			}
			sum += parse((String) p.get("sellPrice")) * n;
		}
		return sum;
	}

	long freight(long goods) {
		return goods >= FREE_FREIGHT_FROM ? 0 : FREIGHT;
	}

	/** @return the shop of phone, opened with name on first use */
	Map<String, Object> shop(String phone, String name) {
		Map<String, Object> shop = shops.get(phone);
		if (shop == null) {
			shop = new HashMap<String, Object>();
			shop.put("id", "S" + (shops.size() + 1));
			shop.put("mobile", phone);
			shop.put("shopname", name.isEmpty() ? phone + "的福店" : name);
			shop.put("list", new ArrayList<JSONObject>());
			shops.put(phone, shop);
		}
		return shop;
	}

	@SuppressWarnings("unchecked")
	static List<JSONObject> commodities(Map<String, Object> shop) {
		return (List<JSONObject>) shop.get("list");
	}

	JSONObject commodity(Map<String, Object> shop, String id) {
		for (JSONObject c : commodities(shop)) {
			if (c.get("id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	Map<String, Object> order(String orderNo) {
		for (Map<String, Object> order : orders) {
			if (order.get("orderno").equals(orderNo)) {
				return order;
			}
		}
		return null;
	}

	/**
	 * marks paid the waiting personal-shop orders that the pay chain has paid: the app pays them as merchant 0002000002
	 * with the seller's phone as orderDesc, so a paid pay order settles the oldest waiting order of that buyer, seller
	 * and amount
	 */
	void settlePaid(BackendServer srv) {
		PayActions pay = PayActions.of(srv);
		for (Map<String, String> p : pay == null ? new ArrayList<Map<String, String>>() : pay.orders.values()) {
			if (!"0002000002".equals(p.get("merchantId")) || !"1".equals(p.get("status")) || settled.contains(p.get("orderId"))) {
				continue;
			}
			for (Map<String, Object> order : orders) {
				if ("2".equals(order.get("orderstatus")) && order.get("buyersno").equals(p.get("mobileNo"))
						&& order.get("sellerno").equals(p.get("orderDesc"))
						&& parse((String) order.get("commoditypriceamount")) == PayActions.amount(p.get("orderAmt"))) {
					settled.add(p.get("orderId"));
					order.put("orderstatus", "3");
					order.put("paydate", BackendServer.now().substring(0, 8));
					order.put("paytime", BackendServer.now().substring(8));
					order.put("payno", p.get("orderId"));
					break;
				}
			}
		}
	}

	/** the envelope CommonResponse checks in a startActionForJson reply */
	static JSONObject result() {
		JSONObject result = new JSONObject();
		result.put("resultCode", "0000");
		result.put("message", "success");
		JSONObject body = new JSONObject();
		body.put("result", result);
		return body;
	}

	static long parse(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	void place(String cityNo, String district, String circle, String name, String[][] coupons, String[][] merchants) {
		Map<String, Object> place = new HashMap<String, Object>();
		place.put("cityNo", cityNo);
		place.put("district", district);
		place.put("circle", circle);
		place.put("place", name);
		JSONArray cs = new JSONArray();
		for (String[] c : coupons) {
			JSONObject coupon = new JSONObject();
			coupon.put("id", "D" + (++seq));
			coupon.put("dis_place", name);
			coupon.put("dis_title", c[0]);
			coupon.put("dis_startdate", c[1]);
			coupon.put("dis_expdate", c[2]);
			coupon.put("dis_desc", c[3] + "---888");
			coupon.put("dis_detailInfo", c[3]);
			coupon.put("dis_clicks", c[4]);
			coupon.put("dis_imgsrc100", "");
			cs.add(coupon);
		}
		place.put("coupons", cs);
		JSONArray ms = new JSONArray();
		for (String[] m : merchants) {
			JSONObject merchant = new JSONObject();
			merchant.put("name", m[0]);
			merchant.put("address", m[1]);
			merchant.put("tel", m[2]);
			ms.add(merchant);
		}
		place.put("merchants", ms);
		places.add(place);
	}

	/** the coupon API: /coupon/city.xml (GBK) and /coupon/api/&lt;action&gt;?... (keyword and center GBK-encoded) */
	void coupon(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		if (path.endsWith("/city.xml")) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?><cities>");
			for (String[] c : cities) {
				xml.append(city(c[0], c[1], c[2], c[3], c[4], c[5]));
			}
			xml.append("</cities>");
			BackendServer.send(ex, 200, "text/xml;charset=GBK", xml.toString().getBytes("GBK"));
			return;
		}
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "GBK"));
			}
		}
		String action = path.substring(path.lastIndexOf('/') + 1);
		JSONArray out = new JSONArray();
		if ("getCouponList".equals(action)) {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			String keyword = value(q, "keyword"), center = value(q, "center");
			for (Map<String, Object> p : places) {
				if (p.get("cityNo").equals(q.get("cityNo"))
						&& (center.isEmpty() || center.equals(p.get("circle")) || center.equals(p.get("district")))
						&& (keyword.isEmpty() || ((String) p.get("place")).contains(keyword))) {
					found.add(p);
				}
			}
			int size = (int) Math.max(1, parse(value(q, "pagesize")));
			int from = (int) Math.max(0, (parse(value(q, "page")) - 1) * size);
			for (int i = from; i < found.size() && i < from + size; i++) {
				JSONObject item = new JSONObject();
				item.put("place", found.get(i).get("place"));
				item.put("vCoupons", ((JSONArray) found.get(i).get("coupons")).toJSONString());
				item.put("vMerchants", found.get(i).get("merchants"));
				out.add(item);
			}
			// the list ends with {"couponCount":n}; CouponListImpl reads it at a fixed offset
			BackendServer.send(ex, 200, "application/json;charset=UTF-8",
					out.toJSONString().replaceAll("]$", "") + (out.isEmpty() ? "" : ",") + "{\"couponCount\":" + found.size() + "}]");
			return;
		}
		for (Map<String, Object> p : places) {
			for (String[] city : cities) {
				// the cities that have a place with coupons
				if ("getCouponCity".equals(action) && city[1].equals(p.get("cityNo")) && !out.contains(object("cityNo", city[1], "city", city[0]))) {
					out.add(object("cityNo", city[1], "city", city[0]));
				}
			}
			for (Object o : (JSONArray) p.get("coupons")) {
				JSONObject c = (JSONObject) o;
				if ("getCouponBrand".equals(action) && p.get("cityNo").equals(q.get("cityno"))
						&& !out.contains(object("brand", p.get("place")))) {
					out.add(object("brand", p.get("place")));
				} else if ("getCouponDetails".equals(action) && c.get("id").equals(q.get("id"))) {
					out.add(c);
				} else if ("getCouponComments".equals(action) && c.get("id").equals(q.get("id")) && comments.containsKey(c.get("id"))) {
					out.addAll(comments.get(c.get("id")));
				} else if ("getHotCoupon".equals(action) && p.get("cityNo").equals(q.get("id")) && parse((String) c.get("dis_clicks")) >= 100) {
					out.add(c);
				} else if ("getChildCoupon".equals(action) && p.get("place").equals(q.get("brand")) && out.isEmpty()) {
					out.addAll((JSONArray) p.get("merchants"));
				} else if ("getPoiInfobyId".equals(action) && (p.get("circle").equals(q.get("id")))) {
					BackendServer.send(ex, 200, "application/json;charset=UTF-8",
							object("id", p.get("circle"), "name", p.get("circle"), "district", p.get("district")).toJSONString());
					return;
				}
			}
		}
		BackendServer.send(ex, 200, "application/json;charset=UTF-8", out.toJSONString());
	}

	static String value(Map<String, String> q, String key) {
		return q.get(key) == null ? "" : q.get(key);
	}

	static JSONObject object(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put(kv[i], kv[i + 1]);
		}
		return o;
	}

	static String city(String name, String no, String d1, String c1, String d2, String c2) {
		return "<city name=\"" + name + "\" no=\"" + no + "\"><district name=\"" + d1 + "\" circle=\"" + c1
				+ "\"/><district name=\"" + d2 + "\" circle=\"" + c2 + "\"/></city>";
	}

	/** the secret the shop pages share with GuideShopPersonInfoActivity (the app holds the same placeholder) */
	static final String SHOP_SALT = "SIGN_SALT_PLACEHOLDER";

	/**
	 * the pages behind the web screens: the shop (its order for the user "info" signed with SHOP_SALT, as
	 * GuideShopPersonInfoActivity checks) and the wealth page (yjpay.makeOrder of WebAppInterface); the news page
	 * calls only what GuideWeiChatNewsActivity's bridge offers (shareHtml, getUserLoginStatus, goHome)
	 */
	String page(String path, String user) throws Exception {
		if (path.startsWith("/information/")) {
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>资讯</title><script>"
					+ "function getLoginStatuBack(s){document.getElementById('who').innerHTML=JSON.parse(s).username}"
					+ "</script></head><body><h3>资讯</h3><p>今日资讯</p><p id='who'></p><button onclick=\"yjpay.shareHtml("
					+ "JSON.stringify({url:location.href,img:'',title:document.title,content:'今日资讯'}))\">分享</button>"
					+ "<button onclick=\"yjpay.getUserLoginStatus()\">登录状态</button>"
					+ "<button onclick=\"yjpay.goHome()\">返回</button></body></html>";
		}
		String title = path.startsWith("/shop/") ? "微商城" : "理财";
		String amt = "10.00", orderId = "W" + BackendServer.now() + (++seq);
		JSONObject order = object("amt", amt, "orderId", orderId);
		if (path.startsWith("/shop/")) {
			order.put("userIdentify", user == null ? "" : user);
			order.put("key", BackendServer.md5((amt + order.get("userIdentify") + orderId + SHOP_SALT).getBytes("UTF-8")).toLowerCase());
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><button onclick='yjpay.makeOrder(" + JSONValue.toJSONString(order.toJSONString()) + ")'>购买 " + amt
				+ " 元</button><button onclick=\"yjpay.goHome()\">返回</button></body></html>";
	}
}
