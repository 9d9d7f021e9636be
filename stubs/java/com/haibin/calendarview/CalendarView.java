/*
 * Stand-in for CalendarView 3.x (not served): the weekday bar over either a month page or, with
 * app:calendar_show_mode="only_week_view", the week page (whose id is the library's vp_week, the
 * id the app looks up through the calendar). app:month_view, app:week_view and app:week_bar_view
 * name the app's MonthView, WeekView and WeekBar subclasses (plain strings in the layout). Weeks
 * start on Monday, as the app's CalendarUtils builds them. Today is selected at start; a tap on a
 * day, scrollToCalendar, scrollToPre and scrollToNext select a day and report it to the
 * listeners, with onYearChange and onWeekChange when the year or the week changes. Paging a month
 * selects its first day (today in the current month).
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends FrameLayout {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private static final int WEEK_START = 2;

    private final boolean mOnlyWeek;
    private final WeekBar mWeekBar;
    private final MonthView mMonthView;
    private final WeekView mWeekView;
    private final Calendar mCurrentDate = Calendar.of(java.util.Calendar.getInstance(), true);
    private Calendar mSelectedCalendar = mCurrentDate;
    private OnCalendarSelectListener mCalendarSelectListener;
    private OnYearChangeListener mYearChangeListener;
    private OnWeekChangeListener mWeekChangeListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnlyWeek = "only_week_view".equals(attrs.getAttributeValue(APP_NS, "calendar_show_mode"));
        mWeekBar = create(attrs.getAttributeValue(APP_NS, "week_bar_view"), WeekBar.class);
        mMonthView = create(attrs.getAttributeValue(APP_NS, "month_view"), MonthView.class);
        mWeekView = create(attrs.getAttributeValue(APP_NS, "week_view"), WeekView.class);
        mMonthView.mCalendarView = this;
        mWeekView.mCalendarView = this;
        // The library's own id for its week pager, which lands in the app's R.
        mWeekView.setId(getResources().getIdentifier("vp_week", "id", context.getPackageName()));

        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        if (mWeekBar.getChildCount() == 0) {
            for (int i = 0; i < 7; i++) {
                TextView name = new TextView(context);
                name.setGravity(Gravity.CENTER);
                mWeekBar.addView(name, new WeekBar.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        addView(mWeekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        LayoutParams monthParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        monthParams.topMargin = barHeight;
        addView(mMonthView, monthParams);
        LayoutParams weekParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        weekParams.topMargin = barHeight;
        addView(mWeekView, weekParams);
        mMonthView.setVisibility(mOnlyWeek ? View.GONE : View.VISIBLE);
        mWeekView.setVisibility(mOnlyWeek ? View.VISIBLE : View.GONE);

        mWeekBar.onWeekStartChange(WEEK_START);
        showSelected(false);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V create(String className, Class<V> defaultClass) {
        try {
            Class<?> viewClass = className == null ? defaultClass : Class.forName(className);
            return (V) viewClass.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + className, e);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mCalendarSelectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        mWeekChangeListener = listener;
    }

    public int getCurYear() {
        return mCurrentDate.getYear();
    }

    public int getCurMonth() {
        return mCurrentDate.getMonth();
    }

    public int getCurDay() {
        return mCurrentDate.getDay();
    }

    public Calendar getSelectedCalendar() {
        return mSelectedCalendar;
    }

    /**
     * The seven days, Monday first, of the week holding the selected day.
     */
    public List<Calendar> getCurrentWeekCalendars() {
        java.util.Calendar day = mSelectedCalendar.toJavaCalendar();
        day.add(java.util.Calendar.DAY_OF_MONTH, -(day.get(java.util.Calendar.DAY_OF_WEEK) - WEEK_START + 7) % 7);
        List<Calendar> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            week.add(Calendar.of(day, day.get(java.util.Calendar.MONTH) + 1 == mSelectedCalendar.getMonth()));
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return week;
    }

    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        select(calendar, false);
    }

    public void scrollToPre() {
        scrollBy(-1);
    }

    public void scrollToNext() {
        scrollBy(1);
    }

    /**
     * One week (week page) or one month (month page) back or forward.
     */
    private void scrollBy(int step) {
        java.util.Calendar day = mSelectedCalendar.toJavaCalendar();
        if (mOnlyWeek) {
            day.add(java.util.Calendar.DAY_OF_MONTH, 7 * step);
        } else {
            day.set(java.util.Calendar.DAY_OF_MONTH, 1);
            day.add(java.util.Calendar.MONTH, step);
            if (day.get(java.util.Calendar.YEAR) == getCurYear() && day.get(java.util.Calendar.MONTH) + 1 == getCurMonth()) {
                day.set(java.util.Calendar.DAY_OF_MONTH, getCurDay());
            }
        }
        select(Calendar.of(day, true), false);
    }

    /**
     * Sets the colours of the selected day's mark, number and lunar text.
     */
    public void setSelectedColor(int selectedThemeColor, int selectedTextColor, int selectedLunarTextColor) {
        for (BaseView view : new BaseView[]{mMonthView, mWeekView}) {
            view.mSelectedPaint.setColor(selectedThemeColor);
            view.mSelectTextPaint.setColor(selectedTextColor);
            view.mSelectedLunarTextPaint.setColor(selectedLunarTextColor);
            view.invalidate();
        }
    }

    void select(Calendar calendar, boolean isClick) {
        Calendar oldCalendar = mSelectedCalendar;
        long oldWeekStart = getCurrentWeekCalendars().get(0).getTimeInMillis();
        mSelectedCalendar = Calendar.of(calendar.toJavaCalendar(), true);
        showSelected(isClick);
        if (mYearChangeListener != null && oldCalendar.getYear() != mSelectedCalendar.getYear()) {
            mYearChangeListener.onYearChange(mSelectedCalendar.getYear());
        }
        List<Calendar> week = getCurrentWeekCalendars();
        if (mWeekChangeListener != null && week.get(0).getTimeInMillis() != oldWeekStart) {
            mWeekChangeListener.onWeekChange(week);
        }
        if (mCalendarSelectListener != null) {
            mCalendarSelectListener.onCalendarSelect(mSelectedCalendar, isClick);
        }
    }

    /**
     * Fills the month page with the selected day's month and the week page with its week.
     */
    private void showSelected(boolean isClick) {
        java.util.Calendar day = mSelectedCalendar.toJavaCalendar();
        day.set(java.util.Calendar.DAY_OF_MONTH, 1);
        int daysInMonth = day.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int before = (day.get(java.util.Calendar.DAY_OF_WEEK) - WEEK_START + 7) % 7;
        day.add(java.util.Calendar.DAY_OF_MONTH, -before);
        List<Calendar> month = new ArrayList<>();
        for (int i = 0; i < (before + daysInMonth + 6) / 7 * 7; i++) {
            month.add(Calendar.of(day, day.get(java.util.Calendar.MONTH) + 1 == mSelectedCalendar.getMonth()));
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        mMonthView.setItems(month);
        mWeekView.setItems(getCurrentWeekCalendars());
        mWeekBar.onDateSelected(mSelectedCalendar, WEEK_START, isClick);
    }

    public interface OnCalendarSelectListener {

        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {

        void onYearChange(int year);
    }

    public interface OnWeekChangeListener {

        void onWeekChange(List<Calendar> weekCalendars);
    }
}
