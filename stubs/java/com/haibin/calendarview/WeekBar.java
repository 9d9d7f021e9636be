/*
 * Stand-in for CalendarView 3.x (not served): the row of weekday names above the calendar, one
 * child per column. CalendarView fills an empty bar with seven TextViews; a subclass brings its
 * own children. onWeekStartChange names the columns, onDateSelected is told each selection.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WeekBar extends LinearLayout {

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekBar(Context context) {
        super(context);
    }

    /**
     * weekStart: 1 Sunday, 2 Monday, 7 Saturday.
     */
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setText(WEEK_NAMES[(i + weekStart - 1) % 7]);
            }
        }
    }

    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /**
     * The column of calendar's weekday when weeks start on weekStart.
     */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        return (calendar.getWeek() - (weekStart - 1) + 7) % 7;
    }
}
