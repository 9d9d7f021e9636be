/*
 * Week header for the calendar library, built from the custom_week_bar layout. It highlights the
 * label in the selected date's column and remembers that index, so selecting a new date clears the
 * old highlight. It relabels every column when the week start changes.
 */
package com.bravovio.yihe.module.roster;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;

public class CustomWeekBar extends WeekBar {

    /**
     * Starts at 0, so the first selection clears child 0 before marking the new column.
     */
    private int mPreSelectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
    }


    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        //更新旧选择项
        getChildAt(mPreSelectedIndex).setSelected(false);
        // The library maps the date to its column index for the given week start.
        int current = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(current).setSelected(true);
        mPreSelectedIndex = current;
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(getWeekString(i,weekStart));
        }
    }

    /**
     * Rotates the week string array to match the week start. A value of 1 reads it as stored. A
     * value of 2 shifts forward by one, so i=0 gives weeks[1] and i=6 gives weeks[0]. Any other
     * value shifts back by one, so i=0 gives weeks[6] and i=1 gives weeks[0].
     */
    private String getWeekString(int i, int weekStart) {
        // The array is loaded again on every call, once per column.
        String[] weeks = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        String week;
        if (weekStart==1){
            week = weeks[i];
        }else if (weekStart==2){
            week= weeks[i==6 ? 0 : i + 1];
        }else {
            week = weeks[i == 0 ? 6 : i - 1];
        }
        return week;
    }

}
