/*
 * Builds the Monday-to-Sunday weeks of a year for a week picker, each carrying its label and start
 * and end times.
 */
package com.bravovio.yihe.util;

import com.bravovio.yihe.bean.WeekPickerBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 按年列出周（周一至周日）
 */
public class WeekHelper {

    /**
     * 某年的所有周：周一落在该年内的每一周，从该年第一个周一开始。
     * 每周从周一 00:00:00.000 到周日 23:59:59.999，文字如 "2024.01.01-2024.01.07"。
     */
    public static List<WeekPickerBean> getWeeksByYear(int year) {
        List<WeekPickerBean> weeks = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

        Calendar begin = Calendar.getInstance();
        // clear zeroes the time fields, so weeks start at midnight in the default time zone.
        begin.clear();
        begin.set(year, Calendar.JANUARY, 1);
        // Days before the first Monday belong to the last week of the previous year: if 1 January
        // is a Wednesday, the first week starts on 6 January.
        while (begin.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            begin.add(Calendar.DAY_OF_MONTH, 1);
        }
        while (begin.get(Calendar.YEAR) == year) {
            Calendar end = (Calendar) begin.clone();
            end.add(Calendar.DAY_OF_MONTH, 7);
            end.add(Calendar.MILLISECOND, -1);
            String text = format.format(begin.getTime()) + "-" + format.format(end.getTime());
            weeks.add(new WeekPickerBean(text, begin.getTime(), end.getTime()));
            begin.add(Calendar.DAY_OF_MONTH, 7);
        }
        return weeks;
    }
}
