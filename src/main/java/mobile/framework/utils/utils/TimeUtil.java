/*
 * Formats millisecond timestamps with fixed patterns in the English locale and the device's
 * default time zone.
 */
package mobile.framework.utils.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳(毫秒)转显示用字符串；String 参数为毫秒数的数字串
 */
public class TimeUtil {

	private static String format(String pattern, long millis) {
		// SimpleDateFormat isn't thread-safe, so a new one is made on each call instead of sharing
		// one.
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
	}

	private static long parse(String millis) {
		// Surrounding spaces are trimmed. A null or non-numeric string throws, with
		// NumberFormatException for non-numeric text.
		return Long.parseLong(millis.trim());
	}

	/** 起始日期 yyyy.MM.dd */
	public static String getDateDotStr(long time) {
		return format("yyyy.MM.dd", time);
	}

	/** 结束日期 MM.dd（与 getDateDotStr 组成 "起-止"） */
	public static String getMonthDayDotStr(long time) {
		return format("MM.dd", time);
	}

	/** yyyyMMdd，用于与当天比较 */
	public static String getCompactDateStr(long time) {
		return format("yyyyMMdd", time);
	}

	/** 活动时间 yyyy.MM.dd HH:mm */
	public static String getDateTimeDotStr(long time) {
		return format("yyyy.MM.dd HH:mm", time);
	}

	/** 起始日期 yyyy.MM.dd */
	public static String getDateDotStrFromString(String time) {
		return format("yyyy.MM.dd", parse(time));
	}

	/** 日期 MM.dd */
	public static String getMonthDayDotStrFromString(String time) {
		return format("MM.dd", parse(time));
	}

	/** 下单、支付时间 yyyy.MM.dd HH:mm */
	public static String getDateTimeDotStrFromString(String time) {
		return format("yyyy.MM.dd HH:mm", parse(time));
	}

	/** 预约时间 yyyy-MM-dd HH:mm */
	public static String getDateTimeStr(Long time) {
		// The Long argument is unboxed to long for format.
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** 评价日期 yyyy-MM-dd */
	public static String getDateStr(Long time) {
		return format("yyyy-MM-dd", time);
	}

	/** 聊天时间 yyyy-MM-dd HH:mm */
	public static String getDateTimeStrFromString(String time) {
		return format("yyyy-MM-dd HH:mm", parse(time));
	}
}
