/*
 * Formats and parses times with SimpleDateFormat and converts between second-based timestamps and
 * text.
 */
package com.alviro.xui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** 按格式输出时间（毫秒） */
    public static String formatTime(long millis, String format) {
        // A new formatter is built on each call instead of sharing one, since SimpleDateFormat is
        // not thread-safe. It uses the device's default time zone.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }

    /** 时长（毫秒）格式化为 mm:ss */
    public static String formatTime(long durationMillis) {
        // Example: 125500 ms is 125 s, printed "02:05". Minutes are not capped at 59, so 3600000
        // ms prints "60:00".
        long seconds = durationMillis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** 当前日期 yyyy-MM-dd */
    public static String getCurrentDate() {
        return formatTime(System.currentTimeMillis(), FORMAT_DATE);
    }

    /** 解析 yyyy-MM-dd 日期，失败时返回 null */
    public static Date parseToDate(String date) {
        try {
            // A parse failure returns null after logging; a null argument throws from parse
            // instead.
            return new SimpleDateFormat(FORMAT_DATE, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            Debuger.e("日期格式错误", date);
            return null;
        }
    }

    /** a 早于 b 时为负数，相同为 0，晚于为正数 */
    public static int DateCompare(Date a, Date b) {
        // Throws if either date is null, for example a null from parseToDate.
        return a.compareTo(b);
    }

    /** 当前时间戳（毫秒） */
    public static long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    /** 当前时间戳（秒），文本形式 */
    public static String timeStamp1() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 秒级时间戳转为日期文本；format 为空时用 yyyy-MM-dd HH:mm:ss
     */
    public static String timeStamp2Date(String seconds, String format) {
        // The literal text "null" is treated like an empty value and gives an empty string.
        if (seconds == null || seconds.length() == 0 || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.length() == 0) {
            format = FORMAT_DATE_TIME;
        }
        // Seconds are multiplied by 1000 to get milliseconds; non-numeric text throws
        // NumberFormatException.
        return formatTime(Long.parseLong(seconds) * 1000, format);
    }
}
