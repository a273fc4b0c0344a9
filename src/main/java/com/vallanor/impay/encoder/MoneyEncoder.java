/*
 * Converts money strings between display forms carrying "￥" and thousands commas, plain yuan with
 * two decimals, and fen digit strings for the server or card swiper. All methods are static and
 * keep no state. Most work by stripping "￥", "," or "." and then padding, trimming zeros, or
 * formatting a double through DecimalFormat. Some catch parse errors and return "" or a bare "￥",
 * while others let the exception reach the caller.
 */
package com.vallanor.impay.encoder;

import android.text.TextUtils;

import com.vallanor.impay.myshop.OrderCommodity;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 实现对金额的格式化：包括输入格式，和打印格式 注意：小数点只支持在数值的最后，否则字符串转换金额的时候会出问题
 * 
 */

public class MoneyEncoder {

	/**
	 * Returns true when the text has any non-ASCII character, since each such character takes more
	 * than one UTF-8 byte and makes the byte count exceed the char count.
	 */
	public static boolean isCN(String sourceStr) {
		try {
			byte[] strByte = sourceStr.getBytes("UTF-8");
			if (strByte.length != sourceStr.length()) {
				return true;
			} else {
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** True when the text, without "￥" and ",", reads as a number. */
	public static boolean isAmount(String text) {
		try {
			Double.parseDouble(text.replace("￥", "").replace(",", ""));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 
	 * <p>
	 * 将金额格式转为默认格式,用于提交到服务器
	 * </p>
	 */
	public static String encodeToPost(String str) {
		int end = str.indexOf("￥");
		while (end != -1) {

			String sub = str.substring(0, end);

			sub += str.substring(end + 1, str.length());
			str = sub;

			end = str.indexOf("￥");

		}

		end = str.indexOf(",");
		while (end != -1) {
			String sub = str.substring(0, end);
			sub += str.substring(end + 1, str.length());
			str = sub;

			end = str.indexOf(",");

		}

		// With "￥" and "," already gone, this loop drops the first "." and then stops, so
		// "￥1,234.56" becomes "123456".
		end = str.indexOf(".");
		while (end != -1) {
			String sub = str.substring(0, end);
			sub += str.substring(end + 1, str.length());
			str = sub;

			end = str.indexOf(",");

		}

		String field = "";
		// Left-pads with zeros to 12 characters, so "123456" becomes "000000123456"; a longer
		// string is returned unpadded.
		for (int i = str.length(); i < 12; i++) {
			field += "0";
		}

		field += str;

		return field;

	}

	/**
	 * 
	 * <p>
	 * 将金额格式转为默认传给刷卡器的格式,用于提交到服务器
	 * </p>
	 */
	public static String encodeForSwiper(String str) {
		String res = MoneyEncoder.encodeToPost(str);
		// i equals res.length() on each pass because one char is removed per pass, so leading
		// zeros are stripped only while more than three characters remain: "000000000005" gives
		// "005" and "000000123456" gives "123456".
		for (int i = res.length(); i > 3; i--) {
			String sub = res.substring(0, 1);
			if ("0".equals(sub)) {
				res = res.substring(1, res.length());
			} else {
				break;
			}

		}

		return res;

	}

	/**
	 * 
	 * <p>
	 * 用于过滤下传数据，过滤服务器下传过来的金额，</p>
	 * 清楚“￥”符号，清除千分位","
	 * 
	 * @param str
	 * @return
	 */
	public static String CleanFormat(String str) {
		int end = str.indexOf("￥");
		while (end != -1) {

			String sub = str.substring(0, end);

			sub += str.substring(end + 1, str.length());
			str = sub;

			end = str.indexOf("￥");

		}

		end = str.indexOf(",");
		while (end != -1) {

			String sub = str.substring(0, end);

			sub += str.substring(end + 1, str.length());
			str = sub;

			end = str.indexOf(",");

		}

		// Strips leading zeros one at a time but keeps a single zero directly before the point:
		// "0012.50" returns "12.50" once the first "0" is no longer at index 0, and "000.50" stops
		// at "0.50" because the point then follows that zero.
		end = str.indexOf("0");
		int point = str.indexOf(".");
		while (point != end + 1) {
			if (end != 0) {
				return str;
			}
			str = str.substring(1, str.length());

			end = str.indexOf("0");
			point = str.indexOf(".");

		}
		return str;
	}

	/**
	 * 
	 * <p>
	 * 用于下传数据，将服务器金额格式化为带千分位号","的两位小数</p>
	 * 
	 * @param str
	 * @return
	 */
	public static String EncodeFormat(String str) {
		// 保留两位小数
		String strMoney = "";
		try {
			if (str.contains("￥")) {
				str = str.replace("￥", "");
			}

			DecimalFormat format = new DecimalFormat("##,###,###,###,##0.00");

			// Groups every three digits with exactly two decimals, so "1234.5" gives "1,234.50";
			// an unparsable string leaves strMoney empty and the result is just "￥".
			strMoney = format.format(Double.valueOf(str));
		} catch (Exception e) {

		}
		return "￥" + strMoney;
	}

	/**
	 * 
	 * <p>
	 * 字符串转成两位小数的浮点型
	 * </p>
	 * 
	 * @param strings
	 * @return
	 * @throws Exception
	 */
	public static String getTotalString(String... strings) throws Exception {
		Double d = 0.0;

		for (String strA : strings) {
			// Null or blank entries are skipped, but any other non-numeric entry throws
			// NumberFormatException to the caller; ("1.5", "", "2") gives "3.50".
			if (strA == null || strA.trim().equals(""))
				continue;
			d += Double.valueOf(strA);

		}

		DecimalFormat df = new DecimalFormat("#####0.00");
		return df.format(d);
	}

	/**
	 * 
	 * <p>
	 * 字符串转成两位小数的浮点型
	 * </p>
	 * 
	 * @param string
	 * @return
	 */
	public static String getPrice(String string) {

		DecimalFormat df = null;
		String r = "";
		try {
			df = new DecimalFormat("#####0.00");
			// Treats the input as fen, so "1234" gives "12.34"; a parse error returns "".
			r = df.format(Double.valueOf(string) / 100.00f);
		} catch (Exception e) {
		}
		return r;
	}

	public static String getPriceFromText(String text) {
		// Joins the integer part with the first two decimals, so "12.345" gives "1234"; text
		// without a point or with fewer than two decimals throws StringIndexOutOfBoundsException.
		return (String) text.subSequence(0, text.indexOf("."))
				+ text.subSequence(text.indexOf(".") + 1,
						text.indexOf(".") + 3);
	}

	/**
	 * 根据商品数量和金额等到小计
	 * @param cs
	 * @return
	 * @throws Exception
	 */
	public static String getTotalString1(List<OrderCommodity> cs)
			throws Exception {
		Double d = 0.0;

		if (cs == null || cs.size() == 0) {

			return "0.00";
		} else {
			Double[] todpubleprice = new Double[cs.size()];

			for (int i = 0; i < cs.size(); i++) {// 默认有id 有价格
				// Price is read as fen and count as an integer, and a non-numeric value throws;
				// price "250" with count "3" adds 750, which the division by 100 below turns into
				// "7.50".
				todpubleprice[i] = Double.valueOf(cs.get(i).getCommodityprice())
						* Integer.parseInt(cs.get(i).getCommoditycount());
			}

			for (Double strA : todpubleprice) {
				if (strA == null)
					continue;
				d += strA;

			}
			d = d / 100.00f;

			DecimalFormat df = new DecimalFormat("#####0.00");
			return df.format(d);
		}

	}

	/**
	 * 将以“分”为单位的金额string转成以“元”为单位的金额
	 * 
	 * @param val
	 * @return
	 */
	public static String decodeFormat(String val) {
		String strMoney = "";

		try {
			DecimalFormat format = new DecimalFormat("##,###,###,###,##0.00");
			// Reads the input as fen, so "123456" gives "￥1,234.56"; a parse error yields just
			// "￥".
			strMoney = format.format(Double.valueOf(val) / 100.00f);

		} catch (Exception ex) {

		}

		return "￥" + strMoney;
	}

	/**
	 * 将金额补足为2位小数的格式
	 * 
	 * @param val
	 * @return 补足后的金额
	 */
	public static String decode2UnitYuan(String val) {
		String result = val;
		int index = val.lastIndexOf(".");
		// Pads only a single decimal digit: "12.5" becomes "12.50", "12" becomes "12.00", and two
		// or more decimals are left as they are.
		if (index > -1) {
			int len = val.substring(index + ".".length()).length();
			if (len == 1) {
				result = val + "0";
			}
		} else {
			result = val + ".00";
		}
		return result;
	}

	public static String decode2UnitFen(String val) {
		String value = val;
		if (value.contains("￥")) {
			value = val.replace("￥", "");
		}
		// Same split as getPriceFromText once "￥" is removed, so "￥12.34" gives "1234".
		return (String) value.subSequence(0, value.indexOf("."))
				+ value.subSequence(value.indexOf(".") + 1,
						value.indexOf(".") + 3);
	}
	
	/**
	 * 删除字符串中的人民币￥符号
	 * 
	 */
	public static String delMRBSymbol(String origin) {
		String result = "";
		if(TextUtils.isEmpty(origin)) {
			return result;
		}
		result = origin;
		if (origin.contains("￥")) {
			result = result.replace("￥", "");
		}
		return result;
	}
	
	/**
	 * 删除字符串中的人民币￥符号,隐藏小数点后的字符串
	 * 
	 */
	public static String delSymbolPoint(String origin) {
		String result = "";
		if(TextUtils.isEmpty(origin)) {
			return result;
		}
		result = origin;
		if (result.contains("￥")) {
			result = result.replace("￥", "");
		}
		if(result.contains(".")) {
			// Truncates rather than rounds, so "￥12.99" gives "12".
			result = result.substring(0,result.indexOf("."));
		}
		return result;
	}
	
	/**
	 * 金额（字符串）：转换为以元为单位，默认保留2为小数
	 * @param money
	 * @return
	 */
	public static String transferToYuan(String money) {
		String result = "";
		if(!TextUtils.isEmpty(money)) {
			// Leading zeros are removed before decodeNum, so "000001234" gives "12.34" and an
			// all-zero string gives "".
			String nMoney = money.replaceAll("^(0+)", "");
			result = decodeNum(nMoney);
		}
		return result;
	}
	
	/**
	 * 解析数字（字符串）
	 * @param n
	 * @return
	 */
	public static String decodeNum(String n){
		String result = "";
		// Inserts a point before the last two digits: "5" gives "0.05", "45" gives "0.45" and
		// "12345" gives "123.45"; an empty string matches no branch and gives "".
		if(!TextUtils.isEmpty(n) && n.length() > 2){
			String left = n.substring(0, n.length()-2);
			String right = n.substring(n.length()-2, n.length());
			result = left + "." + right;
		}else if(n.length() == 2){
			result = "0." + n;
		}else if(n.length() == 1){
			result = "0.0" + n;
		}
		return result;
	}
	
	/**
	 * 去掉数字前面的多余0
	 * @param temp
	 * @return
	 */
	public static String delStartWithZero(String temp) {
		String result = "";
		if(!TextUtils.isEmpty(temp)) {
			result = temp.replaceAll("^(0+)", "");
		}
		return result;
	}
}
