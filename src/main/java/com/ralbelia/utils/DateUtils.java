package com.ralbelia.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates are Strings in and out. A date that does not parse counts as 1970-01-01.
 */
public class DateUtils {

	//当前时间, 按 pattern 格式化
	public static String getSysDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	//当前时分秒
	public static String getSysTime() {
		return getSysDate("HH:mm:ss");
	}

	private static long toMillis(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	private static String offsetDay(String day, int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(toMillis(day, "yyyy-MM-dd"));
		calendar.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	//前一天 (yyyy-MM-dd)
	public static String getSpecifiedDayBefore(String day) {
		return offsetDay(day, -1);
	}

	//后一天 (yyyy-MM-dd)
	public static String getSpecifiedDayAfter(String day) {
		return offsetDay(day, 1);
	}

	//当前月加偏移 (yyyy-MM)
	public static String getOffsetMonth(int monthOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, monthOffset);
		return new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
	}

	//现在减去 date 的秒数, 小于等于0表示还未到 date (yyyy-MM-dd HH:mm:ss)
	public static int isNowBeforeTheDate(String date) {
		return (int) ((System.currentTimeMillis() - toMillis(date, "yyyy-MM-dd HH:mm:ss")) / 1000);
	}

	//to 减 from 的秒数 (yyyy-MM-dd HH:mm:ss)
	public static double twoTimeSecondGap(String from, String to) {
		return (toMillis(to, "yyyy-MM-dd HH:mm:ss") - toMillis(from, "yyyy-MM-dd HH:mm:ss")) / 1000.0;
	}

	//倒计时数字: 天天时时分分秒秒, 已过期为0, 天数最多99
	public static ArrayList<Integer> TimeFromNowArr(String target, String now) {
		long second = Math.max(0, (toMillis(target, "yyyy-MM-dd HH:mm:ss") - toMillis(now, "yyyy-MM-dd HH:mm:ss")) / 1000);
		long day = Math.min(99, second / 86400);
		long hour = second % 86400 / 3600;
		long minute = second % 3600 / 60;
		second = second % 60;
		ArrayList<Integer> arr = new ArrayList<Integer>();
		long[] values = {day, hour, minute, second};
		for (long value : values) {
			arr.add((int) (value / 10));
			arr.add((int) (value % 10));
		}
		return arr;
	}

	/**
	 * Minutes from from to to (yyyy-MM-dd HH:mm). Callers treat more than 240000 (about 166 days)
	 * as an expired login; a login time reset to 1970-01-01 00:00 is far beyond that.
	 */
	public static long twoDateDistanceDay(String from, String to) {
		return (toMillis(to, "yyyy-MM-dd HH:mm") - toMillis(from, "yyyy-MM-dd HH:mm")) / 60000;
	}

	//两时间之差的文字, 如 "1天2小时5分钟" (yyyy-MM-dd HH:mm)
	public static String twoDateDistance(String from, String to) {
		long minute = twoDateDistanceDay(from, to);
		String text = minute % 60 + "分钟";
		if (minute >= 60) {
			text = minute % 1440 / 60 + "小时" + text;
		}
		if (minute >= 1440) {
			text = minute / 1440 + "天" + text;
		}
		return text;
	}
}
