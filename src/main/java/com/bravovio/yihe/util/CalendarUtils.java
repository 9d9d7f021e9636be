/*
 * Builds the seven-day row of `com.haibin.calendarview.Calendar` dates around a given day, and
 * steps dates forward or back by one day or one week. `getWeekList` reads the day's week index and
 * sends it to one of the `week0`…`week6` helpers. Each helper chains `getPreCalendar` and
 * `getNextCalendar` to walk outward from the given day, then adds the dates to the list in
 * ascending order. All date arithmetic round-trips through a `java.util.Calendar` pinned to noon.
 * The result is always returned as a new, minimal calendar object.
 */
package com.bravovio.yihe.util;

import com.haibin.calendarview.Calendar;

import java.util.ArrayList;
import java.util.List;

public class CalendarUtils {
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000. This fits in an int before being
     * widened to long, so `7 * ONE_DAY` later is computed in long arithmetic.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * 返回周列表
     */
    public static List<Calendar> getWeekList(Calendar calendar) {
        // The list is filled in place by exactly one helper, so it holds seven dates running
        // Monday through Sunday, with the given day at index (week + 6) % 7. For example, week 3
        // puts it at index 2.
        List<Calendar> calendarList = new ArrayList<>();
        // The switch treats 0 as the day that ends the week (Sunday) and 1 as the day that starts
        // it; the cases below rely on that numbering.
        int week = calendar.getWeek();
        switch (week) {
            case 0: {
                /*
                 * 当前位于周日
                 *   需要预读入前6天的数据.
                 *
                 */
                week0(calendarList, calendar);
                break;
            }
            case 1: {
                /*
                 * 当前位于周一
                 *   向后读入6天的数据.
                 *
                 */
                week1(calendarList, calendar);
                break;
            }
            case 2: {
                /*
                 * 当前位于周二
                 *   向后读入5天的数据.
                 *   同时需要预读入前一天的数据.
                 *
                 */
                week2(calendarList, calendar);
                break;
            }
            case 3: {
                /*
                 * 当前位于周三
                 *   向后读入4天的数据.
                 *   同时需要预读入前2天的数据.
                 *
                 */
                week3(calendarList, calendar);
                break;
            }
            case 4: {
                /*
                 * 当前位于周四
                 *   向后读入3天的数据.
                 *   同时需要预读入前3天的数据.
                 *
                 */
                week4(calendarList, calendar);
                break;
            }
            case 5: {
                /*
                 * 当前位于周五
                 *   向后读入2天的数据.
                 *   同时需要预读入前4天的数据.
                 *
                 */
                week5(calendarList, calendar);
                break;
            }
            case 6: {
                /*
                 * 当前位于周六
                 *   向后读入1天的数据.
                 *   同时需要预读入前5天的数据.
                 *
                 */
                week6(calendarList, calendar);
                break;
            }
            // A week value outside 0–6 adds nothing, so the caller gets an empty list rather than
            // an exception.
            default:
                break;
        }
        return calendarList;
    }

    /**
     * Walks six days back from the given day and adds them oldest first, so the given day lands at
     * the end of the list.
     */
    private static void week0(List<Calendar> calendarList, Calendar calendar) {
        Calendar one = getPreCalendar(calendar);
        Calendar two = getPreCalendar(one);
        Calendar three = getPreCalendar(two);
        Calendar four = getPreCalendar(three);
        Calendar five = getPreCalendar(four);
        Calendar six = getPreCalendar(five);
        calendarList.add(six);
        calendarList.add(five);
        calendarList.add(four);
        calendarList.add(three);
        calendarList.add(two);
        calendarList.add(one);
        calendarList.add(calendar);
    }

    /**
     * The given day opens the week, so only forward steps are needed and it is added first.
     */
    private static void week1(List<Calendar> calendarList, Calendar calendar) {
        Calendar one = getNextCalendar(calendar);
        Calendar two = getNextCalendar(one);
        Calendar three = getNextCalendar(two);
        Calendar four = getNextCalendar(three);
        Calendar five = getNextCalendar(four);
        Calendar six = getNextCalendar(five);
        calendarList.add(calendar);
        calendarList.add(one);
        calendarList.add(two);
        calendarList.add(three);
        calendarList.add(four);
        calendarList.add(five);
        calendarList.add(six);
    }

    /**
     * From here on each helper walks back week-1 days and forward 7-week days, adding the earliest
     * back-step first. Here that is one back and five forward. Each step is derived from the
     * previous result, so the order of these calls matters.
     */
    private static void week2(List<Calendar> calendarList, Calendar calendar) {
        Calendar pre = getPreCalendar(calendar);
        Calendar one = getNextCalendar(calendar);
        Calendar two = getNextCalendar(one);
        Calendar three = getNextCalendar(two);
        Calendar four = getNextCalendar(three);
        Calendar five = getNextCalendar(four);
        calendarList.add(pre);
        calendarList.add(calendar);
        calendarList.add(one);
        calendarList.add(two);
        calendarList.add(three);
        calendarList.add(four);
        calendarList.add(five);
    }

    private static void week3(List<Calendar> calendarList, Calendar calendar) {
        Calendar prePre = getPreCalendar(calendar);
        Calendar pre = getPreCalendar(prePre);
        Calendar one = getNextCalendar(calendar);
        Calendar two = getNextCalendar(one);
        Calendar three = getNextCalendar(two);
        Calendar four = getNextCalendar(three);
        calendarList.add(pre);
        calendarList.add(prePre);
        calendarList.add(calendar);
        calendarList.add(one);
        calendarList.add(two);
        calendarList.add(three);
        calendarList.add(four);
    }

    private static void week4(List<Calendar> calendarList, Calendar calendar) {
        Calendar prePrePre = getPreCalendar(calendar);
        Calendar prePre = getPreCalendar(prePrePre);
        Calendar pre = getPreCalendar(prePre);
        Calendar one = getNextCalendar(calendar);
        Calendar two = getNextCalendar(one);
        Calendar three = getNextCalendar(two);
        calendarList.add(pre);
        calendarList.add(prePre);
        calendarList.add(prePrePre);
        calendarList.add(calendar);
        calendarList.add(one);
        calendarList.add(two);
        calendarList.add(three);
    }

    private static void week5(List<Calendar> calendarList, Calendar calendar) {
        Calendar prePrePrePre = getPreCalendar(calendar);
        Calendar prePrePre = getPreCalendar(prePrePrePre);
        Calendar prePre = getPreCalendar(prePrePre);
        Calendar pre = getPreCalendar(prePre);
        Calendar one = getNextCalendar(calendar);
        Calendar two = getNextCalendar(one);
        calendarList.add(pre);
        calendarList.add(prePre);
        calendarList.add(prePrePre);
        calendarList.add(prePrePrePre);
        calendarList.add(calendar);
        calendarList.add(one);
        calendarList.add(two);
    }

    private static void week6(List<Calendar> calendarList, Calendar calendar) {
        Calendar prePrePrePrePre = getPreCalendar(calendar);
        Calendar prePrePrePre = getPreCalendar(prePrePrePrePre);
        Calendar prePrePre = getPreCalendar(prePrePrePre);
        Calendar prePre = getPreCalendar(prePrePre);
        Calendar pre = getPreCalendar(prePre);
        Calendar one = getNextCalendar(calendar);
        calendarList.add(pre);
        calendarList.add(prePre);
        calendarList.add(prePrePre);
        calendarList.add(prePrePrePre);
        calendarList.add(prePrePrePrePre);
        calendarList.add(calendar);
        calendarList.add(one);
    }

    /**
     * Returns a new calendar holding only year, month and day of the previous date. No other field
     * of the returned object is filled here.
     */
    public static Calendar getPreCalendar(Calendar calendar) {
        java.util.Calendar c = java.util.Calendar.getInstance();

        // The month is shifted from the 1-based value to `java.util.Calendar`'s 0-based month. The
        // time is pinned to noon so that subtracting a fixed 24 hours still lands on the previous
        // date even when a daylight-saving change makes that day 23 or 25 hours long.
        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay(), 12, 0, 0);
        // Subtracting milliseconds lets the platform handle month and year rollover. For example,
        // the first day of January comes out as the last day of December of the previous year.
        c.setTimeInMillis(c.getTimeInMillis() - ONE_DAY);

        Calendar preCalendar = new Calendar();
        preCalendar.setYear(c.get(java.util.Calendar.YEAR));
        // The month is converted back to 1-based before it is stored.
        preCalendar.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        preCalendar.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return preCalendar;
    }

    /**
     * Mirror of `getPreCalendar`: the same noon pinning and month conversion, but adding one day.
     * So the last day of a month rolls to day 1 of the next month.
     */
    public static Calendar getNextCalendar(Calendar calendar) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay(), 12, 0, 0);
        c.setTimeInMillis(c.getTimeInMillis() + ONE_DAY);

        Calendar nextCalendar = new Calendar();
        nextCalendar.setYear(c.get(java.util.Calendar.YEAR));
        nextCalendar.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        nextCalendar.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return nextCalendar;
    }

    /**
     * Same noon-based arithmetic, moved back seven days, so the result has the same weekday one
     * week earlier, even across month or year boundaries.
     */
    public static Calendar getPreWeekCalendar(Calendar calendar) {
        java.util.Calendar c = java.util.Calendar.getInstance();

        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay(), 12, 0, 0);
        c.setTimeInMillis(c.getTimeInMillis() - 7 * ONE_DAY);

        Calendar preCalendar = new Calendar();
        preCalendar.setYear(c.get(java.util.Calendar.YEAR));
        preCalendar.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        preCalendar.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return preCalendar;
    }

    /**
     * Seven days forward with the same noon pinning, giving the same weekday one week later.
     */
    public static Calendar getNextWeekCalendar(Calendar calendar) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay(), 12, 0, 0);
        c.setTimeInMillis(c.getTimeInMillis() + 7 * ONE_DAY);

        Calendar nextCalendar = new Calendar();
        nextCalendar.setYear(c.get(java.util.Calendar.YEAR));
        nextCalendar.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        nextCalendar.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return nextCalendar;
    }

    /**
     * Copies the values as given with no validation or month conversion, so `month` is expected to
     * be 1-based already.
     */
    public static Calendar getSchemeCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }
}
