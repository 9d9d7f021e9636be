/*
 * Stand-in for CalendarView 3.x (not served): one day of the calendar (month 1 to 12). The weekday
 * (0 Sunday to 6 Saturday), the time stamp (local midnight) and the Chinese lunar day text are
 * worked out from the date; isCurrentMonth() tells whether the day belongs to the month or week
 * the calendar view built it for.
 */
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;

import java.util.Date;

public class Calendar {

    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] LUNAR_TENS = {"初", "十", "廿", "三"};
    private static final String[] LUNAR_DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private int year;
    private int month;
    private int day;
    boolean currentMonth;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeek() {
        return toJavaCalendar().get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    public long getTimeInMillis() {
        return toJavaCalendar().getTimeInMillis();
    }

    public boolean isCurrentDay() {
        java.util.Calendar today = java.util.Calendar.getInstance();
        return year == today.get(java.util.Calendar.YEAR) && month == today.get(java.util.Calendar.MONTH) + 1
                && day == today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    /**
     * 初一 … 三十, or the month name (正月 … 腊月) on the first day of a lunar month.
     */
    public String getLunar() {
        ChineseCalendar chinese = new ChineseCalendar(new Date(getTimeInMillis()));
        int lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        if (lunarDay == 1) {
            return (chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + LUNAR_MONTHS[chinese.get(ChineseCalendar.MONTH)] + "月";
        }
        if (lunarDay == 20 || lunarDay == 30) {
            return lunarDay == 20 ? "二十" : "三十";
        }
        return LUNAR_TENS[(lunarDay - 1) / 10] + LUNAR_DIGITS[(lunarDay - 1) % 10];
    }

    boolean isSameDay(Calendar other) {
        return year == other.year && month == other.month && day == other.day;
    }

    java.util.Calendar toJavaCalendar() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    static Calendar of(java.util.Calendar date, boolean currentMonth) {
        Calendar calendar = new Calendar();
        calendar.year = date.get(java.util.Calendar.YEAR);
        calendar.month = date.get(java.util.Calendar.MONTH) + 1;
        calendar.day = date.get(java.util.Calendar.DAY_OF_MONTH);
        calendar.currentMonth = currentMonth;
        return calendar;
    }

    @Override
    public String toString() {
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }
}
