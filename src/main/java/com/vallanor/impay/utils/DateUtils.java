package com.vallanor.impay.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static Calendar getCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * @return the calendar's date moved by days
	 */
	public static Date addDay(Calendar calendar, int days) {
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/**
	 * @return calendar days from begin to end (negative when end is earlier)
	 */
	public static long getIntervalDays(Date begin, Date end) {
		return Math.round((dayStart(end) - dayStart(begin)) / (24 * 3600 * 1000.0));
	}

	private static long dayStart(Date date) {
		Calendar c = getCalendar(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public static String getStringByDate(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * @param date yyyy-MM-dd
	 * @return 星期X, "" when the date does not parse
	 */
	public static String getWeek(String date) {
		try {
			Calendar c = getCalendar(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			return "";
		}
	}
}
