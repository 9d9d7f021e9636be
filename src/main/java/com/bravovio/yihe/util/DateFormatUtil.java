/*
 * Formats millisecond timestamps and parses date strings with SimpleDateFormat in the default
 * locale and time zone. The stamp-to-text methods share format, and the day-offset methods share
 * getDayBefore. Parse failures print the stack trace and end in a fixed fallback of 0 or false.
 * Every call builds its own SimpleDateFormat, so no formatter object is shared between calls or
 * threads.
 */
package com.bravovio.yihe.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与时间戳（毫秒）的格式化和解析，使用默认时区
 */
public class DateFormatUtil {

    private static final String PATTERN_DATE = "yyyy-MM-dd";
    private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String PATTERN_HM = "HH:mm";

    private static String format(String pattern, long stamp) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(stamp));
    }

    /**
     * 时间戳 -> "yyyy-MM-dd HH:mm:ss"
     */
    public static String stampToDate(long stamp) {
        return format(PATTERN_DATE_TIME, stamp);
    }

    /**
     * 时间戳 -> "HH:mm"
     */
    public static String stampToDateOfHM(long stamp) {
        return format(PATTERN_HM, stamp);
    }

    /**
     * 时间戳 -> "yyyy-MM-dd"
     */
    public static String stampToDateOfyMd(long stamp) {
        return format(PATTERN_DATE, stamp);
    }

    /**
     * 班次打卡日期：时间戳 -> "MM-dd"
     */
    public static String stampToDateShift(long stamp) {
        return format("MM-dd", stamp);
    }

    /**
     * 时间戳 -> "MM-dd HH:mm"（不带年份）
     */
    public static String stampToNoYear(long stamp) {
        return format("MM-dd HH:mm", stamp);
    }

    /**
     * "yyyy-MM-dd" -> 当天0点的时间戳，无法解析时为0
     */
    public static long dateToStamp(String date) {
        // Parsing is lenient by default, so an out-of-range day such as yyyy-02-30 rolls over to 1
        // March instead of reaching the catch.
        try {
            return new SimpleDateFormat(PATTERN_DATE, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" -> 时间戳，无法解析时为0
     */
    public static long dateToStampC(String dateTime) {
        try {
            return new SimpleDateFormat(PATTERN_DATE_TIME, Locale.getDefault()).parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 今天 "yyyy-MM-dd"
     */
    public static String getToday() {
        return getDayBefore(0);
    }

    /**
     * 昨天 "yyyy-MM-dd"
     */
    public static String getYesterday() {
        return getDayBefore(1);
    }

    /**
     * 6天前 "yyyy-MM-dd"（到今天共7天）
     */
    public static String getLast6day() {
        return getDayBefore(6);
    }

    /**
     * 一周前（7天前） "yyyy-MM-dd"
     */
    public static String getLastWeekday() {
        return getDayBefore(7);
    }

    private static String getDayBefore(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries across month and year ends: 7 days before the 3rd of a month gives
        // the 24th to 27th of the previous month, depending on that month's length.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat(PATTERN_DATE, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * 合同到期日 "yyyy-MM-dd" 是否已到（今天或更早）；无法解析时为false
     */
    public static boolean IsToday(String date) {
        try {
            Date day = new SimpleDateFormat(PATTERN_DATE, Locale.getDefault()).parse(date);
            // Today is parsed back from its own yyyy-MM-dd text, so both dates sit at midnight and
            // the time of day drops out. With date equal to today, after() is false and the result
            // is true, while tomorrow's date gives false.
            Date today = new SimpleDateFormat(PATTERN_DATE, Locale.getDefault()).parse(getToday());
            return !day.after(today);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 时长（秒） -> "HH:mm:ss"，如 6480 -> "01:48:00"
     */
    public static String getTime(int seconds) {
        // Hours are not wrapped at 24: 90000 seconds gives 25, 0 and 0 and prints "25:00:00".
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * "HH:mm" 的 nowTime 是否在 beginTime 与 endTime 之间（不含两端），无法解析时为false
     */
    public static boolean isBelong(String nowTime, String beginTime, String endTime) {
        SimpleDateFormat df = new SimpleDateFormat(PATTERN_HM, Locale.getDefault());
        try {
            // Each time parses to that clock time on the format's base day, so only hours and
            // minutes are compared. With begin 22:00 and end 06:00, no time is both after the
            // first and before the second, so the result is false.
            Date now = df.parse(nowTime);
            Date begin = df.parse(beginTime);
            Date end = df.parse(endTime);
            return now.after(begin) && now.before(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
